/*
 * Shows a grid of ads fetched from the listings API for one brand, filtered by model, year,
 * maximum price and paging, sorted by price or by recency. The filters arrive through the
 * constructor and are stored in the arguments bundle; onActivityCreated then finds the views,
 * builds the request URL from them plus the country and language preferences, and starts GetTest.
 * GetTest downloads the JSON through getInternetData, parses each ad into the shared entity list,
 * and binds an AdsAdapter on the UI thread, or shows an alert when no ads were parsed. The two
 * sort buttons rewrite the sort parameter in urll and run GetTest again.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.bradelio.adapter.AdsAdapter;
import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.vellera.R;
import com.lanredor.Utility.AppConstants;
import com.bravanor.zalsalio.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Field state is shared by the UI callbacks and GetTest. urll and entity are written on the UI
 * thread before each task starts, and entity is filled on the background thread.
 */
public class NewAdsFragment extends Fragment {
	GridView newest_ad_list;
	AdsAdapter ad;
	/**
	 * Filled by GetTest.doInBackground and handed to the adapter in onPostExecute. A sort switch
	 * replaces it with a new empty list before each refetch, so results never pile onto the
	 * previous sort's ads.
	 */
	ArrayList<CategoryWithoutFilterEntity> entity;
	String brandname = "", brand_id = "", model_id = "", yearr = "",
			price = "", per = "", page = "", sort = "", munufrag = "munufrag";
	List<String> imagelist;
	SharedPreferences prefs;
	/**
	 * Built once in InitAction. After that, only its sort parameter changes, through a plain
	 * string replace.
	 */
	String urll;
	Button add_price,btnNewestAd;

	public NewAdsFragment() {
	}

	/**
	 * Filter values are held in fields and kept in the arguments bundle, from which onCreate
	 * reads them back when the fragment is recreated.
	 */
	@SuppressLint("ValidFragment")
	public NewAdsFragment(String beandname, String brand_iddd,
			String model_iddd, String yyear, String prize, String per,
			String page, String sort) {
		this.brandname = beandname;
		this.brand_id = brand_iddd;
		this.model_id = model_iddd;
		this.yearr = yyear;
		this.price = prize;
		this.per = per;
		this.page = page;
		this.sort = sort;
		setArguments(new Bundle());
		getArguments().putStringArray("filters", new String[] { beandname,
				brand_iddd, model_iddd, yyear, prize, per, page, sort });
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The array order (brand name, brand id, model id, year, price, per, page, sort) must
		// match the order the constructor stores, or the filters land in the wrong fields.
		String[] filters = getArguments().getStringArray("filters");
		brandname = filters[0];
		brand_id = filters[1];
		model_id = filters[2];
		yearr = filters[3];
		price = filters[4];
		per = filters[5];
		page = filters[6];
		sort = filters[7];
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.newads_list, container, false);
	}

	public static Fragment newInstance(String beandname, String brand_iddd,
			String model_iddd, String yyear, String prize, String per,
			String page, String sort) {
		return new NewAdsFragment(beandname, brand_iddd, model_iddd, yyear,
				prize, per, page, sort);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new list for each view creation, so a fragment coming back from the back stack does
		// not show ads left over from its earlier fetch.
		entity = new ArrayList<CategoryWithoutFilterEntity>();
		InitUi();
		InitAction();
	}

	private void InitUi() {
		// The views are found in the activity's hierarchy, so this only works once the layout from
		// onCreateView is attached. That is the case by onActivityCreated.
		newest_ad_list = (GridView) getActivity().findViewById(
				R.id.newest_ad_list);
                add_price = (Button) getActivity().findViewById(R.id.add_price);
		btnNewestAd = (Button) getActivity().findViewById(R.id.newst_add);

	}

	private void InitAction() {
		prefs = getActivity().getSharedPreferences(
				AppConstants.PREFS_NAME, getActivity().MODE_PRIVATE);
		// When no country has been stored, the request uses country 1.
		String countryNM = prefs.getString("countyId", "1");
                
                // A language value of "english" (in any case) selects locale=en; any other stored
                // value selects locale=ar.
                if(prefs.getString("language",null).equalsIgnoreCase("english")){
                    // Values are concatenated without URL encoding.
                    urll = "http://listings.example/api/ads/category/"+ brandname+ "?country="
			+ countryNM + "&brand=" + brand_id + "&model=" + model_id
			+ "&max_price=" + price + "&year=" + yearr + "&page=" + page
			+ "&per=" + per + "&sort=" + sort+"&locale=en";
                
                }else{
                    urll = "http://listings.example/api/ads/category/"+ brandname+ "?country="
			+ countryNM + "&brand=" + brand_id + "&model=" + model_id
			+ "&max_price=" + price + "&year=" + yearr + "&page=" + page
			+ "&per=" + per + "&sort=" + sort+"&locale=ar";
                }
		// The shared header's back button is rebound here, replacing whatever listener the
		// previous screen set, so it pops this fragment off the back stack.
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getFragmentManager().popBackStackImmediate();
					}
				});
 // The button that matches the incoming sort is highlighted: "price" highlights add_price, and any
 // other value, including empty, highlights the newest button.
 if(sort.equalsIgnoreCase("price")){
            add_price.setBackgroundColor(Color.WHITE);
            add_price.setTextColor(Color.parseColor("#B33529"));
   }else{
        btnNewestAd.setBackgroundColor(Color.WHITE);
		btnNewestAd.setTextColor(Color.parseColor("#B33529"));
    }
       

		// The recolouring always happens. A refetch happens only when the URL currently holds
		// sort=price, so tapping "newest" while already sorted by recent does nothing beyond the
		// colours.
		btnNewestAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				btnNewestAd.setBackgroundColor(Color.WHITE);
				btnNewestAd.setTextColor(Color.parseColor("#B33529"));
				add_price.setBackgroundColor(Color.parseColor("#B33529"));
				add_price.setTextColor(Color.WHITE);
				
				// only the sort parameter is swapped, max_price stays intact
				if (urll.contains("sort=price")) {
					entity = new ArrayList<CategoryWithoutFilterEntity>();
					// For example, "...&sort=price&locale=en" becomes "...&sort=recent&locale=en".
					String nUrl = urll.replace("sort=price", "sort=recent");
					urll = nUrl;
					GetTest test = new GetTest();
					test.execute();
				}
			}
		});

		add_price.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				add_price.setBackgroundColor(Color.WHITE);
				add_price.setTextColor(Color.parseColor("#B33529"));
				btnNewestAd.setBackgroundColor(Color.parseColor("#B33529"));
				btnNewestAd.setTextColor(Color.WHITE);
				
				// If the starting sort was neither "recent" nor "price", neither button's check
				// matches, so the buttons only change colours and never refetch.
				if (urll.contains("sort=recent")) {
					entity = new ArrayList<CategoryWithoutFilterEntity>();
					String nUrl = urll.replace("sort=recent", "sort=price");
					urll = nUrl;
					GetTest test = new GetTest();
					test.execute();
				}
			}
		});

		// The first load. It runs after the sort listeners are attached and uses the URL exactly
		// as built above.
		GetTest test = new GetTest();
		test.execute();

		newest_ad_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The ad is read from the adapter the grid shows: a sort switch replaces entity
				// before its new ads arrive, and keeps the old grid when none do.
				String add_idd = ((CategoryWithoutFilterEntity) parent
						.getItemAtPosition(position)).getId();
				MainActivity.goToFragmentWithBackStack(AdsCategoryDetailFragment
						.newInstance(add_idd, position));

			}
		});
	}

	/**
	 * Reads the whole body and ends every line with the platform separator. A failure, also
	 * while reading, reaches the caller; the reader is closed and the client shut down either way.
	 */
	public String getInternetData(String urll) throws Exception {
		BufferedReader in = null;
		String data = null;
		HttpClient client = new DefaultHttpClient();
		try {
			URI website = new URI(urll);
			HttpGet request = new HttpGet();
			request.setURI(website);
			HttpResponse response = client.execute(request);
			response.getStatusLine().getStatusCode();
			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String l = "";
			// Each line read has the separator added back. For the JSON parse the body only has to
			// stay one well-formed document.
			String nl = System.getProperty("line.separator");
			while ((l = in.readLine()) != null) {
				sb.append(l + nl);
			}
			in.close();
			data = sb.toString();

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e("GetMethodEx", e.getMessage());
				}
			}
			// Runs on success and on failure alike, releasing the connections of the client
			// created for this one request.
			client.getConnectionManager().shutdown();
		}
		return data;
	}

	/**
	 * One fetch-and-bind cycle. It shows a progress dialog, downloads urll off the UI thread,
	 * appends the parsed ads to entity, and then binds the grid or shows the no-results alert.
	 */
	private class GetTest extends AsyncTask<Void, Void, String> {

		/**
		 * Created when the task object is created, so a GetTest may only be built while the
		 * fragment is attached and getActivity() returns an activity.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			Log.d("sasadd", "" + urll);
			try {

				// On a network error, response stays null. The JSONObject constructor below then
				// throws, and entity is left empty.
				response = (getInternetData(urll));


			} catch (Exception e) {
				e.printStackTrace();
			}

			Log.d("xsaxx", response + "");

			try {

				// Expected shape: an "ads" array whose items each wrap an "ad" object. That object
				// holds flat string fields, "brand" and "model" objects with id and name, and an
				// "ad_images" array of {id, image: {thumb}}.
				JSONObject jObject = new JSONObject(response);
				JSONArray adss = jObject.getJSONArray("ads");
				for (int i = 0; i < adss.length(); i++) {
					JSONObject job = (JSONObject) adss.get(i);
					JSONObject add = job.getJSONObject("ad");

					// The entity is added only after every field has been read. A missing key
					// throws, which ends the loop, and the ads parsed before it stay in entity.
					CategoryWithoutFilterEntity WithoutFilterEntity = new CategoryWithoutFilterEntity();
					WithoutFilterEntity.setId(add.getString("id"));
					WithoutFilterEntity.setSold(add.getString("sold"));
					WithoutFilterEntity.setYear(add.getString("year"));
					WithoutFilterEntity.setAd_type(add.getString("ad_type"));
					WithoutFilterEntity.setPrice(add.getString("price"));
					WithoutFilterEntity.setForr(add.getString("for_rent"));
					WithoutFilterEntity.setDetails(add.getString("details"));
					WithoutFilterEntity.setCount(add.getString("seen_count"));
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

					JSONArray pic = add.getJSONArray("ad_images");
					// A new list for each ad, so each entity keeps its own thumbnail URLs. An ad
					// with no images gets an empty list.
					imagelist = new ArrayList<String>();
					for (int p = 0; p < pic.length(); p++) {
						JSONObject imageidd = pic.getJSONObject(p);
						WithoutFilterEntity.setImage_id(imageidd
								.getString("id"));
						JSONObject imageurl = imageidd.getJSONObject("image");

						imagelist.add(imageurl.getString("thumb"));

					}
					WithoutFilterEntity.setImages(imagelist);
					entity.add(WithoutFilterEntity);

				}

				return response;
			} catch (Exception e) {
			}
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {

			super.onPostExecute(result);
			this.dialog.dismiss();
			// A failed fetch (null result) or a response with zero ads shows the alert.
			try {
				if (entity.size() > 0) {
					// A new adapter over the current entity list. This is also where a sort switch
					// finally replaces the grid's old ads.
					ad = new AdsAdapter(getActivity(), entity);
					newest_ad_list.setAdapter(ad);
				} else {
					showAlert("sorry .. no results"+"\n"+" عفوا .. لا توجد نتائج ");
				}

			} catch (Exception e) {
				Log.e("Error", e.getMessage());
			}

		}
	}

	/**
	 * Shows a modal message that cannot be dismissed with back or an outside tap. Its OK button
	 * simply closes it.
	 */
	public void showAlert(String str) {
		AlertDialog.Builder _alert = new AlertDialog.Builder(getActivity());
		_alert.setMessage(str)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		AlertDialog _alert_ = _alert.create();
		_alert_.show();

	}

}
