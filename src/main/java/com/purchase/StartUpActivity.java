/*
 * Reads sku, ad count and token from preferences, runs the purchase, and only when it succeeds
 * calls the increment endpoint on a background task. Both paths end by showing a toast and
 * finishing, so the activity always closes itself.
 */
package com.purchase;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.AppStoreBilling;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;

/**
 * Buys the package PurchaseAd stored (sku and its ad count) through the app store. Only a paid
 * purchase raises the user's allowance of ads. The outcome is shown in a toast, then it finishes.
 */
public class StartUpActivity extends Activity {

	String sku, ads, auth_token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = getSharedPreferences(AppConstants.PREFS_NAME, MODE_PRIVATE);
		sku = prefs.getString("sku", null);
		ads = prefs.getString("ads", null);
		auth_token = prefs.getString("auth_token", null);

		if (AppStoreBilling.purchase(this, sku)) {
			new IncrementAdsTask().execute();
		} else {
			Toast.makeText(this, "The purchase was not paid", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private class IncrementAdsTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Values go into the query as stored; the endpoint constant must end where a query
				// parameter can follow.
				return APIGetTest.getAtm(AppConstants.URL_increamentUserAd + "auth_token="
						+ auth_token + "&ads=" + ads);
			} catch (Exception e) {
				Log.e("StartUpActivity", "" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Any non-null reply is treated as success without reading its body; null means the
			// request threw.
			Toast.makeText(StartUpActivity.this, result != null ? ads + " ads were added"
					: "The ads could not be added", Toast.LENGTH_LONG).show();
			finish();
		}
	}
}
