package com.jalmelia.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;

import org.json.JSONObject;

/**
 * Shows the about text of the settings.
 */
public class AboutFragment extends Fragment {

	TextView tvAbout;

	public static Fragment newInstance() {
		return new AboutFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tvAbout = new TextView(getActivity());
		tvAbout.setPadding(16, 16, 16, 16);
		new AboutTask().execute();
		return tvAbout;
	}

	private class AboutTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			try {
				return APIGetTest.getAtm(AppConstants.URL_AboutUs);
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
