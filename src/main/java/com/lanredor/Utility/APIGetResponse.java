/*
 * Sends a GET request carrying a mobile number and a verification code as query parameters and
 * returns the whole response body as text. Any failure propagates to the caller, but only after
 * the reader is closed and the connection is disconnected.
 */
package com.lanredor.Utility;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.URLConnection;

public class APIGetResponse {

	private static final String LOG_TAG = "ApiGetClick";

	public static String getResponse(String mobileNo, String verificationCode) throws Exception {
		BufferedReader in = null;
		StringBuilder responseBuilder = new StringBuilder();

		// The prefix already ends in "?", so the pairs are appended directly; URL-encoding means a
		// code of "12 34" is sent as "12+34".
		String _url = AppConstants.URL_UserVerification + "verification_code="
				+ URLEncoder.encode(verificationCode, "UTF-8") + "&" + "mobile=" + URLEncoder.encode(mobileNo, "UTF-8");
		HttpURLConnection httpConn = null;
		try {

			URL url = new URL(_url);
			URLConnection conn = url.openConnection();
			httpConn = (HttpURLConnection) conn;
			in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
			String NL = System.getProperty("line.separator");
			String line;
			while ((line = in.readLine()) != null) {
				// readLine strips line terminators, so each line gets the platform separator back;
				// the result therefore ends with a separator, and an empty body gives an empty
				// string.
				responseBuilder.append(line + NL);
			}
			in.close();
			Log.v(LOG_TAG, "Response is ::::" + responseBuilder.toString());
			return responseBuilder.toString();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(LOG_TAG, "Exception :" + e.getMessage());
					e.printStackTrace();
				}
			}
			if (httpConn != null) {
				httpConn.disconnect();
			}
		}
	}
}
