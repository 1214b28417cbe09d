/*
 * Registration screen for a new user. When the activity is created it finds its views, shows a
 * saved country name and starts a background task that loads a country list in the stored
 * language. The first loaded country becomes the default, and a dialog lets the user pick another.
 * Submitting builds a phone number from the chosen country code, checks for a network and for
 * non-empty fields, then posts a JSON user object on a second task. The keys of the reply decide
 * the outcome: "errors" offers to resend an activation code, "error" shows the message, and
 * anything else opens code activation.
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
import android.os.Build;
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

import com.calvefen.entity.CountryEntity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.APIResendCode;
import com.lanredor.Utility.AppConstants;
import com.lanredor.Utility.Farsi;
import com.bravanor.zalsalio.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccount extends Fragment {

	public static final String LOG_TAG = "response";

	/**
	 * Only the starting country label is read from this file. The country task reads the language
	 * from AppConstants.PREFS_NAME instead.
	 */
	public static String PREFS_NAME = "LangPref";
	/**
	 * Assigned in InitUI and assigned again from the country task's background thread.
	 */
	SharedPreferences prefs;
	
	public static final String Registration = 	"https://listings-api.example/api/users";
	/**
	 * The locale query parameter picks the language of the country names.
	 */
	public static final String COUNTRY_LIST_Ar ="https://listings-api.example/api/countries?locale=ar";  
    public static final String COUNTRY_LIST_En ="https://listings-api.example/api/countries?locale=en";
	
    EditText ed_user_name,ed_emaill,ed_phonee;
	TextView signu_select_contryy;
	ImageView register_submit_btnn;
	/**
	 * Filled by the country task. Its order matches cont_name and con_code, so one dialog index
	 * selects the same country in all three.
	 */
	ArrayList<CountryEntity> contry;
	/**
	 * These stay null until the country list has loaded and been parsed.
	 */
	String[]  cont_name,con_code;
	/**
	 * This id is what the registration body sends as country_id.
	 */
	String selectedCountyId;
	
	/**
	 * Set to the first country after loading, and replaced when the user picks one. A null value
	 * makes inputIsValid reject the form.
	 */
	String select_cntry_code;

	
	/**
	 * Captured on submit and read later by both request tasks. ResendCodeTask reuses
	 * user_phone_number as it was at that moment.
	 */
	String user_phone_number, user_name,
    user_email ;
	
	String msg;
	String c_name = "\u0627\u0644\u0643\u0648\u064a\u062a";
	/**
	 * Android re-creates fragments through a public no-argument constructor, so one must exist.
	 */
	public MyAccount(){
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without being attached. The views are looked up through the
		// activity in InitUI, so they can only be found from onActivityCreated on.
		return inflater.inflate(R.layout.registration_page, container,false);
	}
	
	public static Fragment newInstance()
	{
		MyAccount fragment = new MyAccount();
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// InitUI must run first, because InitAction sets listeners on the views InitUI finds.
		InitUI();
		InitAction();
	}
	
	private void InitUI() {
		ed_user_name=(EditText)getActivity().findViewById(R.id.ed_user_name);
		ed_emaill=(EditText)getActivity().findViewById(R.id.ed_emaill);
		ed_phonee=(EditText)getActivity().findViewById(R.id.ed_phonee);
		signu_select_contryy=(TextView)getActivity().findViewById(R.id.signu_select_contryy);
		register_submit_btnn=(ImageView)getActivity().findViewById(R.id.register_submit_btnn);
		Typeface tfbtn = Farsi.GetFarsiFont(getActivity());
		signu_select_contryy.setTypeface(tfbtn);
		
		prefs =  getActivity().getSharedPreferences(PREFS_NAME,getActivity().MODE_PRIVATE );
		// With no saved name this is the empty string, and the label starts blank.
		String countyName = prefs.getString("countyName","");
		
		// This label is overwritten with the first country's name once the list arrives.
		signu_select_contryy.setText(Farsi.Convert(countyName));

	}

	

	private void InitAction() {
		// The list must exist before the task starts, because its onPostExecute appends to it.
		contry = new ArrayList<CountryEntity>();
		second d = new second();
		// The list is loaded again each time the activity is created, for example after
		// recreation.
		d.execute();
		
		
		signu_select_contryy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showCountrylist();
			}
		});
		
		
		
		register_submit_btnn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				user_name=ed_user_name.getText().toString();
				user_email=ed_emaill.getText().toString();
				// The number is built before validation. For example, code "44" and phone "7700"
				// give "00447700". When no country is set the text null is embedded, but
				// inputIsValid rejects that case before any request is made.
				String phoneNo = ed_phonee.getText().toString();
					// international dialling prefix, then the selected country code
					user_phone_number = "00"+select_cntry_code+phoneNo;
					
					// Connectivity is checked first, so with no network the user sees only the
					// toast and none of the field alerts.
					if (isNetworkAvailable()){	
					if (inputIsValid()){
						GetpostTest d = new GetpostTest();
						d.execute();
				 
					}	
					}else {
						showToast("Please check your internet!");
				    }				
			}

		});
		
		
		// The back button belongs to MainActivity's shared header. Each initialisation replaces
		// its listener, which goes to SeaarchBrandFragment with an empty argument.
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MainActivity.goToFragment(SeaarchBrandFragment.newInstance(""));
			}
		});
	}

	/**
	 * Fields are checked in a fixed order: name, email, phone, then country. Exactly one alert is
	 * shown for the first failure.
	 */
	private boolean inputIsValid() {

		boolean isValid = true;

		// Only emptiness is checked; whitespace-only text and any email format pass. The first
		// empty field stops the checks, then a country must have been loaded or chosen.
		if (ed_user_name.getText().toString().length() == 0) {
			
			showAlert("please enter username");

			
			ed_user_name.requestFocus();
			isValid = false;
		} else if (ed_emaill.getText().toString().length() == 0){
			
			showAlert("Please Enter Email");
			

			
			ed_emaill.requestFocus();
			isValid = false;			
			
		} else if (ed_phonee.getText().toString().length() == 0){
			
			showAlert("Please Enter Phone");
		
			ed_phonee.requestFocus();
			isValid = false;	
			
		} else if (select_cntry_code == null){ // the country list has not loaded
			
			showAlert("Please Choose Country");
			isValid = false;
		}
		

		return isValid;
	}

	
	@SuppressLint("NewApi")
	private void showCountrylist() {
		AlertDialog.Builder builder;
		// The constructor that takes a theme exists only from API 11, which is why NewApi is
		// suppressed.
		if (Build.VERSION.SDK_INT >= 11) {

			builder = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_HOLO_DARK);

		} else {
			builder = new AlertDialog.Builder(getActivity());
		}
		builder.setTitle("Choose Country")
				.setItems(cont_name, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The index which is used in cont_name, con_code and contry alike. This
						// works because all three are filled in the same loop order.
						String model_value = cont_name[which].toString();
						Log.d("position","" + which);
						signu_select_contryy.setText(""+model_value);
						select_cntry_code = con_code[which].toString();
						selectedCountyId = contry.get(which).getCountry_id();

					}
				});
		builder.show();

	}
	
	
	/**
	 * The alert cannot be dismissed by tapping outside or pressing back. Only its OK button closes
	 * it.
	 */
	public void showAlert(String message){
		AlertDialog.Builder _alert = new AlertDialog.Builder(getActivity());
		_alert.setMessage(message)
		.setCancelable(false)
		.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {	
						
					}
				});
	
	// create alert dialog
		AlertDialog alertDialog = _alert.create();
	
	// show alert
		alertDialog.show();
	}

	private boolean isNetworkAvailable() {
		// getActiveNetworkInfo returns null when there is no default network, which the check
		// below treats as offline.
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// True only when the active network is connected, not while it is still connecting.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	public void showToast(String msg)
    {
    	Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }
	
	/**
	 * A new client is created for each call, and the JSON is sent as a UTF-8 body. Network
	 * failures throw. HTTP error statuses still return a response, and the caller parses its body.
	 */
	public HttpResponse request(JSONObject request) throws ClientProtocolException, IOException, IllegalStateException, JSONException {
		HttpClient hc=new DefaultHttpClient();
        HttpPost post = new HttpPost(Registration);
        
        
        StringEntity se = new StringEntity( request.toString(),"UTF-8");  
        se.setContentType("application/json");
        post.setHeader("Content-Type","application/json");
		post.setHeader("Accept", "application/json");
	
        post.setEntity(se);
        try {
        	HttpResponse response = hc.execute(post);
        	// read in full here, so the client can be shut down and its connection closed
        	response.setEntity(new BufferedHttpEntity(response.getEntity()));
        	return response;
        } finally {
        	hc.getConnectionManager().shutdown();
        }
    }
	
	
	
	
	/**
	 * This sends the same POST as request, but returns without buffering the body or shutting down
	 * the client. A caller would read straight from the open connection.
	 */
	public HttpResponse requestt(JSONObject request) throws ClientProtocolException, IOException, IllegalStateException, JSONException {
		HttpClient hc=new DefaultHttpClient();
        HttpPost post = new HttpPost(Registration);
        
        
        StringEntity se = new StringEntity( request.toString(),"UTF-8");  
        se.setContentType("application/json");
        post.setHeader("Content-Type","application/json");
		post.setHeader("Accept", "application/json");
	
        post.setEntity(se);
        HttpResponse response = hc.execute(post);
        return response;
    }
	
	
	/**
	 * The progress dialog is built in the field initializer, so the task must be created on the UI
	 * thread while the fragment is attached. Any caught failure returns null.
	 */
	private class GetpostTest extends AsyncTask<Void, Void, String> {
		
		private final ProgressDialog dialog = new ProgressDialog(
				getActivity());
		
		
		String  email_id ;

		String  name;
		
		String phone_nimber;
		
		
        protected void onPreExecute()
        {    
        	dialog.setMessage("Loading...");
            // The dialog is shown before the network work starts. onPostExecute dismisses it on
            // every path.
            dialog.show();
            
        }
		
	    @Override
	    protected String doInBackground(Void... params)
	    {
	    	 String result = null;
	    	 BufferedReader in = null;
			    try{
			    	 JSONObject body = new JSONObject();
			    	 JSONObject user = new JSONObject();
			    	 
			    	 
			 		try {
							user.put("name", ""+user_name.toString());
							user.put("email",""+user_email.toString());
							user.put("mobile",""+user_phone_number.toString());
							// country_id in the body is the country chosen in the dialog, the first
							// one of the list until another is chosen.
							user.put("country_id",selectedCountyId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
			 		 
						Log.d(" whthout header",  "" + user.toString());
						// The body sent has the shape
						// {"user":{"name","email","mobile","country_id"}}.
						body.put("user", user);
			 		Log.d("send request json frormate" , "" + body.toString());

						HttpResponse resp;
		
		    					// This blocking POST runs on the background thread. Running it on
		    					// the main thread would be refused by Android.
		    					resp = request(body);
		    			             Log.v("test>>", resp.toString());
		    			             
		    			    	
		    			    		
		    			    		
		    			    	 in = new BufferedReader(new InputStreamReader(resp.getEntity().getContent()));
		    				        // Each line gets the platform separator appended, so a
		    				        // one-line reply "{...}" becomes "{...}" plus a newline. JSON
		    				        // parsing ignores that whitespace.
		    				        StringBuffer sb = new StringBuffer("");
		    				        String line = "";
		    				        String NL = System.getProperty("line.separator");
		    				        while ((line = in.readLine()) != null) {
		    				        	sb.append(line + NL);
		    				        }
		    				        
		    				        // The finally block closes the reader again. A second close on
		    				        // a closed reader has no effect.
		    				        in.close();
		    				        Log.d("User Registration Response is ::::",""+sb.toString());
		    						result = sb.toString();
		    				        
		    				        	
		                	
			             
			    }catch(ClientProtocolException e) {
			        // Each caught exception leaves result null, which onPostExecute reports as a
			        // connection problem.
			        e.printStackTrace();
			    } catch(IllegalStateException e) {
			        e.printStackTrace();
			    } catch(IOException e) {
			        e.printStackTrace();
			    } catch(JSONException e) {
			        e.printStackTrace();
			    }
			    finally {
			        if (in != null) {
			            try {
			                in.close();
			            } catch (IOException e) {
			                Log.d("Exception :",""+e.getMessage());
			                e.printStackTrace();
			            }
			        }
			    }
			    
			    
		       

	        return result;
	    }
	    
	    @SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			// The dialog is dismissed before any branch runs, so it never stays open over the
			// alerts.
			dialog.dismiss();

			
			// A null result means the request or reading failed; the user is told to check the
			// connection.
			if(result != null){
				Log.v("response>>", "" + result);
				JSONObject jObj;
				try {
					jObj = new JSONObject(result);
					
					// The reply's keys decide the branch, so a name or email echoed back that
					// holds the word is no error.
					if(jObj.has("errors")){
						Log.d("ffjgkghk" , "" + jObj+"    "+jObj.getJSONArray("errors"));
						
						// For example, ["Mobile taken"] is shown as Mobile taken.
						JSONArray error = jObj.getJSONArray("errors");
						
						// The square brackets and quotes are stripped from the array text; commas
						// remain between the messages.
						msg = error.toString().replace("[", "").replace("]", "").replace("\"", "");  
						AlertDialog.Builder alert;
						  if (Build.VERSION.SDK_INT >= 11) {
							  alert = new AlertDialog.Builder(getActivity(),
										AlertDialog.THEME_HOLO_DARK);  
						  } else {
							  alert = new AlertDialog.Builder(getActivity());  
						  }
						  
						            // Every "errors" reply gets the same already-registered prompt
						            // after the server text. Yes starts ResendCodeTask for the
						            // number built on submit.
						            alert.setTitle("Error!")
						            		.setMessage(msg + "\n Sorry this number already exist , do u want to re send activation code ? \n عفوا هذا الرقم مسجل من قبل ، هل تود اعادة ارسال كود التفعيل ؟" )
						   			        .setCancelable(false)
						                
						   			     .setPositiveButton("Yes نعم   ",
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int id) {
															
															ResendCodeTask task = new ResendCodeTask();
															task.execute();
														}
													})
						    
						    		  .setNegativeButton("No لا ",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													dialog.cancel();
												}
											});
										
									AlertDialog alertDialog = alert.create();
										// show alert
										alertDialog.show();
												          
						
					   
					}else if(jObj.has("error")){
						
						// getString also accepts an array value and returns its JSON text. For
						// example, ["Invalid"] becomes Invalid after the stripping below.
						String status = jObj.getString("error");
						
						Log.d("rrrrrrr", "" + status);
						
						String status_msg = status.toString().replace("[", "").replace("]", "").replace("\"", "");
						
						if (status_msg.equals(status_msg)){
							
												
							AlertDialog.Builder alert;
							  if (Build.VERSION.SDK_INT >= 11) {
								    alert = new AlertDialog.Builder(getActivity(),
											AlertDialog.THEME_HOLO_DARK); 
							  } else {
								  alert = new AlertDialog.Builder(getActivity());  
							  }
								        
							  alert.setTitle("Error!")
							  .setMessage("" + status_msg)
							  .setCancelable(false)              					              
				              .setPositiveButton("Ok",
				                      new DialogInterface.OnClickListener() {
				                          public void onClick(DialogInterface dialog, int id) {
				                          
				                              
				                          }
				                      });
				             AlertDialog alertDialog = alert.create();
							 alertDialog.show();
							
							

						}
						
						

					}else{
						// The success branch expects "user" with name, email, mobile,
						// num_ads_permitted and a nested "country". A missing key throws
						// JSONException, which the outer catch logs, and the screen stays on this
						// page.
						JSONObject jj = jObj.getJSONObject("user");
						
						String res_user_name =                 jj.getString("name");
						String res_user_email =                jj.getString("email");
						String res_user_phone =                jj.getString("mobile");
						String res_user_num_ads_permitted =    jj.getString("num_ads_permitted");
						
						JSONObject inner = jj.getJSONObject("country");
						String country_id = inner.getString("id");
						String country_name = inner.getString("name");
						String country_code = inner.getString("country_code");
						
						
						
						// Activation gets the mobile number as the server returned it, not the one
						// built locally.
						MainActivity.goToFragment(CodeActivationFragment.newInstance(res_user_phone));
						
					}
					
					
					
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
				}
				

			} else {
				showToast("Please check your internet!");
			}

		
			
			
		
		}
	}
	
	
	/**
	 * Asks APIResendCode to resend the code for the number captured on submit. The same
	 * progress-dialog rules as GetpostTest apply.
	 */
	private class ResendCodeTask extends AsyncTask<Void, Void, String> {
		
        private final ProgressDialog dialog = new ProgressDialog(
				getActivity());
		
		
        protected void onPreExecute()
        {    
        	dialog.setMessage("Loading...");
            dialog.show();
            
        }
        
		@Override
		protected String doInBackground(Void... params) {
		String result = null;

		try {
		// Any exception leaves result null, so onPostExecute reports a connection problem.
		result = APIResendCode.getVerify(user_phone_number);
		} catch (JSONException e1) {
		e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
		}
		
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result){
			super.onPostExecute(result);
			dialog.dismiss();

			// Both outcomes open the activation screen with the locally built number; the result
			// decides whether the user is told the code was sent or to check the connection.
			if(result != null){
				
				
				try {
					Toast.makeText(getActivity(), "Verification code has been send to you mobile", Toast.LENGTH_SHORT).show();
					// The toast is shown before navigating, and the activation screen gets the
					// locally built number.
					MainActivity.goToFragment(CodeActivationFragment.newInstance(user_phone_number));
					
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
				}
				

			}else
			{
				showToast("Please check your internet!");
				MainActivity.goToFragment(CodeActivationFragment.newInstance(user_phone_number));
				
			}

		
			
			
		
		}
	}
	
	/**
	 * Loads and parses the country list, then sets the default selection. A progress dialog covers
	 * the screen while this runs.
	 */
	class second extends AsyncTask<Void, Void, String>
	{
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		protected void onPreExecute() {
			dialog.setMessage("Loading...");
			dialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try {

				 // This replaces the shared prefs field with the AppConstants file, from the
				 // background thread.
				 prefs = getActivity().getSharedPreferences(AppConstants.PREFS_NAME,getActivity().MODE_PRIVATE );
				    // Any stored value other than "english" (ignoring case) selects the Arabic
				    // list. With no stored language the call on null throws, the catch leaves
				    // response null, and no countries load.
				    if (prefs.getString("language", null).equalsIgnoreCase("english")) {
					response = APIGetTest.getParse(COUNTRY_LIST_En);
				    } else{
				      response = APIGetTest.getParse(COUNTRY_LIST_Ar);	
				    
				    }
				Log.v("HomeActivity  Resp>>", response);
			} catch (Exception e) {
				Log.e(" Response>>", e.getMessage());
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			
			
			super.onPostExecute(result);
			dialog.dismiss();
			try {

				if (result != null) {

					// The expected shape is
					// {"countries":[{"country":{"id","country_code","name"}}]}. A missing key
					// throws, and the outer catch leaves the earlier state in place.
					JSONObject mainObj = new JSONObject(result);
					JSONArray country_main = mainObj.getJSONArray("countries");
					
					
					for (int i = 0; i<country_main.length(); i++){
						JSONObject obj = (JSONObject) country_main.get(i);
						
						JSONObject obj1 = obj.getJSONObject("country");
						
							CountryEntity mod = new CountryEntity();
							mod.setCountry_id(obj1.getString("id"));
							mod.setCountry_code(obj1.getString("country_code"));
							mod.setCountry_name(obj1.getString("name"));
							
								contry.add(mod);
						
					}
					
					
					
					
					// The arrays are sized after the loop, so they always match contry. The prefix
					// "" turns a null name or code into the text null.
					con_code = new String [contry.size()]; 
					cont_name=new String[contry.size()];
					
					for (int i = 0; i <contry.size(); i++){
						cont_name[i] = ""+contry.get(i).getCountry_name();
						con_code[i] = ""+contry.get(i).getCountry_code();
						
					}
					

						// An empty countries array throws here before a default is set.
						// select_cntry_code then stays null, and submitting asks the user to
						// choose a country.
						String Cuntryname = cont_name[0];
						Log.d("0000000", ""+Cuntryname);
						Typeface tfbtn = Farsi.GetFarsiFont(getActivity());
						signu_select_contryy.setTypeface(tfbtn);
						
						
						Log.d("fdssfs", ""+Cuntryname);
						signu_select_contryy.setText(""+Cuntryname);
						
						// The first country becomes the default. This replaces the label from the
						// saved preference and supplies the code used in the phone number.
						selectedCountyId = contry.get(0).getCountry_id();
						select_cntry_code = contry.get(0).getCountry_code();
					
					
	
				}
			} catch (Exception e) {
				// Parse errors are only logged. The label and selection keep whatever values they
				// had before.
				Log.e("Error", e.getMessage());
			}

		}
	}

}
