/*
 * Shows the signed-in user's profile screen. Once the activity exists it binds the views, reads
 * the auth token from shared preferences and, if a network is active, loads the user's name and
 * own ads in background tasks. Buttons switch the list between own ads (flag 1) and favourites
 * (flag 2), or open the edit-profile and post-ad screens. Favourite ids are stored comma-separated
 * under "favId" and fetched one at a time: each task's onPostExecute starts the next through the
 * shared pos, listId and mFavId fields. Each ads task captures flag and the entity list when it is
 * made, and drops its result if the fragment is detached or the list has since been replaced.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradelio.adapter.MyProfileAdapter;
import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;
import com.bravanor.zalsalio.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Fragment implements View.OnClickListener {

	public static final String TAG = MyProfile.class.getName();
	Button btnFav, btnMyAds, btnEditInfo, btnAdStatus;
	String auth_token;
	/**
	 * The list the current load fills and the adapter shows; each new load gets a fresh list, and
	 * tasks compare by identity to notice that theirs is no longer current.
	 */
	ArrayList<CategoryWithoutFilterEntity> entity;
	/**
	 * listId holds the favourite ids in stored order, and pos indexes the one being fetched;
	 * imagelist is rebuilt for each parsed ad.
	 */
	List<String> imagelist, listId;
	ListView lv;
	TextView lblUserName;

	LinearLayout layout1, layout2;
	/**
	 * The favourite id GetMyAdsTask reads in doInBackground, so it must be set before execute().
	 */
	String mFavId;
	int pos;
	SharedPreferences prefs, mPrefs;
	int flag = 1;// represent GetMyAds button clicked and = 2 represent fav
					// button clicked

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.my_account, container, false);
	}

	public static Fragment newInstance() {
		return new MyProfile();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// InitUI must run first, because both tasks' onPostExecute write to the views it binds.
		InitUI();
		InitAction();
	}

	/* Initialize the UI Elements */
	private void InitUI() {
		// Views are looked up through the activity, which finds this fragment's inflated layout
		// because it is attached by the time onActivityCreated runs.
		lv = (ListView) getActivity().findViewById(R.id.lvAds);
		lv.deferNotifyDataSetChanged();
		lblUserName = (TextView) getActivity().findViewById(R.id.lblUsername);
		btnFav = (Button) getActivity().findViewById(R.id.btnFavAds);
		btnMyAds = (Button) getActivity().findViewById(R.id.btnMyAds);
		btnEditInfo = (Button) getActivity().findViewById(R.id.btnEditUserInfo);
		btnAdStatus = (Button) getActivity().findViewById(R.id.btnAdStatus);

		layout1 = (LinearLayout) getActivity().findViewById(R.id.layout1);
		layout2 = (LinearLayout) getActivity().findViewById(R.id.layout2);

		btnFav.setOnClickListener(this);
		btnMyAds.setOnClickListener(this);
		btnEditInfo.setOnClickListener(this);
		btnAdStatus.setOnClickListener(this);
		
		

	}

	/* Do the request to fetch my profile api and display on UI elements */
	private void InitAction() {

		mPrefs = getActivity().getSharedPreferences(AppConstants.PREFS_NAME,
				getActivity().MODE_PRIVATE);
		auth_token = mPrefs.getString("auth_token", null);

		entity = new ArrayList<CategoryWithoutFilterEntity>();
		// Without a network nothing is requested and no message is shown.
		if (isNetworkAvailable()) {
			new GetMyProfileTask().execute();
			flag = 1;
			// A fresh list just before GetMyAdsTask is made, so that task captures it; the profile
			// task never uses entity.
			entity = new ArrayList<CategoryWithoutFilterEntity>();
			new GetMyAdsTask().execute();
		}
	}



	/**
	 * Shown when no "favId" preference exists; its OK button only closes the dialog.
	 */
	public void showAlert() {
		AlertDialog.Builder _alert = new AlertDialog.Builder(getActivity());
		_alert.setMessage(R.string.yr_fav_list_empty)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}

				});
		_alert.create().show();
	}

	/* Check for an active network connection */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Only checks that an active network is reported; its connection state isn't inspected.
		return activeNetworkInfo != null;
	}

	/* Show the user message as a long toast */
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onClick(View v) {
		// Each button has its own if, and v matches at most one of them.
		if (v == btnMyAds) {

			flag = 1;
			entity = new ArrayList<CategoryWithoutFilterEntity>();

			new GetMyAdsTask().execute();
		}

		if (v == btnFav) {

			prefs = getActivity().getSharedPreferences(
					AppConstants.PREFS_NAME, getActivity().MODE_PRIVATE);
			listId = new ArrayList<String>();
			// Favourites are stored as one comma-separated string, for example "12,40,7".
			String favId = prefs.getString("favId", null);

			if (favId != null) {
				flag = 2;
				entity = new ArrayList<CategoryWithoutFilterEntity>();
				int counter = 0;
				// Counting commas and adding one gives the number of ids: "12,40,7" has 2 commas,
				// so counter is 3, and aa[0..2] are "12", "40" and "7"; splitting each piece again
				// returns it unchanged.
				for (int i = 0; i < favId.length(); i++) {
					if (favId.charAt(i) == ',') {
						counter++;
					}
				}
				counter = counter + 1;
				for (int i = 0; i < counter; i++) {
					String[] aa = favId.split(",");
					String[] aaa = aa[i].split(",");

					mFavId = aaa[0];
					listId.add(mFavId);
				}
				if (listId.size() > 0) {
					// pos restarts at 0 so the chain begins with the first id, and mFavId is set
					// before execute() because the worker thread reads it.
					pos = 0;
					mFavId = listId.get(pos);

					// the remaining favourites are fetched one by one from onPostExecute
					new GetMyAdsTask().execute();

				}

			} else {

				showAlert();

				// An adapter over an empty list clears whatever the list showed before.
				entity = new ArrayList<CategoryWithoutFilterEntity>();

				MyProfileAdapter mAdapter = new MyProfileAdapter(
						getActivity(), entity, auth_token,flag);
				lv.setAdapter(mAdapter);

			}

		}
		// Opens the edit-profile screen with a back-stack entry, so Back returns here.
		if (v == btnEditInfo) {
			/* Go to the edit profile class */
			MainActivity.goToFragmentWithBackStack(EditProfile.newInstance());
		}

		if (v == btnAdStatus) {
			
			/*Go to the post add class*/
			
			MainActivity.goToFragmentWithBackStack(PostAddFagment.newInstance());
		}

	}

	/**
	 * Fetches the profile JSON and writes user.name into lblUserName, with a progress dialog shown
	 * while it runs.
	 */
	private class GetMyProfileTask extends AsyncTask<Void, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String url = null;

			prefs = mPrefs; // read on the UI thread: the activity may be gone by now
			String lang = prefs.getString("language", null);

			// Any language value other than "english" (compared ignoring case) requests the Arabic
			// locale.
			if (lang.equalsIgnoreCase("english")) {
				url = AppConstants.URL_MyProfile + "auth_token=" + auth_token
						+ "&locale=en";
			} else {
				url = AppConstants.URL_MyProfile + "auth_token=" + auth_token
						+ "&locale=ar";
			}

			String result = null;
			try {

				// A failed request is logged and leaves result null, so onPostExecute changes
				// nothing.
				result = APIGetTest.getAtm(url);
				Log.d("response", "" + result);
			} catch (Exception e) {
				Log.e("response", "" + e.getMessage());
			}

			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			this.dialog.dismiss();
			if (result != null) {
				try {
					// The expected shape is {"user":{"name":...}}; a parse failure is only logged
					// and the name stays as it was.
					JSONObject jObj = new JSONObject(result);

					JSONObject user = jObj.getJSONObject("user");
					String userName = user.getString("name");

					lblUserName.setText(userName);

				} catch (JSONException e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	/* Do the request for fetching my ads api and display it on the UI */
	private class GetMyAdsTask extends AsyncTask<Void, Void, String> {

		/**
		 * Each task owns its dialog, so every link in a favourites chain shows and dismisses its
		 * own.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		// the list and the kind of it this task was started for; a later tap starts another
		private final int flag = MyProfile.this.flag;
		private final ArrayList<CategoryWithoutFilterEntity> entity = MyProfile.this.entity;

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			String urll = null;

			prefs = mPrefs; // read on the UI thread: the activity may be gone by now
			String lang = prefs.getString("language", null);

			// flag is the task's own, copied when it is made, and mFavId is read here on the worker
			// thread, so callers set them before execute(). flag 1 fetches the user's own ads; any
			// other value fetches only the favourite ad whose id is in mFavId.
			if (flag == 1) {
				if (lang.equalsIgnoreCase("english")) {
					urll = AppConstants.URL_MyAds + "auth_token=" + auth_token
							+ "&locale=en";
				} else {
					urll = AppConstants.URL_MyAds + "auth_token=" + auth_token
							+ "&locale=ar";
				}
			} else {

				if (lang.equalsIgnoreCase("english")) {
					urll = "http://listings.example/api/ads/" + mFavId
							+ "?locale=en";
				} else {
					urll = "http://listings.example/api/ads/" + mFavId
							+ "?locale=ar";
				}
			}
			String result = null;
			try {
				result = APIGetTest.getAtm(urll);
				Log.d("response", "" + result);
			} catch (Exception e) {
				Log.e("response", "" + e.getMessage());
			}

			return result;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			this.dialog.dismiss();
			// Identity, not equality: a tap on My Ads or Favourites installs a new list, so an
			// older task's result is dropped even if both lists are empty.
			if (!isAdded() || entity != MyProfile.this.entity) {
				return; // the screen has gone, or a later tap replaced the list
			}
			// a favourite that failed to load goes to the catch below, so the next one still loads
			if (result != null || flag == 2) {
				try {
					if (flag == 1) {
						// Own ads arrive as an array of {"ad":{...}} objects; a missing key jumps
						// to the outer catch, and the adapter is not set for that load.
						JSONArray adss = new JSONArray(result);

						for (int i = 0; i < adss.length(); i++) {

							JSONObject object = (JSONObject) adss.get(i);
							JSONObject add = object.getJSONObject("ad");
							CategoryWithoutFilterEntity WithoutFilterEntity = new CategoryWithoutFilterEntity();

							WithoutFilterEntity.setId(add.getString("id"));
							WithoutFilterEntity.setSold(add.getString("sold"));
							WithoutFilterEntity
									.setColor(add.getString("color"));
							WithoutFilterEntity.setYear(add.getString("year"));
							WithoutFilterEntity.setAd_type(add
									.getString("ad_type"));
							WithoutFilterEntity.setPrice(add.getString("price"));
							WithoutFilterEntity.setForr(add
									.getString("for_rent"));
							WithoutFilterEntity.setDetails(add
									.getString("details"));
							WithoutFilterEntity.setCount(add
									.getString("seen_count"));
							WithoutFilterEntity.setPh1(add.getString("phone_1"));
							WithoutFilterEntity.setPh2(add.getString("phone_2"));
							WithoutFilterEntity.setCreated_at(add
									.getString("created_at"));

							JSONObject bb = add.getJSONObject("brand");
							WithoutFilterEntity.setWith_out_flterd_bid(bb
									.getString("id"));
							WithoutFilterEntity.setWith_out_flterd_b_name(bb
									.getString("name"));

							JSONObject mm = add.getJSONObject("model");
							WithoutFilterEntity.setWith_out_flterd_mid(mm
									.getString("id"));
							WithoutFilterEntity.setWith_out_flterd_m_name(mm
									.getString("name"));

							JSONArray imag = add.getJSONArray("ad_images");
							imagelist = new ArrayList<String>();

							// Thumbnails are collected in order, while each pass overwrites the
							// image id, so the entity keeps the last image's id.
							for (int k = 0; k < imag.length(); k++) {
								JSONObject kk = imag.getJSONObject(k);
								WithoutFilterEntity.setImage_id(kk.getString("id"));
								JSONObject k1 = kk.getJSONObject("image");

								imagelist.add(k1.getString("thumb"));
							}

							WithoutFilterEntity.setImages(imagelist);

							entity.add(WithoutFilterEntity);
						}

						// layout1 holds the list and layout2 the empty state; exactly one of them
						// is visible.
						if (entity.size() > 0) {
							layout2.setVisibility(View.GONE);
							layout1.setVisibility(View.VISIBLE);

							MyProfileAdapter mAdapter = new MyProfileAdapter(
									getActivity(), entity, auth_token,flag);
							lv.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();

						} else {

							layout2.setVisibility(View.VISIBLE);
							layout1.setVisibility(View.GONE);
						}

					} else {
						try {
							// A favourite arrives as a single {"ad":{...}} object; unlike own ads
							// it also sets country and takes the "wide" image rather than "thumb".
							JSONObject jObj1 = new JSONObject(result);

							JSONObject add = jObj1.getJSONObject("ad");
							Log.d("3333", "" + add.toString());

							CategoryWithoutFilterEntity WithoutFilterEntity = new CategoryWithoutFilterEntity();
							WithoutFilterEntity.setId(add.getString("id"));

							Log.d("44444", "" + add.toString());
							WithoutFilterEntity.setYear(add.getString("year"));
							WithoutFilterEntity.setAd_type(add
									.getString("ad_type"));
							WithoutFilterEntity.setPrice(add.getString("price"));
							WithoutFilterEntity.setForr(add
									.getString("for_rent"));
							WithoutFilterEntity.setDetails(add
									.getString("details"));
							WithoutFilterEntity.setSold(add.getString("sold"));
							WithoutFilterEntity.setCount(add
									.getString("seen_count"));
							WithoutFilterEntity.setPh1(add.getString("phone_1"));
							WithoutFilterEntity.setPh2(add.getString("phone_2"));
							WithoutFilterEntity.setCreated_at(add
									.getString("created_at"));

							JSONObject bb = add.getJSONObject("brand");
							WithoutFilterEntity.setWith_out_flterd_bid(bb
									.getString("id"));
							WithoutFilterEntity.setWith_out_flterd_b_name(bb
									.getString("name"));

							JSONObject mm = add.getJSONObject("model");
							WithoutFilterEntity.setWith_out_flterd_mid(mm
									.getString("id"));
							WithoutFilterEntity.setWith_out_flterd_m_name(mm
									.getString("name"));
							WithoutFilterEntity.setColor(add.getString("color"));
							WithoutFilterEntity.setCountry(add.getString("country"));
							imagelist = new ArrayList<String>();
							JSONArray imag = add.getJSONArray("ad_images");

							for (int ii = 0; ii < imag.length(); ii++) {
								JSONObject image = imag.getJSONObject(ii);
								WithoutFilterEntity
										.setImage_id(image.getString("id"));
								JSONObject img2 = image.getJSONObject("image");

								imagelist.add(img2.getString("wide"));
							}
							WithoutFilterEntity.setImages(imagelist);
							entity.add(WithoutFilterEntity);
							
							
							// The next favourite is requested after this one has parsed, or after it
							// failed to load or parse (in the catch below), so one bad favourite does
							// not stop the rest.
							pos=pos+1;
							// With 3 ids, pos goes 0→1 after the first parse and the second is
							// requested; after the third, pos is 3 and the chain stops.
							if(pos<listId.size() && listId.size()>1){
								
								mFavId = listId.get(pos);
								new GetMyAdsTask().execute();
								
							}

							// The adapter is rebuilt after every favourite, so the list grows on
							// screen as each one arrives.
							if (entity != null) {
								layout2.setVisibility(View.GONE);
								layout1.setVisibility(View.VISIBLE);

								MyProfileAdapter fAdapter = new MyProfileAdapter(
										getActivity(), entity, auth_token,flag);
								lv.setAdapter(fAdapter);
								fAdapter.notifyDataSetChanged();
							}

						} catch (Exception e) {
							// a deleted or unreadable favourite is skipped
							Log.e(TAG, "" + e.getMessage());
							// Failed favourites advance pos the same way, so for ids "12,40,7" a
							// missing 40 still leads to 7 being fetched.
							pos = pos + 1;
							if (pos < listId.size()) {
								mFavId = listId.get(pos);
								new GetMyAdsTask().execute();
							}
						}
					}
				} catch (JSONException e) {
					// Reached when own-ads parsing fails; the error is logged and the display
					// keeps its previous state.
					Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	

}
