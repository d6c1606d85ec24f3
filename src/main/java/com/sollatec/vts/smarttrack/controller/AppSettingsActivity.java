/*
 * A settings screen that sends taps on a fixed set of rows to other screens, external view intents
 * or dialogs. It also hides a device-details dialog behind a quick burst of toolbar taps. onCreate
 * wires the toolbar and the rows, and onCustomItemSelected dispatches by view id. Deleting a
 * profile goes through a yes/no dialog and then a network call. Only a success status from the
 * server clears the stored user and profile data and restarts at the login screen with a cleared
 * task. mAppPrefs is shared by the tap handler and the delete request, and both pass it to Utils
 * when building the device id.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.common.CustomAlertDialog;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.intf.OnCustomDialogListener;
import com.sollatec.vts.smarttrack.model.BaseResponse;
import com.sollatec.vts.smarttrack.model.ForgotPasswordRequest;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AppSettingsActivity extends AppCompatActivity {

    /**
     * Private "app_prefs" store opened in onCreate and passed to Utils for the device id and FCM
     * token, so it must be set before any toolbar tap or delete request.
     */
    private SharedPreferences mAppPrefs;

    /**
     * Taps counted toward the five-tap trigger; it drops back to zero one second after the last
     * tap, or as soon as the dialog is shown.
     */
    private int clickCount = 0;
    /**
     * Created while the activity is constructed on the main thread, so timerRunnable also runs
     * there and reads and writes clickCount on the same thread as the tap listener.
     */
    private Handler handler = new Handler();
    /**
     * Posted 1000 ms after each tap, so only taps less than a second apart add up toward five.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to views
        // inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getTitle());
        // getSupportActionBar returns the toolbar here because setSupportActionBar was called just
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAppPrefs = getSharedPreferences("app_prefs", MODE_PRIVATE);

        initViews();

        // Five quick taps on the toolbar show the device id and FCM token
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: taps at 0, 0.5, 0.9, 1.3 and 1.7 s each cancel the pending reset, so
                // the fifth tap reaches 5 and shows the dialog; a gap of 1.2 s lets the reset run,
                // and counting starts again at 1.
                clickCount++;
                if (clickCount >= 5) {
                    String message = getString(R.string.device_id_c) + " " + Utils.setAndGetDeviceID(AppSettingsActivity.this, mAppPrefs) + "\n\n" +
                            getString(R.string.fcm_notification_key_c) + " " + Utils.getFCMToken(mAppPrefs);
                    DialogUtility.showCustomAlertDialog(AppSettingsActivity.this, getString(R.string.device_details), message,
                            false, false, true);
                    // Resetting here means a sixth tap does not reshow the dialog at once; a new
                    // burst of five taps is needed.
                    clickCount = 0;
                }
                // The previous reset is cancelled before a new one is posted, so the one-second
                // window restarts from this tap rather than from the first one.
                handler.removeCallbacks(timerRunnable);
                handler.postDelayed(timerRunnable, 1000);
            }
        });
    }

    private void initViews() {
        // Each row's listener captures its index and forwards the matching id to
        // onCustomItemSelected.
        final int[] viewIds = {R.id.updateIntervalLL, R.id.notificationSettingsLL, R.id.deleteProfileLL, R.id.languageLL,
                R.id.appVersionLL, R.id.helpLL, R.id.aboutLL};

        for (int i = 0; i < viewIds.length; i++) {
            // Copied into a final local because the anonymous listener can capture only final or
            // effectively final variables, not the loop counter.
            final int pos = i;
            View view = findViewById(viewIds[pos]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCustomItemSelected(viewIds[pos]);
                }
            });
        }

        TextView appVersionTitleTxt = (TextView) findViewById(R.id.appVersionTitleTxt);
        appVersionTitleTxt.setText(getString(R.string.app_version) + ": 4.8");
    }

    /**
     * Ids with no case here leave the switch without any action.
     */
    private void onCustomItemSelected(int viewId) {
        switch (viewId) {
            case R.id.notificationSettingsLL:
                startActivity(new Intent(AppSettingsActivity.this, NotificationSettingsActivity.class));
                break;

            case R.id.deleteProfileLL:
                showDeleteProfileDialog();
                break;

            case R.id.appVersionLL:
                // The intent's URL is built from the running package name, so it follows whatever
                // application id the build uses.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                break;

            case R.id.helpLL:
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/VTS_NEW/UserManual.pdf")));
                break;

            case R.id.aboutLL:
                showAboutUsDialog();
                break;
        }
    }

    /**
     * Builds a plain Dialog from the showaboutus layout and fills in the app name, company line,
     * website text and version text.
     */
    private void showAboutUsDialog() {
        final Dialog aboutDialog = new Dialog(this);
        aboutDialog.setContentView(R.layout.showaboutus);
        aboutDialog.setTitle(getResources().getString(R.string.about) + " " + getResources().getString(R.string.app_name));
        Button showaboutokbut = (Button) aboutDialog.findViewById(R.id.showaboutokbut);
        TextView aboutTxt = (TextView) aboutDialog.findViewById(R.id.showabouttxt);
        aboutTxt.setText(getResources().getString(R.string.app_name) + "\n" + getResources().getString(R.string.companyname));

        TextView showmsglink = (TextView) aboutDialog.findViewById(R.id.showmsglink);
        showmsglink.setText(getString(R.string.company_website));

        TextView showversioninfo = (TextView) aboutDialog.findViewById(R.id.showversioninfo);
        showversioninfo.setText(getResources().getString(R.string.currentversion) + ": 4.8");

        // A long press, not a tap, on the website text closes the dialog first and then opens the
        // same string resource as a view intent.
        showmsglink.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                aboutDialog.dismiss();
                Intent webAPIIntent = new Intent(Intent.ACTION_VIEW);
                webAPIIntent.setData(Uri.parse(getString(R.string.company_website)));
                startActivity(webAPIIntent);
                return true;
            }
        });

        showaboutokbut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                aboutDialog.dismiss();
            }
        });
        Utils.setDialogAnimation(aboutDialog, 0);
        aboutDialog.show();
    }

    /**
     * Yes dismisses the dialog and starts deleteProfileProcess; No and Back only dismiss it, so
     * nothing is sent.
     */
    private void showDeleteProfileDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this, getString(R.string.delete_profile), getString(R.string.areusure));
        dialog.enableIcon(false);
        dialog.setCancelBtnText(getString(R.string.no));
        dialog.setOkBtnText(getString(R.string.yes));
        dialog.setOnCustomDialogListener(new OnCustomDialogListener() {
            @Override
            public void onOkClicked() {
                dialog.dismiss();
                deleteProfileProcess();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }

            @Override
            public void onBackPressed() {
                dialog.dismiss();
            }
        });
        Utils.setDialogAnimation(dialog, 0);
        dialog.show();

    }

    /**
     * Sends the deactivation request with a loading indicator shown; each outcome (HTTP error,
     * non-success status, transport failure, success) dismisses the indicator before alerting or
     * navigating.
     */
    private void deleteProfileProcess() {
        if (Utils.isInternetAvailable(this)) {
            DialogUtility.showLoadingProgress(this, null, getString(R.string.sendingrequest), true);

            // The user is read once and captured, so the same username goes into the request and
            // is later used to delete the local profile in the callback.
            final User user = UserPreferenceHelper.getInstance().getUser(this);
            // The request carries the username, this device's id and the current profile name in a
            // ForgotPasswordRequest.
            RestAPIHelper.getInstance().deactivateProfile(new ForgotPasswordRequest(user.getUsername(),
                    Utils.setAndGetDeviceID(AppSettingsActivity.this, mAppPrefs),
                    UserProfileHelper.getInstance().getProfileName(AppSettingsActivity.this))).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // On an HTTP error the alert shows the raw HTTP status message when a response
                    // exists, and otherwise the generic connection text.
                    if (response == null || !response.isSuccessful()) {
                        DialogUtility.dismissProgressDialog();
                        String desc = getString(R.string.connection_issue_desc);
                        if (response != null) {
                            desc = response.raw().message();
                        }
                        DialogUtility.showCustomAlertDialog(AppSettingsActivity.this, getString(R.string.connection_issue_title), desc,
                                false, false, true);
                        return;
                    }

                    BaseResponse serviceResponse = response.body();
                    // The status arrives as a string and is parsed to an int to compare with the
                    // success code; any other value shows the server's description as the error.
                    if (Integer.parseInt(serviceResponse.getStatus()) != Constants.ResponseStatus.SUCCESS) {
                        DialogUtility.dismissProgressDialog();
                        DialogUtility.showCustomAlertDialog(AppSettingsActivity.this, getString(R.string.error_title), serviceResponse.getDescription(),
                                false, false, true);
                        return;
                    }
                    DialogUtility.dismissProgressDialog();
                    // Local cleanup runs before navigation, in this order: the stored profile for
                    // this username, then profile data, then logout of users.
                    UserPreferenceHelper.getInstance().deleteProfile(AppSettingsActivity.this, user.getUsername());
                    UserProfileHelper.getInstance().deleteProfile(AppSettingsActivity.this);
                    UserPreferenceHelper.getInstance().logoutUsers(AppSettingsActivity.this);
                    Intent intent = new Intent(AppSettingsActivity.this, LoginActivity.class);
                    // CLEAR_TASK together with NEW_TASK empties the back stack, so Back from the
                    // login screen cannot return to screens of the deleted profile.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    DialogUtility.dismissProgressDialog();
                    // On a transport failure the exception's localized message is appended to the
                    // generic connection text.
                    DialogUtility.showCustomAlertDialog(AppSettingsActivity.this, getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(),
                            false, false, true);
                }
            });
        } else {
            // With no network no request is sent; the progress dismiss runs before the no-internet
            // alert.
            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(AppSettingsActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_desc),
                    false, false, true);
        }
    }
}
