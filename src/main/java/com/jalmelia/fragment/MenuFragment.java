/*
 * Drives the left sliding menu. After the activity exists it finds the menu entries, routes all
 * their clicks to one switch, and shows the logout and purchase-more entries only when an
 * auth_token is stored in LangPref. Most entries replace the main content through
 * MainActivity.switchContent, while posting an ad and my account lead to MyAccount instead when no
 * token is stored. Logout asks for confirmation, clears the token and ends the process.
 * CodeActivationFragment stores the token under the same preference name and key after
 * verification.
 */
package com.jalmelia.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellera.R;
import com.bravanor.zalsalio.MainActivity;

public class MenuFragment extends Fragment implements View.OnClickListener
{
	public static final String TAG = MenuFragment.class.getName();

	private TextView tvcars, tvmotorcycle,tvboats,tvrents,tvoffers,tvmyaccount,tvabout,tvLogout;
	ImageView user_images;
	private static String PREFS_NAME = "LangPref";
	private TextView  tvpurchaseMore;
	TextView add_new_adda_btn;

	public static MenuFragment newInstance()
	{
		return new MenuFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("Trong", "LeftFragment onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		Log.d("Trong", "LeftFragment onCreateView");
		return inflater.inflate(R.layout.menu_left, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		Log.d("Trong", "LeftFragment onActivityCreated");
		initView();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	private void initView()
	{
		tvcars = (TextView) getActivity().findViewById(R.id.menu_left_tv_cars);
		tvmotorcycle = (TextView) getActivity().findViewById(R.id.menu_left_tv_motorcycle);
		tvboats = (TextView) getActivity().findViewById(R.id.menu_left_tv_boats);
		tvrents = (TextView) getActivity().findViewById(R.id.menu_left_tv_rentsdssd);
		tvoffers = (TextView) getActivity().findViewById(R.id.menu_left_tv_offersss);
		tvmyaccount = (TextView) getActivity().findViewById(R.id.menu_left_tv_myaccounttt);
		tvabout = (TextView) getActivity().findViewById(R.id.menu_left_tv_abouttt);
		tvLogout = (TextView) getActivity().findViewById(R.id.menu_left_tv_logout);
		
		add_new_adda_btn = (TextView) getActivity().findViewById(R.id.add_new_adda_btn);
		tvpurchaseMore = (TextView) getActivity().findViewById(R.id.menu_purchaseMore);
		
		user_images=(ImageView) getActivity().findViewById(R.id.user_images);	
		tvpurchaseMore.setOnClickListener(this);
		tvLogout.setOnClickListener(this);		
		user_images.setOnClickListener(this);		
		tvcars.setOnClickListener(this);
		tvmotorcycle.setOnClickListener(this);
		tvboats.setOnClickListener(this);
		tvrents.setOnClickListener(this);
		tvoffers.setOnClickListener(this);
		tvmyaccount.setOnClickListener(this);
		tvabout.setOnClickListener(this);	
		add_new_adda_btn.setOnClickListener(this);

		// Visibility is decided once here; later changes come from CodeActivationFragment after
		// verification and from logout below.
		FragmentActivity act = getActivity();
		SharedPreferences prefs = act.getSharedPreferences(PREFS_NAME,	Context.MODE_PRIVATE);			
		String auth_token = prefs.getString("auth_token", null);
		if(auth_token!=null){
			tvLogout.setVisibility(View.VISIBLE);
			tvpurchaseMore.setVisibility(View.VISIBLE);
		}else{
			tvLogout.setVisibility(View.GONE);
			tvpurchaseMore.setVisibility(View.GONE);
			
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		
		// Finishes the activity instead of switching content.
		case R.id.user_images:
			getActivity().finish();
			break;
		case R.id.add_new_adda_btn:
			
			FragmentActivity act = getActivity();
			SharedPreferences prefs = act.getSharedPreferences(PREFS_NAME,	Context.MODE_PRIVATE);			
			String auth_token = prefs.getString("auth_token", null);
			// With a token the user can post an ad; without one they are sent to MyAccount.
			if(auth_token!=null){
				Log.i("auth_token>>", "present");
				switchFragment(PostAddFagment.newInstance());
			}else{			
				switchFragment(MyAccount.newInstance());
			}
			
			break;	
		
		case R.id.menu_left_tv_cars:

			// Each category screen gets its key and "munufrag" as the second argument.
			switchFragment(CarsFragment.newInstance("cars","munufrag"));
			break;
		case R.id.menu_left_tv_motorcycle:
			switchFragment(MotorCycleFragment.newInstance("motorcycles","munufrag"));
			break;
		case R.id.menu_left_tv_boats:
			switchFragment(BoatFragment.newInstance("boats","munufrag"));
			break;
		case R.id.menu_left_tv_rentsdssd:
			switchFragment(RentFragment.newInstance("for_rent","munufrag"));
			break;
		case R.id.menu_left_tv_offersss:
			switchFragment(PramotionFragment.newInstance());
			break;
		case R.id.menu_left_tv_myaccounttt:
			
			FragmentActivity act1 = getActivity();
			SharedPreferences prefs1 = act1.getSharedPreferences(PREFS_NAME,	Context.MODE_PRIVATE);			
			String auth_token1 = prefs1.getString("auth_token", null);
			if(auth_token1!=null){
				switchFragment(MyProfile.newInstance());
			}else{
				switchFragment(MyAccount.newInstance());
			}
					
			break;
		case R.id.menu_purchaseMore:
			switchFragment(PurchaseAd.newInstance());
			break;
		case R.id.menu_left_tv_abouttt:
			switchFragment(AboutFragment.newInstance());
			break;
		
		case R.id.menu_left_tv_logout:
			logout();
			break;	

		default:
			break;
		}
	}

/**
 * Shows a yes/no dialog with no title. YES first hides the token-only entries, then, when a token
 * exists, clears it, opens the home screen in a new task, finishes the activity and calls
 * System.exit(0); without a token it only shows a toast.
 */
private void logout(){
		
		AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
		alertDialog.setMessage("Are you sue you want to Logout? ");
		alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME,	Context.MODE_PRIVATE);	
				tvLogout.setVisibility(View.GONE);
				tvpurchaseMore.setVisibility(View.GONE);
				String auth_token = prefs.getString("auth_token", null);
				if(auth_token!=null){
					Log.i("auth_token>>", "present");
						SharedPreferences.Editor editor = prefs.edit();		
						// Writing null makes every later getString(..., null) return null, which
						// each check in this class treats as logged out.
						editor.putString("auth_token", null);
						// commit writes synchronously, so the cleared token is stored before
						// System.exit ends the process below.
						editor.commit(); 
						// Go to the home screen and end the process
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_HOME);
						// NEW_TASK is needed to start the home activity as its own task.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						getActivity().finish();
						System.exit(0);
				}else{			
					 Toast.makeText(getActivity(), "You have already logout",Toast.LENGTH_LONG).show();
				}
			}
		});
		
		alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog alert = alertDialog.create();
		// Called before show because window features are applied when the dialog window is set up.
		alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 alert.show();
		
	}

	/**
	 * Does nothing when the fragment is detached or hosted by another activity, so such a click is
	 * dropped.
	 */
	private void switchFragment(Fragment fragment)
	{
		if (getActivity() != null
				&& getActivity() instanceof MainActivity)
		{
			MainActivity main = (MainActivity) getActivity();
			main.switchContent(fragment);
		}
	}

	private void switchRightMenu()
	{
		if (getActivity() != null
				&& getActivity() instanceof MainActivity)
		{
			MainActivity main = (MainActivity) getActivity();
			main.getSlidingMenu().showSecondaryMenu();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		Runtime.getRuntime().gc();
	}
}
