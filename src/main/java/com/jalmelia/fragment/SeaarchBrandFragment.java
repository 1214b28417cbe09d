/*
 * Runs a search form where the user picks a brand, model, year and price from one shared wheel
 * widget and then opens a results screen filtered by those choices. Tapping a row sets flagvalue
 * to pick a list and fills the wheel with it. Brand and model lists come from the backend through
 * ParseApi, while year and price lists are fixed in code. The confirm button copies the wheel
 * position back into that row's label and, for brand and model, into brand_iddd or model_iddd. The
 * category name passed in is saved to the "brandPref" preferences, read back in InitAction, and
 * used in the banner and brand requests. BannerApi loads a banner whose link opens in a web view.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradelio.adapter.CityAdapter_leftWheel_photo;
import com.bradelio.adapter.WheelPriceAdapter;
import com.bradelio.adapter.Wheel_ModelAdapter;
import com.bradelio.adapter.Whell_YearAdapter;
import com.calvefen.entity.BrandEntity;
import com.calvefen.entity.ModelEntity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;
import com.bravanor.zalsalio.MainActivity;
import com.bravanor.zalsalio.MianCategory;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import kankan.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class SeaarchBrandFragment extends Fragment {

	public static String TAG = SeaarchBrandFragment.class.getName();
	/**
	 * The year and price labels keep their default text until a value is confirmed, and the search
	 * handlers test for that default text.
	 */
	TextView  brand_name_value, price,
			model_name, year_name;


	/**
	 * Filled by ParseApi in response order; brand_name holds the names at the same positions so a
	 * wheel index maps to an entity.
	 */
	ArrayList<BrandEntity> brands;

	public static String url = "";
	public static final String GEtModel = "http://backend.example/api/brands/6/models?locale=en";
	/**
	 * Each list feeds the wheel when flagvalue matches it: brand_name for 0, model_list for 1,
	 * loadwheel_year for 2, loadwheel_price for 3.
	 */
	ArrayList<String> brand_name, model_list, loadwheel_year, loadwheel_price;
	String langugagevalue;
	private ProgressDialog progress_dialog;
	private String progress_dialog_msg = "";
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;
	SharedPreferences prefs, prefs1;
	String beandname;
	/**
	 * Id of the confirmed brand, empty until one is confirmed; it goes into the model URL and the
	 * results screen.
	 */
	String brand_iddd = "";
	RelativeLayout sub_cat_botom, sub_cat_boto_seecod, brand_list_rel,
			model_list_rel, year_list_rel, price_list_rel;
	Button show_new_ads_btn, search_btn;
	TextView sub_cat_bk_btn;
	/**
	 * Parsed models, in the same order as model_list, so the confirm handler can turn a wheel
	 * index into a model id.
	 */
	ArrayList<ModelEntity> modEntityy;
	public static String PREFS_NAME = "LangPref";
	// 0 = brand, 1 = model, 2 = year, 3 = price: which list the wheel currently shows
	int flagvalue;
	private static final int LOAD_QUESTION_SUCCESS = 2;

	WheelView wheelbrand;

	/**
	 * Id of the confirmed model; it is cleared whenever a new brand list loads.
	 */
	String model_iddd = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// InitUi looks up views through the activity rather than this returned view, so those
		// lookups wait until onActivityCreated.
		return inflater.inflate(R.layout.search_sub_cat, container, false);
	}

	/**
	 * The name is routed through the one-argument constructor, which also stores it in the
	 * arguments bundle.
	 */
	public static Fragment newInstance(String brand_Name) {
		SeaarchBrandFragment fragment = new SeaarchBrandFragment(brand_Name);

		return fragment;

	}

	public SeaarchBrandFragment() {
	}

	/**
	 * Putting the name in the arguments lets onCreate restore it when the framework recreates the
	 * fragment through the no-argument constructor.
	 */
	public SeaarchBrandFragment(String brand_Name) {

		beandname = brand_Name;
		Bundle args = new Bundle();
		args.putString("beandname", brand_Name);
		setArguments(args);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be present, as set by the one-argument constructor, or getArguments()
		// returns null here.
		beandname = getArguments().getString("beandname");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		brand_name = new ArrayList<String>();
		model_list = new ArrayList<String>();
		loadwheel_year = new ArrayList<String>();
		loadwheel_price = new ArrayList<String>();

		brands = new ArrayList<BrandEntity>();
		modEntityy = new ArrayList<ModelEntity>();
		prefs = getActivity().getSharedPreferences(PREFS_NAME,
				getActivity().MODE_PRIVATE);
		prefs1 = getActivity().getSharedPreferences("brandPref",
				getActivity().MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs1.edit();
		// A non-empty name is saved under "brandName" for InitAction to read back; an empty one
		// leaves any earlier saved name in place.
		if (!"".equals(beandname)) {
			edit.putString("brandName", beandname);
			edit.commit();
		}
		// The "language" key must already be stored in LangPref, because the null default would
		// make the equals calls below throw.
		langugagevalue = prefs.getString("language", null);
		if (langugagevalue.equals("english")) {
			Log.d("langg", "" + langugagevalue);
		}
		if (langugagevalue.equals("arabic")) {
			Log.d("langg1", "" + langugagevalue);

		}

		// The form is built again with its default labels, so the brand and model they stood for
		// are dropped too.
		brand_iddd = "";
		model_iddd = "";
		// InitUi must run first, because InitAction attaches listeners to the views it finds.
		InitUi();
		InitAction();

	}

	private void InitUi() {
		// One wheel serves all four lists; the adapter and flagvalue decide which list it shows.
		wheelbrand = (WheelView) getActivity().findViewById(
				R.id.city_apartmentphotolayout_fourth_wheel);

		brand_list_rel = (RelativeLayout) getActivity().findViewById(
				R.id.brand_list_rel);
		sub_cat_boto_seecod = (RelativeLayout) getActivity().findViewById(
				R.id.sub_cat_boto_seecod);
		brand_name_value = (TextView) getActivity().findViewById(
				R.id.brand_name);
		sub_cat_botom = (RelativeLayout) getActivity().findViewById(
				R.id.sub_cat_botom);
		sub_cat_bk_btn = (TextView) getActivity().findViewById(
				R.id.sub_cat_bk_btn);

		model_list_rel = (RelativeLayout) getActivity().findViewById(
				R.id.model_list_rel);
		year_list_rel = (RelativeLayout) getActivity().findViewById(
				R.id.year_list_rel);
		price_list_rel = (RelativeLayout) getActivity().findViewById(
				R.id.price_list_rel);

		model_name = (TextView) getActivity().findViewById(R.id.model_name);
		year_name = (TextView) getActivity().findViewById(R.id.year_name);

		price = (TextView) getActivity().findViewById(R.id.price);

		show_new_ads_btn = (Button) getActivity().findViewById(
				R.id.show_new_ads_btn);
		search_btn = (Button) getActivity().findViewById(R.id.search_btn);
		imgbanner=(ImageView) getActivity().findViewById(R.id.seach_ads);

	}
	 ImageView imgbanner;
	private void InitAction() {
		
		prefs1 = getActivity().getSharedPreferences("brandPref",
				getActivity().MODE_PRIVATE);
		// From here beandname is whatever the preferences hold, so an empty name passed in is
		// replaced by the last saved one.
		beandname = prefs1.getString("brandName", null);
		try {
			
			new BannerApi().execute();
		} catch (Exception ex) {
			 Log.e(TAG, ex.getMessage());
		}
		// The header back button goes to the category screen for the saved country id, or "1" if
		// none is saved.
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				try {
					
					prefs = getActivity().getSharedPreferences(PREFS_NAME,
							getActivity().MODE_PRIVATE);
					String countyId = prefs.getString("countyId", "1");
					MainActivity.goToFragment(MianCategory.newInstance(countyId));

				} catch (Exception e) {

				}
			}
		});
		
		brand_list_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// flagvalue must be set before the task runs, because both doInBackground and
				// onPostExecute branch on it.
				flagvalue = 0;
				new ParseApi().execute();

			}
		});

		// Confirms the wheel selection for the list currently shown
		sub_cat_bk_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					sub_cat_botom.setVisibility(View.VISIBLE);
					sub_cat_boto_seecod.setVisibility(View.GONE);
					if (flagvalue == 0) {

					

						brand_name_value.setText(""
								+ brand_name
										.get(wheelbrand.getCurrentItem()));

						// indexOf returns the first equal name, so duplicates resolve to the first
						// entity; with names ["A","B","A"] and the wheel at 2, pos is 0.
						int pos = brand_name.indexOf(brand_name.get(wheelbrand
								.getCurrentItem()));
						// If a list is empty, get throws, and the catch below ignores it after the
						// panels have already switched back.
						brand_iddd = brands.get(pos).getBrand_id();

						sub_cat_botom.setVisibility(View.VISIBLE);
						sub_cat_boto_seecod.setVisibility(View.GONE);
						Log.d("vbandn", "" + brand_iddd);
					} else if (flagvalue == 1) {
						model_name.setText(""
								+ model_list
										.get(wheelbrand.getCurrentItem()));
						// Same mapping as for brands: the first model whose name matches supplies
						// the id.
						int modpos = model_list.indexOf(model_list
								.get(wheelbrand.getCurrentItem()));
						model_iddd = modEntityy.get(modpos).getModel_id();

						sub_cat_botom.setVisibility(View.VISIBLE);
						sub_cat_boto_seecod.setVisibility(View.GONE);

					} else if (flagvalue == 2) {
						// Year and price carry no id; only the label changes, and the search
						// handlers read that label text.
						year_name.setText(""
								+ loadwheel_year.get(wheelbrand
										.getCurrentItem()));

						sub_cat_botom.setVisibility(View.VISIBLE);
						sub_cat_boto_seecod.setVisibility(View.GONE);

					} else if (flagvalue == 3) {
						price.setText(""
								+ loadwheel_price.get(wheelbrand
										.getCurrentItem()));

						sub_cat_botom.setVisibility(View.VISIBLE);
						sub_cat_boto_seecod.setVisibility(View.GONE);

					}
				} catch (Exception e) {

				}

			}
		});

		model_list_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flagvalue = 1;
				new ParseApi().execute();

			}
		});
		year_list_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flagvalue = 2;
				// Year and price lists are built locally, so the wheel panel opens at once with no
				// request or dialog.
				Loadwheelyear();

				sub_cat_boto_seecod.setVisibility(View.VISIBLE);
				sub_cat_botom.setVisibility(View.GONE);

			}
		});

		price_list_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				flagvalue = 3;
				Loadwheelprice();
				
				sub_cat_boto_seecod.setVisibility(View.VISIBLE);
				sub_cat_botom.setVisibility(View.GONE);

			}
		});
		

		show_new_ads_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The default label text in English or Arabic means nothing was chosen; for
				// example "Price" becomes "", so no price filter is sent.
				String prize = price.getText().toString();
				if (prize.equals("Price")||prize.equals("السعر")) {
					prize = "";
				}

				Log.d("prce", "" + prize);

				String yyear = year_name.getText().toString();

				if (yyear.equals("Year")||yyear.equals("السنة")) {
					yyear = "";
				}

				// Fixed paging for the results screen: 6 per page, first page, newest first.
				String per = "6";
				String page = "1";
				String sort = "recent";

				Log.d("88888888", beandname + brand_iddd + model_iddd
						+ yyear + prize + per + page + sort);
				// beandname, brand_iddd and model_iddd can each be empty here if nothing was
				// chosen or saved.
				MainActivity.goToFragmentWithBackStack(NewAdsFragment
						.newInstance(beandname, brand_iddd, model_iddd,
								yyear, prize, per, page, sort));

			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String prize = price.getText().toString();
				if (prize.equals("Price")||prize.equals("السعر")) {
					prize = "";
				}

				Log.d("prce", "" + prize);

				String yyear = year_name.getText().toString();

				if (yyear.equals("Year")||yyear.equals("السنة")) {
					yyear = "";
				}

				String per = "6";
				String page = "1";
				// Same request as show_new_ads_btn except that results are sorted by price.
				String sort = "price";

				MainActivity.goToFragmentWithBackStack(NewAdsFragment
						.newInstance(beandname, brand_iddd, model_iddd,
								yyear, prize, per, page, sort));

			}
		});

		imgbanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// wbUrl stays null until BannerApi has parsed a banner.
				MainActivity.goToFragmentWithBackStack(WbViewFragment.newInstance(wbUrl));
			}
		});
	}

	/**
	 * The list is cleared first, so repeated taps do not stack copies of the 19 fixed prices.
	 */
	private void Loadwheelprice() {

		loadwheel_price.clear();
		loadwheel_price.add("1000");
		loadwheel_price.add("2000");
		loadwheel_price.add("3000");
		loadwheel_price.add("20000");
		loadwheel_price.add("30000");
		loadwheel_price.add("40000");
		loadwheel_price.add("50000");
		loadwheel_price.add("60000");
		loadwheel_price.add("70000");
		loadwheel_price.add("80000");
		loadwheel_price.add("90000");
		loadwheel_price.add("100000");
		loadwheel_price.add("200000");
		loadwheel_price.add("300000");
		loadwheel_price.add("400000");
		loadwheel_price.add("500000");
		loadwheel_price.add("600000");
		loadwheel_price.add("700000");
		loadwheel_price.add("800000");

		Log.d("List add values", "" + brand_name);
		wheelbrand.setVisibility(View.VISIBLE);
		// Fixed lists show 4 rows, while the fetched brand and model lists show 5.
		wheelbrand.setVisibleItems(4);
		wheelbrand.setWheelBackground(R.drawable.wheel_bg);
		wheelbrand.setWheelForeground(R.drawable.wheel_val);
		wheelbrand.setShadowColor(0xff000000, 0x88000000, 0x00000000);
		WheelPriceAdapter adapter = new WheelPriceAdapter(getActivity(),
				loadwheel_price);
		wheelbrand.setViewAdapter(adapter);
		// The wheel is reset to the first entry, so confirming without scrolling picks "1000".
		wheelbrand.setCurrentItem(0);

	}

	/**
	 * Builds 56 years, from 2015 down to 1960, newest first, clearing any earlier copy.
	 */
	private void Loadwheelyear() {
		loadwheel_year.clear();
		loadwheel_year.add("2015");
		loadwheel_year.add("2014");
		loadwheel_year.add("2013");
		loadwheel_year.add("2012");
		loadwheel_year.add("2011");
		loadwheel_year.add("2010");
		loadwheel_year.add("2009");
		loadwheel_year.add("2008");
		loadwheel_year.add("2007");
		loadwheel_year.add("2006");
		loadwheel_year.add("2005");
		loadwheel_year.add("2004");
		loadwheel_year.add("2003");
		loadwheel_year.add("2002");
		loadwheel_year.add("2001");
		loadwheel_year.add("2000");
		loadwheel_year.add("1999");
		loadwheel_year.add("1998");
		loadwheel_year.add("1997");
		loadwheel_year.add("1996");
		loadwheel_year.add("1995");
		loadwheel_year.add("1994");
		loadwheel_year.add("1993");
		loadwheel_year.add("1992");
		loadwheel_year.add("1991");
		loadwheel_year.add("1990");
		loadwheel_year.add("1989");
		loadwheel_year.add("1988");
		loadwheel_year.add("1987");
		loadwheel_year.add("1986");
		loadwheel_year.add("1985");
		loadwheel_year.add("1984");
		loadwheel_year.add("1983");
		loadwheel_year.add("1982");
		loadwheel_year.add("1981");
		loadwheel_year.add("1980");
		loadwheel_year.add("1979");
		loadwheel_year.add("1978");
		loadwheel_year.add("1977");
		loadwheel_year.add("1976");
		loadwheel_year.add("1975");
		loadwheel_year.add("1974");
		loadwheel_year.add("1973");
		loadwheel_year.add("1972");
		loadwheel_year.add("1971");
		loadwheel_year.add("1970");
		loadwheel_year.add("1969");
		loadwheel_year.add("1968");
		loadwheel_year.add("1967");
		loadwheel_year.add("1966");
		loadwheel_year.add("1965");
		loadwheel_year.add("1964");
		loadwheel_year.add("1963");
		loadwheel_year.add("1962");
		loadwheel_year.add("1961");
		loadwheel_year.add("1960");

		Log.d("List add values", "" + loadwheel_year);
		wheelbrand.setVisibility(View.VISIBLE);
		wheelbrand.setVisibleItems(4);
		wheelbrand.setWheelBackground(R.drawable.wheel_bg);
		wheelbrand.setWheelForeground(R.drawable.wheel_val);
		wheelbrand.setShadowColor(0xff000000, 0x88000000, 0x00000000);
		Whell_YearAdapter adapter = new Whell_YearAdapter(getActivity(),
				loadwheel_year);
		wheelbrand.setViewAdapter(adapter);
		wheelbrand.setCurrentItem(0);

	}

	@SuppressLint("NewApi")
	private void LoadWheel_model() {

		// model_list is rebuilt from modEntityy on each load, so it matches the order of the
		// latest response.
		model_list = new ArrayList<String>();
		for (int i = 0; i < modEntityy.size(); i++) {
			model_list.add(modEntityy.get(i).getModel_name());

		}

		Log.d("List add values", "" + model_list);
		wheelbrand.setVisibility(View.VISIBLE);
		wheelbrand.setVisibleItems(5);
		wheelbrand.setWheelBackground(R.drawable.wheel_bg);
		wheelbrand.setWheelForeground(R.drawable.wheel_val);
		wheelbrand.setShadowColor(0xff000000, 0x88000000, 0x00000000);
		Wheel_ModelAdapter adapter = new Wheel_ModelAdapter(getActivity(),
				model_list);
		wheelbrand.setViewAdapter(adapter);
		wheelbrand.setCurrentItem(0);

	}

	@SuppressLint("NewApi")
	private void LoadWheel_brand() {

		// Names are kept in the same order as brands. The confirm handler depends on this to
		// map a wheel position back to an entity.
		brand_name = new ArrayList<String>();
		for (int i = 0; i < brands.size(); i++) {
			brand_name.add(brands.get(i).getBrand_namme());

		}
		// size is used only in the log line below.
		int size = brands.size();

		Log.d("List add values", "" + brand_name + "  " + size);
		wheelbrand.setVisibility(View.VISIBLE);
		wheelbrand.setVisibleItems(5);
		wheelbrand.setWheelBackground(R.drawable.wheel_bg);
		wheelbrand.setWheelForeground(R.drawable.wheel_val);
		wheelbrand.setShadowColor(0xff000000, 0x88000000, 0x00000000);
		CityAdapter_leftWheel_photo adapter = new CityAdapter_leftWheel_photo(
				getActivity(), brand_name);
		wheelbrand.setViewAdapter(adapter);
		wheelbrand.setCurrentItem(0);

	}
	String wbUrl;
	/**
	 * Fetches the banner for the saved category and country, keeps its link in wbUrl, and loads
	 * its image into imgbanner.
	 */
	class BannerApi extends AsyncTask<Void, Void, String> {
		/**
		 * The dialog is created with the task, so the fragment must be attached to an activity
		 * when execute is called.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {

			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String response = null;

			// Any failure leaves response null, and onPostExecute then skips parsing.
			try {
				prefs = getActivity().getSharedPreferences(PREFS_NAME,
						getActivity().MODE_PRIVATE);
				String countyId = prefs.getString("countyId", "1");

				// The view parameter is the category name from preferences and the country comes
				// from LangPref, with "1" as its default.
				String urrl = "http://api.example/api/banners?view="
						+ beandname + "&country=" + countyId;
				response = APIGetTest.getParse(urrl);
				Log.v("mAinctivity  Resp>>", response);

			} catch (Exception e) {
				Log.e(" Response>>", e.getMessage());
			}
			return response;

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();

			if (result != null) {

				try {

					JSONObject jo = new JSONObject(result);

					JSONArray bannersArray = jo.getJSONArray("banners");
					// Only the first banner is used; an empty array throws, which is logged below
					// and leaves wbUrl and the image unchanged.
					JSONObject j2 = bannersArray.getJSONObject(0);

					JSONObject j1 = j2.getJSONObject("banner");
					wbUrl=j1.getString("url");
					String bannerUrl = j1.getString("image");

					try{
					// R.drawable.adv is shown until the remote image arrives or if it cannot be
					// loaded.
					UrlImageViewHelper.setUrlDrawable(imgbanner, bannerUrl,
							R.drawable.adv);
					}catch(Exception ex)
					{
						Log.e(TAG,ex.getMessage());
					}
				} catch (Exception e) {
					Log.e("Error", e.getMessage());
				}

			}
		}
	}
	/**
	 * One task serves both the brand and model lists; flagvalue is read when the request is built
	 * and again when the response is applied.
	 */
	class ParseApi extends AsyncTask<Void, Void, String> {
		private final ProgressDialog dialog = new ProgressDialog(getActivity());

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading...");
			dialog.show();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			// Both lists are replaced with new empty ones on every run, so results from the
			// previous request are dropped before parsing appends new ones.
			brands = new ArrayList<BrandEntity>();
			modEntityy = new ArrayList<ModelEntity>();
			String response = null;

			String ul = "";
			try {
				prefs = getActivity().getSharedPreferences(
						AppConstants.PREFS_NAME, getActivity().MODE_PRIVATE);
				// A missing language makes equalsIgnoreCase throw; the catch then leaves response
				// null and nothing is shown.
				String lang = prefs.getString("language", null);
				// Any language other than English gets the "ar" locale.
				if (lang.equalsIgnoreCase("english")) {
					ul = "http://api.example/api/brands/category/" + beandname
							+ "?locale=en";
				} else {
					ul = "http://api.example/api/brands/category/" + beandname
							+ "?locale=ar";
				}

				// Only flag values 0 and 1 send a request; any other value returns null.
				if (flagvalue == 0) {

					response = APIGetTest.getAtm(ul);

				} else if (flagvalue == 1) {
					
					Log.d("brand_iddd", "" + brand_iddd);
					// The model request uses brand_iddd, which is set only when a brand is
					// confirmed.
					if (lang.equalsIgnoreCase("english")) {
						ul = "http://api.example/api/brands/" + brand_iddd
								+ "/models?locale=en";
					} else {
						ul = "http://api.example/api/brands/" + brand_iddd
								+ "/models?locale=ar";
					}
					Log.d("modelul", "" + ul);
					response = APIGetTest.getAtm(ul);
					Log.v("model  Resp>>", response);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;

		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// A list that arrives after the screen was left has no wheel to fill.
			if (!isAdded())
				return;

			if (flagvalue == 0) {

				// With no response the wheel panel is not opened, and the previous labels stay as
				// they were.
				if (result != null) {
					try {

						JSONObject jsonObject2 = new JSONObject(result);
						JSONArray country_main = jsonObject2
								.getJSONArray("brands");

						// Each array element wraps a "brand" object; for
						// {"brands":[{"brand":{"id":"3","name":"X"}}]}, one entity with id "3" and
						// name "X" is added.
						for (int i = 0; i < country_main.length(); i++) {

							JSONObject jobject = (JSONObject) country_main
									.get(i);
							BrandEntity brd = new BrandEntity();

							JSONObject obj = jobject.getJSONObject("brand");
							brd.setBrand_id(obj.getString("id"));
							Log.d("bbbbbbbb", "" + obj.getString("id"));
							brd.setBrand_namme(obj.getString("name"));
							brands.add(brd);

						}

					} catch (Exception e) {
						// A parse failure partway through keeps the brands read so far, and the
						// wheel below is still filled with them.
						Log.e("Error>>", e.getMessage());
					}
					// The wheel is loaded after the try block, so it opens even when parsing
					// fails, and possibly with an empty list.
					LoadWheel_brand();
					sub_cat_boto_seecod.setVisibility(View.VISIBLE);
					sub_cat_botom.setVisibility(View.GONE);
					// A new brand list resets the model label to its default text, and drops the
					// model it stood for.
					model_name.setText(R.string.model_name);
					model_iddd = "";
				}
			}

			else if (flagvalue == 1) {
				// A null result leaves the wheel hidden and modEntityy empty from doInBackground.
				if (result != null) {

					try {

						JSONObject jsonObject2 = new JSONObject(result);

						JSONArray country_main = jsonObject2
								.getJSONArray("models");

						for (int i = 0; i < country_main.length(); i++) {

							JSONObject jobject = (JSONObject) country_main
									.get(i);
							ModelEntity mod = new ModelEntity();

							JSONObject obj = jobject.getJSONObject("model");
							mod.setModel_id(obj.getString("id"));
							mod.setModel_name(obj.getString("name"));
							modEntityy.add(mod);

						}
					} catch (Exception e) {
					}
					Log.d("logggggg", "" + modEntityy.toString());

					// The model wheel opens even when no models were parsed, and confirming an
					// empty list hits the ignored exception in the confirm handler.
					LoadWheel_model();
					sub_cat_boto_seecod.setVisibility(View.VISIBLE);
					sub_cat_botom.setVisibility(View.GONE);
				}
			}

		}
	}

}
