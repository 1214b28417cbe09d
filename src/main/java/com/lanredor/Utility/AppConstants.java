/*
 * Gathers shared constants: a preferences name, endpoint prefixes, brand-category listing URLs and
 * a log tag. Prefixes ending in "?" expect query pairs appended directly, as APIGetResponse and
 * APIUpdateUser do. Prefixes ending in "/" expect an id or path segment appended.
 */
package com.lanredor.Utility;

import com.jalmelia.fragment.SeaarchBrandFragment;

public class AppConstants {

	/**
	 * Several fields here are non-final statics, so any code can reassign them at runtime and
	 * change the value seen everywhere else.
	 */
	public static String PREFS_NAME="LangPref";
	/** User Specific URLS */
	public static String URL_UserVerification = "https://motorsmarket.example/api/users/verify?";
	public static String URL_ResendCode = "http://motorsmarket.example/api/users/resend_verification_code?";
	public static String URL_MyAds = "https://motorsmarket.example/api/ads/mine?";
	public static String URL_MyProfile = "https://motorsmarket.example/api/users/profile?";
	public static String URL_UpdateUser = "https://motorsmarket.example/api/users?";
	
	public static String URL_EditAd = "https://motorsmarket.example/api/ads/";
	public static final String URL_AdById = "http://motorsmarket.example/api/ads/";
	public static final String URL_MarkSold = "https://motorsmarket.example/api/ads/";
	public static final String URL_AboutUs = "http://motorsmarket.example/api/settings";
	public static final String URL_increamentUserAd = "https://motorsmarket.example/api/users/inc_ads_permitted?";
	
	public static final String URL_Banner = "http://motorsmarket.example/api/banners?";
    /**
     * The value is computed at class initialisation from SeaarchBrandFragment's fully qualified
     * class name, so loading these constants also loads that class.
     */
    public static String TAG = SeaarchBrandFragment.class.getName();

	public static final String CARBRAND = "http://motorsmarket.example/api/brands/category/cars?locale=en";
	public static final String BOATBRAND = "http://motorsmarket.example/api/brands/category/boats?locale=en";
	public static final String MPTORCYCLEBRAND = "http://motorsmarket.example/api/brands/category/motorcycles?locale=en";
	public static final String RENTBRAND = "http://motorsmarket.example/api/brands/category/rent?locale=en";
	public static final String GEtModel = "http://devserver.example/api/brands/6/models?locale=en";
	
}
