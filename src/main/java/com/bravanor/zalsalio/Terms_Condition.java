/*
 * Shows the app's first screen. It loads server settings and shows either a banner image or an
 * about text, then loads the country list, while also getting a GCM registration id and posting it
 * to the device endpoint. InitUI starts ParseApi and DoRegisterDevice side by side. ParseApi
 * starts the country task only after its own result is shown, so the two loading dialogs appear
 * one after another. The chosen country and language are saved in the LangPref preferences, and
 * the country id is passed to MainActivity when a language button is pressed. The registration id
 * and the app version it was saved under live in a separate preference file named after
 * MainActivity.
 */
package com.bravanor.zalsalio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvefen.entity.CountryEntity;
import com.calvefen.entity.Ternentity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.Farsi;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Terms_Condition extends Activity {
	Button btn_eng, but_arbic;
	TextView  spin_coutry,tems_condition;
	ImageView first_page_image;
	/**
	 * Preference file shared by the language buttons and both country paths; keys used here are
	 * "language", "countyId" and "countyName".
	 */
	public static String PREFS_NAME = "LangPref";
	/**
	 * Reused by every preference write on the UI thread; each path takes a fresh editor before
	 * writing.
	 */
	private SharedPreferences.Editor editor;
	private String progress_dialog_msg = "";
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;
	String select_cntry_code;
	/**
	 * Parallel arrays built from contry in the same order, so index i in either array and
	 * contry.get(i) describe the same country.
	 */
	String[] con_code, cont_name;
 /**
  * Starts null and is set only when the country list loads or the user picks a country, so a
  * language button pressed earlier passes a null extra.
  */
 String selectedCountyId;
	ArrayList<Ternentity> entity;
	/**
	 * Filled from the settings response by ParseApi; shown code only logs them.
	 */
	String terms_of_service_type, trems_service;
	TextView spinner;
	/**
	 * Set to 0 in InitUI before ParseApi starts; both halves of ParseApi do their work only while
	 * it is 0.
	 */
	int flagvalue;
	private static final int LOAD_QUESTION_SUCCESS = 2;
	/**
	 * Filled by the country task and indexed by the dialog's position, so it must be built before
	 * showCountrylist is used.
	 */
	ArrayList<CountryEntity> contry;
	String lang = "en";
	String local="ar";
	
	// reg

	GoogleCloudMessaging gcm;
	String regId,Regid="";
	public static final String Terms_service = "http://backend.example/api/settings?locale=ar";
	public static final String COUNTRY_LIST = "http://backend.example/api/countries?locale=ar";
	/**
	 * Key for the stored GCM id in the MainActivity-named preference file.
	 */
	public static final String REG_ID = "regId";
	/**
	 * Key for the versionCode that was current when the GCM id was stored, compared on every read.
	 */
	private static final String APP_VERSION = "appVersion";
	public static final String User_Reg = "http://backend.example/api/users";
	/**
	 * Builds the list before InitUI so the country task always has a list to append to; InitUI
	 * must run before InitAction because the listeners use the views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_conditions);
		contry = new ArrayList<CountryEntity>();
		InitUI();
		InitAction();
	}

	private void InitUI() {
		tems_condition=(TextView)findViewById(R.id.tems_condition);
		btn_eng = (Button) findViewById(R.id.btn_eng);
		but_arbic = (Button) findViewById(R.id.but_arbic);
		spin_coutry = (TextView) findViewById(R.id.spin_coutry);
		first_page_image = (ImageView) findViewById(R.id.first_page_image);
		spinner = (TextView) findViewById(R.id.spinner);
		// Must be set before ParseApi executes, since its background work reads this flag.
		flagvalue = 0;
		// reg
		if (TextUtils.isEmpty(regId)) {
			// Returns a stored id right away; otherwise registration continues on a background
			// task and this call returns whatever regId holds at that moment.
			regId = registerGCM();
			Log.d("RegisterActivity", "GCM RegId: " + regId);

		} 

		(parseApi = new ParseApi()).execute();
		// Runs alongside ParseApi and sends the regId field as it is when the background work
		// starts.
		DoRegisterDevice doReg = new DoRegisterDevice();
		doReg.execute();

	}
	ParseApi parseApi;
	/**
	 * Stays null until ParseApi finishes, which is why onDestroy checks it before cancelling.
	 */
	second countries;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A rotation while loading destroys this screen with its dialogs; the new one loads again.
		parseApi.cancel(false);
		parseApi.dialog.dismiss();
		if (countries != null) {
			countries.cancel(false);
			countries.dialog.dismiss();
		}
	}

	private void InitAction() {
		
		spinner.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			 showCountrylist();
				
			}
		});
		btn_eng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Sets the process default locale and this activity's resource configuration to
				// English before MainActivity starts, so its resources load in that language.
				Locale locale = new Locale("en");   
		    	Locale.setDefault(locale);
		    	Configuration config = new Configuration();
		    	config.locale = locale;
		    	getResources().updateConfiguration(config, null); 
		        
		    	// Saves the choice under "language" so later screens can read it from LangPref.
		    	SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				editor = prefs.edit();
				editor.putString("language", "english");
				editor.commit();
				Intent i = new Intent(Terms_Condition.this,
						MainActivity.class);
				i.putExtra("countyId", selectedCountyId );
				startActivity(i);
				
			}
		});
		but_arbic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Locale locale = new Locale("ar");  
		    	Locale.setDefault(locale);
		    	Configuration config = new Configuration();
		    	config.locale = locale;
		    	

		    	   // Same steps as the English button, with the Arabic locale, the base context's
		    	   // resources and the value "arabic".
		    	   getBaseContext().getResources().updateConfiguration(
		                    config, null);
		    	  

		    	SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				editor = prefs.edit();
				editor.putString("language", "arabic");
				editor.commit();

				Intent i = new Intent(Terms_Condition.this,
						MainActivity.class);
				i.putExtra("countyId", selectedCountyId);
				startActivity(i);
				
			}
		});
	}
	private ProgressDialog progress_dialog;

	@SuppressWarnings("deprecation")
	
	public HttpResponse request(JSONObject request)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {

		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://backend.example/api/device");

		// Encodes the body as UTF-8 so non-ASCII token or field values survive.
		StringEntity entity = new StringEntity(request.toString(), "UTF-8");
		entity.setContentType("application/json");

		post.setHeader("Content-Type", "application/json");
		post.setHeader("Accept", "application/json");
		post.setEntity(entity);

		try {
			HttpResponse response = client.execute(post);
			return response;
		} finally {
			// Runs after execute returns or throws, so every call builds and discards its own
			// client.
			client.getConnectionManager().shutdown();
		}
	}

	
	@SuppressLint("NewApi")
	private void showCountrylist() {
		AlertDialog.Builder builder3;
		// The dark Holo theme constructor exists only from Honeycomb on; older devices use the
		// default theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder3 = new AlertDialog.Builder(this,
					AlertDialog.THEME_HOLO_DARK);

		} else {
			builder3 = new AlertDialog.Builder(this);
		}
		builder3.setTitle("Choose Country").setItems(cont_name,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The 'which' argument contains the index position
						// of the selected item
						String model_value = cont_name[which].toString();
						Log.d("position", "" + which);
						spin_coutry.setText("" + model_value);
						select_cntry_code = con_code[which].toString();
						// Works only because contry and the arrays share one order, e.g. picking
						// index 2 takes cont_name[2] and contry.get(2).getCountry_id().
						selectedCountyId = contry.get(which).getCountry_id();
						SharedPreferences prefs = getSharedPreferences(
								PREFS_NAME, 0);
						editor = prefs.edit();
						editor.putString("countyId", selectedCountyId);
						editor.putString("countyName", model_value);
						editor.commit();

					}
				});
		builder3.show();
	}

	
	// gcm reg

	public String registerGCM() {

		gcm = GoogleCloudMessaging.getInstance(this);
		regId = getRegistrationId(this);

		if (TextUtils.isEmpty(regId)) {

			registerInBackground();

			Log.d("RegisterActivity",
					"registerGCM - successfully registered with GCM server - regId: "
							+ regId);
		} 
		return regId;
	}

	/**
	 * Returns the stored id only if one exists and was saved under the current versionCode,
	 * otherwise an empty string. For example, an id stored at version 5 is dropped when the app
	 * reports version 6.
	 */
	private String getRegistrationId(Context context) {

		final SharedPreferences prefs = getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		String registrationId = prefs.getString(REG_ID, "");
		if (registrationId.isEmpty()) {
			Log.i("t&S", "Registration not found.");
			return "";
		}

		// check if app was updated; if so, the stored registration id is dropped
		int registeredVersion = prefs.getInt(APP_VERSION, Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i("t&S", "App version changed.");
			return "";
		}
		return registrationId;
	}

	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("RegisterActivity",
					"I never expected this! Going down, going down!" + e);
			// Turns the checked lookup of the app's own package into an unchecked failure, since
			// the running package is expected to exist.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Registers with GCM off the UI thread and stores the id on success; on IOException only a log
	 * line is written and nothing is stored.
	 */
	private void registerInBackground() {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String msg = "";
				try {

					if (gcm == null) {

						gcm = GoogleCloudMessaging
								.getInstance(Terms_Condition.this);

					}

					// Blocking network call, which is why it runs in doInBackground; the result is
					// written to the shared regId field and then saved.
					regId = gcm.register("YOUR_GCM_SENDER_ID");

					Log.d("RegisterActivity", "registerInBackground - regId: "
							+ regId);

					msg = "Device registered, registration ID=" + regId;

					// Saves the id together with the current versionCode so getRegistrationId can
					// check it against the version later.
					storeRegistrationId(Terms_Condition.this, regId);

				} catch (IOException ex) {

					msg = "Error :" + ex.getMessage();

					Log.d("RegisterActivity", "Error: " + msg);

				}

				Log.d("RegisterActivity", "AsyncTask completed: " + msg);

				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
			}
		}.execute(null, null, null);
	}

	/**
	 * Saves the id and current versionCode in one commit so the pair always matches.
	 */
	private void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getSharedPreferences(
				MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		Log.i("store>", "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REG_ID, regId);
		editor.putInt(APP_VERSION, appVersion);
		editor.commit();
	}

	// loads the country list
	class second extends AsyncTask<Void, Void, String> {
		/**
		 * Kept as a field so onDestroy can dismiss it if the screen goes away while loading.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				Terms_Condition.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;

			try {

				// Any failure is logged and leaves response null, which onPostExecute turns into
				// an error toast.
				response = APIGetTest.getParse(Terms_Condition.COUNTRY_LIST);
				Log.v("HomeActivity  Resp>>", response);

			} catch (Exception e) {
				Log.e(" Response>>", "" + e.getMessage());
			}

			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			try {
				if (result != null) {
					// Expects {"countries":[{"country":{"id","country_code","name"}}]}. A missing
					// key throws and is caught below, leaving any countries already read in
					// contry.
					JSONArray country_main = new JSONObject(result)
							.getJSONArray("countries");
					for (int i = 0; i < country_main.length(); i++) {
						JSONObject obj = ((JSONObject) country_main.get(i))
								.getJSONObject("country");

						CountryEntity mod = new CountryEntity();
						mod.setCountry_id(obj.getString("id"));
						mod.setCountry_code(obj.getString("country_code"));
						mod.setCountry_name(obj.getString("name"));
						contry.add(mod);
					}
					// Arrays are sized after the loop, so they cover every country in contry,
					// including any added before.
					con_code = new String[contry.size()];
					cont_name = new String[contry.size()];
					for (int i = 0; i < contry.size(); i++) {
						cont_name[i] = "" + contry.get(i).getCountry_name();
						con_code[i] = "" + contry.get(i).getCountry_code();
					}
					// Index 0 becomes the default selection; an empty list throws here, and the
					// outer catch only logs it, so nothing is selected or saved.
					String Cuntryname = cont_name[0];
					Log.d("0000000", "" + Cuntryname);
					Typeface tfbtn = Farsi.GetFarsiFont(Terms_Condition.this);
					spin_coutry.setTypeface(tfbtn);
					Log.d("fdssfs", "" + Cuntryname);
					spin_coutry.setText("" + Cuntryname);
					selectedCountyId = contry.get(0).getCountry_id();
			
					// Saves the default under the same keys as a manual pick, so MainActivity and
					// LangPref agree even if the user never opens the dialog.
					SharedPreferences prefs = getSharedPreferences(
							PREFS_NAME, 0);
					editor = prefs.edit();
					editor.putString("countyId", selectedCountyId);
					editor.putString("countyName", Cuntryname);
					editor.commit();

				} else {
					Toast.makeText(Terms_Condition.this, R.string.error, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
			}

			return;
		}
	}

	// loads the settings (terms of service, image, about text)
	class ParseApi extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(
				Terms_Condition.this);

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;

			try {
				if (flagvalue == 0) {
					// Parses the settings here as well as in onPostExecute. The fields are set on
					// the worker thread, and the views are updated later from the returned string.
					response = APIGetTest
							.getAtm(Terms_Condition.Terms_service);
					Log.v("HomeActivity  Resp>>", response);
					if (response != null) {
						try {
							JSONObject jj = new JSONObject(response)
									.getJSONObject("settings");
							terms_of_service_type = jj
									.getString("terms_of_service_type");
							trems_service = jj.getString("terms_of_service");
							Log.d("term&conditions>>", terms_of_service_type
									+ "  " + trems_service);
						} catch (Exception e) {
							Log.e("Error", e.getMessage());
						}
					}

				}
			} catch (Exception e) {
			}

			return response;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			// Reads the settings object again. If image.original is present, the banner image is
			// shown and the text hidden; otherwise about_us is shown as text.
			if (flagvalue == 0) {
				Log.e(" post>>", "post");

				if (result != null) {
					try {
						JSONObject jj = new JSONObject(result)
								.getJSONObject("settings");
						terms_of_service_type = jj
								.getString("terms_of_service_type");
						trems_service = jj.getString("terms_of_service");
						String imaged;

						try {
							// A missing image or original key is caught here and becomes null,
							// which selects the text branch instead of failing the whole screen.
							imaged = jj.getJSONObject("image").getString(
									"original");
						} catch (Exception e) {
							Log.e("err>>", e.getMessage());
							imaged = null;
						}
						Log.d("ffffffff", imaged + trems_service);
						if (imaged != null) {
							first_page_image.setVisibility(View.VISIBLE);
							tems_condition.setVisibility(View.GONE);
							UrlImageViewHelper.setUrlDrawable(first_page_image,
									imaged, R.drawable.loading);
						} else {
							// If about_us is also missing, the outer catch shows the error toast
							// and neither view is changed.
							String aboutUs = jj.getString("about_us");
							String tms =Terms_service.replace("\r", "").replace("\n", "");
							Log.d("term&conditions>>", terms_of_service_type
									+ "  " + tms);
							tems_condition.setVisibility(View.VISIBLE);
							first_page_image.setVisibility(View.GONE);
							Typeface tfbtn = Farsi
									.GetFarsiFont(Terms_Condition.this);
							tems_condition.setTypeface(tfbtn);
							tems_condition.setText(aboutUs);
							Log.d("11111", "" + tms);
						}

					} catch (Exception e) {
						Log.e("Error", e.getMessage());
						Toast.makeText(Terms_Condition.this, R.string.error, Toast.LENGTH_SHORT).show();
					}
				} else {
					// Null means the download failed.
					Toast.makeText(Terms_Condition.this, R.string.error, Toast.LENGTH_SHORT).show();
				}

				(countries = new second()).execute();

			}
			return;
		}
	}

	/**
	 * Posts the platform and current regId to the device endpoint in the background and only logs
	 * the outcome. Shown code never reads its result.
	 */
	class DoRegisterDevice extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(
				Terms_Condition.this);

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... params) {
			boolean status = false;
			BufferedReader in = null;
			String response = null;

			try {
				JSONObject object = new JSONObject();
				JSONObject jsonObject = new JSONObject();

				try {

					jsonObject.put("platform", "android");
					jsonObject.put("token", regId);
				} catch (JSONException e) {

					e.printStackTrace();
				}
				try {
					Log.d(" whthout header", "" + jsonObject.toString());
					// Body sent is {"device":{"platform":"android","token":<regId>}}; if regId is
					// null, put drops the token key.
					object.put("device", jsonObject);
					
					Log.d("send request json frormate", ""
							+ object.toString());
					// toString on the response logs its status line and headers.
					Log.v("test>>", request(object).toString());

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {

					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (status) {
						try {
							in.close();
						} catch (IOException e) {
							Log.d("Exception :", "" + e.getMessage());
							e.printStackTrace();
						} catch (Exception e) {
						}
					}
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}

	}

}
