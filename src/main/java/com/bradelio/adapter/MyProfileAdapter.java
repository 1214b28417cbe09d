/*
 * Binds a user's ads to row_myads rows in one of two modes chosen by flag. When flag is 2, a row
 * offers only a remove-from-favourites button; otherwise it offers edit and mark-sold buttons
 * whose state follows each ad's sold value. Removing a favourite rewrites the comma-separated ids
 * stored under "favId" in shared preferences and drops the ad from the backing list. Marking an ad
 * sold flips the entity to sold at once and then runs GetMyAdsTask, which calls APIMarkSold and
 * flips the ad back with a toast if there is no response. adId is the state shared between the
 * confirm dialog and the task.
 */
package com.bradelio.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.vellera.R;
import com.lanredor.Utility.APIMarkSold;
import com.lanredor.Utility.AppConstants;
import com.jalmelia.fragment.AdsCategoryDetailFragment;
import com.jalmelia.fragment.EditAddFagment;
import com.bravanor.zalsalio.MainActivity;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class MyProfileAdapter extends BaseAdapter {
	/**
	 * Caches one row's views; all four buttons exist in every row, and flag decides which are
	 * visible.
	 */
	private class ViewHolder {
		TextView adName, adDetail;
		Button btnEditAd, btnDetail, btnMarksold, btnRemoveFav;
		ImageView imgAdImage;

	}

	Activity activity;
	ViewHolder holder;
	/**
	 * auth_token is sent with every mark-sold request, and adId is set just before a task starts
	 * and read by that task.
	 */
	String auth_token, adId;
	/**
	 * A value of 2 selects favourites mode; any other value selects own-ads mode.
	 */
	int flag;
	ArrayList<CategoryWithoutFilterEntity> entity;

	LayoutInflater lInflater;

	public MyProfileAdapter() {
	}

	public MyProfileAdapter(Activity activity,
			ArrayList<CategoryWithoutFilterEntity> entity, String authToken,
			int flag) {

		this.activity = activity;
		lInflater = LayoutInflater.from(this.activity);
		this.entity = entity;
		this.auth_token = authToken;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return entity.size();
	}

	@Override
	public Object getItem(int arg0) {

		return entity.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup arg2) {

		// New rows are inflated and looked up once; recycled rows get their holder back from the
		// tag.
		if (convertview == null) {
			convertview = lInflater.inflate(R.layout.row_myads, null);
			holder = new ViewHolder();

			holder.imgAdImage = (ImageView) convertview
					.findViewById(R.id.imgAdImage);
			holder.adName = (TextView) convertview.findViewById(R.id.lblAdName);
			holder.adDetail = (TextView) convertview
					.findViewById(R.id.lblAdDetail);
			holder.btnDetail = (Button) convertview.findViewById(R.id.btnDetail);
			holder.btnEditAd = (Button) convertview.findViewById(R.id.btnEditAd);
			holder.btnMarksold = (Button) convertview
					.findViewById(R.id.btnMarksold);
			holder.btnRemoveFav = (Button) convertview
					.findViewById(R.id.btnRemoveFav);
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
			try {

				holder.adName.setText(""
						+ entity.get(position).getWith_out_flterd_b_name());
				holder.adDetail.setText(""
						+ entity.get(position).getDetails());
				UrlImageViewHelper.setUrlDrawable(holder.imgAdImage, entity
						.get(position).getImages().get(0),
						R.drawable.image);
				// In favourites mode, edit and mark-sold become INVISIBLE, so they keep their
				// space. The row position is stored on the remove button's tag for the removal
				// handler.
				if (flag == 2) {
					holder.btnEditAd.setVisibility(View.INVISIBLE);
					holder.btnRemoveFav
							.setBackgroundResource(R.drawable.item_price_bg);
					holder.btnMarksold.setVisibility(View.INVISIBLE);
					holder.btnRemoveFav.setVisibility(View.VISIBLE);
					holder.btnRemoveFav.setTag(position);
					SharedPreferences prefs = activity.getSharedPreferences(
							AppConstants.PREFS_NAME, 0);
					String lang = prefs.getString("language", null);
					// Any "language" value other than "english" (in any case) gives the
					// non-English label.
					if (lang.equalsIgnoreCase("english")) {
						holder.btnRemoveFav.setText("Remove");
					} else {
						holder.btnRemoveFav.setText("حذف ");
					}

				} else {

					// A sold ad shows both buttons disabled on the item_price_bg background, hides
					// the remove button, and tags mark-sold with "Sold".
					if (entity.get(position).getSold()
							.equalsIgnoreCase("true")) {
						holder.btnEditAd
								.setBackgroundResource(R.drawable.item_price_bg);
						holder.btnMarksold
								.setBackgroundResource(R.drawable.item_price_bg);
						holder.btnRemoveFav.setBackgroundResource(R.drawable.item_price_bg);
						holder.btnRemoveFav.setVisibility(View.GONE);
						holder.btnEditAd.setText("Edit Ad");
						holder.btnMarksold.setText("Sold");
						holder.btnMarksold.setTag("Sold");

						holder.btnEditAd.setEnabled(false);
						holder.btnMarksold.setEnabled(false);

					} else { // a reused row may have shown a sold ad
						holder.btnEditAd.setBackgroundResource(R.drawable.btn);
						holder.btnMarksold.setBackgroundResource(R.drawable.btn);
						holder.btnMarksold.setText("Mark sold");
						holder.btnEditAd.setEnabled(true);
						holder.btnMarksold.setEnabled(true);
					}
				}
				Log.d("final detal",
						entity.get(position).getWith_out_flterd_b_name()
								+ " "
								+ entity.get(position).getDetails()
								+ " "
								+ entity.get(position).getPrice()
								+ " "
								+ entity.get(position).getImages());

			} catch (Exception e) {
				Log.e("Ads Adapter>", e.getMessage());
			}

			// Removal asks for confirmation first; only "Yes" touches the stored favourites and
			// the list.
			holder.btnRemoveFav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle("Error!")
							.setMessage(
									"Are you sure you want to remove this ad from favorites list? \n"
											+ " هل انت متأكد من حذف هذا الاعلان من المفضلة؟")
							.setCancelable(false)
							.setPositiveButton("Yes",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

											SharedPreferences prefs = activity
													.getSharedPreferences(
															AppConstants.PREFS_NAME,
															0);
											// favId holds favourite ad ids separated by commas,
											// for example "5,12,7"; if nothing is stored, the
											// dialog closes with no change.
											String favId = prefs.getString("favId",
													null);
											if (favId != null) {

												// A string with no commas is treated as a single id,
												// so it is cleared without checking which id it
												// holds.
												int counter = 0;
												// counting how many commas are in the string
												for (int i = 0; i < favId.length(); i++) {
													if (favId.charAt(i) == ',')
														counter++;
												}
												if (counter > 0) {
													// For a row other than the first, only a
													// comma-prefixed whole id is removed. With id 12,
													// "5,12,7" matches ",12," and becomes "5,7", and
													// "5,7,12" matches ",12" at the end and becomes
													// "5,7".
													if (position != 0) {

														// the whole id only: ",1" is also in ",12"
														String favId1 = favId.replaceAll(
																","
																		+ entity
																				.get(position)
																				.getId() + "(,|$)",
																"$1");

														SharedPreferences.Editor editor = prefs
																.edit();
														editor.putString("favId",favId1);
														editor.commit();
													}
													else {
														
														// first listed, but a favourite that failed to load may come before it
														String favId1 = favId.replaceFirst("^" + entity.get(position).getId() + ",","")
																.replaceAll("," + entity.get(position).getId() + "(,|$)", "$1");
														
														
														// With id 5, "5,12" becomes "12" through the leading
														// match, and "3,5" becomes "3" through the trailing
														// one.
														SharedPreferences.Editor editor = prefs
																.edit();
														editor.putString("favId",favId1);
														editor.commit();
													}
												} else { // when favId has only one value, remove it

													SharedPreferences.Editor editor = prefs
															.edit();
													// Storing null removes the key, so the next read of
													// favId returns null.
													editor.putString("favId", null);
													editor.commit();
												}

												// The index comes from the tag set while binding.
												// Removing that entry and notifying rebinds the
												// list, so the rows below shift up by one.
												Integer index = (Integer) v
														.getTag();
												int p = index;
												entity.remove(p);
												notifyDataSetChanged();
											}
										}
									})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});

					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				}
			});
			
			
			// Opens the detail fragment with the ad's id and row position, as the grid adapter
			// does.
			holder.btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String add_idd = entity.get(position).getId();
					MainActivity
							.goToFragmentWithBackStack(AdsCategoryDetailFragment
									.newInstance(add_idd,position));

				}
			});

			holder.btnEditAd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					String add_idd = entity.get(position).getId();
					String Sold_status = entity.get(position).getSold();
					CategoryWithoutFilterEntity catWithoutFrag = entity
							.get(position);

					// The edit screen opens only when sold equals "false" (in any case), and it
					// receives the whole entity.
					if (Sold_status.equalsIgnoreCase("false")) {

						MainActivity
								.goToFragmentWithBackStack(EditAddFagment
										.newInstance(catWithoutFrag));

					}
				}
			});

			holder.btnMarksold.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					AlertDialog.Builder alert = new AlertDialog.Builder(activity);
					alert.setTitle(R.string.error)
							.setMessage(R.string.are_you_want_to_sold)
							.setCancelable(false)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {

											String add_idd = entity.get(position)
													.getId();
											// The task reads adId when it runs, so it is set here
											// before the task starts.
											adId = add_idd;
											// Only unsold ads are sent. The entity is marked sold
											// before the server answers, so the row rebinds as
											// sold at once, and onPostExecute reverts this if no
											// response arrives.
											if (entity.get(position).getSold()
													.equalsIgnoreCase("false")) {
												new GetMyAdsTask().execute();
												// the row is bound again, now as sold
												entity.get(position).setSold("true");

												notifyDataSetChanged();
											}
										}
									})
							.setNegativeButton(R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									});

					AlertDialog alertDialog = alert.create();
					alertDialog.show();

				}
			});

		return convertview;
	}

	/**
	 * Shows a progress dialog while APIMarkSold.getVerify runs off the main thread with the ad's
	 * toggle_sold request and the auth token.
	 */
	private class GetMyAdsTask extends AsyncTask<Void, Void, String> {

		/**
		 * The dialog is built when the task is constructed, that is, when the user confirms
		 * marking the ad sold.
		 */
		private final ProgressDialog dialog = new ProgressDialog(activity);

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Loading...");
			this.dialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {

			// Any exception is logged and leaves response null, which onPostExecute treats as a
			// failure.
			String response = null,
			urll = "https://marketplace.example/api/ads/" + adId + "/toggle_sold?";
			try {
				response = APIMarkSold.getVerify(urll, auth_token);
				Log.d("response", "" + response);

			} catch (Exception e) {
				Log.e("response", "" + e.getMessage());
			}
			return response;
		}

		@SuppressLint({"NewApi", "ResourceAsColor"})
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Any non-null response, whatever its content, leaves the ad marked sold.
			dialog.dismiss();
			if (result == null) { // not marked on the server: the row shows the ad unsold again
				// The ad is found again by id rather than by position, because the list may have
				// changed while the request ran.
				for (CategoryWithoutFilterEntity ad : entity) {
					if (ad.getId().equals(adId)) {
						ad.setSold("false");
					}
				}
				notifyDataSetChanged();
				Toast.makeText(activity, R.string.request_failed, Toast.LENGTH_LONG).show();
			}
		}
	}

}
