/*
 * Shows three ad packages. When one is tapped, it saves that package's product code and ad count
 * under the LangPref preferences, then starts StartUpActivity. The rows come from the hosting
 * activity and get this fragment as their click listener once the activity is created.
 */
package com.jalmelia.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vellera.R;
import com.purchase.StartUpActivity;

public class PurchaseAd extends Fragment implements View.OnClickListener {
	LinearLayout pkg7,pkg15,pkg30;
	public static String PREFS_NAME = "LangPref";
	private SharedPreferences.Editor editor ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.purchase, container, false);
	}

	public static Fragment newInstance() {
		return new PurchaseAd();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		InitUI();
		InitAction();
	}

	/**
	 * Lookups go through the activity, which works because onActivityCreated runs after
	 * onCreateView has inflated the purchase layout into it.
	 */
	private void InitUI() {
		pkg7=(LinearLayout)getActivity().findViewById(R.id.sevenAd);
		pkg7.setOnClickListener(this);
		
		pkg15=(LinearLayout)getActivity().findViewById(R.id.fifteenAd);
		pkg15.setOnClickListener(this);
		
		pkg30=(LinearLayout)getActivity().findViewById(R.id.thirtyAd);
		pkg30.setOnClickListener(this);
		
	}

	private void InitAction() {

	}

	/**
	 * Matches the tapped view by identity against the three rows; for example, the fifteenAd row
	 * stores sku product_15 and ads 15. commit writes synchronously, so the values are saved
	 * before the activity starts. Any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		if(v == pkg7){
			SharedPreferences prefs = getActivity()
					.getSharedPreferences(PREFS_NAME, getActivity().MODE_PRIVATE);
			editor = prefs.edit();
			editor.putString("sku","product_7");
			editor.putString("ads","7");
			editor.commit();
			Intent i = new Intent(getActivity(), StartUpActivity.class);
			startActivity(i);
		}
		if(v == pkg15){
			SharedPreferences prefs = getActivity()
					.getSharedPreferences(PREFS_NAME, getActivity().MODE_PRIVATE);
			editor = prefs.edit();
			editor.putString("sku","product_15");
			editor.putString("ads","15");
			editor.commit();
			Intent i = new Intent(getActivity(), StartUpActivity.class);
			startActivity(i);
		}
		if(v == pkg30){
			SharedPreferences prefs = getActivity()
					.getSharedPreferences(PREFS_NAME, getActivity().MODE_PRIVATE);
			editor = prefs.edit();
			editor.putString("sku","product_30");
			editor.putString("ads","30");
			editor.commit();
			Intent i = new Intent(getActivity(), StartUpActivity.class);
			startActivity(i);
		}
		
	}

}
