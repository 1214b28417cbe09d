/*
 * Loads the ads for one brand from a web API and shows them in a grid. The brand name and a second
 * string travel in the fragment's arguments. They are read back in onCreate. Once the activity
 * exists, the fragment finds the grid, wires the header's back button and starts GetTest. GetTest
 * fetches the JSON off the UI thread with getInternetData and parses it into the shared entity
 * list. It then either attaches an AdsAdapter on the UI thread or shows a no-results alert.
 */
package com.jalmelia.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

public class MotorCycleFragment extends Fragment {
	GridView newest_ad_list;
	
	/**
	 * Appended to the request URL in doInBackground.
	 */
	String brandname;
	String munufrag;
	/**
	 * Filled by doInBackground on a worker thread and read in onPostExecute; the two never run at
	 * once for one task.
	 */
	ArrayList<CategoryWithoutFilterEntity> entity;
	AdsAdapter ad;
	/**
	 * Replaced with a fresh list for every parsed ad, so each entity keeps its own images list.
	 */
	List<String> imageList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View rootView;
		rootView = inflater.inflate(R.layout.newads_list, container, false);
		return rootView;
	}
	
	public MotorCycleFragment() {
	}

	/**
	 * Putting the values into arguments lets a copy rebuilt through the no-arg constructor still
	 * get them in onCreate.
	 */
	public MotorCycleFragment(String brandname, String munufrag) {
		this.brandname = brandname;
		this.munufrag = munufrag;
		Bundle args = new Bundle();
		args.putString("brandname", brandname);
		args.putString("munufrag", munufrag);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments to have been set, as newInstance does; with none, getArguments() returns
		// null and this line throws.
		brandname = getArguments().getString("brandname");
		munufrag = getArguments().getString("munufrag");
	}
	
	public static Fragment newInstance(String brandname, String munufrag) {
		return new MotorCycleFragment(brandname, munufrag);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Reset on each activity creation, so a rebuilt view never shows ads from an earlier load.
		entity = new ArrayList<CategoryWithoutFilterEntity>();
		// InitUI must run before InitAction, because the task's onPostExecute uses newest_ad_list.
		InitUI();
		InitAction();
	}

	private void InitAction() {
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The back button swaps this screen for a MianCategory fragment built with
						// an empty string.
						MainActivity.goToFragment(MianCategory.newInstance(""));
					}
				});
		
		new GetTest().execute();
	}
	
	private void InitUI() {
		// Searched in the activity's view tree rather than rootView; by onActivityCreated this
		// fragment's view is attached there.
		newest_ad_list = (GridView) getActivity().findViewById(R.id.newest_ad_list);
	}
	
	/**
	 * Adds the platform line separator after every line read, so a body "a\nb" comes back as "a" +
	 * nl + "b" + nl.
	 */
	public String getInternetData(String urll) throws Exception {
		BufferedReader in = null;
		String data = null;
		HttpClient client = new DefaultHttpClient();
		try {
			URI website = new URI(urll);
			HttpGet request = new HttpGet();
			request.setURI(website);
			final HttpResponse response = client.execute(request);
			response.getStatusLine().getStatusCode();

			in = new BufferedReader(new InputStreamReader(response.getEntity()
					.getContent()));
			StringBuffer sb = new StringBuffer("");
			String l = "";
			String nl = System.getProperty("line.separator");
			while ((l = in.readLine()) != null) {
				sb.append(l + nl);
			}
			in.close();
			data = sb.toString();
			return data;
		} finally {
			// a failure, also while reading, still reaches the caller
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					Log.e("GetMethodEx", e.getMessage());
				}
			}
			// Runs on success and on failure, releasing the client's connections each call.
			client.getConnectionManager().shutdown();
		}
	}
	
	private class GetTest extends AsyncTask<Void, Void, String> {

		/**
		 * Built when the task is constructed, so the fragment must be attached to an activity at
		 * that point.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String urll = null;
			String response = null;
			urll = "http://vehicle-market.example/api/ads/category/"+brandname;
			Log.d("sasadd", urll + "");

			try {
				// On failure the stack trace is printed and response stays null. new
				// JSONObject(null) then throws into the catch below, and entity stays empty.
				response = getInternetData(urll);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			Log.d("xsaxx", response + "");

			try {
				JSONObject jObj = null;
				jObj = new JSONObject(response);
					JSONArray adss = jObj.getJSONArray("ads");
					// Expects each element to hold an "ad" object. A missing key stops parsing at
					// that ad, but ads already added stay in entity.
					for (int i= 0; i < adss.length(); i++){
						JSONObject object = (JSONObject) adss.get(i);
						JSONObject add = object.getJSONObject("ad");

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
						WithoutFilterEntity.setCreated_at(add.getString("created_at"));
						
						JSONObject bb = add.getJSONObject("brand");
						WithoutFilterEntity.setWith_out_flterd_bid(bb.getString("id"));
						WithoutFilterEntity.setWith_out_flterd_b_name(bb.getString("name"));
						
						JSONObject mm = add.getJSONObject("model");
						WithoutFilterEntity.setWith_out_flterd_mid(mm.getString("id"));
						WithoutFilterEntity.setWith_out_flterd_m_name(mm.getString("name"));
						
						JSONArray pic = add.getJSONArray("ad_images");
						imageList = new ArrayList<String>();
						String image;
						for(int p = 0; p < pic.length(); p++) {
							JSONObject imageidd = pic.getJSONObject(p);
							image = null;
							// Overwritten on each pass, so the entity keeps the last image's id;
							// images with ids 5 then 9 leave 9.
							WithoutFilterEntity.setImage_id(imageidd.getString("id"));
							JSONObject jj = imageidd.getJSONObject("image");
							image = jj.getString("thumb");
							imageList.add(image);
						}
						WithoutFilterEntity.setImages(imageList);
						entity.add(WithoutFilterEntity);
					}
			} catch (Exception e) {
			}
			// The raw text is returned, but onPostExecute decides only from entity's size.
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			this.dialog.dismiss();
			try {
				// a failed fetch (null response) shows the alert too
				if(entity.size() > 0){
					// Built here on the UI thread from the list the worker filled.
					ad = new AdsAdapter(getActivity(), entity);
					newest_ad_list.setAdapter(ad);
				}else{
					showAlert("sorry .. no results\n عفوا .. لا توجد نتائج ");
				}
			} catch (Exception e) {}
		}
	}
	
	public void showAlert(String message) {

		// The alert cannot be dismissed by back or outside touch; its OK button only closes it.
		AlertDialog.Builder _alert = new AlertDialog.Builder(getActivity());
		_alert.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
		AlertDialog alert = _alert.create();
		alert.show();

	}
	
}
