/*
 * Alert dialog with a title, message, optional icon and OK and Cancel buttons, drawn from its own
 * layout over a transparent window background. Callers construct it, set options through the
 * setters and then show it. onCreate reads those fields once to build the views, so options set
 * after the first show do not change them. Button presses and the back key go to an optional
 * OnCustomDialogListener before the dialog closes. Touches outside the dialog's bounds are
 * swallowed.
 */
package com.sollatec.vts.smarttrack.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.intf.OnCustomDialogListener;

public class CustomAlertDialog extends AlertDialog {

	/**
	 * When false, the Cancel button is hidden; applied only in onCreate.
	 */
	private boolean isCancelRequired = true;
	private boolean mShowIcon = true;

	private OnCustomDialogListener mBtnListener;
	private String mTitle;
	private String mMessage;
	private String mOkBtnText;

	private String mCancelBtnText;
	/**
	 * Theme passed to every constructor.
	 */
	private static final int defaultTheme = R.style.AppTheme_PopupOverlayDialog;

	/**
	 * A zero in any of these three keeps the layout's own value.
	 */
	private int mDialogHeight;
	private int mBtnHeight = 0;
	private int mBtnTextSize = 0;

	protected CustomAlertDialog(Context context) {
		super(context, defaultTheme);
	}

	public CustomAlertDialog(Context context, String title, String msg) {
		super(context, defaultTheme);
		mTitle = title;
		mMessage = msg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {


		// Window features must be requested before content is set, so this precedes super.onCreate
		// and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// A color of 0 is fully transparent, so only the inflated layout's own background is
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(R.layout.custom_alert_dialog);

		final TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(mTitle);

		final TextView messageWithLink = (TextView) findViewById(R.id.msg);
		messageWithLink.setText(mMessage);

		// Each helper looks up its view in the layout just set, so these calls must come after
		// setContentView.
		setDialogHeight();
		initDialogHeader();
		initOKButton();
		initCancelButton();
		initDialogAlertIcon();
	}

	private void initOKButton() {
		Button ok_button = (Button) findViewById(R.id.ok_btn_id);

		// An empty or null text keeps the label from the layout.
		if(!TextUtils.isEmpty(mOkBtnText)){ //custom text
			ok_button.setText(mOkBtnText);
		}

		if(mBtnHeight != 0){
			ok_button.setHeight(mBtnHeight);
		}

		if(mBtnTextSize != 0){
			ok_button.setTextSize(mBtnTextSize);
		}
		ok_button.setOnClickListener(mOnBtnClickListener);
	}

	private void initCancelButton() {
		Button cancel_button = (Button) findViewById(R.id.cancel_btn_id);

		if(mBtnHeight != 0){
			cancel_button.setHeight(mBtnHeight);
		}

		if(mBtnTextSize != 0){
			cancel_button.setTextSize(mBtnTextSize);
		}

		if(!TextUtils.isEmpty(mCancelBtnText)){ //custom text
			cancel_button.setText(mCancelBtnText);
		}

		cancel_button.setOnClickListener(mOnBtnClickListener);

		// GONE also frees the button's space in the row.
		if (isCancelRequired) {
			cancel_button.setVisibility(View.VISIBLE);
		} else {
			cancel_button.setVisibility(View.GONE);
		}

	}

	private void initDialogAlertIcon() {
		ImageView mErrorIcon = (ImageView) findViewById(R.id.error_icon);
		if(mShowIcon) {
			mErrorIcon.setVisibility(View.VISIBLE);
		}else { //donot show the icon
			mErrorIcon.setVisibility(View.GONE);
		}
	}

	private void setDialogHeight() {
		LinearLayout rootLaout = (LinearLayout) findViewById(R.id.layout_root);
		// A non-zero height replaces the root's layout params with full width and that fixed
		// height.
		if(mDialogHeight != 0){ //set height
			rootLaout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mDialogHeight));
		}
	}

	private void initDialogHeader() {
		//hide the header when there is no title
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.header_layout);

		// An empty or null title hides the whole header layout.
		if(TextUtils.isEmpty(mTitle)){
			layout.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Compares the event coordinates with the decor view's hit rectangle. Events outside it
		// return true without reaching the default handling, so they do not cancel the dialog.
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
	 * Shared by both buttons: the listener method matching the clicked id runs first, then the
	 * dialog is cancelled in either case, which also fires any cancel listener.
	 */
	private View.OnClickListener mOnBtnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_btn_id:
				if (mBtnListener != null) {
					mBtnListener.onOkClicked();
				}
				break;
			case R.id.cancel_btn_id:
				if (mBtnListener != null) {
					mBtnListener.onCancelClicked();
				}
				break;
			}
			cancel();
		}
	};

	public void setOnCustomDialogListener(OnCustomDialogListener listener) {
		mBtnListener = listener;
	}

	/**
	 * Read only in onCreate, so it must be called before the dialog is first shown.
	 */
	public void enableCancel(boolean enable) {
		isCancelRequired = enable;
	}
	/**
	 * Custom method to disable the icon
	 * if enable = false, the icon is hidden
	 * if enable = true (by default); diplay the icon
	 * @param enable
     */
	public void enableIcon(boolean enable){
		mShowIcon = enable;
	}

	/**
	 * Set a custom text for OK Button.
	 * @param text
     */
	public void setOkBtnText(String text){
		mOkBtnText = text;
	}
	/**
	 * Set a custom text for Cancel Button
	 * @param text
     */
	public void setCancelBtnText(String text){
		mCancelBtnText = text;
	}

	/**
	 * To set the minimum height -- this is different than default
	 * minimum height.
	 * @param height
     */
	public void setMinimumHeight(int height){
        // Despite the name, this sets a fixed height on the root layout, applied in
        // setDialogHeight.
        mDialogHeight = height;
    }

	/**
	 * To set the Button Minimum Height
	 * @param minHeight
     */
	public void setButtonMinimumHeight(int minHeight){
		// Passed to Button.setHeight, so the buttons get this exact height in pixels.
		mBtnHeight = minHeight;
	}

	/**
	 * To set the Text size of both the Buttons
	 * @param size
     */
	public void setButtonTextSize(int size){
		// Passed to setTextSize, which reads it as scaled pixels.
		mBtnTextSize = size;
	}

	/**
	 * Notifies the listener, then dismisses without cancelling, so no cancel listener runs.
	 */
	@Override public void onBackPressed() {
		if (mBtnListener != null) {
			mBtnListener.onBackPressed();
		}
		dismiss();
	}
}
