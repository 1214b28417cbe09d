/*
 * Shows one image from a list at full size, with left and right arrows stepping through the list
 * and the header back button popping the back stack. The chosen URL and a copy of the list are
 * kept in the arguments so that onCreate can rebuild them, and the position itemCount starts at
 * the URL's index in the list. Every URL has each "wide_" removed before UrlImageViewHelper loads
 * it, with the loading drawable shown in the meantime.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellera.R;
import com.bravanor.zalsalio.MainActivity;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class FullViewFragment extends Fragment
{

	ImageView imgView;

	ImageView navLeft, navRight;
	int itemCount = 0;	
	String imgUrl;

	List<String> imagelist;

	public FullViewFragment() {
	}

	public FullViewFragment(String imgUrl, List<String> imagelist) {
		super();
		this.imgUrl = imgUrl;		
		this.imagelist = imagelist;
		// indexOf gives -1 when imgUrl is not in the list; the left arrow then does nothing, and
		// the first right tap shows index 0.
		this.itemCount = imagelist.indexOf(imgUrl);
		Bundle args = new Bundle();
		args.putString("imgUrl", imgUrl);
		// Copied into an ArrayList because the bundle stores string lists only as
		// ArrayList<String>.
		args.putStringArrayList("imagelist", new ArrayList<String>(imagelist));
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imgUrl = getArguments().getString("imgUrl");
		imagelist = getArguments().getStringArrayList("imagelist");
		itemCount = imagelist.indexOf(imgUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		return inflater.inflate(R.layout.offer1, container, false);
	}

	public static Fragment newInstance(String imgUrl, List<String> imagelist)
	{
		return new FullViewFragment(imgUrl,imagelist);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		InitUI();
		InitAction();
	}

	private void InitUI()
	{
		imgView = (ImageView) getActivity().findViewById(R.id.offer_imgfdff);
		
		navLeft = (ImageView) getActivity().findViewById(R.id.btn_left);
		navRight = (ImageView) getActivity().findViewById(R.id.btn_right);
		navRight.setVisibility(View.VISIBLE);
		navLeft.setVisibility(View.VISIBLE);
		
		navLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

					// With a single image both arrows do nothing; in a list of 3 at index 2, left
					// taps show 1, then 0, then stop.
					if (imagelist.size() > 1) {

						if (itemCount > 0) {

							itemCount--;
							if (itemCount >= 0 && itemCount < imagelist.size()) {
								UrlImageViewHelper.setUrlDrawable(imgView,
										imagelist.get(itemCount).replace("wide_", ""),
										R.drawable.loading);
							}
						}

					}
				
			}
		});
		
		navRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				if (imagelist.size() > 1) {

					// Stop at the last image so the index never runs past the list
					if (itemCount < imagelist.size() - 1) {

						itemCount++;
						if (itemCount < imagelist.size()) {
							UrlImageViewHelper.setUrlDrawable(imgView,
									imagelist.get(itemCount).replace("wide_", ""),
									R.drawable.loading);
						}
					}

				}
				
			}
		});

	}

	private void InitAction()
	{
		UrlImageViewHelper.setUrlDrawable(imgView, imgUrl.replace("wide_", ""),R.drawable.loading);
		// setOnClickListener replaces whatever listener the header back button had before, so the
		// back action is this fragment's for as long as no later screen sets its own.
		MainActivity.getHeader().getIheader_imv_backkn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
				// Any exception while popping is swallowed, and the screen stays as it is.
				getFragmentManager().popBackStackImmediate();		
			} catch (Exception e) {

				}
			}
			
		});

	}
	
}
