/*
 * Feeds every touch to a pinch detector and, while zoomed, scales a matrix about the pinch's focus
 * point. zoom holds the total scale across pinches.
 */
package com.jalmelia.fragment;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A pager page image that zooms with a pinch, between its fitted size and four times that.
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private float zoom = 1f;
	private final ScaleGestureDetector detector;

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// Clamps the new total to 1..4 and turns it back into a step: at zoom 3.5 a pinch
				// of 1.5 would give 5.25, capped to 4, so factor is 4/3.5, about 1.14.
				float factor = Math.max(1f, Math.min(zoom * d.getScaleFactor(), 4f)) / zoom;
				zoom *= factor;
				if (zoom == 1f) {
					setScaleType(ScaleType.FIT_CENTER);
				} else {
					if (getScaleType() != ScaleType.MATRIX) {
						// Starting from the current image matrix keeps the picture where
						// fit-centre drew it rather than at the top-left corner.
						matrix.set(getImageMatrix());
						setScaleType(ScaleType.MATRIX);
					}
					matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
					setImageMatrix(matrix);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		detector.onTouchEvent(event);
		return true;
	}
}
