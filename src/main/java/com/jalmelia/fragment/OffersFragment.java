/*
 * Displays the children of a ViewFlipper and switches between them with horizontal swipes. A
 * GestureDetector fed by the flipper's touch listener decides which way to go. A fast
 * right-to-left fling shows the next child with left animations; a fast left-to-right fling shows
 * the previous child with right animations.
 */
package com.jalmelia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ViewFlipper;

import com.vellera.R;

public class OffersFragment extends Fragment {

	public static final String pramotion = "http://promo.example/api/promotions?locale=en";
	private ViewFlipper mViewFlipper;
	private Context mContext;
	/**
	 * The pixel distance and pixels-per-second speed a fling must both exceed before it counts as
	 * a swipe.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private Animation.AnimationListener mAnimationListener;
	Button play;
        
        

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.first, container, false);
	}

	public static Fragment newInstance() {
		return new OffersFragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final GestureDetector detector = new GestureDetector(
				new SwipeGestureDetector());
		mContext = getActivity();
		mViewFlipper = (ViewFlipper) getActivity().findViewById(
				R.id.view_nnljnlflipper);
		// Returning true consumes every touch, so the detector sees the whole gesture, down
		// through fling. Clicks on the flipper's children are not delivered.
		mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});
		mAnimationListener = new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		};

	}

	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.left_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.left_out));
					mViewFlipper.getInAnimation().setAnimationListener(
							mAnimationListener);

					mViewFlipper.showNext();
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.right_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.right_out));
					mViewFlipper.getInAnimation().setAnimationListener(
							mAnimationListener);

					mViewFlipper.showPrevious();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A fling that is too short or too slow is not handled here. Any exception is logged
			// and also ends here.
			return false;
		}
	}
}
