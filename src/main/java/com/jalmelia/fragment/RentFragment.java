/*
 * Lists the ads of one category in a grid, with the category passed as brandname through the
 * fragment arguments. Once the activity is created it starts GetTest, which shows a progress
 * dialog and reads the saved language. It then fetches the category's ads as JSON via
 * getInternetData and parses each ad into the entity list. On completion the dialog is dismissed,
 * and the list either feeds an AdsAdapter on the grid or an alert reports no results.
 */
package com.jalmelia.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bradelio.adapter.AdsAdapter;
import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.vellera.R;
import com.lanredor.Utility.AppConstants;
import com.bravanor.zalsalio.MainActivity;
import com.bravanor.zalsalio.MianCategory;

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

public class RentFragment extends Fragment {
	GridView newest_ad_list;
	/**
	 * Filled by GetTest in the background and read in onPostExecute. It is reset to empty in
	 * onActivityCreated.
	 */
	ArrayList<CategoryWithoutFilterEntity> entity;
    String brandname,munufrag;
	

	/**
	 * Thumbnail URLs of the ad being parsed. A new list is made for each ad and handed to that
	 * ad's entity.
	 */
	List<String> imageList;
	AdsAdapter ad;

	/**
	 * Set in GetTest.onPreExecute and read by doInBackground.
	 */
	SharedPreferences prefs = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.newads_list, container, false);	}
	
	/**
	 * Values are also put into the arguments because the framework re-creates fragments with the
	 * empty constructor. onCreate then restores both fields from that Bundle.
	 */
	public RentFragment(String b,String m) {
		this.brandname = b;
		this.munufrag =m;
		Bundle args = new Bundle();
		args.putString("brandname", b);
		args.putString("munufrag", m);
		setArguments(args);
		
	}

	public RentFragment() {
	}

	/**
	 * Runs before onActivityCreated, so brandname is restored before GetTest builds its URL.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		brandname = getArguments().getString("brandname");
		munufrag = getArguments().getString("munufrag");
	}
	
    public static Fragment newInstance(String brandname, String munufrag) {
		return new RentFragment(brandname,munufrag);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		entity = new ArrayList<CategoryWithoutFilterEntity>();
		InitUI();
		InitAction();
	}
	
	private void InitAction() {
		// GetTest must be constructed here, while the fragment is attached, because its dialog
		// field calls getActivity() at construction.
		new GetTest().execute();
		
		
		// Replaces the listener on the shared header back button, returning to the category screen
		// with an empty country id.
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.goToFragment(MianCategory.newInstance(""));  
				
			}
		});
	}

	
	private void InitUI() {
		newest_ad_list = (GridView) getActivity().findViewById(
				R.id.newest_ad_list);

	}
	
	/**
	 * Reads the whole body line by line, appending the system line separator after each line, so a
	 * two-line body comes back with a separator after both lines. A new client is made for each
	 * call, and its connection manager is shut down in finally.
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
			int statusCode = response.getStatusLine().getStatusCode();
			in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer("");
			String l = "";
			String nl = System.getProperty("line.separator");
			while ((l = in.readLine()) != null) {
				sb.append(l + nl);
			}
			in.close();
			data = sb.toString();
			return data;}
		finally {
			// a failure, also while reading, still reaches the caller
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e("GetMethodEx", e.getMessage());
				}
			}
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Shows a non-cancelable dialog that only the OK button closes. Its listener does nothing, so
	 * the button's default dismissal closes it.
	 */
	public void showAlert(String message) 
	
	{
		 AlertDialog.Builder _alert = new AlertDialog.Builder(getActivity());
		 _alert.setMessage(message)
			.setCancelable(false)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) 
				{
					
				}
			});
		
		_alert.create().show();
	
	}
	private class GetTest extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Processing...");
			this.dialog.show();
			// Read here, while the fragment is attached: the task may run after it has left.
			prefs = getActivity().getSharedPreferences(AppConstants.PREFS_NAME,
					getActivity().MODE_PRIVATE);

		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			String urll = "";

			// A language stored as english in any letter case selects locale en, and any other
			// value selects ar. For example, category 12 in English gives
			// .../category/12?locale=en.
			String lang = prefs.getString("language", null);

			if (lang.equalsIgnoreCase("english")) {
				urll ="http://autolistings.example/api/ads/category/"+brandname+"?locale=en";
			} else {
				urll ="http://autolistings.example/api/ads/category/"+brandname+"?locale=ar";
			}
			Log.d("sasadd", "" + urll);
			// A failed request is printed and leaves response null. The JSON parse below then
			// fails inside its try, so no ads are added.
			try {
				response = getInternetData(urll);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d("xsaxx", "" + response);
			try {
				// Any exception while parsing is swallowed, and ads parsed before the failing one
				// stay in entity. Every field read here is required, so an ad missing one ends the
				// loop.
				JSONObject jObj = new JSONObject(response);

				JSONArray adss = jObj.getJSONArray("ads");
				for (int i = 0; i < adss.length(); i++) {

					JSONObject object = (JSONObject) adss.get(i);
					JSONObject add = object
							.getJSONObject("ad");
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
					WithoutFilterEntity
							.setWith_out_flterd_bid(bb.getString("id"));
					WithoutFilterEntity.setWith_out_flterd_b_name(bb
							.getString("name"));
					JSONObject mm = add.getJSONObject("model");

					WithoutFilterEntity
							.setWith_out_flterd_mid(mm.getString("id"));
					WithoutFilterEntity.setWith_out_flterd_m_name(mm
							.getString("name"));

					// Each image's thumb URL goes into imageList in order, while setImage_id is
					// overwritten on each pass. An ad with 3 images keeps the id of the third;
					// with none, the id is never set.
					JSONArray pic = add.getJSONArray("ad_images");
					imageList = new ArrayList<String>();

					for (int p = 0; p < pic.length(); p++) {

						JSONObject imageidd = pic.getJSONObject(p);

						WithoutFilterEntity.setImage_id(imageidd
								.getString("id"));
						imageList
								.add(imageidd.getJSONObject("image").getString(
										"thumb"));

					}
					WithoutFilterEntity.setImages(imageList);

					entity.add(WithoutFilterEntity);

				} 
			}catch (Exception e) {

			}
			return response;

		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			// Dismissed first, on the main thread, whether or not any ads were parsed.
			dialog.dismiss();
			
			try
			{
				// A failed fetch (null response) or a response with zero parsed ads shows the
				// alert.
				if (entity.size() > 0) 
				{
					 // The adapter receives the entity list itself. Any exception from setting it
					 // up or from showing the alert is swallowed by the catch below.
					 ad = new AdsAdapter(getActivity(), entity);
					newest_ad_list.setAdapter(ad);
				
				 } else 
				 {
					 showAlert("sorry .. no results\n عفوا .. لا توجد نتائج ");
				 }
		      
			}
			catch (Exception e)
			{
				
			}
		}
	}

}
