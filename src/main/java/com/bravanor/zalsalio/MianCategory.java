/*
 * Shows the category screen for one country: four category buttons with counts and a banner that
 * can be tapped. After the activity is created it reads the country id from the arguments, binds
 * the views through the activity, wires the clicks and starts three background loads: the banner,
 * the per-category ad counts and the promotions list. Each load fills its own views when it
 * finishes, and the clicks open the next screen through MainActivity's static navigation, adding a
 * back stack entry.
 */
package com.bravanor.zalsalio;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvefen.entity.BrandEntity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.jalmelia.fragment.NewAdsFragment;
import com.jalmelia.fragment.PramotionFragment;
import com.jalmelia.fragment.SeaarchBrandFragment;
import com.jalmelia.fragment.WbViewFragment;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MianCategory extends Fragment {

	public static final String SHOWINGBOTTOM_BANNER = "http://api.listings.example/api/banners?locale=en&view=categories";

	RelativeLayout car_rel, motor_cycle_rel, rent_rel, boat_rel;
	TextView car_btn, rent_btn, motor_cycle_btn, boat_btn;
	TextView car_txt, rent_txt, motor_cycle_txt, boat_txt;
	/**
	 * Holds the category key set by the last click and passed to the next screen, for example
	 * "cars".
	 */
	String Brand_Name;
	String brand_Name;
	String langugagevalue;
	private SharedPreferences.Editor editor;
	/**
	 * Static; newInstance sets it and keeps it in the fragment arguments, from which a restored
	 * instance reads it back.
	 */
	static String countyId;
	ImageView imgBanner;
	/**
	 * Holds the banner link, which BannerApi sets; a banner tap before that load finishes passes
	 * null to WbViewFragment.
	 */
	String wbUrl;

	SharedPreferences prefs;
	/**
	 * Names the preferences file that holds the language choice and the saved banner image URL.
	 */
	public static String PREFS_NAME = "LangPref";
	public static String TAG = MianCategory.class.getName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_category, container, false);
	}

	/*
	 * FUNCTION: Stores the country id and creates a new fragment
	 * RETURN: the newly created instance of fragment
	 */
	public static Fragment newInstance(String county) {
		countyId=county;
		MianCategory f = new MianCategory();	
		Bundle args = new Bundle();
		args.putString("countyId", county);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The arguments come from newInstance, so the fragment must be built through it.
		countyId = getArguments().getString("countyId");
		
		prefs = getActivity().getSharedPreferences(PREFS_NAME,
				getActivity().MODE_PRIVATE);
		// The language value is only logged here.
		langugagevalue = prefs.getString("language", null);
		if (langugagevalue.equals("english")) {
			Log.d("langg", "" + langugagevalue);
		}
		if (langugagevalue.equals("arabic")) {
			Log.d("langg1", "" + langugagevalue);
		}

		// Starts as an empty list, so promotions is non-null before AsyncLoadData replaces it.
		promotions = new ArrayList<BrandEntity>();
		InitUI();
		InitAction();

		new AsyncLoadData().execute();

	}

	/*
	 * FUNCTION: Initialize all UI views
	 * RETURN: None
	 */

	private void InitUI() {

		// The views are looked up in the activity's whole layout. This works because, by
		// onActivityCreated, the fragment's inflated layout is already attached to the activity.
		car_rel = (RelativeLayout) getActivity().findViewById(R.id.car_rel);
		motor_cycle_rel = (RelativeLayout) getActivity().findViewById(R.id.motor_cycle_rel);
		rent_rel = (RelativeLayout) getActivity().findViewById(R.id.rent_rel);
		boat_rel = (RelativeLayout) getActivity().findViewById(R.id.boat_rel);
		car_btn = (TextView) getActivity().findViewById(R.id.car_btn);
		boat_btn = (TextView) getActivity().findViewById(R.id.boat_btn);
		motor_cycle_btn = (TextView) getActivity().findViewById(R.id.motor_cycle_btn);
		rent_btn = (TextView) getActivity().findViewById(R.id.rent_btn);
		motor_cycle_txt = (TextView) getActivity().findViewById(R.id.motor_cycle_txt);
		car_txt = (TextView) getActivity().findViewById(R.id.car_txt);
		rent_txt = (TextView) getActivity().findViewById(R.id.rent_txt);
		boat_txt = (TextView) getActivity().findViewById(R.id.boat_txt);
		imgBanner = (ImageView) getActivity().findViewById(R.id.main_ads);
	}

	/*
	 * FUNCTION: Start the banner and count loads and set up click events
	 * RETURN: None
	 */

	private void InitAction() {
		// Each task shows and dismisses its own progress dialog; onDestroyView dismisses any still shown.
		(bannerApi = new BannerApi()).execute();
		(parseApi = new ParseApi()).execute();
		// The car and motorcycle buttons open the brand search with their category key. The boat
		// button opens the promotions list, and the rent button opens the ads list directly.
		car_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Brand_Name = "cars";
				MainActivity
						.goToFragmentWithBackStack(SeaarchBrandFragment
						.newInstance(Brand_Name));

			}
		});
		boat_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Brand_Name = "boats";
				MainActivity.goToFragmentWithBackStack(PramotionFragment
						.newInstance());
			}
		});
		motor_cycle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Brand_Name = "motorcycles";
				MainActivity
						.goToFragmentWithBackStack(SeaarchBrandFragment
						.newInstance(Brand_Name));

			}
		});
		rent_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Brand_Name = "for_rent";
				MainActivity.goToFragmentWithBackStack(NewAdsFragment
						.newInstance(Brand_Name, "", "", "", "", "6", "1",
								"price"));

			}
		});

		// The header back button finishes the whole activity, not just this screen. The catch
		// covers getActivity() returning null once the fragment is detached.
		MainActivity.getHeader().getIheader_imv_backkn()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							getActivity().finish();
						} catch (Exception ex) {

						}
					}
				});

		imgBanner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.goToFragmentWithBackStack(WbViewFragment.newInstance(wbUrl));
			}
		});
		
	}

	static ArrayList<BrandEntity> promotions;
	BannerApi bannerApi;
	ParseApi parseApi;

	/**
	 * Both tasks are created in InitAction, so their dialogs exist whenever this view was set up.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialogs belong to the activity, which may be going away with this screen.
		bannerApi.dialog.dismiss();
		parseApi.dialog.dismiss();
	}

	/**
	 * Fetches the promotions for countyId. Any failure leaves the response null, and onPostExecute
	 * then does nothing.
	 */
	class AsyncLoadData extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			String response = null;

			try {

				String test = "http://api.listings.example/api/promotions?country="
						+ countyId;

				response = APIGetTest.getAtm(test);

				Log.d("dsfdsfdfsfs", "" + response);

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.v("HomeActivity  Resp>>", "" + response);
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (null != result) {
					// Each promotion's image URL is kept in a BrandEntity, and the boat button
					// shows how many there are. For
					// {"promotions":[{"promotion":{"image":"a"}},{"promotion":{"image":"b"}}]} the
					// list holds two entries and the button reads "2". A parse error is swallowed
					// and the button keeps its old text.
					JSONObject jObj = new JSONObject(result);
					promotions = new ArrayList<BrandEntity>();

					JSONArray country_main = jObj.getJSONArray("promotions");
					for (int i = 0; i < country_main.length(); i++) {
						JSONObject jobject = (JSONObject) country_main.get(i);

						BrandEntity brd = new BrandEntity();
						brd.setBrand_namme(jobject.getJSONObject("promotion")
								.getString("image"));
						Log.d("shshdsdshsdsa", brd.getBrand_namme());
						promotions.add(brd);

					}

					boat_btn.setText("" + promotions.size());
				}

			} catch (Exception e) {

			}

		}
	}

	/**
	 * Loads the first banner for countyId. Its progress dialog is built when the task is
	 * constructed in InitAction, with the activity as its context.
	 */
	class BannerApi extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		// can use UI thread here
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();

		}

		protected String doInBackground(final Void... params) {
			String response = null;
			try {
				String url = "http://api.listings.example/api/banners?view=categories&country="
						+ countyId;
				response = APIGetTest.getParse(url);
				Log.v("mAinctivity  Resp>>", response);

			} catch (Exception e) {
				Log.e(" Response>>", e.getMessage());
			}

			return response;

		}

		// can use UI thread here
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it also closes when the
			// load failed.
			this.dialog.dismiss();
			if (null != result) {
				try {
					JSONArray bannersArray = new JSONObject(result)
							.getJSONArray("banners");
					// Only the first banner is used. An empty array makes getJSONObject(0) throw;
					// the error is logged and the banner stays as the layout drew it.
					JSONObject j1 = bannersArray.getJSONObject(0).getJSONObject(
							"banner");
					wbUrl=j1.getString("url");
					String bannerUrl = j1.getString("image");

					try {
						SharedPreferences settings = getActivity()
								.getSharedPreferences(PREFS_NAME,
										getActivity().MODE_PRIVATE);
						editor = settings.edit();
						// The image URL is also saved under bannerUrl in the LangPref file, and
						// the adv drawable is shown until the image loads.
						editor.putString("bannerUrl", bannerUrl);
						editor.commit();
						
						UrlImageViewHelper.setUrlDrawable(imgBanner, bannerUrl,
								R.drawable.adv);

					} catch (Exception ex) {
						Log.e(TAG, ex.getMessage());
					}
				} catch (Exception ex) {
					Log.e("Error", ex.getMessage());
				}
			}
		}
	}

	/**
	 * Loads the ad counts for countyId and writes them on the car, motorcycle and rent buttons.
	 */
	class ParseApi extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		// can use UI thread here
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();

		}

		protected String doInBackground(final Void... params) {
			String response = null;
			try {
				String url = "http://api.listings.example/api/ads/count?country="
						+ countyId + "&locale=en";
				response = APIGetTest.getParse(url);
				Log.v("mAinctivity  Resp>>", response);

			} catch (Exception e) {
				Log.e(" Response>>", e.getMessage());
			}

			return response;

		}

		// can use UI thread here
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			this.dialog.dismiss();
			if (null != result) {
				try {
					JSONObject jObj = new JSONObject(result);
					// All four values are read before any text is set, so one missing key throws
					// and no button changes. getString turns a number into text, so a count of 12
					// shows as "12".
					String car_ada_count = jObj.getString("car_ads_count");
					String boat_ada_count = jObj.getString("boat_ads_count");
					String motorcycle_ada_count = jObj
							.getString("motorcycle_ads_count");
					String rent_ada_count = jObj.getString("rent_ads_count");

					car_btn.setText("" + car_ada_count);
					motor_cycle_btn.setText("" + motorcycle_ada_count);
					rent_btn.setText("" + rent_ada_count);

					Log.d("carcount", "" + jObj);

				} catch (Exception e) {
					Log.e("Error", e.getMessage());
				}

			}

		}
	}

}
