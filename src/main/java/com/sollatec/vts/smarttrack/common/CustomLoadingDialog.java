/*
 * Loading dialog with a title and message drawn from its own layout over a transparent window
 * background. Constructor arguments decide whether the back key and outside touches may cancel it.
 * onCreate applies them along with an optional fixed height. Touches outside the dialog's bounds
 * are consumed before any default handling.
 */
package com.sollatec.vts.smarttrack.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;

public class CustomLoadingDialog extends AlertDialog {

	private String mTitle;
	private String mMessage;
	/**
	 * Both default to false, so the two-argument constructors produce a dialog that the back key
	 * cannot cancel.
	 */
	private boolean mCancellable;
	private boolean mCancelOnOutsideTouch;

	private static final int defaultTheme = R.style.AppTheme_PopupOverlayDialog;

	private int mDialogHeight;

	protected CustomLoadingDialog(Context context) {
		super(context, defaultTheme);
	}

	public CustomLoadingDialog(Context context, String title, String msg) {
		super(context, defaultTheme);
		mTitle = title;
		mMessage = msg;
	}

	public CustomLoadingDialog(Context context, String title, String msg, boolean cancellable, boolean cancelOnOutsideTouch) {
		super(context, defaultTheme);
		mTitle = title;
		mMessage = msg;
		mCancellable = cancellable;
		mCancelOnOutsideTouch = cancelOnOutsideTouch;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Must come before content is set, hence before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.custom_loading_dialog);

		final TextView tv = (TextView) findViewById(R.id.titleTxt);
		tv.setText(mTitle);

		final TextView messageWithLink = (TextView) findViewById(R.id.messageTxt);
		messageWithLink.setText(mMessage);

		setDialogHeight();
		setCancelable(mCancellable);
		setCanceledOnTouchOutside(mCancelOnOutsideTouch);
	}

	private void setDialogHeight() {
		LinearLayout rootLaout = (LinearLayout) findViewById(R.id.layout_root);
		// A non-zero height replaces the root's layout params with full width and that fixed
		// height.
		if(mDialogHeight != 0){ //set height
			rootLaout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDialogHeight));
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Events outside the decor view's hit rectangle return true here, so the default
		// outside-touch handling never sees them.
		Rect dialogBounds = new Rect();
		getWindow().getDecorView().getHitRect(dialogBounds);
		if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
			// Touch outside the dialog: consume it
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * To set the minimum height -- this is different than default
	 * minimum height.
	 * @param height
     */
	public void setMinimumHeight(int height){
        // Read only in onCreate, so it must be set before the dialog is first shown.
        mDialogHeight = height;
    }
}
