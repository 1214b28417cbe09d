/*
 * Stand-in for the app store's billing: no store runs here, so every purchase answers unpaid.
 * Only a test's own call to setPaid makes purchases answer paid.
 */
package com.android.vending.billing;

import android.app.Activity;

public class AppStoreBilling {

	private static boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** Buys the product; true only when it is paid. */
	public static boolean purchase(Activity activity, String sku) {
		return paid;
	}
}
