/*
 * Collects a verification code for a phone number and checks it on a worker thread together with
 * that number. A reply carrying auth_token has the token stored in the LangPref preferences,
 * reveals the logout and purchase-more menu entries and moves on to PostAddFagment. The number
 * comes in through the constructor and is kept in the fragment arguments so that onCreate can
 * restore it after the system rebuilds the fragment. Views are looked up and listeners wired only
 * in onActivityCreated, once the activity exists, and a resend button asks for a new code for the
 * same number.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vellera.R;
import com.lanredor.Utility.APIResendCode;
import com.lanredor.Utility.APIGetResponse;
import com.bravanor.zalsalio.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeActivationFragment extends Fragment {

	public static String verifycode = "http://market-one.example/api/users/verify";
	Button submit_area_button, BtnResend;
	EditText ed_activatioin_code;
	@SuppressLint("ValidFragment")
	String code;

	TextView tvLogout, tvpurchaseMore;
	private static String PREFS_NAME = "LangPref";
	private SharedPreferences.Editor editor;
	String mob_no;
	  
	public CodeActivationFragment() {
	}

	/**
	 * Stores the number both in the field and in the arguments bundle, because the framework
	 * rebuilds the fragment through the no-argument constructor and the field alone would then be
	 * lost; onCreate reads it back from the arguments.
	 */
	public CodeActivationFragment(String res_user_phone) {
		super();
		 this.mob_no=res_user_phone;
		Bundle args = new Bundle();
		args.putString("mob_no", res_user_phone);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null on an instance made with the no-argument constructor and no
		// setArguments, so this line expects creation through newInstance or the one-argument
		// constructor.
		mob_no = getArguments().getString("mob_no");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.member_area, container, false);
	}

	public static Fragment newInstance(String res_user_phone) {
		return new CodeActivationFragment(res_user_phone);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		InitUi();
		InitAction();
	}

	/**
	 * Looks views up through the activity, not the inflated view, so it also reaches views outside
	 * this fragment's own layout, such as the menu entries that MenuFragment finds by the same
	 * ids.
	 */
	private void InitUi() {
		submit_area_button = (Button) getActivity().findViewById(R.id.submit_area_button);
		ed_activatioin_code = (EditText) getActivity().findViewById(R.id.ed_activatioin_code);
		BtnResend = (Button) getActivity().findViewById(R.id.resend_code_button);

		tvLogout = (TextView) getActivity().findViewById(R.id.menu_left_tv_logout);
		tvpurchaseMore = (TextView) getActivity().findViewById(R.id.menu_purchaseMore);
	}

	private void InitAction() {
		submit_area_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				code = ed_activatioin_code.getText().toString();

				// An empty field starts no request, while any non-empty text, even spaces, is sent
				// as typed.
				if (code.length() > 0) {
					new VerifyUserTask().execute();

				}

			}
		});
		
		BtnResend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ResendCodeTask().execute() ;
			}
		});

	}

	private class ResendCodeTask extends AsyncTask<Void, Void, String> {

		/**
		 * Built when the task object is created on the UI thread, so the dialog binds to the
		 * activity current at that moment.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				CodeActivationFragment.this.getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				// Any exception leaves response null, which onPostExecute reports with the
				// request_failed toast.
				response = APIResendCode.getVerify(mob_no);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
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

					// Parsing only checks that the reply is a JSON object, and any object counts
					// as success; a non-JSON reply lands in the catch and is only logged.
					JSONObject json = new JSONObject(result);
					Toast.makeText(
							dialog.getContext(),
							"Verification code has been send to your mobile", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					
				}
			} else {

				Toast.makeText(dialog.getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
			}

		}

	}

	private class VerifyUserTask extends AsyncTask<Void, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(
				CodeActivationFragment.this.getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {
				// Sends the code field that the click handler captured just before execute.
				response = APIGetResponse.getResponse(mob_no,code);
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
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
					// A reply without auth_token throws here, and the catch turns that into the
					// invalid-code toast, so nothing is stored.
					String autorise_token = json.getString("auth_token");
					 SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					 editor=prefs.edit();
					 editor.putString("auth_token",autorise_token); 
					 // Both keys go out in one commit; MenuFragment treats a non-null auth_token
					 // as logged in.
					 editor.putString("token","suceess");
					 editor.commit();
					 
					 tvpurchaseMore.setVisibility(View.VISIBLE);
					 tvLogout.setVisibility(View.VISIBLE);
					// Runs after the commit, so the next screen already finds the stored token.
					MainActivity.goToFragment(PostAddFagment.newInstance());
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
					Toast.makeText(
							CodeActivationFragment.this.getActivity(),
							"verification code is invalid!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(dialog.getContext(), R.string.request_failed, Toast.LENGTH_LONG).show();
			}

		}

	}

}
