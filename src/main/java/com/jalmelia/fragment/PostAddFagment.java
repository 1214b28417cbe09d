/*
 * Builds and submits a vehicle ad from a form of dropdowns, text fields and five photo slots.
 * onActivityCreated reads the token, country id and language from preferences, builds the
 * localized option lists, registers a receiver for picked images, then finds the views and
 * attaches listeners. Colors load once at start through ParseColorApi. Brands, models and the
 * final submission go through ParseApi, whose mode comes from flagvalue when the task is created.
 * Choices sit in fields that doFileUpload reads on a background thread to build a multipart POST,
 * and they are cleared on the UI thread after success; brands need a type, models need a brand,
 * and photo results land in the slot named by val.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calvefen.entity.BrandEntity;
import com.calvefen.entity.Colors;
import com.calvefen.entity.ModelEntity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;
import com.lanredor.Utility.Base64;
import com.bravanor.zalsalio.MainActivity;
import com.bravanor.zalsalio.MianCategory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All form state lives in instance fields and none of it is written to a Bundle here, so choices
 * last only as long as this fragment instance.
 */
public class PostAddFagment  extends Fragment {
	TextView add_ads_photo_one;
	TextView add_ads_botom_photo_two, add_ads_bottom_photo_three, add_ads_bottom_photo_four, add_ads_bottom_fifth_dropdown, add_ads_Type_dropdown;
	TextView add_ads_brand_dropdown, add_ads_model_dropdown, add_ads_year_dropdown ,add_ads_top_color_dropdown;
	TextView  add_ads_for_sale_dropdown;
	EditText add_ads_phone_first_ed, add_ads_phone_second_ed, add_ads_middle_four_ed, add_ads_price_edd;
	/**
	 * These arrays are rebuilt right before each dialog opens; brand_id/brand_name and
	 * model_id/model_name are parallel, so the dialog's which index picks the same entry in both.
	 */
	String[] type, sale_type, brand_name, model_name, color, year, brand_id, model_id;
	/**
	 * type_value holds the label the user saw, in English or Arabic; brand_code and model_code
	 * hold server ids; adtypeValue is derived from type_value only inside doFileUpload.
	 */
	String type_value, model_code,  brand_code, brand_value,  year_value, adtypeValue, countryId;
	private ProgressDialog progress_dialog;
	private static final int LOAD_QUESTION_SUCCESS = 2;
	private String progress_dialog_msg = "";
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;
	/**
	 * onActivityResult branches on these request codes, so SELECT_FILE and REQUEST_CAMERA must
	 * stay distinct from each other.
	 */
	private final int SELECT_FILE = 1;
	private final int REQUEST_CAMERA = 0;
	
	public static final String TYPE = "http://listings-test.example/api/brands/category/cars?locale=en";
	List<Colors> colorList = new ArrayList<Colors>(); // empty until the colors load
	SharedPreferences prefs;
	/**
	 * vehicle_type and sale_type_lst hold display labels in the chosen language; their order
	 * matters, because showSaleType maps positions to rental periods and the type labels are
	 * matched by text later.
	 */
	ArrayList<String> vehicle_type;
	ArrayList<String> year_list, sale_type_lst;
	/**
	 * The token and country id are read from this file, while the language is read from
	 * AppConstants.PREFS_NAME.
	 */
	private static String PREFS_NAME = "LangPref";

	Button add_submit_button;

	/**
	 * Filled by ParseApi.onPostExecute and replaced with an empty list on every brand or model
	 * tap.
	 */
	ArrayList<BrandEntity> brands;
	String token, colorId, rentType;
	ArrayList<ModelEntity> modEntityy;
	
	/**
	 * flagvalue picks what the next ParseApi does: 0 loads brands, 1 loads models, 2 submits the
	 * ad. flagimg is the zero-based slot index the receiver derives from val.
	 */
	int flagvalue, flagimg;
	
	/**
	 * imagePath1 to imagePath5 belong to slots one to five; a null path leaves that slot out of
	 * the upload.
	 */
	String imagePath1, imagePath2, imagePath3, imagePath4, imagePath5;
	Bitmap myBitmap, myBitmap1, myBitmap2, myBitmap3, myBitmap4;
	/**
	 * Base64 JPEG copies at quality 50 made by the setImage methods; the upload sends the files
	 * named by the imagePath fields, not these strings.
	 */
	String image1, image2, image3, image4, image5;
	
	/**
	 * Only inflates the layout; the views are looked up later through the activity in InitUi,
	 * after this view is attached.
	 */
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater,
			ViewGroup paramViewGroup, Bundle paramBundle) {
		View localView = paramLayoutInflater.inflate(R.layout.add_advertisement, paramViewGroup,
				false);
		return localView;
	}

	/**
	 * No arguments are passed in; all setup happens in onActivityCreated.
	 */
	public static Fragment newInstance() {
		PostAddFagment localHomeFragment = new PostAddFagment();
		return localHomeFragment;
	}

	/**
	 * Relies on onActivityCreated having registered the receiver for this view, since
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// registered again in onActivityCreated when the view comes back
		getActivity().unregisterReceiver(imageBroadcastReceiver);
	}

	/**
	 * The order matters: preferences and option lists first, then the receiver, then InitUi before
	 * InitAction, because InitAction attaches listeners to the views that InitUi finds.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		prefs = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		// The token is later appended to the submission URL in ParseApi, and countryId is sent as
		// ad[country_id] by doFileUpload.
		token = prefs.getString("auth_token", null);
		
		prefs = getActivity().getSharedPreferences(
				PREFS_NAME, Context.MODE_PRIVATE);
		countryId = prefs.getString("countyId", null);
		
		
		brands = new ArrayList<BrandEntity>();
		modEntityy = new ArrayList<ModelEntity>();
		
		vehicle_type = new ArrayList<String>();
		prefs = getActivity().getSharedPreferences(
				AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
		// This value selects every label set and request locale in the class: "english", ignoring
		// case, gives English, and any other value gives Arabic.
		String lang = prefs.getString("language", null);
		if(lang.equalsIgnoreCase("english")){
			// These four entries follow the same order as the Arabic ones below, and doFileUpload
			// and ParseApi map either form of a label to the same ad type or category.
			vehicle_type.add("cars");
			vehicle_type.add("motorcycles");
			vehicle_type.add("boats");
			vehicle_type.add("rent");
		}else{
			vehicle_type.add("سيارة");
			vehicle_type.add("دراجة نارية");
			vehicle_type.add("قارب");
			vehicle_type.add("إيجار");
		}
		
		year_list = new ArrayList<String>();
		// Years run from 2016 down to 1960 inclusive, because the loop stops when i reaches 1959.
		// That gives 2016 - 1960 + 1 = 57 entries, newest first.
		for(int i = 2016; i > 1959; i--){
			year_list.add(Integer.toString(i));
		}
		
		sale_type_lst = new ArrayList<String>();
		// Position 0 means for sale and positions 1 to 4 are rental periods; showSaleType depends
		// on this order to set forrent and rentType.
		if(lang.equalsIgnoreCase("english")){
			sale_type_lst.add("For Sale");
			sale_type_lst.add("Rent for hour");
			sale_type_lst.add("Rent for day");
			sale_type_lst.add("Rent for week");
			sale_type_lst.add("Rent for month");
		}else{
			sale_type_lst.add("للبيع");
			sale_type_lst.add("للايجار بالساعة");
			sale_type_lst.add("للايجار باليوم");
			sale_type_lst.add("للايجار بالاسبوع");
			sale_type_lst.add("للايجار بالشهر");
		}
		
		// The receiver hears only this action; the intent must carry a string list extra named
		// "list" whose first entry is a file path.
		IntentFilter filterr = new IntentFilter("lNc_imageSelectedAction");
		getActivity().registerReceiver(imageBroadcastReceiver, filterr);
		
		
		InitUi();
		InitAction();
	}

	/**
	 * Views are looked up through the activity, not the fragment's view, so each id must be unique
	 * across the activity's whole hierarchy; an id that is not found gives null, and InitAction
	 * then fails when it sets a listener.
	 */
	private void InitUi() {
		add_ads_Type_dropdown = (TextView) (getActivity())
				.findViewById(R.id.add_ads_Type_dropdown);
		add_ads_brand_dropdown = (TextView) (getActivity())
				.findViewById(R.id.add_ads_brand_dropdown);
		add_ads_model_dropdown = (TextView) (getActivity())
				.findViewById(R.id.add_ads_model_dropdown);
		add_ads_year_dropdown = (TextView) (getActivity())
				.findViewById(R.id.add_ads_year_dropdown);
		add_ads_top_color_dropdown = (TextView) (getActivity())
				.findViewById(R.id.add_ads_top_color_dropdown);
		add_ads_for_sale_dropdown = (TextView) (getActivity())
				.findViewById(R.id.add_ads_for_sale_dropdown);
		add_ads_price_edd = (EditText) (getActivity())
				.findViewById(R.id.add_ads_price_edd);
		add_ads_phone_first_ed = (EditText) (getActivity())
				.findViewById(R.id.add_ads_phone_first_ed);
		add_ads_phone_second_ed = (EditText) (getActivity())
				.findViewById(R.id.add_ads_phone_second_ed);
		add_ads_middle_four_ed = (EditText) (getActivity())
				.findViewById(R.id.add_ads_middle_four_ed);

		add_ads_photo_one = (TextView) (getActivity())
				.findViewById(R.id.add_ads_photo_one);
		add_ads_botom_photo_two = (TextView) (getActivity())
				.findViewById(R.id.add_ads_botom_photo_two);
		add_ads_bottom_photo_three = (TextView) (getActivity()).findViewById(R.id.add_ads_bottom_photo_three);
		add_ads_bottom_photo_four = (TextView) (getActivity())
				.findViewById(R.id.add_ads_bottom_photo_four);
		add_ads_bottom_fifth_dropdown = (TextView) (getActivity())
				.findViewById(R.id.add_ads_bottom_fifth_dropdown);
		add_submit_button = (Button) (getActivity())
				.findViewById(R.id.add_submit_button);
	}

	/**
	 * Turns the last tapped slot (val, 1 to 5) into zero-based flagimg and passes the list to the
	 * matching setImage method. For example, tapping the third photo sets val to 3, so flagimg is
	 * 2 and setImage2 fills imagePath3. Lists with more than one entry are ignored.
	 */
	BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			flagimg = val - 1; // the photo slot the user tapped last

			if (intent.getStringArrayListExtra("list").size() <= 1) {
				if (flagimg == 0) {
					setImage(intent.getStringArrayListExtra("list"));
				}
				if (flagimg == 1) {
					setImage1(intent.getStringArrayListExtra("list"));
				}
				if (flagimg == 2) {
					setImage2(intent.getStringArrayListExtra("list"));
				}
				if (flagimg == 3) {
					setImage3(intent.getStringArrayListExtra("list"));
				}
				if (flagimg == 4) {
					setImage4(intent.getStringArrayListExtra("list"));
				}
			}

		}
	};
	
	private void InitAction() {
		// Colors are fetched at once. Until ParseColorApi finishes, colorList is empty and the
		// color dialog opens with no items.
		new ParseColorApi().execute();
		
		// The back arrow in the shared header now returns to MianCategory; setOnClickListener
		// replaces any listener the header had before.
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainActivity.goToFragment(MianCategory.newInstance(""));
			}
		});
		
		add_ads_Type_dropdown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The array is rebuilt on each tap because setItems takes an array, and the click
				// handler in showVehicletype indexes this same array.
				type = new String[vehicle_type.size()];
				for (int i = 0; i < vehicle_type.size(); i++) {
					type[i] = "" + vehicle_type.get(i);
				}
				showVehicletype();
			}
		});
		
		add_ads_brand_dropdown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// A fresh list stops a second tap from appending the new reply to brands left from
				// the last one. flagvalue must be set before the task is built, because ParseApi
				// copies it in its constructor.
				brands = new ArrayList<BrandEntity>();
				flagvalue = 0;
				new ParseApi().execute();
			}
		});
		
		add_ads_model_dropdown.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The model request puts brand_code into its path, so a brand has to be picked
				// before this list can load.
				modEntityy = new ArrayList<ModelEntity>();
				flagvalue = 1;
				new ParseApi().execute();
			}
		});
		
		add_ads_year_dropdown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				year = new String[year_list.size()];
				for (int i = 0; i < year_list.size(); i++) {
					year[i] = "" + year_list.get(i);
				}
				
				showYear();
				
			}
		});
		
		add_ads_top_color_dropdown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each label is whatever Colors.toString returns for that entry; showColors then
				// reads colorId from colorList at the tapped index, so the array and the list must
				// keep the same order.
				color = new String[colorList.size()];
				for (int i = 0; i < colorList.size(); i++) {
					color[i] = "" +String.valueOf(colorList.get(i));
				}
				
				showColors();
				
			}
		});
		
		add_ads_for_sale_dropdown.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sale_type = new String[sale_type_lst.size()];
				for (int i = 0; i < sale_type_lst.size(); i++) {
					sale_type[i] = "" + sale_type_lst.get(i);
				}
				
				showSaleType();
				
			}
		});
		
		add_ads_photo_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// val records which slot the coming result belongs to; both onActivityResult and
				// the image receiver read it, so a result always lands in the slot tapped most
				// recently.
				val = 1;
				selectImage();

			}
		});
		
		add_ads_botom_photo_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				val = 2;
				selectImage();

			}
		});
		
		add_ads_bottom_photo_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				val = 3;
				selectImage();

			}
		});
		
		add_ads_bottom_photo_four.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				val = 4;
				selectImage();

			}
		});
		
		add_ads_bottom_fifth_dropdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				val = 5;
				selectImage();

			}
		});
		
		add_submit_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Mode 2 makes ParseApi call doFileUpload on its background thread; no reply
				// string comes back to onPostExecute for this mode.
				flagvalue = 2;
				new ParseApi().execute();
			}
		});
		
		
	}
	
	/**
	 * Decodes the file at half size: inSampleSize 2 halves width and height, so a 4000x3000 photo
	 * becomes 2000x1500. The slot-one path is recorded only after decoding works. The method then
	 * stores a quality-50 JPEG as Base64 in image1 and shows the path in the slot's label.
	 */
	protected void setImage(ArrayList<String> list) {
		File mediaFile;

		mediaFile = new File(list.get(0));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = 2; // Set the resample

		try {

			myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),
					options);
			if (myBitmap == null) {
				return; // not an image: the slot keeps its photo
			}
			imagePath1 = mediaFile.getAbsolutePath();

		} catch (Exception ex) {
			return; // could not be read: the slot keeps its photo
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bao);
		byte[] ba = bao.toByteArray();
		image1 = Base64.encodeBytes(ba);
		add_ads_photo_one.setText(""+mediaFile.getAbsolutePath());
		
	}
	
	/**
	 * Same steps as setImage for slot two, using myBitmap1, imagePath2, image2 and the second
	 * photo label.
	 */
	protected void setImage1(ArrayList<String> list) {
		File mediaFile;

		mediaFile = new File(list.get(0));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = 2; // Set the resample

		try {

			myBitmap1 = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),
					options);
			if (myBitmap1 == null) {
				return; // not an image: the slot keeps its photo
			}
			imagePath2 = mediaFile.getAbsolutePath();

		} catch (Exception ex) {
			return; // could not be read: the slot keeps its photo
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		myBitmap1.compress(Bitmap.CompressFormat.JPEG, 50, bao);
		byte[] ba = bao.toByteArray();
		image2 = Base64.encodeBytes(ba);
		add_ads_botom_photo_two.setText(""+mediaFile.getAbsolutePath());	
	}
	
	/**
	 * Same steps as setImage for slot three, using myBitmap2, imagePath3, image3 and the third
	 * photo label.
	 */
	protected void setImage2(ArrayList<String> list) {
		File mediaFile;

		mediaFile = new File(list.get(0));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = 2; // Set the resample

		try {
			
			myBitmap2 = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),
					options);
			if (myBitmap2 == null) {
				return; // not an image: the slot keeps its photo
			}
			imagePath3 = mediaFile.getAbsolutePath();

		} catch (Exception ex) {
			return; // could not be read: the slot keeps its photo
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		myBitmap2.compress(Bitmap.CompressFormat.JPEG, 50, bao);
		byte[] ba = bao.toByteArray();
		image3 = Base64.encodeBytes(ba);
		add_ads_bottom_photo_three.setText(""+mediaFile.getAbsolutePath());
	}
	
	/**
	 * Same steps as setImage for slot four, using myBitmap3, imagePath4, image4 and the fourth
	 * photo label.
	 */
	protected void setImage3(ArrayList<String> list) {
		File mediaFile;

		mediaFile = new File(list.get(0));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = 2; // Set the resample

		try {

			myBitmap3 = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),
					options);
			if (myBitmap3 == null) {
				return; // not an image: the slot keeps its photo
			}
			imagePath4 = mediaFile.getAbsolutePath();

		} catch (Exception ex) {
			return; // could not be read: the slot keeps its photo
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		myBitmap3.compress(Bitmap.CompressFormat.JPEG, 50, bao);
		byte[] ba = bao.toByteArray();
		image4 = Base64.encodeBytes(ba);
		add_ads_bottom_photo_four.setText(""+mediaFile.getAbsolutePath());
	}
	
	/**
	 * Same steps as setImage for slot five, using myBitmap4, imagePath5, image5 and the fifth
	 * photo label.
	 */
	protected void setImage4(ArrayList<String> list) {
		File mediaFile;

		mediaFile = new File(list.get(0));
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		options.inSampleSize = 2; // Set the resample

		try {

			myBitmap4 = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(),
					options);
			if (myBitmap4 == null) {
				return; // not an image: the slot keeps its photo
			}
			imagePath5 = mediaFile.getAbsolutePath();

		} catch (Exception ex) {
			return; // could not be read: the slot keeps its photo
		}
		ByteArrayOutputStream bao = new ByteArrayOutputStream();
		myBitmap4.compress(Bitmap.CompressFormat.JPEG, 50, bao);
		byte[] ba = bao.toByteArray();
		image5 = Base64.encodeBytes(ba);
		add_ads_bottom_fifth_dropdown.setText(""+mediaFile.getAbsolutePath());
	}
	
	private void showProgDialog() {
		progress_dialog = null;
		try {
			progress_dialog.show();
			progress_dialog = new ProgressDialog(getActivity());
			progress_dialog.setMessage(progress_dialog_msg);
			progress_dialog.setCancelable(false);
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses only when a dialog exists and is showing, so calling it when nothing is shown does
	 * nothing.
	 */
	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}
	}
	
	/**
	 * The Builder constructor that takes a theme exists only from API level 11 (HONEYCOMB), hence
	 * the version check. The picked label goes into type_value, which ParseApi and doFileUpload
	 * later turn into a category or ad type.
	 */
	@SuppressLint("NewApi")
	private void showVehicletype() {
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            alert = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
        }
        else
        {
            alert = new AlertDialog.Builder(getActivity());
        }

        alert.setTitle(R.string.choose_vehicle).setItems(type, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				type_value = type[which].toString();
				Log.d("position", "" + which);
				add_ads_Type_dropdown.setText(""+type_value); 

			}
		}).show();
	}

	/**
	 * model_id shares indexes with model_name, so model_code gets the id of the name that was
	 * tapped.
	 */
	@SuppressLint("NewApi")
	private void showVehiclemodel() {
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            alert = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
        }
        else
        {
            alert = new AlertDialog.Builder(getActivity());
        }

        alert.setTitle(R.string.choose_model).setItems(model_name, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String model_value = model_name[which].toString();
				Log.d("position", "" + which);
				add_ads_model_dropdown.setText(""+model_value);
				model_code = model_id[which].toString();

			}
		}).show();
	}
	
	/**
	 * The tapped brand's id goes into brand_code, which the next model request puts into its path
	 * and the submission sends as ad[brand_id].
	 */
	@SuppressLint("NewApi")
	private void showVehicleBrand() {
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            alert = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
        }
        else
        {
            alert = new AlertDialog.Builder(getActivity());
        }

        alert.setTitle(R.string.choose_brand).setItems(brand_name, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String year_value = brand_name[which].toString();
				Log.d("position", "" + which);
				add_ads_brand_dropdown.setText(""+year_value);
				brand_code = brand_id[which].toString();

			}
		}).show();
	}
	
	/**
	 * year_value keeps the four-digit year text exactly as listed, and it is sent as ad[year].
	 */
	@SuppressLint("NewApi")
	private void showYear() {
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            alert = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
        }
        else
        {
            alert = new AlertDialog.Builder(getActivity());
        }

        alert.setTitle(R.string.choose_year).setItems(year, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				year_value = year[which].toString();
				Log.d("position", "" + which);
				add_ads_year_dropdown.setText(""+year_value);

			}
		}).show();
	}
	
	/**
	 * colorId already holds the first color's id from ParseColorApi, so the ad carries that color
	 * unless a different one is picked here.
	 */
	@SuppressLint("NewApi")
	private void showColors() {
		AlertDialog.Builder alert;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			alert = new AlertDialog.Builder(getActivity(),
					AlertDialog.THEME_HOLO_DARK);
		} else {
			alert = new AlertDialog.Builder(getActivity());
		}

		alert.setTitle(R.string.choose_color)
				.setItems(color, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String color_value = color[which].toString();
						Log.d("position", "" + which);
						add_ads_top_color_dropdown.setText(""+color_value);
						colorId = colorList.get(which).getColorId();
						
					}
				}).show();
	}
	
	/**
	 * Worked trace: position 0 sets forrent to 0 and leaves rentType unchanged; position 3 sets
	 * forrent to 1 and rentType to "week". doFileUpload sends rentType only when forrent is 1.
	 */
	@SuppressLint("NewApi")
	private void showSaleType() {
        AlertDialog.Builder alert;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            alert = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_DARK);
        }
        else
        {
            alert = new AlertDialog.Builder(getActivity());
        }

        alert.setTitle(R.string.choose_for_sale).setItems(sale_type, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String sal_value = sale_type[which].toString();
				Log.d("position", "" + which);
				add_ads_for_sale_dropdown.setText(""+sal_value);
				if(which > 0){
					forrent = 1;
					if(which == 1){
						rentType = "hour";
					}else if(which == 2){
						rentType = "day";
					}else if(which == 2){
						rentType = "day";
					}else if(which == 3){
						rentType = "week";
					}else if(which == 4){
						rentType = "month";
					}
				}else{
					forrent = 0;
				}
				
				

			}
		}).show();
	}
	
	/**
	 * Runs on ParseApi's background thread because client.execute blocks on the network. It builds
	 * one multipart entity of photo files and text fields, posts it, then posts the outcome back
	 * to the UI thread.
	 */
	private void doFileUpload(String Url, String img1path, String img2path,
			String img3path, String img4path, String img5path) {
		try {
			String urlString = Url;
			
			// Maps the displayed type label in either language to the value the server receives;
			// for example "boats" or its Arabic label becomes "boat". If no label matches,
			// adtypeValue keeps its earlier value.
			if (type_value.equalsIgnoreCase("cars") || type_value.equalsIgnoreCase("سيارة")) {
				adtypeValue = "car";
			} else if (type_value.equalsIgnoreCase("motorcycles")
					|| type_value.equalsIgnoreCase("دراجة نارية")) {
				adtypeValue = "motorcycle";
			} else if (type_value.equalsIgnoreCase("boats")
					|| type_value.equalsIgnoreCase("قارب")) {
				adtypeValue = "boat";
			} else if (type_value.equalsIgnoreCase("rent")
					|| type_value.equalsIgnoreCase("إيجار")) {
				adtypeValue = "rent";
			}
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(urlString);

			MultipartEntity reqEntity = new MultipartEntity();
			// The slot number fixes the part index, so photo three is always sent as index 2 even
			// when photos one and two are absent.
			if (img1path != null) {
				File file1 = new File(img1path);
				FileBody bin1 = new FileBody(file1);
				reqEntity.addPart("ad[ad_images_attributes][0][image]", bin1);
			}
			if (img2path != null) {
				File file2 = new File(img2path);
				FileBody bin2 = new FileBody(file2);
				reqEntity.addPart("ad[ad_images_attributes][1][image]", bin2);
			}
			if (img3path != null) {
				File file3 = new File(img3path);
				FileBody bin3 = new FileBody(file3);
				reqEntity.addPart("ad[ad_images_attributes][2][image]", bin3);
			}
			if (img4path != null) {
				File file4 = new File(img4path);
				FileBody bin4 = new FileBody(file4);
				reqEntity.addPart("ad[ad_images_attributes][3][image]", bin4);
			}
			if (img5path != null) {
				File file5 = new File(img5path);
				FileBody bin5 = new FileBody(file5);
				reqEntity.addPart("ad[ad_images_attributes][4][image]", bin5);
			}
			// Only ad[details] is given an explicit UTF-8 charset below; the other text parts use
			// StringBody's default.
			reqEntity.addPart("ad[ad_type]", new StringBody(adtypeValue));
			reqEntity.addPart("ad[model_id]", new StringBody(model_code));
			reqEntity.addPart("ad[brand_id]", new StringBody(brand_code));
			reqEntity.addPart("ad[color_id]", new StringBody(colorId));
			reqEntity.addPart("ad[year]", new StringBody(year_value));



			reqEntity.addPart("ad[price]", new StringBody(add_ads_price_edd
					.getText().toString()));

			reqEntity.addPart("ad[phone_1]", new StringBody(add_ads_phone_first_ed
					.getText().toString()));

			reqEntity.addPart("ad[phone_2]", new StringBody(
					add_ads_phone_second_ed.getText().toString()));
			reqEntity.addPart("ad[details]", new StringBody(add_ads_middle_four_ed
					.getText().toString(), Charset.forName("UTF-8")));
			reqEntity.addPart("ad[country_id]", new StringBody(
					countryId));
			
			// The rental fields are added only after showSaleType picked a rental period; a
			// for-sale ad sends neither.
			if(forrent == 1){
				reqEntity.addPart("ad[for_rent]", new StringBody("true"));
				reqEntity.addPart("ad[rental_period]", new StringBody(rentType));
			}

			post.setEntity(reqEntity);
			HttpResponse response = client.execute(post);

			HttpEntity resEntity = response.getEntity();
			String response_str = EntityUtils.toString(resEntity);
			// a refused ad comes back with an error status or an {"error": ...} body instead of the ad
			final JSONObject reply = new JSONObject(response_str);
			// Dividing the status by 100 gives its class: 201 gives 2 and passes, while 422 gives
			// 4 and counts as refused. A 2xx reply with no "ad" key also counts as refused. A body
			// that is not JSON throws in the line above and ends in the outer catch.
			final boolean refused = response.getStatusLine().getStatusCode() / 100 != 2 || !reply.has("ad");
			if (resEntity != null) {

				Log.i("RESPONSE", response_str);

				// Dialogs and view changes must run on the main thread, so the outcome is posted
				// through runOnUiThread.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						try {
							if (refused) {
								// Shows the server's "error" text when there is one, otherwise the
								// ad_not_sent string, and returns before the clearing below so the
								// user can correct the form.
								showAlert(reply.optString("error", getString(R.string.ad_not_sent)));
								return;
							}
							showAlert(" تم اضافة اعلانك بنجاح ، سيتم نشرة بعد مراجعته ، شكرا  \n Your ad has been added successfully, will be published soon , thanks");
							add_ads_price_edd.setText("");
							add_ads_phone_first_ed.setText("");
							add_ads_phone_second_ed.setText("");
							add_ads_middle_four_ed.setText("");
							add_ads_photo_one.setText("");
							add_ads_botom_photo_two.setText("");
							add_ads_bottom_photo_three.setText("");
							add_ads_bottom_photo_three.setText("");
							add_ads_bottom_photo_four.setText("");
							add_ads_bottom_fifth_dropdown.setText("");
							add_ads_Type_dropdown.setText("");
							add_ads_brand_dropdown.setText("");
							add_ads_model_dropdown.setText("");
							add_ads_year_dropdown.setText("");
							add_ads_top_color_dropdown.setText("");
							add_ads_for_sale_dropdown.setText("");
							// Nulling the paths drops the photos from the next upload, which
							// matches the emptied slot labels above.
							imagePath1 = imagePath2 = imagePath3 = imagePath4 = imagePath5 = null;
							type_value = brand_code = model_code = year_value = null; // the choices go with the cleared form
							forrent = 0;

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			}

		} catch (Exception ex) {
			// Every failure in building, sending or parsing ends here. getActivity returns null
			// once the fragment is detached, and getString needs an attached fragment, so the
			// alert is shown only when both checks pass.
			Log.e("Debug", "error: " + ex.getMessage(), ex);
			final FragmentActivity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isAdded()) {
							showAlert(getString(R.string.ad_not_sent));
						}
					}
				});
			}
		}
	}
	
	/**
	 * Builds a dialog that Back cannot cancel, so OK is the only way to close it; the OK handler
	 * adds nothing beyond the default dismissal. Callers must be on the UI thread.
	 */
	public void showAlert(String message) {
		AlertDialog.Builder _alert = new AlertDialog.Builder(getActivity());
		_alert.setMessage(message)
				.setCancelable(false)
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0,
									int arg1) {

							}
						});
		AlertDialog alert = _alert.create();
		alert.show();
	}

	/**
	 * One task per tap: it shows a Loading dialog, then fetches brands or models, or submits the
	 * ad, in the background. For brand and model replies it fills the parallel arrays and opens
	 * the matching picker. Its dialog is created when the task is constructed, so the fragment
	 * must be attached at that point.
	 */
	class ParseApi extends AsyncTask<Void, Void, String> {
		// what the tap that started this task asked for; a later tap changes the fragment's flagvalue
		private final int flagvalue = PostAddFagment.this.flagvalue;
		private final ProgressDialog dialog = new ProgressDialog(
				getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String get_data = null;
			// The language is read again for each request, so the request locale follows the
			// setting at the time of the tap.
			prefs = getActivity().getSharedPreferences(
					AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
			String lang = prefs.getString("language", null);

			try {

				// English labels go into the path as they are; Arabic labels are first mapped to
				// the English category word, for example the Arabic boat label becomes "boats".
				if (flagvalue == 0) {
					String ul = null;
					if(lang.equalsIgnoreCase("english")){
						ul = "http://autosales.example/api/brands/category/" + type_value + "?locale=en";
					} else {
						String val = null;
						if (type_value.equalsIgnoreCase("سيارة")) {
							val = "cars";
						} else if (type_value.equalsIgnoreCase("دراجة نارية")) {
							val = "motorcycles";
						}
						if (type_value.equalsIgnoreCase("إيجار")) {
							val = "rent";
						}
						if (type_value.equalsIgnoreCase("قارب")) {
							val = "boats";
						}
						ul = "http://autosales.example/api/brands/category/" + val + "?locale=ar";
					}
					// The raw reply string is returned to onPostExecute, which parses it on the UI
					// thread.
					get_data = APIGetTest.getAtm(ul);
				} else if (flagvalue == 1) {
					Log.d("brand_iddd", "" + brand_code);
					String  ul = null;
					if(lang.equalsIgnoreCase("english")){
						ul = "http://autosales.example/api/brands/"
							+ brand_code + "/models?locale=en";
					} else {
						ul = "http://autosales.example/api/brands/"
								+ brand_code + "/models?locale=ar";
					}
					Log.d("modelul", "" + ul);
					get_data = APIGetTest.getAtm(ul);
					Log.v("model  Resp>>", get_data);
				} else if (flagvalue == 2) {
					Log.d("brand_iddd", "" + brand_code);
					String  ul = "https://autosales.example/api/ads?auth_token=" + token;
					doFileUpload(ul, imagePath1, imagePath2,
							imagePath3, imagePath4, imagePath5);
					// the query string carries the auth token, so it is left out of the log
					Log.d("modelul", "" + ul.substring(0, ul.indexOf('?')));
					Log.v("model  Resp>>", get_data);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns null after an exception or for a submission, and onPostExecute treats null
			// as nothing to show.
			return get_data;
		}

		@Override
		protected void onPostExecute(final String results) {
			super.onPostExecute(results);

			// The dialog is dismissed before parsing, so it is never left on screen, whatever the
			// reply holds.
			this.dialog.dismiss();
			if (flagvalue == 0) {
				try {

					// The reply should be an object with a "brands" array whose entries each wrap
					// a "brand" object with "id" and "name". Any mismatch throws into the empty
					// catch, and the brand dialog does not open.
					if (results != null) {
						JSONObject jsnobject = new JSONObject(results);
						JSONArray country_main = jsnobject
								.getJSONArray("brands");
						for (int i = 0; i < country_main.length(); i++) {
							JSONObject jobject = (JSONObject) country_main.get(i);
							BrandEntity brd = new BrandEntity();
							JSONObject obj = jobject.getJSONObject("brand");
							brd.setBrand_id(obj.getString("id"));
							brd.setBrand_namme(obj.getString("name"));
							brands.add(brd);

						}

						// Copies into arrays because setItems takes an array; a name and its id
						// share the same index.
						brand_id = new String[brands.size()];
						brand_name = new String[brands.size()];

						for (int i = 0; i < brands.size(); i++) {
							brand_name[i] = ""
									+ brands.get(i).getBrand_namme();
							brand_id[i] = ""
									+ brands.get(i).getBrand_id();
						}
						showVehicleBrand();
					}
				} catch (Exception ex) {

				}

			} else if (flagvalue == 1) {
				if (results != null) {
					try {
						// The reply should have a "models" array of entries each wrapping a
						// "model" object with "id" and "name". A mismatch is swallowed by the
						// empty catch, and no model dialog opens.
						JSONObject jsnobject = new JSONObject(results);
						JSONArray country_main = jsnobject
								.getJSONArray("models");
						for (int i = 0; i < country_main.length(); i++) {

							JSONObject jobject = (JSONObject) country_main.get(i);
							ModelEntity mod = new ModelEntity();
							JSONObject obj = jobject.getJSONObject("model");
							mod.setModel_id(obj.getString("id"));
							mod.setModel_name(obj.getString("name"));
							modEntityy.add(mod);

						}

						model_id = new String[modEntityy.size()];
						model_name = new String[modEntityy.size()];

						for (int i = 0; i < modEntityy.size(); i++) {
							model_name[i] = ""
									+ modEntityy.get(i).getModel_name();
							model_id[i] = ""
									+ modEntityy.get(i).getModel_id();
						}
						showVehiclemodel();
					} catch (Exception ex) {

					}

				}

			}

		}
	}
	
	/**
	 * The choice is decided by comparing label text, so changing any label in items means changing
	 * the matching equals check too. The camera is told to write to temp.jpg at the root of
	 * external storage, where onActivityResult looks for it.
	 */
	private void selectImage() {
		final CharSequence[] items = { "Take Photo", "Choose from Library",
				"Cancel" };

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Add Photo!");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].equals("Take Photo")) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
					// Calling startActivityForResult on the fragment sends the result to this
					// fragment's onActivityResult rather than only to the activity.
					startActivityForResult(intent, REQUEST_CAMERA);
				} else if (items[item].equals("Choose from Library")) {
					Intent intent = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					intent.setType("image/*");
					startActivityForResult(
							Intent.createChooser(intent, "Select File"),
							SELECT_FILE);
				} else if (items[item].equals("Cancel")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * Only RESULT_OK is handled, so a cancelled camera or gallery pick leaves the slot as it was.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final FragmentActivity activity = getActivity();
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				File f = new File(Environment.getExternalStorageDirectory()
						.toString());
				// Scans the external storage root for the camera output named temp.jpg.
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				try {
					Bitmap bm;
					BitmapFactory.Options options = new BitmapFactory.Options();
					// The capture is decoded at half width and half height before a copy of it is
					// saved.
					options.inSampleSize = 2;
					bm = BitmapFactory.decodeFile(f.getAbsolutePath(),
							options);
					// The bitmap is already in memory, so temp.jpg can be deleted before the copy
					// is written. The copy goes in a WOMS folder under a name built from
					// currentTimeMillis, so each capture gets its own file.
					String osname = Environment.getExternalStorageDirectory()
							+ File.separator + "WOMS";
					f.delete();
					File photoDirectory = new File(
							osname);
					photoDirectory.mkdirs();
					File file = new File(photoDirectory,
							String.valueOf(System.currentTimeMillis()) + ".jpg");
					// val picks the slot; that slot's path and label point to the new copy in the
					// WOMS folder.
					if (val == 1) {
						imagePath1 = file.getAbsolutePath();
						add_ads_photo_one.setText(imagePath1);
					} else if (val == 2) {
						imagePath2 = file.getAbsolutePath();
						add_ads_botom_photo_two.setText(imagePath2);
					} else if (val == 3) {
						imagePath3 = file.getAbsolutePath();
						add_ads_bottom_photo_three.setText(imagePath3);
					} else if (val == 4) {
						imagePath4 = file.getAbsolutePath();
						add_ads_bottom_photo_four.setText(imagePath4);
					} else if (val == 5) {
						imagePath5 = file.getAbsolutePath();
						add_ads_bottom_fifth_dropdown.setText(imagePath5);
					}
					OutputStream fOut = null;
					try {
						fOut = new FileOutputStream(file);
						// The saved copy uses JPEG quality 85, higher than the quality 50 that the
						// setImage methods use for the Base64 strings.
						bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
						fOut.flush();
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception ednf) {
						ednf.printStackTrace();
					} finally {
						if (fOut != null) {
							try {
								fOut.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else if (requestCode == SELECT_FILE) {
				// For a gallery pick, the slot's path comes from the media store DATA column for
				// the chosen content URI.
				Uri selectedImageUri = data.getData();
				String tempPath = getPath(selectedImageUri, activity);
				BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
				BitmapFactory.decodeFile(tempPath, btmapOptions);
				if (val == 1) {
					imagePath1 = getRealPathFromURI(selectedImageUri);
					add_ads_photo_one.setText(imagePath1);
				} else if (val == 2) {
					imagePath2 = getRealPathFromURI(selectedImageUri);
					add_ads_botom_photo_two.setText(imagePath2);
				} else if (val == 3) {
					imagePath3 = getRealPathFromURI(selectedImageUri);
					add_ads_bottom_photo_three.setText(imagePath3);
				} else if (val == 4) {
					imagePath4 = getRealPathFromURI(selectedImageUri);
					add_ads_bottom_photo_four.setText(imagePath4);
				} else if (val == 5) {
					imagePath5 = getRealPathFromURI(selectedImageUri);
					add_ads_bottom_fifth_dropdown.setText(imagePath5);
				}
			}
		}
	}
	
	/**
	 * Starts at 1, so a result that arrives before any slot tap fills slot one.
	 */
	int val = 1;

	/**
	 * Queries only the DATA column and reads it from the first row. managedQuery ties the cursor
	 * to the activity's lifecycle, so it is not closed here.
	 */
	private String getPath(Uri uri, FragmentActivity activity) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.managedQuery(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Same lookup as getPath, but it takes the activity from getActivity at call time.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * 1 once a rental period is chosen, 0 for sale; doFileUpload adds for_rent and rental_period
	 * only when it is 1, and a successful submission resets it.
	 */
	int forrent = 0;
	
	/**
	 * Runs once from InitAction and fills colorList and a default colorId for the color dropdown
	 * and the submission.
	 */
	class ParseColorApi extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(
				getActivity());

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			String color_url = null;
			String get_data = null;
			try {
				prefs = getActivity().getSharedPreferences(
						AppConstants.PREFS_NAME, Context.MODE_PRIVATE);
				String lang = prefs.getString("language", null);
				// The locale in the request follows the language setting, so the color names come
				// back in the language the rest of the form shows.
				if (lang.equalsIgnoreCase("english")) {
					color_url = "http://autosales.example/api/colors?locale=en";
				} else {
					color_url = "http://autosales.example/api/colors?locale=ar";
				}
				get_data = APIGetTest
						.getAtm(color_url);

			} catch (Exception e) {

				e.printStackTrace();
			}
			return get_data;
		}

		@Override
		protected void onPostExecute(final String results) {
			super.onPostExecute(results);

			this.dialog.dismiss();
			if (results != null) {

				// A new list replaces the old one, so the color dialog shows only this reply; if
				// parsing fails partway, the entries read before the failure stay.
				colorList = new ArrayList<Colors>();
				try {
					JSONObject jsonRootObject = new JSONObject(results);
					JSONArray jArray = jsonRootObject
							.getJSONArray("colors");
					for (int i1 = 0; i1 < jArray.length(); i1++) {
						JSONObject obj = (JSONObject) jArray.get(i1);
						JSONObject obj2 = obj.getJSONObject("color");
						String colorName = obj2.getString("name");
						String colorId = obj2.getString("id");
						Colors colors = new Colors();
						colors.setColorId(colorId);
						colors.setColorName(colorName);
						colorList.add(colors);

					}
					
					// Preselects the first color's id so an ad can be submitted without opening
					// the color dialog; the color label stays blank until a color is picked.
					if(colorList.size() > 0){
						colorId = colorList.get(0).getColorId();
					}
					
					
				} catch (Exception e) {

				}

			}
		}
	}


}
