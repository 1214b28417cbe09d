/*
 * Shows the details of one ad, given its id, along with two banners and actions for the ad. Once
 * the activity exists, the fragment binds views through the activity and starts a chain of two
 * banner downloads. It also starts one ad download, whose background step parses JSON into
 * detailEntities and imagelist; its UI step then fills the labels and the first picture. imagelist
 * and itemCount are shared between that download and the left, right and picture click handlers
 * that page through the images. The favourite, call, share and header-back handlers act on add_id,
 * phone1 and the back stack.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;
import com.bravanor.zalsalio.MainActivity;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The framework re-creates fragments through the empty constructor, so the two-argument
 * constructor also copies its values into the arguments bundle, which onCreate reads back.
 */
@SuppressLint("ValidFragment")
public class AdsCategoryDetailFragment extends Fragment {
	ImageView category_pic;
	TextView category_namenn;
	TextView category_explanation, money_image, time_image, quesstion_image,
			calender_cccc, lblCountry, lblColor, lblBrand, lblAdvertizer,
			lblSeen;
	ImageView navLeft, navRight;
	ImageView imgBanner1, imgBanner2;
	/**
	 * Written by GetTest on its background thread and read by its onPostExecute; onActivityCreated
	 * replaces it with an empty list before any download starts.
	 */
	ArrayList<CategoryWithoutFilterEntity> detailEntities;
	String add_id;
	String bannerUrl;
	int pos;

	public AdsCategoryDetailFragment() {
	}

	/**
	 * The fields set here are overwritten in onCreate from the same bundle, so the bundle is what
	 * counts.
	 */
	public AdsCategoryDetailFragment(String add_idd, int position) {
		this.add_id = add_idd;
		this.pos = position;
		Log.d("comstucror", add_idd + pos);
		Bundle args = new Bundle();
		args.putString("add_id", add_idd);
		args.putInt("pos", position);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the id from the bundle so it survives a re-creation through the empty constructor.
		add_id = getArguments().getString("add_id");
		pos = getArguments().getInt("pos");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.category_details, container, false);
	}

	public static Fragment newInstance(String add_idd, int position) {
		return new AdsCategoryDetailFragment(add_idd, position);
	}

	/**
	 * The list is reset before InitAction starts GetTest, which adds to it. InitUI must run before
	 * InitAction, because InitAction sets listeners on the views that InitUI looks up.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		detailEntities = new ArrayList<CategoryWithoutFilterEntity>();
		InitUI();
		InitAction();
	}

	 /**
	  * Assigned by each download task before use; the favourite handler reads and writes through
	  * whichever instance was assigned last.
	  */
	 SharedPreferences prefs;
	 RelativeLayout call_rel,send_rel,favourite_rel;
	 TextView lblPhone1,lblPhone2;
	 /**
	  * Stays unset until GetTest has shown the ad; the call dialog builds its tel URI from it.
	  */
	 String phone1;
	 
	/**
	 * Every view is found through the activity rather than through the fragment's own view, so
	 * these ids must be unique across the whole activity layout.
	 */
	private void InitUI() {
		
		 favourite_rel = (RelativeLayout)getActivity().findViewById(R.id.favourite_rel);
		 call_rel = (RelativeLayout)getActivity().findViewById(R.id.call_rel);
		 send_rel = (RelativeLayout)getActivity().findViewById(R.id.send_rel);
		 category_pic=(ImageView)getActivity().findViewById(R.id.category_pic);
		 category_namenn=(TextView)getActivity().findViewById(R.id.category_namenn);
		 calender_cccc=(TextView)getActivity().findViewById(R.id.calender_cccc);
		 money_image=(TextView)getActivity().findViewById(R.id.money_image);	
		 time_image =(TextView)getActivity().findViewById(R.id.time_image);
		 category_explanation=(TextView)getActivity().findViewById(R.id.category_explanation);
		 quesstion_image =(TextView)getActivity().findViewById(R.id.quesstion_image);
		 
		 lblPhone1 =(TextView)getActivity().findViewById(R.id.lbl_phone1);
		 lblPhone2 =(TextView)getActivity().findViewById(R.id.lbl_phone2);
		 // Several labels are bound to ids named after icons; the field names, not the ids, say
		 // what GetTest writes into them.
		 lblColor =(TextView)getActivity().findViewById(R.id.glass_image);
		 lblBrand =(TextView)getActivity().findViewById(R.id.rate_image);
		 lblAdvertizer =(TextView)getActivity().findViewById(R.id.user_image);
		 lblCountry =(TextView)getActivity().findViewById(R.id.location_icon);
		 lblSeen =(TextView)getActivity().findViewById(R.id.calender_cc);
		 
		 //banner.
	     imgBanner1 = (ImageView) getActivity().findViewById(R.id.banner1);
	     imgBanner2 = (ImageView) getActivity().findViewById(R.id.banner2);
	     navLeft = (ImageView) getActivity().findViewById(R.id.btn_left);
		 navRight = (ImageView) getActivity().findViewById(R.id.btn_right);
		 
	     //Api.
		 new Banner1Api().execute();
	}

	/**
	 * Loads the first detail banner for the stored country into imgBanner1. Only when that step
	 * completes without an exception does it start Banner2Api, so the second banner depends on the
	 * first.
	 */
	class Banner1Api extends AsyncTask<Void, Void, String> {

		/**
		 * The dialog is built when the task object is constructed, so the task has to be created
		 * while the fragment is attached.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				AdsCategoryDetailFragment.this.getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(final Void... args) {
			String response = null;
			try {
				// Any failure is logged and the task returns null, which onPostExecute treats as
				// no banner.
				prefs = getActivity().getSharedPreferences(PREFS_NAME,
						getActivity().MODE_PRIVATE);
				// With no stored country, "1" is sent.
				String countyId = prefs.getString("countyId", "1");

				response = APIGetTest
						.getParse("http://car-shop.example/api/banners?view=details_1&country="+countyId);
				Log.v("mAinctivity  Resp>>", response);
			} catch (final Exception e) {
				Log.e(" Response>>", e.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			this.dialog.dismiss();
			// Only the first entry of the banners array is used; an empty array throws and is
			// logged, so no banner image is set.
			if (result != null) {
				try {
					final JSONObject js = new JSONObject(result);
					JSONArray ladsArray = js.getJSONArray("banners");
					JSONObject advertObj = ladsArray.getJSONObject(0);
					JSONObject pObj = advertObj.getJSONObject("banner");
					String bannerUrl = pObj.getString("image");

					try {
						UrlImageViewHelper.setUrlDrawable(imgBanner1,
								bannerUrl, R.drawable.adv);
						// Starting the second task here, after this dialog is dismissed, keeps the
						// two banner dialogs from showing at the same time.
						new Banner2Api().execute();
					} catch (Exception e) {
						Log.e("DetaiPage", e.getMessage());
					}
				} catch (final Exception e) {
					Log.e("Error", e.getMessage());
				}
			}
		}
	}

	/**
	 * Same flow as Banner1Api but for the second detail view, writing into imgBanner2; it ends the
	 * chain.
	 */
	class Banner2Api extends AsyncTask<Void, Void, String> {

		private final ProgressDialog dialog = new ProgressDialog(
				AdsCategoryDetailFragment.this.getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(final Void... args) {
			String response = null;
			try {
				prefs = getActivity().getSharedPreferences(PREFS_NAME,
						getActivity().MODE_PRIVATE);
				String countyId = prefs.getString("countyId", "1");
				response = APIGetTest
						.getParse("http://car-shop.example/api/banners?view=details_2&country="+countyId);
				Log.v("mAinctivity  Resp>>", response);
			} catch (final Exception e) {
				Log.e(" Response>>", e.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			this.dialog.dismiss();
			if (result != null) {
				try {
					final JSONObject js = new JSONObject(result);
					JSONArray ladsArray = js.getJSONArray("banners");
					JSONObject advertObj = ladsArray.getJSONObject(0);
					JSONObject pObj = advertObj.getJSONObject("banner");
					String bannerUrl = pObj.getString("image");

					try {
						UrlImageViewHelper.setUrlDrawable(imgBanner2,
								bannerUrl, R.drawable.adv);
					} catch (Exception e) {
						Log.e("DetaiPage", e.getMessage());
					}
				} catch (final Exception e) {
					Log.e("Error", e.getMessage());
				}
			}
		}
	}

	/**
	 * Index in imagelist of the picture shown in category_pic; the arrows and the full view use
	 * it.
	 */
	int itemCount = 0;

	// Empty until the ad arrives, so left, right and the full view do nothing if it never does.
	List<String> imagelist = new ArrayList<String>();

	/**
	 * The download starts before the listeners are set. Each listener checks imagelist first, so a
	 * tap before the ad arrives does nothing.
	 */
	private void InitAction() {
		new GetTest().execute();
		navLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one picture. For example, with three images and itemCount 2, one tap
				// shows index 1, the next shows index 0, and further taps do nothing. With a
				// single image, neither arrow moves.
				if (imagelist.size() > 1 && itemCount > 0) {
					itemCount--;
					if (itemCount >= 0 && itemCount < imagelist.size()) {
						UrlImageViewHelper.setUrlDrawable(category_pic,
								imagelist.get(itemCount), R.drawable.loading);
					}
				}
			}
		});

		navRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps forward until the last index. With three images, itemCount goes 0, 1, 2
				// and then stays at 2, which is size minus one.
				if (imagelist.size() > 1 && itemCount < imagelist.size() - 1) {
					itemCount++;
					if (itemCount < imagelist.size()) {
						UrlImageViewHelper.setUrlDrawable(category_pic,
								imagelist.get(itemCount), R.drawable.loading);
					}
				}
			}
		});

		category_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full view on the current picture and passes the whole list, so paging
				// can continue there.
				if (imagelist.size() > 0)
					MainActivity.goToFragmentWithBackStack(FullViewFragment
							.newInstance(imagelist.get(itemCount), imagelist));
			}
		});
		
		 // Asks for confirmation, then adds add_id to the stored favourites unless it is already
		 // present.
		 favourite_rel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
					alertDialog
							.setMessage("Are you want to add this favourite? \n \u0647\u0644 \u062A\u0648\u062F \u0627\u0644\u0627\u062A\u0635\u0627\u0644 \u0628\u0627\u0644\u0645\u0639\u0644\u0646 \u061F  ");

					alertDialog.setPositiveButton("YES \u0646\u0639\u0645",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog, int which) {
									
									// favourites are stored as a comma-separated list of ad ids
									String favId = prefs.getString("favId", null);
									if (favId != null) {
										// Splitting and comparing whole entries keeps matches
										// exact. With favId "12,7", the id "7" is already present
										// and nothing is written, while the id "5" gives "12,7,5";
										// "1" does not match "12".
										if (!Arrays.asList(favId.split(",")).contains(add_id)) {
											SharedPreferences.Editor editor = prefs.edit();
											editor.putString("favId", favId+","+add_id);
											editor.commit();}
									}else {
										SharedPreferences.Editor editor = prefs.edit();
										editor.putString("favId", (add_id));
										editor.commit();
									}
									
									} });
					alertDialog.setNegativeButton("NO \u0644\u0627",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});

					// The title feature must be requested on the created dialog before show, or
					// the request has no effect.
					final Dialog dialog = alertDialog.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();

					
				}
			});

			 // After confirmation, ACTION_CALL dials phone1 directly instead of opening the
			 // dialer, which needs the CALL_PHONE permission.
			 call_rel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
							getActivity());
					alertDialog
							.setMessage("Are you want to call?\n \u0647\u0644 \u062A\u0648\u062F \u0627\u0644\u0627\u062A\u0635\u0627\u0644 \u0628\u0627\u0644\u0645\u0639\u0644\u0646 \u061F ");

					alertDialog.setPositiveButton("YES \u0646\u0639\u0645",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
									Intent callIntent = new Intent(
											Intent.ACTION_CALL);
									callIntent.setData(Uri.parse("tel:"
											+ phone1));
									startActivity(callIntent);

								}
							});
					alertDialog.setNegativeButton("NO \u0644\u0627",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(final DialogInterface dialog,
										final int which) {
								}
							});

					final Dialog dialog = alertDialog.create();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.show();
				}
			});

			 // Hands a fixed plain-text message to an app that handles ACTION_SEND; the message
			 // does not include this ad's details.
			 send_rel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT,
							"This is car app used to post your ads..");
					sendIntent.setType("text/plain");
					startActivity(sendIntent);
				}
			});
		
		// The header is shared through MainActivity, so this replaces any back listener an earlier
		// screen set. Errors from popping the back stack are ignored.
		MainActivity.getHeader().getIheader_imv_backkn()
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							AdsCategoryDetailFragment.this
									.getFragmentManager()
									.popBackStackImmediate();
						} catch (Exception e) {

						}
					}
				});

	}

	/**
	 * Preference file name used by the banner tasks; GetTest opens AppConstants.PREFS_NAME
	 * instead.
	 */
	public static String PREFS_NAME = "LangPref";

	/**
	 * Downloads the ad in the stored language, parses it into one entity, and shows it on the UI
	 * thread.
	 */
	private class GetTest extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(
				AdsCategoryDetailFragment.this.getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Processing...");
			this.dialog.show();
			// Read here, while the fragment is attached: the task may run after it has left.
			prefs = getActivity().getSharedPreferences(AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		}

		@Override
		protected String doInBackground(Void... args) {
			String response = null;
			
			// The value "english", in any letter case, requests locale en; any other stored value
			// requests ar.
			String language = prefs.getString("language", null);
			
			String urll =null;
			if (language.equalsIgnoreCase("english")) {
				urll = "http://car-shop.example/api/ads/" +add_id+"?locale=en";	
			}else {
				 urll = "http://car-shop.example/api/ads/" +add_id+"?locale=ar";
			}
			
			
			// If the request fails, response stays null. Parsing null throws below and is caught,
			// so detailEntities stays empty and the user sees the error toast.
			try {
				response = getInternetData(urll);
				Log.d("response", "" + response);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				// Every key read here is required: one missing key aborts the whole entity, and
				// nothing is added.
				JSONObject root = new JSONObject(response);
				JSONObject add = root.getJSONObject("ad");
				Log.d("3333", "" + add.toString());

				CategoryWithoutFilterEntity WithoutFilterEntity = new CategoryWithoutFilterEntity();

				WithoutFilterEntity.setId(add.getString("id"));
				Log.d("44444", "" + add.toString());

				WithoutFilterEntity.setYear((add.getString("year")));
				WithoutFilterEntity.setAd_type((add.getString("ad_type")));
				WithoutFilterEntity.setPrice((add.getString("price")));
				WithoutFilterEntity.setForr((add.getString("for_rent")));
				WithoutFilterEntity.setDetails((add.getString("details")));
				WithoutFilterEntity.setCount((add.getString("seen_count")));
				WithoutFilterEntity.setPh1((add.getString("phone_1")));
				WithoutFilterEntity.setPh2((add.getString("phone_2")));
				WithoutFilterEntity
						.setCreated_at((add.getString("created_at")));

				JSONObject bb = add.getJSONObject("brand");
				WithoutFilterEntity.setWith_out_flterd_bid((bb.getString("id")));
				WithoutFilterEntity.setWith_out_flterd_b_name(bb
						.getString("name"));

				JSONObject mm = add.getJSONObject("model");
				WithoutFilterEntity.setWith_out_flterd_mid((mm.getString("id")));
				WithoutFilterEntity.setWith_out_flterd_m_name(mm
						.getString("name"));

				WithoutFilterEntity.setColor((add.getString("color")));
				WithoutFilterEntity.setCountry((add.getString("country")));

				// A new list is assigned before filling. It holds the wide URL of each ad_images
				// entry, in server order.
				imagelist = new ArrayList<String>();
				JSONArray pic = add.getJSONArray("ad_images");
				for (int p = 0; p < pic.length(); p++) {
					JSONObject imageidd = pic.getJSONObject(p);
					WithoutFilterEntity.setImage_id((imageidd.getString("id")));
					imagelist.add(imageidd.getJSONObject("image").getString(
							"wide"));
				}

				WithoutFilterEntity.setImages(imagelist);
				detailEntities.add(WithoutFilterEntity);
			} catch (Exception e) {
			}

			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			this.dialog.dismiss();
			Log.d("detailEntities", "" + detailEntities);
			// getResources and getActivity need an attached fragment, so the task stops here if
			// the user has already left. The dialog is dismissed first so it does not linger.
			if (!isAdded())
				return;
			// When nothing was parsed, the toast is shown and the loop below does not run.
			if (detailEntities.isEmpty())
				Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_LONG).show();

			// Only one entity is added per download, so the body runs once and always reads
			// element 0.
			for (int i = 0; i < detailEntities.size(); i++) {
				try {
					// The first picture is shown, so left, right and the full view start from it.
					itemCount = 0;
					// An ad with no images makes get(0) throw. The exception is logged, and the
					// labels below are still filled.
					if (detailEntities.get(0).getImages().get(0) != null)
						UrlImageViewHelper.setUrlDrawable(category_pic,
								detailEntities.get(0).getImages().get(0),
								R.drawable.loading);
				} catch (Exception e) {
					Log.e("Ads Category>>", e.getMessage());
				}

				category_namenn.setText(""
						+ detailEntities.get(0).getWith_out_flterd_b_name());
				category_explanation.setText(""
						+ detailEntities.get(0).getDetails());
				calender_cccc.setText(""
						+ detailEntities.get(0).getCreated_at());

				money_image.setText(getResources()
						.getString(R.string.price)+" : "+detailEntities.get(0).getPrice());
				time_image.setText(getResources()
						.getString(R.string.year)+" : "+detailEntities.get(0).getYear());

				quesstion_image.setText(getResources()
						.getString(R.string.model)+" : "+detailEntities.get(0).getWith_out_flterd_m_name());
				
				if (detailEntities.get(0).getPh1() != null) {
					lblPhone1.setText(getResources().getString(R.string.phone1)+" : "+detailEntities.get(0).getPh1());
				}
				
				// Kept for the call dialog.
				phone1 = detailEntities.get(0).getPh1();
				if (detailEntities.get(0).getPh2() != null) {
					lblPhone2.setText(getResources().getString(R.string.phone2)+" : "+detailEntities.get(0).getPh2());
				}

				if (detailEntities.get(0).getColor() != null) {
					lblColor.setText(getResources().getString(R.string.color)+" : "+detailEntities.get(0).getColor());
				}

				if (detailEntities.get(0).getWith_out_flterd_b_name() != null) {
					lblBrand.setText(getResources().getString(R.string.barnd)+" : "+detailEntities.get(0).getWith_out_flterd_b_name());
				}

				if (detailEntities.get(0).getCountry() != null) {
					lblCountry.setText(getResources().getString(R.string.country)+" : "+detailEntities.get(0).getCountry());
				}

				if (detailEntities.get(0).getAd_type() != null) {
					lblAdvertizer.setText(getResources().getString(R.string.adType)+" : "+detailEntities.get(0).getAd_type());
				}

				if (detailEntities.get(0).getCount() != null) {
					lblSeen.setText(getResources().getString(R.string.seen)+" : "+detailEntities.get(0).getCount());
				}

				Log.d("showadd", detailEntities.get(0).getImages() + " "+ detailEntities.get(0).getWith_out_flterd_b_name() + " "
						+ detailEntities.get(0).getDetails() + " "+ detailEntities.get(0).getCreated_at() + " "
						+ detailEntities.get(0).getPrice() + " " + detailEntities.get(0).getYear());
			}
		}
	}

	/**
	 * Performs a blocking HTTP GET and returns the body, joining lines with the platform line
	 * separator, so the text ends with a separator. The body is returned whatever the status code.
	 * Exceptions from the request or the read go to the caller.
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
			// Runs in finally, so the client's connections are released whether the read succeeds
			// or throws.
			client.getConnectionManager().shutdown();
		}
		return data;
	}
}
