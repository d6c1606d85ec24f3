/*
 * Animates a view's height open or closed by writing its LinearLayout params on each frame. The
 * constructor records the current height as the target, resets the starting height and makes the
 * view visible. applyTransformation then scales the target by the interpolated time. It ends with
 * wrap-content for EXPAND or GONE for COLLAPSE.
 */
package com.sollatec.vts.smarttrack.common;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public class CustomTranslateAnimation extends Animation {
	public static final int COLLAPSE = 1;
	public static final int EXPAND = 0;
	private View mView;
	private int mEndHeight;
	private LinearLayout.LayoutParams mLayoutParams;
	private int mType;

	public CustomTranslateAnimation(View v, int duration, int type) {
		setDuration(duration);
		setInterpolator(new AccelerateDecelerateInterpolator());
		mView = v;
		// If the view has not been laid out, this is 0 and setHeight must supply the target before
		// the animation runs.
		mEndHeight = mView.getHeight();

		// The view's params must be LinearLayout params, or this cast throws.
		mLayoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		mType = type;

		if (mType == EXPAND) {
			mLayoutParams.height = 0;
		} else {
			mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		v.setVisibility(View.VISIBLE);
	}

	public int getHeight() {
		return mView.getHeight();
	}

	public void setHeight(int height) {
		mEndHeight = height;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mType == EXPAND) {
				// Example with a target of 200: at interpolated time 0.25, EXPAND gives 50 and
				// COLLAPSE gives 150.
				mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
			} else {
				mLayoutParams.height = (int) (mEndHeight * (1 - interpolatedTime));
			}
			mView.requestLayout();
		} else {
			// EXPAND ends at wrap-content so later content changes resize the view; COLLAPSE
			// leaves the last height and hides the view.
			if (mType == EXPAND) {
				mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				mView.requestLayout();
			} else {
				mView.setVisibility(View.GONE);
			}
		}
	}
	
}
