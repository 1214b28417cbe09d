/*
 * Binds a list of CategoryWithoutFilterEntity ads to grid cells inflated from image_grid_view.
 * Each cell shows the ad's name, details, price, first image and a sold badge, and tapping it
 * opens AdsCategoryDetailFragment for that ad. getView reuses recycled cells through a ViewHolder
 * stored as the view's tag, so inflation and findViewById run only for new cells. The list passed
 * to the constructor is kept by reference, so getCount and getItem always read its current
 * contents.
 */
package com.bradelio.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvefen.entity.CategoryWithoutFilterEntity;
import com.vellera.R;
import com.jalmelia.fragment.AdsCategoryDetailFragment;
import com.bravanor.zalsalio.MainActivity;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class AdsAdapter extends BaseAdapter {
	/**
	 * Caches one cell's child views so that binding a recycled cell needs no view lookups.
	 */
	private class ViewHolder {
		ImageView image_filp;
		RelativeLayout image_filp_rel;
		TextView product_namenn, product_explanation, product_price, f_name,
				fulocation_name, soldBadge;
		ImageView show_item_image;

	}

	Activity activity;
	ViewHolder holder;
	ArrayList<CategoryWithoutFilterEntity> entity;

	LayoutInflater lInflater;

	public AdsAdapter(Activity activity,
			ArrayList<CategoryWithoutFilterEntity> entity) {

		this.activity = activity;
		lInflater = LayoutInflater.from(this.activity);
		this.entity = entity;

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

		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup arg2) {

		// Only a new cell is inflated and has its views looked up; a recycled cell gets its holder
		// back from the tag set when it was first created.
		if (convertview == null) {
			convertview = lInflater.inflate(R.layout.image_grid_view, null);
			holder = new ViewHolder();
			/* Image on Front side start */
			holder.image_filp = (ImageView) convertview
					.findViewById(R.id.image_filp);
			holder.image_filp_rel = (RelativeLayout) convertview
					.findViewById(R.id.image_filp_rel);
			holder.product_namenn = (TextView) convertview
					.findViewById(R.id.product_namenn);
			holder.product_explanation = (TextView) convertview
					.findViewById(R.id.product_explanation);
			holder.product_price = (TextView) convertview
					.findViewById(R.id.product_price);
			holder.show_item_image = (ImageView) convertview
					.findViewById(R.id.show_item_image);
			/* Image on Front side end */

			holder.soldBadge = (TextView) convertview
					.findViewById(R.id.soldBadge);
			convertview.setTag(holder);

		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		try {
			// The badge is set in both branches because a recycled cell may still show the badge
			// from the ad it showed before; any sold value other than "true" (in any case) hides
			// it.
			if (entity.get(position).getSold().equalsIgnoreCase("true")) {

				holder.soldBadge.setVisibility(View.VISIBLE);
			} else {
				holder.soldBadge.setVisibility(View.GONE);
			}

			// Concatenating with "" turns any value into text, so a null value appears as the word
			// "null".
			holder.product_namenn.setText(""
					+ entity.get(position).getWith_out_flterd_b_name());
			holder.product_explanation.setText(""
					+ entity.get(position).getDetails());
			holder.product_price.setText(""
					+ entity.get(position).getPrice());
			// Only the first image of the ad is loaded, with R.drawable.image as the placeholder.
			UrlImageViewHelper.setUrlDrawable(holder.show_item_image, entity
					.get(position).getImages().get(0),
					R.drawable.image);

			Log.d("final detal",
					entity.get(position).getWith_out_flterd_b_name()
							+ " "
							+ entity.get(position).getDetails()
							+ " "
							+ entity.get(position).getPrice()
							+ " "
							+ entity.get(position).getImages());

		} catch (Exception e) {
			// A failure while binding, such as an empty image list, stops the remaining fields of
			// this cell from being set and is only logged.
			Log.e("Ads Adapter>", e.getMessage());
		}
		// The listener is replaced on every bind so that it captures this cell's current position;
		// a tap passes the ad id and that position to the detail fragment.
		holder.image_filp_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String add_idd = entity.get(position).getId();
				MainActivity
						.goToFragmentWithBackStack(AdsCategoryDetailFragment
								.newInstance(add_idd,position));
			}
		});
		return convertview;
	}

}
