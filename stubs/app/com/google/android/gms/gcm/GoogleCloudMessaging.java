/*
 * Stand-in for push registration (Google Cloud Messaging): no push service runs here, so
 * register only hands out a fresh registration id.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		// Unlike the real register, no server is asked: a random UUID comes back, and no
		// IOException is ever thrown.
		return UUID.randomUUID().toString();
	}
}
