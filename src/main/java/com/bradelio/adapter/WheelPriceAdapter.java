/*
 * Feeds a wheel picker with price strings from a list, writing each one into the city_name
 * TextView of a city_holo_layout row. getItemsCount and getItemText use the same list, so the
 * wheel's length and labels stay in step with it.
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

public class WheelPriceAdapter extends AbstractWheelTextAdapter
{

	ArrayList<String> pricew;
	public WheelPriceAdapter(Context wheelFragment, ArrayList<String> list_third_left_photo) {
		super(wheelFragment, R.layout.city_holo_layout,0);
		pricew=list_third_left_photo;
		
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent)
	{

		// The base adapter supplies a new or reused row, and this method then replaces its
		// city_name text with the price at index.
		View view = super.getItem(index, cachedView, parent);
		TextView txt = (TextView) view.findViewById(R.id.city_name);

		CharSequence left_wheel=pricew.get(index);
		txt.setText(""+left_wheel);
		
		Log.d("View_leftWheel", "Wheel>>" + pricew.get(index));
		
		return view;
	}
	
	
	
	@Override
	public int getItemsCount()
	{
		return pricew.size();
	}

	@Override
	protected CharSequence getItemText(int index) 
	{
		
		 
		return pricew.get(index);
	}
}
