/*
 * Shows promotion images in a flipper on a screen whose views are looked up from the hosting
 * activity. Once the activity is created, a background task fetches a JSON list of promotions,
 * collects each image URL into the promotions list and loads the first one into default_image. The
 * previous and next buttons append one ImageView per promotion to the flipper, then flip. A
 * Handler created with the fragment carries the task's show and hide requests for the progress
 * dialog to its own thread. The header back button returns to the category screen.
 */
package com.jalmelia.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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

public class PramotionFragment1 extends Fragment{
	ImageView buttonPrev;
	ImageView buttonNext;
	ViewFlipper viewFlipper;

	ImageView default_image;
	Animation slide_in_left, slide_out_right;
	Animation slide_in_right, slide_out_left;
	/**
	 * Each entry's brand name field holds one promotion image URL. Each parsed response replaces
	 * the list, and its size sets how many images the buttons add.
	 */
	ArrayList<BrandEntity> promotions;

	private ProgressDialog progress_dialog;
	private String progress_dialog_msg = "";
	/**
	 * Sent to mHandler after loading, but no case matches it, so the default branch returns
	 * without acting.
	 */
	private static final int LOAD_QUESTION_SUCCESS = 2;

	/**
	 * Message codes for mHandler: doInBackground sends the show code and onPostExecute sends the
	 * hide code.
	 */
	private final int SHOW_PROG_DIALOG = 0;
	private final int HIDE_PROG_DIALOG = 1;
	/**
	 * Last task started by loadData, kept so that a second load is skipped while it still runs.
	 */
	private AsyncLoadData asyncLoad;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.imageviewflip, container, false);
	}

	public static Fragment newInstance() {
		return new PramotionFragment1();
	}

	/**
	 * Runs after onCreateView, so the inflated layout is already in the activity and InitUI can
	 * find its views through getActivity(). The empty list keeps the buttons from adding images
	 * before any response arrives.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		promotions = new ArrayList<BrandEntity>();
		InitUI();
		InitAction();
	}

	private void InitUI() {
		buttonPrev = (ImageView) getActivity().findViewById(R.id.swipe_leftt);
		buttonNext = (ImageView) getActivity().findViewById(
				R.id.swipe_rightt);

			
		viewFlipper = (ViewFlipper) getActivity().findViewById(
				R.id.view_nnljnlflipper);

		default_image = (ImageView) getActivity().findViewById(
				R.id.default_image);
		
		slide_in_left = AnimationUtils.loadAnimation(getActivity(),
				R.anim.left_in);
		slide_out_right = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_out);
		slide_in_right = AnimationUtils.loadAnimation(getActivity(),
				R.anim.right_in);
		slide_out_left = AnimationUtils.loadAnimation(getActivity(),
				R.anim.left_out);
		
	}

	private void InitAction() {

		// The result arrives later, so a tap before then finds an empty list: the loop starts at
		// 0, 0 < 0 fails, nothing is added and only default_image is flipped.
		loadData();

		buttonPrev.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap first adds an ImageView for each promotion the flipper does not hold yet
				// (its first child is default_image), so with 3 promotions it keeps 4 children.
				for (int i = viewFlipper.getChildCount() - 1; i < promotions.size(); i++) {
					setFlipperImage(promotions.get(i).getBrand_namme());

				}
				// Show The Previous Screen
				viewFlipper.showPrevious();
			}
		});

		buttonNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same catch-up as the previous button. After a first tap with 3 promotions the
				// flipper has 4 children, so the loop starts at 3, fails 3 < 3 and adds nothing
				// more.
				for (int i = viewFlipper.getChildCount() - 1; i < promotions.size(); i++) {
					setFlipperImage(promotions.get(i).getBrand_namme());

				}
				// Show The Next Screen
				viewFlipper.showNext();
			}
		});
		
		// Replaces the listener on the shared header back button. The stored country id is null
		// when none was saved, and that null is passed on to the category screen.
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = null;
				prefs = getActivity().getSharedPreferences(AppConstants.PREFS_NAME, getActivity().MODE_PRIVATE);

				String country=prefs.getString("countyId",null);
				
				MainActivity.goToFragment(MianCategory.newInstance(country));
				
				
			}
		});

	}

	/**
	 * UrlImageViewHelper fetches the URL into a new ImageView, showing the loading drawable
	 * meanwhile. Each view is appended as the last child, so children follow list order after
	 * default_image.
	 */
	private void setFlipperImage(String res) {
		Log.i("Set Filpper Called", res + "");
		ImageView image = new ImageView(getActivity());
		UrlImageViewHelper.setUrlDrawable(image, res, R.drawable.loading);
		viewFlipper.addView(image);

	}

	/**
	 * An AsyncTask instance can execute only once, so a fresh one is made whenever the previous
	 * one is absent or not running. A finished task is replaced, and a running one is left alone.
	 */
	private void loadData() {
		if (asyncLoad == null
				|| asyncLoad.getStatus() != AsyncTask.Status.RUNNING) {

			asyncLoad = new AsyncLoadData();
			asyncLoad.execute();
		}
	}

	/**
	 * Reached through mHandler. It builds a new dialog each time with the current message, and any
	 * exception while building or showing it is swallowed, leaving the dialog unshown.
	 */
	private void showProgDialog() {
		try {
			progress_dialog = new ProgressDialog(getActivity());
			progress_dialog.setMessage(progress_dialog_msg);
			progress_dialog.setCancelable(false);
			progress_dialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * The checks let this run before any dialog exists, or after a failed show, without throwing.
	 */
	private void hideProgDialog() {

		if (progress_dialog != null && progress_dialog.isShowing()) {
			progress_dialog.dismiss();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog belongs to the activity, which may be going away with this screen.
		hideProgDialog();
	}

	/**
	 * Built in a field initializer, so it is bound to the thread that constructs the fragment.
	 * Returning false lets the Handler's own handleMessage run after this callback.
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

	class AsyncLoadData extends AsyncTask<Void, Void, String> {
		boolean flag = false;

		@Override
		protected String doInBackground(Void... params) {
			// The message is set before the show request is posted, so showProgDialog reads it
			// when the message is handled.
			progress_dialog_msg = "loading";
			mHandler.sendEmptyMessage(SHOW_PROG_DIALOG);
			String response = null;
			try {
				
				// Any exception from the request is printed and leaves response null, which
				// onPostExecute treats as no data.
				response = APIGetTest.getAtm("http://autolistings.example/api/promotions?locale=en");
				Log.d("dsfdsfdfsfs",""+response);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.v("HomeActivity  Resp>>", "" + response);

			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			// The dialog is hidden before parsing, whether or not the fetch succeeded.
			mHandler.sendEmptyMessage(HIDE_PROG_DIALOG);
			mHandler.sendEmptyMessage(LOAD_QUESTION_SUCCESS);

			if (result != null) {

				try {
					// If the text is not a JSON object this throws before the list is replaced, so
					// the previous promotions stay. A failure further on keeps the entries parsed
					// so far.
					JSONObject jObj = new JSONObject(result);
					promotions = new ArrayList<BrandEntity>();

					JSONArray country_main = jObj.getJSONArray("promotions");
					for (int i = 0; i < country_main.length(); i++) {

						JSONObject jobject = (JSONObject) country_main.get(i);
						
						BrandEntity brd=new BrandEntity();
						// Each array element must hold a promotion object with an image string,
						// and that URL is stored as the brand name.
						brd.setBrand_namme(jobject.getJSONObject("promotion").getString("image"));
						 Log.d("shshdsdshsdsa",brd.getBrand_namme());
						 
						 
						 promotions.add(brd);

					}

				} catch (Exception e) {

				}

				// Only the first promotion is shown at this point, in default_image, which the
				// flipper holds as its first child.
				if (!promotions.isEmpty()) {
					UrlImageViewHelper.setUrlDrawable(default_image,
							promotions.get(0).getBrand_namme(),R.drawable.loading);
				}
			}
		}
	}
}
