/*
 * Loads one URL into a WebView that is the fragment's whole view, and sets the shared header back
 * handler from AboutFragment.
 */
package com.jalmelia.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows a banner's link in a WebView; header back opens the category screen.
 */
@SuppressLint("ValidFragment")
public class WbViewFragment extends Fragment {

	String url;

	public WbViewFragment() {
	}

	public WbViewFragment(String url) {
		this.url = url;
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The URL is read back from the arguments because on recreation the system uses the empty
		// constructor, and only the Bundle survives.
		url = getArguments().getString("url");
	}

	public static Fragment newInstance(String url) {
		return new WbViewFragment(url);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		WebView webView = new WebView(getActivity());
		webView.loadUrl(url);
		AboutFragment.backToCategory(this);
		return webView;
	}
}
