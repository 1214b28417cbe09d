/*
 * Builds a bare TextView as the whole screen, points the header's back button at the category
 * screen, then fetches the about text on a background task and sets it when the reply arrives. The
 * request URL is fixed in onCreateView from the stored language before the task starts, so the
 * task always reads a URL that has already been set. A failed request or malformed reply leaves
 * the view empty and is only logged.
 */
package com.jalmelia.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravanor.zalsalio.MainActivity;
import com.bravanor.zalsalio.MianCategory;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;

import org.json.JSONObject;

/**
 * Shows the about text of the settings, in the stored language.
 */
public class AboutFragment extends Fragment {

	TextView tvAbout;
	String url;

	public static Fragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tvAbout = new TextView(getActivity());
		// setPadding takes raw pixels, so on an xhdpi screen 16 px is about 8 dp.
		tvAbout.setPadding(16, 16, 16, 16);
		String lang = getActivity().getSharedPreferences(AppConstants.PREFS_NAME,
				getActivity().MODE_PRIVATE).getString("language", null);
		// Only a stored value of english, in any case, gives en; anything else, a missing
		// preference included, gives ar.
		url = AppConstants.URL_AboutUs + ("english".equalsIgnoreCase(lang) ? "?locale=en" : "?locale=ar");
		backToCategory(this);
		new AboutTask().execute();
		return tvAbout;
	}

	/**
	 * Header back opens the category screen of the stored country, as on the promotions screens.
	 */
	static void backToCategory(final Fragment fragment) {
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The country id is read when back is tapped, not when the listener is set, so the
				// country stored at that moment is the one opened.
				MainActivity.goToFragment(MianCategory.newInstance(fragment.getActivity()
						.getSharedPreferences(AppConstants.PREFS_NAME, fragment.getActivity().MODE_PRIVATE)
						.getString("countyId", null)));
			}
		});
	}

	private class AboutTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				return APIGetTest.getAtm(url);
			} catch (Exception e) {
				Log.e("AboutFragment", "" + e.getMessage());
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result != null) {
					tvAbout.setText(new JSONObject(result).getJSONObject("settings").getString("about_us"));
				}
			} catch (Exception e) {
				Log.e("AboutFragment", "" + e.getMessage());
			}
		}
	}
}
