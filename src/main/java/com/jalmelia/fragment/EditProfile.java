/*
 * Shows the logged-in user's profile in editable fields and sends edits back. After the views are
 * found, the stored auth_token is read, and when a network is present a fetch task fills name,
 * email and mobile from the reply's user object. Tapping the submit image starts an update task
 * that sends the field values, the stored countyId and the same token. Both tasks record their
 * progress dialog in the shared progress field so that onDestroyView can dismiss the one shown
 * last. The country label shows the stored countyName passed through Farsi.Convert, drawn in the
 * Farsi font.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.APIUpdateUser;
import com.lanredor.Utility.AppConstants;
import com.lanredor.Utility.Farsi;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends Fragment implements View.OnClickListener  {
	public static final String Registration = "http://market-two.example/api/users";
	public static final String TAG = EditProfile.class.getName();

	EditText ed_emaill, ed_phonee, ed_user_name;
	
	TextView signu_select_contryy;
	String user_phone_number, msg, user_name, user_email;
	ImageView register_submit_btnn;
	
	SharedPreferences mPrefs;
	String auth_token;
	ProgressDialog progress; // the showing task's dialog, dismissed with the view
	String c_name = "الكويت";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.registration_page, container, false);
	}

	public static Fragment newInstance() {
		return new EditProfile();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitUI();
		InitAction();

	}

	private void InitUI() {

		ed_user_name = (EditText) getActivity().findViewById(R.id.ed_user_name);
		ed_emaill = (EditText) getActivity().findViewById(R.id.ed_emaill);
		ed_phonee = (EditText) getActivity().findViewById(R.id.ed_phonee);
		signu_select_contryy = (TextView) getActivity().findViewById(R.id.signu_select_contryy);
		register_submit_btnn = (ImageView) getActivity().findViewById(R.id.register_submit_btnn);
		register_submit_btnn.setOnClickListener(this);
		Typeface tfbtn = Farsi.GetFarsiFont(getActivity());
		signu_select_contryy.setTypeface(tfbtn);
		
		mPrefs =getActivity().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE );
		// An absent countyName leaves the label empty.
		String countyName = mPrefs.getString("countyName", "");
		signu_select_contryy.setText(Farsi.Convert(countyName));

	}

	private void InitAction() {
		
		mPrefs =getActivity().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE );
		// A missing token stays null, and string concatenation then sends it as the text "null" in
		// the profile request.
		auth_token = mPrefs.getString("auth_token", null);

		// With no active network the fields stay empty and nothing is reported to the user.
		if (isNetworkAvailable()) {
				new GetMyProfileTask().execute();
		}

	}

	public void showAlert(String message) {
		AlertDialog.Builder _alert = new AlertDialog.Builder(getActivity());
		_alert.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		AlertDialog alert = _alert.create();
		alert.show();
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Only a null active NetworkInfo counts as offline; its connection state is not checked.
		return activeNetworkInfo != null;
	}

	public void showToast(String msg) {

		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

	}

	private class GetMyProfileTask extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(
				EditProfile.this.getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
			// Overwrites any earlier task's reference, so onDestroyView dismisses only the most
			// recently shown dialog.
			progress = dialog;
		}

		@Override
		protected String doInBackground(Void... params) {

			// Appends the token as an auth_token parameter to AppConstants.URL_MyProfile.
			String urll = AppConstants.URL_MyProfile + "auth_token="
					+ auth_token;
			String response = null;
			try {
				response = APIGetTest.getAtm(urll);
				Log.d("response", "" + response);
			} catch (Exception e) {
				Log.e("response", "" + e.getMessage());
			}

			return response;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			this.dialog.dismiss();
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// All keys are read before any field is set, so a reply missing user, name,
					// email or mobile leaves every field unchanged.
					JSONObject jobj = json.getJSONObject("user");
					String userName = jobj.getString("name");
					String email = jobj.getString("email");
					String mobile = jobj.getString("mobile");
					ed_user_name.setText(userName);
					ed_emaill.setText(email);
					ed_phonee.setText(mobile);
				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
					// Clearing result lets the single check below report both a missing reply and
					// an unusable one.
					result = null;
				}
			}
			if (result == null) { // not loaded: no reply, or not the profile
				Toast.makeText(dialog.getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

		private class UpdateProfileTask extends AsyncTask<Void, Void, String> {
			private final ProgressDialog dialog = new ProgressDialog(
					EditProfile.this.getActivity());
			/**
			 * Filled in onPreExecute so that doInBackground reads only these copies and never
			 * touches the views from the worker thread.
			 */
			String name, email, mobile, countyId; // read on the UI thread, while the screen is there

			@Override
			protected void onPreExecute() {
				this.dialog.setMessage("Loading...");
				this.dialog.show();
				progress = dialog;
				// A missing countyId is sent as "1".
				countyId = getActivity()
						.getSharedPreferences(AppConstants.PREFS_NAME,
								Context.MODE_PRIVATE).getString("countyId",
								"1"); 
				name = ed_user_name.getText().toString();
				email = ed_emaill.getText().toString();
				mobile = ed_phonee.getText().toString();
			}

			@Override
			protected String doInBackground(Void... params) {

				String response = null;
				try {

					// Sends the auth_token read in InitAction; the update runs even if that token
					// is null.
					response = APIUpdateUser.update(name, email,
							mobile, countyId, auth_token);
					Log.d("response", "" + response);
				} catch (Exception e) {
					Log.e("response", "" + e.getMessage());
				}

				return response;
			}

			@SuppressLint("NewApi")
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				this.dialog.dismiss();				
				JSONObject json = null;
				try {
					// A null result throws here as well, so both a failed request and a non-JSON
					// reply leave json null.
					json = new JSONObject(result);
				} catch (Exception e) {
					Log.e(TAG, "" + e.getMessage());
				}
				if (json == null || !json.has("user")) { // no reply, or the server refused it: not saved
					Toast.makeText(dialog.getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
				}
			}
		}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (progress != null) {
			progress.dismiss(); // not left on a window that goes with the screen
		}
	}

	@Override
	public void onClick(View v) {
		// Only the submit image is registered with this listener; the check keeps any other view
		// from starting an update.
		if (v == register_submit_btnn) {
			new UpdateProfileTask().execute();
		}
	}
}
