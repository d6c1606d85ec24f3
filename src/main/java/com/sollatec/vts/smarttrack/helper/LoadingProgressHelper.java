/*
 * Eager singleton that shows or hides the loading panel loadingLL in an Activity and sets the text
 * of loadingTxt. Both methods catch any exception, print it and return false, so a caller learns
 * of a missing view only from the boolean.
 */
package com.sollatec.vts.smarttrack.helper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;

public class LoadingProgressHelper {

    private static LoadingProgressHelper ourInstance = new LoadingProgressHelper();

    public static LoadingProgressHelper getInstance() {
        return ourInstance;
    }

    private LoadingProgressHelper() {
    }

    public boolean showHideProgressView(Activity activity, boolean show) {
        try {
            activity.findViewById(R.id.loadingLL)
                    .setVisibility(show ? View.VISIBLE : View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean setProgressTitle(Activity activity, String title) {
        try {
            // A null or empty title falls back to the loading string resource, read through the
            // activity.
            if (TextUtils.isEmpty(title)) {
                ((TextView) activity.findViewById(R.id.loadingTxt))
                        .setText(activity.getString(R.string.loading));
            } else {
                ((TextView) activity.findViewById(R.id.loadingTxt)).setText(title);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
