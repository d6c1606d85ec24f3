/*
 * Static helpers for an Android app. They parse and format server date strings with fixed
 * US-locale patterns, format numbers with DecimalFormat, style TextView text with spans, and read
 * device and platform state such as Play services, the FCM token, connectivity, a device id and
 * overlay permission. Several date helpers build on each other: getMilliFromServerDateTime turns a
 * server string into epoch milliseconds, isVehicleTimeToOld compares that value with now, and the
 * seconds-based isDataOlder drives deleteOldNotifications. Two methods open the default Realm to
 * count or delete Notification rows and close it before returning. Every member is static, so no
 * per-instance state exists.
 */
package com.sollatec.vts.smarttrack.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.model.Notification;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;
import uk.co.chrisjenx.calligraphy.TypefaceUtils;

public class Utils {


    /**
     * Asset-relative font paths. FONT_PATH_BOLD is the fallback setCustomFont uses when no path is
     * given. These fields are not final, so a reassignment affects every later caller in the
     * process.
     */
    public static String FONT_PATH_BOLD = "fonts/robotoslab_bold.ttf";
    public static String FONT_PATH_REGULAR = "fonts/robotoslab_regular.ttf";
    public static String FONT_PATH_ITALIC = "fonts/roboto_italic.ttf";
    public static String FONT_PATH_DIGITAL = "fonts/digital-7.ttf";
    /**
     * 24-hour, dash-separated pattern read only by compareDateFromNow(String).
     */
    public static final String SERVER_DATE_FORMAT2 = "yyyy-MM-dd HH:mm:ss";
    public static final String NOTIFICATION_SERVER_TIME = "MMM dd yyyy hh:mma";
    /**
     * Input pattern that getFormattedDate and getDaysPastFromServerDateTime always parse with, and
     * that getMilliFromServerDateTime uses when no pattern is passed.
     */
    public static final String SERVER_DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";
    /**
     * Output pattern getFormattedDate falls back to when its format argument is null or empty.
     */
    public static final String SHORT_DATE_FORMAT = "dd MMM,yy";
    public static final String SHORT_DATE_FORMAT1 = "dd MMM EEE";
    public static final String SHORT_DATE_TIME_FORMAT1 = "dd MMM hh:mm a";
    public static final String SHORT_TIME_FORMAT1 = "hh:mm a";
    private static final String TAG = "Utils";


    public static boolean checkPlayServices(Activity context) {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(context);
        // Returns true only when GoogleApiAvailability reports SUCCESS. An error the user cannot
        // resolve returns false without showing anything.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // PLAY_SERVICES_RESOLUTION_REQUEST is passed as the request code for the resolution
                // dialog. The method still returns false even when the dialog is shown.
                googleAPI.getErrorDialog(context, result,
                        Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }

            return false;
        }
        return true;

    }

    /**
     * get device token id
     */
    public static String getFCMToken(SharedPreferences sharedPreferences) {
        // getToken() can return null before a token exists, so the FCM_TOKEN preference serves as
        // a cache of the last known value.
        String FCMToken = FirebaseInstanceId.getInstance().getToken();

        // There are three cases. A non-empty token that differs, ignoring case, from the stored
        // one is written with commit(), which blocks until it is saved. A null or empty token
        // falls back to the stored value if there is one. Otherwise the fresh value is returned
        // unchanged, and it may be null or empty when nothing was ever stored.
        if(!TextUtils.isEmpty(FCMToken) && !FCMToken.equalsIgnoreCase(sharedPreferences.getString("FCM_TOKEN","")))
        {
            sharedPreferences.edit().putString("FCM_TOKEN",FCMToken).commit();
            Log.i(TAG, "getFCMToken: Stored FCM TOKEN: "+FCMToken);
        }else if(TextUtils.isEmpty(FCMToken) && !TextUtils.isEmpty( sharedPreferences.getString("FCM_TOKEN",""))){
            FCMToken = sharedPreferences.getString("FCM_TOKEN","");
            Log.i(TAG, "getFCMToken: Retrieving Stored FCM TOKEN: "+FCMToken);
        }

        Log.i(TAG, "getFCMToken: FCM TOKEN: "+FCMToken);
        return FCMToken;
    }

    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    /**
     * get short format date
     *
     * @param serverDateS
     * @return
     */
    public static String getFormattedDate(String serverDateS, String outputDateFormat) {

        // Callers can pass null or an empty format to get the day-month-year SHORT_DATE_FORMAT
        // output.
        outputDateFormat = TextUtils.isEmpty(outputDateFormat) ? Utils.SHORT_DATE_FORMAT : outputDateFormat;

        // Both formats use Locale.US, so month names and AM/PM markers are English on input and
        // output whatever the device language is. The input pattern is fixed and only the output
        // pattern can be chosen.
        SimpleDateFormat serverDateFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputDateFormat, Locale.US);


        // Stays null when parsing throws ParseException, so a malformed server string gives null
        // rather than an exception.
        String outputDateS = null;
        try {
            Date serverDate = serverDateFormat.parse(serverDateS);
            outputDateS = outputFormat.format(serverDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "getShortFormattedDate=" + outputDateS);

        return outputDateS;
    }

    /**
     * get server date time in milli
     *
     * @param date
     * @return
     */
    public static long getMilliFromServerDateTime(String date, String myDateFormat) {

        SimpleDateFormat dateFormat;
        // 0 is the result for an empty or unparsable date. A caller that compares this value with
        // now then sees a span reaching back to the epoch, which is how isVehicleTimeToOld treats
        // bad input.
        long timeInMilliseconds = 0;

        if (TextUtils.isEmpty(myDateFormat)) {
            myDateFormat = Utils.SERVER_DATE_FORMAT;
        }

        if (!TextUtils.isEmpty(date)) {
            // SimpleDateFormat uses the device's default time zone, so the server string is read
            // as local time.
            dateFormat = new SimpleDateFormat(myDateFormat, Locale.US);
            try {
                Date myDate = dateFormat.parse(date);
                timeInMilliseconds = myDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        Log.d(TAG, "getMilliFromServerDateTime: ServerDateS=" + date + " Milli=" + timeInMilliseconds);

        return timeInMilliseconds;
    }

    /**
     * get time elapsed since server date time as text
     *
     * @param date
     * @return
     */
    public static String getDaysPastFromServerDateTime(String date, Context context) {

        SimpleDateFormat dateFormat;
        // Starts as the raw input so that an empty or unparsable date is returned unchanged
        // instead of becoming a label.
        String daysPastS = date;
        if (!TextUtils.isEmpty(date)) {
            dateFormat = new SimpleDateFormat(Utils.SERVER_DATE_FORMAT, Locale.US);
            try {
                Date myDate = dateFormat.parse(date);

                Date currentDate = Calendar.getInstance().getTime();
                long different = currentDate.getTime() -  myDate.getTime();

                // Splits the elapsed seconds into units of fixed length: a year is 365 days and a
                // month is 30. Example: a 40-day gap is 3,456,000 s. year = 0, month = 3,456,000 /
                // 2,592,000 = 1, which leaves 864,000 s, so days = 10, and the label becomes "1 "
                // followed by month_ago.
                long sec = different/1000;
                int year = (int)(sec / (60 * 60 * 24*365));
                long afterYear = sec - (year * (60 * 60 * 24*365));
                int month = (int) (afterYear / (60 * 60 * 24*30));
                long afterMonth = afterYear - (month * (60 * 60 * 24*30));
                int days = (int) (afterMonth / ( 60 * 60 * 24));
                long afterDays = afterMonth - (days * ( 60 * 60 * 24));
                int hour = (int) (afterDays / (60 * 60));
                long afterHour = afterDays - (hour * (60 * 60));
                int min = (int) (afterHour/ (60));

                Log.d(TAG, "Time Diff="+sec+" year="+year+" month="+month+" days="+days+" hour="+hour+" min="+min);

                // Only the largest non-zero unit is reported, using the plural resource when the
                // count exceeds 1. A date in the future gives a negative difference, every unit
                // comes out zero or negative, and the chain falls through to just_now.
                if(year > 0)
                {
                    if(year > 1)
                    {
                        daysPastS = year+" "+context.getString(R.string.years_ago);
                    }else{
                        daysPastS = year+" "+context.getString(R.string.year_ago);
                    }

                }else if(month > 0)
                {
                    if(month > 1)
                    {
                        daysPastS = month+" "+context.getString(R.string.months_ago);
                    }else{
                        daysPastS = month+" "+context.getString(R.string.month_ago);
                    }
                }else if(days > 0)
                {
                    if(days > 1)
                    {
                        daysPastS = days+" "+context.getString(R.string.days_ago);
                    }else{
                        daysPastS = days+" "+context.getString(R.string.day_ago);
                    }

                }else if(hour > 0)
                {
                    if(hour > 1)
                    {
                        daysPastS = hour+" "+context.getString(R.string.hours_ago);
                    }else{
                        daysPastS = hour+" "+context.getString(R.string.hour_ago);
                    }

                }else if(min > 1)
                {
                    daysPastS = min+" "+context.getString(R.string.mins_ago);
                }else
                {
                    daysPastS = context.getString(R.string.just_now);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        Log.d(TAG, "getMilliFromServerDateTime: ServerDateS=" + date + " Milli=" + daysPastS);

        return daysPastS;
    }


    /*
    if date earlier than current Date then return 1
    if date equal current date then return 0
    if date later than current date or null then return -1
     */
    public static int compareDateFromNow(Date serverDate) {
        int checkDate = -1;

        if (serverDate == null) {
            return checkDate;
        }

        Date currentDate = Calendar.getInstance().getTime();

        // Compared to the millisecond against the clock at call time, so 0 comes back only for an
        // exact match.
        long different = currentDate.getTime() - serverDate.getTime();

        if (different > 0) {
            checkDate = 1;
        } else if (different < 0) {
            checkDate = -1;
        } else {
            checkDate = 0;
        }

        return checkDate;
    }

    /*
   if date earlier than current Date then return 1
   if date equal current date or not parsable then return 0
   if date later than current date or empty then return -1
    */
    public static int compareDateFromNow(String date) {
        int checkDate = 0;
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        Date serverDate;

        // This overload parses SERVER_DATE_FORMAT2, unlike the other server-date helpers here. A
        // string in SERVER_DATE_FORMAT fails to parse and yields 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Utils.SERVER_DATE_FORMAT2, Locale.US);

        try {
            serverDate = dateFormat.parse(date);

            Date currentDate = Calendar.getInstance().getTime();

            long different = currentDate.getTime() - serverDate.getTime();

            if (different > 0) {
                checkDate = 1;
            } else if (different < 0) {
                checkDate = -1;
            } else {
                checkDate = 0;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return checkDate;
    }


    /**
     * Returns true as soon as any network of any type is in the CONNECTED state. A null context, a
     * missing service or a null network list each give false. Only the connection state is
     * checked, not whether a remote host can be reached.
     */
    public static boolean isInternetAvailable(Context context) {

        boolean isOnline = false;
        if (context == null) {
            return isOnline;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isOnline = true;
                        break;

                    }
                }
            } else {
                return isOnline;
            }

        }
        return isOnline;

    }

    /**
     * get start of current day formatted as MM/dd/yyyy hh:mm:ss a
     *
     * @return
     */
    public static String getDayStartDateTime() {

        // Appending "12:00:00 AM" makes the result match SERVER_DATE_FORMAT, where hour 12 with AM
        // means 00:00. Passing the result to getMilliFromServerDateTime with a null format
        // therefore gives local midnight today.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

        String date = dateFormat.format(Calendar.getInstance().getTime());

        date += " 12:00:00 AM";
        Log.i(TAG, "Format Time=" + date);
        return date;
    }

    /**
     * get formatted current date yyyy-MM-dd 00:00:00.000
     *
     * @return
     */
    public static String getDayStartDateTime2() {

        // The date part uses the device's default time zone, and a zero time with milliseconds is
        // appended.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String date = dateFormat.format(Calendar.getInstance().getTime());

        date += " 00:00:00.000";
        Log.i(TAG, "Format Time=" + date);
        return date;
    }

    /**
     * check current android API version is equal to argument(requested API Version) or greater versions.
     *
     * @param requestedAPI : API version which want to compare
     */
    public static boolean checkCurrentAPIVersionGreaterThanEqualTarget(int requestedAPI) {
        // True on the requested level itself as well as on any newer one.
        return Build.VERSION.SDK_INT >= requestedAPI;
    }

    /**
     * Get unique id to identify per device basic.
     *
     * @param context
     */
    public static String setAndGetDeviceID(Context context, SharedPreferences sharedPreferences) {

        // ANDROID_ID is read first. On API 23 and above it is the value kept and returned even if
        // it is null.
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        /*
         * API 23 and above: use ANDROID_ID only
         */
        if (Utils.checkCurrentAPIVersionGreaterThanEqualTarget(Build.VERSION_CODES.M)) {

            if (sharedPreferences != null) {
                // The id is saved under the "did" key with a synchronous commit(). A null
                // preferences object skips the save, but the id is still returned.
                sharedPreferences.edit().putString("did", android_id).commit();
            }

        } else {
			/*
			 * if current android API version is :API < 23
			 */
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            // Below API 23 the telephony device id is preferred when it is present and differs
            // from the excluded literal. Otherwise ANDROID_ID is kept, and the fixed fallback
            // literal is used only when ANDROID_ID is also null.
            if (tm.getDeviceId() != null) {
                if (!tm.getDeviceId().equals("0000000000000000")) {
                    android_id = tm.getDeviceId();
                } else if (android_id == null) {
                    android_id = "1234567890123456";
                }
            } else if (android_id == null) {
                android_id = "1234567890123456";
            }

            if (sharedPreferences != null) {
                sharedPreferences.edit().putString("did", android_id).commit();
            }
        }

        return android_id;
    }

    public static void showOrHideSoftKeyBoard(View view, boolean isForceShow) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (isForceShow) {
            // SHOW_FORCED asks for the keyboard for this view. Hiding goes through the view's
            // window token rather than the view itself.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);

        } else {

            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Runs after either branch, so the view is left focusable whether the keyboard was shown
        // or hidden.
        view.setFocusable(true);
    }


    /**
     * getFormattedDoubleValue
     *
     * @param value
     * @param SeparateDecimalSeparator
     * @return
     */
    public static String getFormattedDoubleValue(double value,boolean SeparateDecimalSeparator) {
        String valueS;
        DecimalFormat twoDecimalFormat;
        try {
            // Keeps at most two fraction digits with no trailing zeros: 12.0 gives "12" and
            // 3.14159 gives "3.14". With grouping on, DecimalFormat takes the group size from the
            // last group in the pattern, which is three digits, so 1234567.5 gives "1,234,567.5"
            // in a locale that uses commas for grouping.
            twoDecimalFormat = new DecimalFormat("##############0.##");

            if (SeparateDecimalSeparator) {
                twoDecimalFormat = new DecimalFormat(
                        "##,##,##,##,##,##,##0.##");
            }
            twoDecimalFormat.setDecimalSeparatorAlwaysShown(false);
            valueS = twoDecimalFormat.format(value);

        } catch (NumberFormatException e) {
            valueS = String.valueOf(value);
            e.printStackTrace();
        }

        return valueS;
    }

    /**
     * return formatted double value with four decimal number.
     * @param value
     * @param SeparateDecimalSeparator
     * @return
     */
    public static String getFormattedDoubleValueUpToFourDecimal(
            double value, boolean SeparateDecimalSeparator) {
        String valueS;
        DecimalFormat upToFourDecimal;
        try {
            // Same as getFormattedDoubleValue but keeps up to four fraction digits: 2.5 gives
            // "2.5" and 0.123456 gives "0.1235".
            upToFourDecimal = new DecimalFormat("##############0.####");
            if (SeparateDecimalSeparator) {
                upToFourDecimal = new DecimalFormat(
                        "##,##,##,##,##,##,##0.####");
            }

            upToFourDecimal.setDecimalSeparatorAlwaysShown(false);
            valueS = upToFourDecimal.format(value);

        } catch (NumberFormatException e) {
            valueS = String.valueOf(value);
            e.printStackTrace();
        }

        return valueS;
    }

    /**
     * Set Color on some part of text
     *
     * @param textView
     * @param text
     * @param valueTobeColored
     * @param color
     */

    public static void setSubTextColor(TextView textView, String text, String valueTobeColored, int color) {
        // Setting the text with BufferType.SPANNABLE is what makes the cast on the next line
        // valid. Only the first occurrence of valueTobeColored is colored. If it does not occur,
        // indexOf gives -1 and setSpan throws, so callers must pass a substring of text.
        textView.setText(text, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) textView.getText();
        int i = text.indexOf(valueTobeColored);
        spannable.setSpan(new ForegroundColorSpan(color), i,
                i + valueTobeColored.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static int getIntValueOfBooleanString(String value) {
        int i = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                // Boolean.parseBoolean ignores case on its own. Only "true" in any casing gives 1.
                // Any other string, including "1" or "yes", gives 0, and so do null and empty
                // input.
                boolean isTrueType = Boolean.parseBoolean(value.toLowerCase());
                if (isTrueType) {
                    i = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static double parseDoubleFromString(String value) {
        double d = 0;
        try {
            if (!TextUtils.isEmpty(value)) {
                // Null, empty or unparsable input yields 0, which callers cannot tell apart from a
                // real zero. Exponent forms such as "1E3" still parse after lowercasing and give
                // 1000.0.
                d = Double.parseDouble(value.toLowerCase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    public static boolean isDataOlder(long vehicleLastRefreshTimeInMillis) {
        // Fixed 30-second threshold, compared strictly: data exactly 30,000 ms old does not count
        // as older.
        long diff = Calendar.getInstance().getTimeInMillis() - vehicleLastRefreshTimeInMillis;
        return diff > 30 * 1000;
    }

    public static boolean isVehicleTimeToOld(String connectionTime) {


        // A null format selects SERVER_DATE_FORMAT. An empty or unparsable connectionTime yields 0
        // ms, so the difference spans back to the epoch and the vehicle counts as too old. The
        // limit is 86,400,000 ms, one day, compared strictly.
        long diff = Calendar.getInstance().getTimeInMillis() - Utils.getMilliFromServerDateTime(connectionTime,null);
        return diff > 24 * 60 * 60 * 1000;
    }

    public static long getCurrentTimeMills() {

        return Calendar.getInstance().getTimeInMillis();
    }

    public static boolean isFromDateTimeGreaterThanToDateTime(String fromDateS, String toDateS, String myDateFormat) {
        // Returns true only when the to-time is strictly later than the from-time. Equal times, an
        // empty string or a parse failure all give false. myDateFormat has no default here and
        // must be a valid SimpleDateFormat pattern.
        boolean isFromDateTimeGreaterThanToDateTime = false;
        Date date1, date2;
        if (!TextUtils.isEmpty(fromDateS) && !TextUtils.isEmpty(toDateS)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(myDateFormat, Locale.US);

            try {
                date1 = dateFormat.parse(fromDateS);
                date2 = dateFormat.parse(toDateS);

                long fromDateTime = date1.getTime();
                long toDateTime = date2.getTime();

                if ((toDateTime - fromDateTime) > 0) {
                    isFromDateTimeGreaterThanToDateTime = true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG, "isFromDateTimeGreaterThanToDateTime: From=" + fromDateS + " To=" + toDateS + " Result=" + isFromDateTimeGreaterThanToDateTime);

        return isFromDateTimeGreaterThanToDateTime;
    }

    public static boolean isRequestInRange(String fromDateS, String toDateS, String myDateFormat,long maxRange) {
        boolean isInRequestRange = false;
        Date date1, date2;
        if (!TextUtils.isEmpty(fromDateS) && !TextUtils.isEmpty(toDateS) ) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(myDateFormat, Locale.US);

            try {
                date1 = dateFormat.parse(fromDateS);
                date2 = dateFormat.parse(toDateS);

                long fromDateTime = date1.getTime();
                long toDateTime = date2.getTime();


                // The span is to minus from in milliseconds, and it passes when it is no greater
                // than maxRange. Example: with maxRange 3,600,000 a one-hour span passes and a
                // two-hour span of 7,200,000 fails. A to-time before the from-time gives a
                // negative span, which passes for any non-negative maxRange. Empty or unparsable
                // input gives false.
                if ((toDateTime - fromDateTime) <= maxRange) {
                    isInRequestRange = true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }
        Log.d(TAG, "isFromDateTimeGreaterThanToDateTime: From=" + fromDateS + " To=" + toDateS + " Result=" + isInRequestRange);

        return isInRequestRange;
    }

    // minutes to "HH hr M min"
    public static String getHourMinTime(String time) {
        // Takes a whole number of minutes as text. Hours are zero-padded to two digits but minutes
        // are not, so "135" gives "02 hr 15 min" and "65" gives "01 hr 5 min". Null or empty input
        // is returned as it is, while non-numeric text throws NumberFormatException to the caller.
        if (!TextUtils.isEmpty(time)) {
            int minutes = Integer.parseInt(time);
            int hour = minutes / 60;
            int rem = minutes % 60;
            DecimalFormat mFormat = new DecimalFormat("00");
            time = mFormat.format(hour) + " hr " + rem + " min";
        }


        return time;
    }


    public static int getNotificationCountForVehicle(String vehicleNo) {

        // Counts unread Notification rows whose vehicleNo matches. The size is read before close()
        // because results from a closed Realm can no longer be accessed.
        Realm realm = Realm.getDefaultInstance();

        RealmResults<Notification> realmResults = realm
                .where(Notification.class).equalTo("vehicleNo", vehicleNo).equalTo("read", false).findAll();

        int notificationCount = 0;

        if (realmResults != null && realmResults.size() > 0) {
            notificationCount = realmResults.size();
        }

        if (realm != null) {
            realm.close();
        }


        return notificationCount;
    }


    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is rejected before Android's email pattern is applied to the whole
        // sequence.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    public static long getStartTimeForPeriod(int selectedTimePeriod) {
        // Returns the epoch millisecond where the chosen period starts, in the default time zone.
        // The hour periods subtract a fixed span from now; for example, LAST_3_HOURS subtracts 3 ×
        // 3,600,000 = 10,800,000 ms. The calendar periods move this Calendar back to midnight and
        // then to the period's first day. Any unmatched value leaves 0, the epoch.
        Calendar cal = Calendar.getInstance();

        long currentTime = cal.getTimeInMillis();
        long millisecond = 0;
        switch (selectedTimePeriod) {
            case Constants.NotificationPeriod.LAST_HOUR: // Last 1 HR
                millisecond = currentTime - 1 * 60 * 60 * 1000;
                break;
            case Constants.NotificationPeriod.LAST_3_HOURS: // Last 3 HR
                millisecond = currentTime - 3 * 60 * 60 * 1000;
                break;
            case Constants.NotificationPeriod.LAST_6_HOURS: // Last 6 HR
                millisecond = currentTime - 6 * 60 * 60 * 1000;
                break;
            case Constants.NotificationPeriod.LAST_12_HOURS: // Last 12 HR
                millisecond = currentTime - 12 * 60 * 60 * 1000;
                break;
            case Constants.NotificationPeriod.TODAY: // Today

                // HOUR_OF_DAY is set to 0 and the smaller fields are cleared, which gives local
                // midnight today.
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);
                millisecond = cal.getTimeInMillis();
                break;
            case Constants.NotificationPeriod.THIS_WEEK: // This Week

                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);

                // Set after the time fields are zeroed, so the result is midnight on the default
                // locale's first day of the current week.
                cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
                millisecond = cal.getTimeInMillis();
                break;
            case Constants.NotificationPeriod.THIS_MONTH: // This Month

                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.clear(Calendar.MINUTE);
                cal.clear(Calendar.SECOND);
                cal.clear(Calendar.MILLISECOND);

                // Day 1 at midnight gives the start of the current month.
                cal.set(Calendar.DAY_OF_MONTH, 1);

                millisecond = cal.getTimeInMillis();
                break;
        }

        Log.d(TAG, "getStartTimeForPeriod: periodType=" + selectedTimePeriod + " Milli=" + millisecond);

        return millisecond;
    }

    public static boolean isDataOlder(long vehicleLastRefreshTimeInMillis, long maxOldInSeconds) {
        // Both times are truncated to whole seconds before subtracting. Now = 100,999 ms and last
        // refresh = 90,000 ms give 100 - 90 = 10, which counts as older only when maxOldInSeconds
        // is below 10.
        long diff = (Calendar.getInstance().getTimeInMillis()/1000)- (vehicleLastRefreshTimeInMillis/1000);
        return diff > maxOldInSeconds;
    }

    public static void deleteOldNotifications() {
        Realm realm = Realm.getDefaultInstance();

        // These results only decide whether to start the transaction, and an empty table skips it.
        // The deletion runs asynchronously, so expired rows may still be present when this method
        // returns.
        final RealmResults<Notification> realmResults = realm
                .where(Notification.class).findAll();
        if (realmResults.size() > 0) {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm bgRealm) {
                    // Results belong to the Realm that made them, so the transaction queries its own.
                    RealmResults<Notification> realmResults = bgRealm.where(Notification.class).findAll();

                    // remove notifications older than 30 days
                    for (int i = realmResults.size() - 1; i >= 0; i--) {
                        // NOTIFICATION_EXPIRY_TIME_SEC is 30 days in seconds. The loop walks
                        // from the end because each deleteFromRealm(i) shifts every later index
                        // down by one.
                        if (Utils.isDataOlder(realmResults.get(i).getDateTimeMillis(), Constants.NOTIFICATION_EXPIRY_TIME_SEC)) {
                            Log.w(TAG, "deleteOldNotifications=" + realmResults.get(i).getNotificationId() + " Vehicle=" + realmResults.get(i).getVehicleNo());
                            realmResults.deleteFromRealm(i);
                        }
                    }
                }
            }, new Realm.Transaction.OnSuccess() {

                // Success is not acted on.
                @Override
                public void onSuccess() {

                }
            }, new Realm.Transaction.OnError() {
                // Errors are ignored, so any rows left undeleted stay until a later call removes
                // them.
                @Override
                public void onError(Throwable error) {


                }
            });
        }

        // Closes only this thread's instance. The background transaction works on the Realm passed
        // to execute.
        if (realm != null) {
            realm.close();
        }
    }

    public static void setDialogAnimation(Dialog dialog,int animationR) {
        int animation=0;

        // A zero or negative id selects the ScaleDialogAnimation style, and any positive value is
        // used as a style resource. getWindow() is dereferenced directly, so the dialog must
        // already have a window.
        if(animationR <= 0)
        {
            animation = R.style.ScaleDialogAnimation;
        }else{
            animation = animationR;
        }

        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.windowAnimations = animation;
    }

    public static void setCustomFont(Context context, TextView textView, String fontPath, String boldS, String text) {

        // A null or empty path falls back to FONT_PATH_BOLD.
        fontPath = TextUtils.isEmpty(fontPath) ? FONT_PATH_BOLD : fontPath;


        SpannableStringBuilder spannableSB = new SpannableStringBuilder();
        spannableSB.append(text);
        CalligraphyTypefaceSpan calligraphyTypefaceSpan =
                new CalligraphyTypefaceSpan(TypefaceUtils.load(context.getAssets(), fontPath));
        // The typeface span covers the whole text unless boldS is given, and then it covers the
        // first occurrence of boldS. If boldS is not found, the span still starts at 0 and runs
        // boldS.length() characters: text "Speed" with boldS "km" styles "Sp".
        int boldStartIndex = 0,
                boldEndIndex = 0;
        boldEndIndex = text.length();

        if (!TextUtils.isEmpty(boldS)) {
            int foundIndex = text.indexOf(boldS);
            boldStartIndex = foundIndex >= 0 ? foundIndex : 0;
            boldEndIndex = boldS.length() + boldStartIndex;

        }

        spannableSB.setSpan(calligraphyTypefaceSpan, boldStartIndex, boldEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableSB, TextView.BufferType.SPANNABLE);
    }

    /**
     * @param textView
     * @param textS
     * @param isSecondLastWordToBeScaled
     * @param isSetupEvenTrueForOneWord
     * @return
     */
    public static String setLastWordOnNewLine(TextView textView, String textS, boolean isSecondLastWordToBeScaled, boolean isSetupEvenTrueForOneWord, float scale) {
        try {


            // Rebuilds textS with the last word moved after a line break, so "Speed 80 km/h"
            // becomes "Speed 80", a line break, then "km/h", and "km/h" is returned. A single word
            // leaves textView untouched and returns textS, and so does any exception.
            String wordArray[] = textS.split(" ");

            if (wordArray.length > 1) {

                SpannableStringBuilder spannableSB = new SpannableStringBuilder();

                for (int i = 0; i < (wordArray.length - 1); i++) {
                    spannableSB.append(wordArray[i]);
                    if (i < (wordArray.length - 2)) {
                        spannableSB.append(" ");
                    }
                }

                String wordToBePlaceInNewLineS = wordArray[wordArray.length - 1];

                spannableSB.append("\n");
                spannableSB.append(wordToBePlaceInNewLineS);

                // Offsets are taken from textS but applied to the rebuilt text. They line up
                // because each separator space is replaced one-for-one by a space or the line
                // break. The scaled range is the first occurrence of the last word, or the first
                // word when isSetupEvenTrueForOneWord is set. A non-positive scale becomes 1.25.
                if (isSecondLastWordToBeScaled) {
                    int startI = textS.indexOf(wordToBePlaceInNewLineS);
                    int endIndex = startI + wordToBePlaceInNewLineS.length();

                    if (isSetupEvenTrueForOneWord) {
                        startI = textS.indexOf(wordArray[0]);
                        endIndex = startI + wordArray[0].length();
                    }
                    scale = scale <= 0 ? 1.25f : scale;
                    // spannable objects
                    RelativeSizeSpan RSSpan_extraLager = new RelativeSizeSpan(scale);

                    spannableSB.setSpan(RSSpan_extraLager, startI, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                }

                textView.setText(spannableSB, TextView.BufferType.SPANNABLE);
                return wordToBePlaceInNewLineS;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textS;
    }

    public static void scaleUpText(TextView textView, String textToBeScaled, String textS, float scale) {
        try {
            // Scales the first occurrence of textToBeScaled inside textS, and a non-positive scale
            // becomes 1.25. If textToBeScaled is absent, indexOf returns -1 and setSpan throws.
            // The exception is caught before setText runs, so the TextView keeps its old text.
            SpannableStringBuilder spannableSB = new SpannableStringBuilder();

            spannableSB.append(textS);

            scale = scale <= 0 ? 1.25f : scale;
            int startI = textS.indexOf(textToBeScaled);
            int endIndex = startI + textToBeScaled.length();

            RelativeSizeSpan RSSpan_extraLager = new RelativeSizeSpan(scale);

            spannableSB.setSpan(RSSpan_extraLager, startI, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(spannableSB, TextView.BufferType.SPANNABLE);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static byte[] getBytesFromAssets(Context context, String filePath) {
        // Reads the whole asset into memory in 16 KB chunks and returns it. Any failure, such as a
        // missing file, returns null. The finally block closes the stream on both paths and
        // ignores errors from close.
        InputStream is = null;
        try {


            is = context.getAssets().open(filePath);
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

            int bufferSize = 1024 * 16;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                byteBuffer.write(buffer, 0, len);
            }
            byteBuffer.flush();
            return byteBuffer.toByteArray();

        } catch (Exception e) {

            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {

                }
            }
        }
    }

    public static boolean canDrawOverlays(Context ctx) {
        // Below API 23 the method returns true without checking. From 23 on it calls
        // Settings.canDrawOverlays, which does not exist on older levels.
        if (Build.VERSION.SDK_INT < 23) {

            //if pre marshmallow
            return true;
        } else {

            return Settings.canDrawOverlays(ctx);
        }
    }


    public static String getFormattedDoubleValue(String amount, boolean SeparateDecimalSeparator) {
        // String overload of getFormattedDoubleValue. Null or empty input is returned as it is,
        // and text that parseDouble rejects comes back unchanged through the NumberFormatException
        // branch. For example, "1234.567" gives "1234.57", or "1,234.57" with grouping in a comma
        // locale.
        String valueS = amount;
        DecimalFormat twoDecimalFormat;
        try {
            if (TextUtils.isEmpty(amount)) {
                return amount;
            }

            double value = Double.parseDouble(amount);

            twoDecimalFormat = new DecimalFormat("##############0.##");

            if (SeparateDecimalSeparator) {
                twoDecimalFormat = new DecimalFormat(
                        "##,##,##,##,##,##,##0.##");
            }
            twoDecimalFormat.setDecimalSeparatorAlwaysShown(false);
            valueS = twoDecimalFormat.format(value);

        } catch (NumberFormatException e) {
            valueS = String.valueOf(amount);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return valueS;
    }

    public static String getFormattedDoubleValueOnePlace(String amount, boolean SeparateDecimalSeparator) {
        String valueS = amount;
        DecimalFormat oneDecimalFormat;
        try {
            if (TextUtils.isEmpty(amount)) {
                return amount;
            }

            double value = Double.parseDouble(amount);

            // Keeps at most one fraction digit using DecimalFormat's default half-even rounding,
            // so "7.25" gives "7.2" and "7.75" gives "7.8".
            oneDecimalFormat = new DecimalFormat("##############0.#");

            if (SeparateDecimalSeparator) {
                oneDecimalFormat = new DecimalFormat(
                        "##,##,##,##,##,##,##0.#");
            }
            oneDecimalFormat.setDecimalSeparatorAlwaysShown(false);
            valueS = oneDecimalFormat.format(value);

        } catch (NumberFormatException e) {
            valueS = String.valueOf(amount);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return valueS;
    }

    public static String getFormattedDoubleValueOnePlace(double value, boolean SeparateDecimalSeparator) {
        // Starts from Double's own text, so that text is returned if formatting throws.
        String valueS = String.valueOf(value);
        DecimalFormat oneDecimalFormat;
        try {


            oneDecimalFormat = new DecimalFormat("##############0.#");

            if (SeparateDecimalSeparator) {
                oneDecimalFormat = new DecimalFormat(
                        "##,##,##,##,##,##,##0.#");
            }
            oneDecimalFormat.setDecimalSeparatorAlwaysShown(false);
            valueS = oneDecimalFormat.format(value);

        } catch (NumberFormatException e) {

            e.printStackTrace();
        }

        return valueS;
    }

    public static String getFormattedIntegerValue(String amount, boolean SeparateDecimalSeparator) {
        String valueS = amount;
        DecimalFormat integerFormat;
        try {
            if (TextUtils.isEmpty(amount)) {
                return amount;
            }

            // The cast truncates toward zero before formatting, so "12.9" gives "12" and "-3.7"
            // gives "-3".
            long value = (long) Double.parseDouble(amount);

            integerFormat = new DecimalFormat("##############0");

            if (SeparateDecimalSeparator) {
                integerFormat = new DecimalFormat(
                        "##,##,##,##,##,##,##0");
            }
            integerFormat.setDecimalSeparatorAlwaysShown(false);
            valueS = integerFormat.format(value);

        } catch (NumberFormatException e) {
            valueS = String.valueOf(amount);
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return valueS;
    }

    public static double getDoubleValue(String amount) {
        double value = 0;
        try {
            // Null, empty or non-numeric input yields 0. A null string makes parseDouble throw
            // NullPointerException, which the generic catch handles.
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

     public static int getGPSOBDDeviceType(String type){
        // Matches type case-insensitively against four names, and any other string maps to 0. A
        // null type throws NullPointerException because equalsIgnoreCase is called on it.
        int Gpstype = 0;
         //  0 For Error  1 For Simple OBD   2 for COBD   3 for TOBDC   4 For TOBDL
        if(type.equalsIgnoreCase("COBD")){
            Gpstype = Constants.DeviceType.COBD_I;
        }
        else if(type.equalsIgnoreCase("TOBDC")){
            Gpstype = Constants.DeviceType.TOBDC_I;
        }
        else if(type.equalsIgnoreCase("TOBDL")){
            Gpstype = Constants.DeviceType.TOBDL_I;
        }
        else if(type.equalsIgnoreCase("OBD")){
            Gpstype = Constants.DeviceType.OBD_I;
        }
        else {
            Gpstype = 0;
        }
        return Gpstype;
    }

}
