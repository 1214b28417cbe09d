/*
 * Supplies a wheel picker with the strings of a list, each shown in the city_name TextView of a
 * city_holo_layout row. getItemsCount and getItemText read the same list, so the wheel's length
 * and labels always match it.
 */
package com.bradelio.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellera.R;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class CityAdapter_leftWheel_photo extends AbstractWheelTextAdapter
{
	ArrayList<String> brandname;

	public CityAdapter_leftWheel_photo(Context wheelFragment, ArrayList<String> list_third_left_photo) {

		super(wheelFragment, R.layout.city_holo_layout,0);
		brandname=list_third_left_photo;

	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent)
	{

		// The base adapter creates or reuses the row view, and this method then overwrites its
		// city_name text with the entry at index.
		View view = super.getItem(index, cachedView, parent);
		TextView txt = (TextView) view.findViewById(R.id.city_name);

		CharSequence left_wheel=brandname.get(index);
		txt.setText(""+left_wheel);
		
		Log.d("View_leftWheel", "Wheel>>" + brandname.get(index));
		return view;
	}
	
	
	
	@Override
	public int getItemsCount()
	{
		return brandname.size();
	}

	@Override
	protected CharSequence getItemText(int index) 
	{
		
		return brandname.get(index);
	}

}
