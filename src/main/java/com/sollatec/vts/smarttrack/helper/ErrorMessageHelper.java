/*
 * Eager singleton that fills and toggles a shared error panel inside an Activity's layout, located
 * by the ids noResultsLL, errorTitleTxt, errorDescTxt, errorImg and errorRetryButton. The TYPE_
 * constants pick string and drawable resources through the getError...Res lookups. setErrorLayout
 * applies all four type defaults at once, while the per-field setters take caller text or a
 * drawable and fall back to the type's default only when that is empty or null. Every view method
 * catches any exception, prints its stack trace and reports failure by returning false, or null
 * for getRetryButton, instead of throwing.
 */
package com.sollatec.vts.smarttrack.helper;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;

public class ErrorMessageHelper {

    /**
     * These are the values passed as errorType or resultType; any int other than 1 to 4, including
     * TYPE_OTHER, reaches the default branch of each lookup.
     */
    public static final int TYPE_NO_RESULT = 1;
    public static final int TYPE_NO_INTERNET = 2;
    public static final int TYPE_CONNECTION_ISSUE = 3;
    public static final int TYPE_SESSION_EXPIRED = 4;
    public static final int TYPE_OTHER = 0;


    private static ErrorMessageHelper ourInstance = new ErrorMessageHelper();

    public static ErrorMessageHelper getInstance() {
        return ourInstance;
    }

    private ErrorMessageHelper() {

    }

    /**
     * @param activity
     * @param show     true for visible, false for gone
     * @return
     */
    public boolean showHideErrorView(Activity activity, boolean show) {
        try {
            // findViewById returns null when the layout lacks noResultsLL; the resulting
            // NullPointerException lands in the catch and the method returns false.
            activity.findViewById(R.id.noResultsLL).setVisibility(show ?
                    View.VISIBLE : View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param activity
     * @param errorType to set proper `title` for error, [NO_RESULTS, NO_INTERNET, CONNECTION_ISSUE, SESSION_EXPIRED, OTHER]
     * @param title
     * @return
     */
    public boolean setErrorTitle(Activity activity, int errorType, String title) {
        try {
            // TextUtils.isEmpty treats null and an empty string alike, so both fall back to the
            // type's title; e.g. TYPE_NO_INTERNET with a null title shows no_internet_title.
            if (TextUtils.isEmpty(title)) {
                ((TextView) activity.findViewById(R.id.errorTitleTxt))
                        .setText(getErrorTitleRes(errorType));
            } else {
                ((TextView) activity.findViewById(R.id.errorTitleTxt)).setText(title);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param activity
     * @param errorType to set proper `description` for error, [NO_RESULTS, NO_INTERNET, CONNECTION_ISSUE, SESSION_EXPIRED, OTHER]
     * @param description
     * @return
     */
    public boolean setErrorDescription(Activity activity, int errorType, String description) {
        try {
            // Same fallback as the title: null or empty text shows the description resource chosen
            // for errorType.
            if (TextUtils.isEmpty(description)) {
                ((TextView) activity.findViewById(R.id.errorDescTxt))
                        .setText(getErrorDescriptionRes(errorType));
            } else {
                ((TextView) activity.findViewById(R.id.errorDescTxt)).setText(description);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param activity
     * @param errorType to set proper `errorImg` for error, [NO_RESULTS, NO_INTERNET, CONNECTION_ISSUE, SESSION_EXPIRED, OTHER]
     * @param errorImg
     * @return
     */
    public boolean setErrorImg(Activity activity, int errorType, Drawable errorImg) {
        try {
            // Only a null drawable falls back to the type's icon; TYPE_CONNECTION_ISSUE then shows
            // the generic error-outline icon, because getErrorImgRes has no case for it.
            if (errorImg == null) {
                ((ImageView) activity.findViewById(R.id.errorImg))
                        .setImageResource(getErrorImgRes(errorType));
            } else {
                ((ImageView) activity.findViewById(R.id.errorImg)).setImageDrawable(errorImg);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Set error layout values based on error type
     *
     * @param activity
     * @param resultType
     * @return
     */
    public boolean setErrorLayout(Activity activity, int resultType) {
        // Title, description, image and retry label are set in that order; if a later view is
        // missing or of another type, the fields already set stay changed and false is returned.
        try {
            ((TextView) activity.findViewById(R.id.errorTitleTxt))
                    .setText(getErrorTitleRes(resultType));
            ((TextView) activity.findViewById(R.id.errorDescTxt))
                    .setText(getErrorDescriptionRes(resultType));
            ((ImageView) activity.findViewById(R.id.errorImg))
                    .setImageResource(getErrorImgRes(resultType));
            ((Button) activity.findViewById(R.id.errorRetryButton))
                    .setText(getRetryButtonTitle(resultType));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean setRetryButtonTitle(Activity activity, int errorType, String title) {
        try {
            // An empty or null title falls back to the retry string, which is the same for every
            // type.
            if (TextUtils.isEmpty(title)) {
                ((Button) activity.findViewById(R.id.errorRetryButton))
                        .setText(getRetryButtonTitle(errorType));
            } else {
                ((Button) activity.findViewById(R.id.errorRetryButton)).setText(title);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param activity
     * @param show     true for visible, false for gone
     * @return
     */
    public boolean showHideRetryButton(Activity activity, boolean show) {
        try {
            activity.findViewById(R.id.errorRetryButton).setVisibility(show ?
                    View.VISIBLE : View.GONE);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Button getRetryButton(Activity activity) {
        try {
            // A ClassCastException from a view that is not a Button is caught and turned into
            // null; a missing view makes findViewById return null directly.
            return ((Button) activity.findViewById(R.id.errorRetryButton));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get error description message resource based on error type
     *
     * @param resultType
     * @return
     */
    public int getErrorDescriptionRes(int resultType) {
        int errorDescriptionRes;
        // TYPE_OTHER and any unknown type map to error_desc.
        switch (resultType) {

            case TYPE_NO_INTERNET:
                errorDescriptionRes = R.string.no_internet_desc;
                break;

            case TYPE_NO_RESULT:
                errorDescriptionRes = R.string.no_result_desc;
                break;

            case TYPE_CONNECTION_ISSUE:
                errorDescriptionRes = R.string.connection_issue_desc;
                break;

            case TYPE_SESSION_EXPIRED:
                errorDescriptionRes = R.string.session_expiry_desc;
                break;

            default:
                errorDescriptionRes = R.string.error_desc;
                break;
        }

        return errorDescriptionRes;
    }

    /**
     * Get error image resource based on error type
     *
     * @param resultType
     * @return
     */
    public int getErrorImgRes(int resultType) {
        int errorImgRes;
        // Only no-internet and session-expired have their own icons; no-result, connection-issue
        // and all other types share the error-outline icon.
        switch (resultType) {

            case TYPE_NO_INTERNET:
                errorImgRes = R.drawable.ic_signal_wifi_off_grey_24dp;
                break;

            case TYPE_SESSION_EXPIRED:
                errorImgRes = R.drawable.ic_no_encryption_dark_grey_24dp;
                break;

            default:
                errorImgRes = R.drawable.ic_error_outline_grey_24dp;
                break;
        }
        return errorImgRes;
    }

    /**
     * Get error title resource based on error type
     *
     * @param resultType
     * @return
     */
    public int getErrorTitleRes(int resultType) {
        int errorTitleRes;

        // Mirrors getErrorDescriptionRes case by case, so each type's title and description come
        // from matching resource pairs, e.g. session_expiry_title with session_expiry_desc.
        switch (resultType) {

            case TYPE_NO_INTERNET:
                errorTitleRes = R.string.no_internet_title;
                break;

            case TYPE_NO_RESULT:
                errorTitleRes = R.string.no_result_title;
                break;

            case TYPE_CONNECTION_ISSUE:
                errorTitleRes = R.string.connection_issue_title;
                break;

            case TYPE_SESSION_EXPIRED:
                errorTitleRes = R.string.session_expiry_title;
                break;

            default:
                errorTitleRes = R.string.error_title;
                break;
        }

        return errorTitleRes;
    }

    public int getRetryButtonTitle(int errorType) {
        int titleRes;
        // The switch has only a default branch, so every errorType, known or not, yields
        // R.string.retry.
        switch (errorType) {

            default:
                titleRes = R.string.retry;
                break;
        }
        return titleRes;
    }
}
