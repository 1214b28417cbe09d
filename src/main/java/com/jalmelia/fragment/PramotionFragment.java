/*
 * Loads promotion images for the stored country and shows them in a swipeable pager, with a row of
 * dot buttons under it. AsyncLoadData fetches the JSON through APIGetTest on a background thread,
 * and posts show and hide messages to mHandler for the progress dialog. On success it refills the
 * static promotions list, adds one dot per promotion, and sets a TouchImageAdapter that reads that
 * same static list. The header's back button returns to the main category screen for the stored
 * country.
 */
package com.jalmelia.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.calvefen.entity.BrandEntity;
import com.vellera.R;
import com.lanredor.Utility.APIGetTest;
import com.lanredor.Utility.AppConstants;
import com.bravanor.zalsalio.MainActivity;
import com.bravanor.zalsalio.MianCategory;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PramotionFragment extends Fragment {
	LinearLayout mFooter;
	private static final int LOAD_QUESTION_SUCCESS = 2;
	private AsyncLoadData asyncLoad;
	/**
	 * Static, so that the static TouchImageAdapter can read it. It is replaced on each successful
	 * load, and it is shared by every instance of this fragment.
	 */
	static ArrayList<BrandEntity> promotions;
	private ProgressDialog progress_dialog;
	private String progress_dialog_msg = "";
	/**
	 * Message codes for mHandler. LOAD_QUESTION_SUCCESS is also sent, but it falls to the default
	 * case and changes nothing.
	 */
	private final int SHOW_PROG_DIALOG = 0x00;
	private final int HIDE_PROG_DIALOG = 0x01;
	int width, height;
	ViewFlipper viewFlipper;
	ImageView buttonNext;
	ImageView buttonPrev;
	Animation slide_in_left, slide_in_right, slide_out_right, slide_out_left;
	ImageView default_image;
	ImageButton btn1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_viewpager_example, container,
				false);
	}

	public static Fragment newInstance() {
		return new PramotionFragment();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		promotions = new ArrayList<BrandEntity>();
		InitUI();
		InitAction();
	}

	private void InitUI() {
		mFooter = (LinearLayout) getActivity().findViewById(
				R.id.layout_11_pramotionslayout);

	}

	/**
	 * Adds one 20x20 dot with equal weight to the footer for each loaded promotion, and records it
	 * in btnAry. The dot's id is set to its index.
	 */
	private void setDots() {
		try {
			for (int i = 0; i < promotions.size(); i++) {
				btn1 = new ImageButton(getActivity());
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						20, 20, 1.0f);
				btn1.setId(i);
				Log.e(">>", "loop>>" + btn1.getId());
				btn1.setLayoutParams(param);
				// The margins are set on the params object the button already holds, so they still
				// apply to it.
				param.setMargins(5, 5, 5, 5);
				btn1.setImageResource(R.drawable.vpi__tab_unselected_holo);
				btn1.setBackgroundResource(android.R.color.transparent);
				mFooter.addView(btn1);
				btnAry.add(btn1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void InitAction() {
		loadData();
		MainActivity.getHeader().getIheader_imv_backkn()
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
                                                String countryId_home = getActivity().getSharedPreferences(
                                                        AppConstants.PREFS_NAME, getActivity().MODE_PRIVATE).getString(
                                                        "countyId", null);
                                                
						MainActivity.goToFragment(MianCategory
								.newInstance(countryId_home));

					}
				});
	}

	private void loadData() {
		// A second request while one is running is ignored. A finished or never-started task is
		// replaced by a new one.
		if (asyncLoad != null
				&& asyncLoad.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		} else {
			asyncLoad = new AsyncLoadData();
			asyncLoad.execute();
		}
	}

	class AsyncLoadData extends AsyncTask<Void, Void, String> {
		boolean flag = false;

		@Override
		protected String doInBackground(Void... params) {
			// The message is set before the show request is queued, so the dialog reads "loading"
			// when the handler creates it.
			progress_dialog_msg = "loading";
			// Sent from the background thread. The handler runs the dialog code on the looper of
			// the thread that created the fragment.
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			String resp = null;
			try {
				String countryId = getActivity()
						.getSharedPreferences(AppConstants.PREFS_NAME,
								Context.MODE_PRIVATE)
						.getString("countyId", null);
				// A country that was never stored is appended as the text "null".
				resp = APIGetTest.getAtm("http://listings.example/api/promotions"
						+ "?country=" + countryId);

				Log.d("dsfdsfdfsfs", resp + "");

			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.v("HomeActivity  Resp>>", resp + "");
			return resp;
		}

		@Override
		protected void onPostExecute(final String result) {
			// The dialog is hidden before parsing, so it also goes away when the result is null or
			// the fragment has been detached.
			mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
			mHandler.sendEmptyMessage(LOAD_QUESTION_SUCCESS);
			// Nothing to show once the fragment has left its activity.
			if (result != null && isAdded()) {
				try {
					JSONObject jObj = new JSONObject(result);
					// Replaced only after the JSON object has been parsed. If a later key is
					// missing, the promotions read before it are kept and still shown.
					promotions = new ArrayList<BrandEntity>();
					JSONArray country_main = jObj.getJSONArray("promotions");
					for (int i = 0; i < country_main.length(); i++) {
						JSONObject jobject = (JSONObject) country_main.get(i);
						BrandEntity brd = new BrandEntity();
						JSONObject promotion = jobject
								.getJSONObject("promotion");
						// The promotion's image URL is stored in the entity's brand-name field,
						// and the adapter reads it from there.
						brd.setBrand_namme(promotion.getString("image"));
						Log.d("shshdsdshsdsa", brd.getBrand_namme());
						promotions.add(brd);
					}
				} catch (Exception e) {
				}

				// Dots and pager are set up only when the response was non-null and the fragment
				// is still added.
				setDots();
				ExtendedViewPager mViewPager = (ExtendedViewPager) getActivity()
						.findViewById(R.id.view_pager);
				mViewPager.setAdapter(new TouchImageAdapter());
			}
		}
	}

	/**
	 * A pager adapter that makes one zoomable image view per promotion. Each view shows the
	 * loading drawable until the image at the stored URL arrives.
	 */
	static class TouchImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return promotions.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			UrlImageViewHelper.setUrlDrawable(img,
					promotions.get(position).getBrand_namme(),
					R.drawable.loading);
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, because instantiateItem returns the view it added.
			return view == object;
		}

	}

	/**
	 * Built together with the fragment, so it is bound to the looper of the thread that
	 * instantiated the fragment.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PROG_DIALOG:
				showProgDialog();
				break;
			case HIDE_PROG_DIALOG:
				hideProgDialog();
				break;
			default:
				break;
			}
			return false;
		}
	});

	/**
	 * Always builds a new dialog. Any exception, such as having no activity, is swallowed, which
	 * leaves progress_dialog null.
	 */
	private void showProgDialog() {
		progress_dialog = null;
		try {
			progress_dialog = new ProgressDialog(getActivity());
			progress_dialog.setMessage(progress_dialog_msg);
			progress_dialog.setCancelable(false);
			progress_dialog.show();

		} catch (Exception e) {
		}
	}

	private void hideProgDialog() {
		if (progress_dialog != null && progress_dialog.isShowing())
			progress_dialog.dismiss();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to the activity, which may be going away with this screen.
		hideProgDialog();
	}

	/**
	 * Collects the dot buttons that setDots adds. It is kept across loads of the same fragment
	 * instance.
	 */
	ArrayList<ImageButton> btnAry = new ArrayList<ImageButton>();
}
