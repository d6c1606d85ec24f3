/*
 * Runs the profile setup screen: the user enters a profile name, mobile number and email, accepts
 * the terms, and the profile is sent to the server. The terms text is fetched in onCreate and
 * cached in preferences. The terms dialog and the request both read that cached text, or a default
 * when none is cached. The server either accepts the profile at once or asks for an OTP, which the
 * user types or which arrives through a bus SMS event while the screen is resumed. Both success
 * paths update the stored User in Realm and the profile preferences, then open MainActivity and
 * finish. mRealm, otpDialog/otpEditText and isVisible are shared between the lifecycle methods and
 * the network callbacks.
 */
package com.sollatec.vts.smarttrack.controller;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.squareup.otto.Subscribe;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.event.SMSReceivedEvent;
import com.sollatec.vts.smarttrack.helper.BusProvider;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.model.BaseResponse;
import com.sollatec.vts.smarttrack.model.LogoutRequest;
import com.sollatec.vts.smarttrack.model.SetProfileRequest;
import com.sollatec.vts.smarttrack.model.TermsConditionsResponse;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.model.ValidateOTPRequest;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SetProfileActivity extends AppCompatActivity {
    /**
     * Log tag used by the SMS permission and SMS event logging.
     */
    private final String TAG = SetProfileActivity.class.getSimpleName();

    /**
     * Private "app_prefs" file: it caches the terms under "terms_conditions" and is passed to
     * Utils to read or create the device ID and read the FCM token.
     */
    private SharedPreferences mAppPrefs;
    private EditText mProfileNameEdit, mMobileNoEdit, mEmailIdEdit;
    /**
     * True only between onResume and onPause; read only by the no-internet branch of
     * setProfileNameProcess.
     */
    private boolean isVisible;
    /**
     * Opened in onCreate and closed in onDestroy; both success callbacks write the updated User
     * through it.
     */
    private Realm mRealm;
    /**
     * Field rather than local so onSMSReceivedEvent can fill in the code; replaced each time
     * showOTPDialog runs.
     */
    private EditText otpEditText;
    /**
     * Null until the server first asks for an OTP; each success path dismisses it if it is still
     * showing.
     */
    private Dialog otpDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to every view this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any findViewById call, which would otherwise return null.
        setContentView(R.layout.activity_set_profile);
        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTV = (TextView) findViewById(R.id.toolbar_title);
        toolbarTV.setText(getTitle());
        // The up arrow this enables is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRealm = Realm.getDefaultInstance();
        // Opened before getTermsConditions runs, because that call needs the preferences for the
        // device ID and for caching the terms.
        mAppPrefs = getSharedPreferences("app_prefs", MODE_PRIVATE);

        initViews();

        // Request the terms and conditions from server and cache
        getTermsConditions();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // Finishing here closes the screen and returns to whatever activity is below it on
                // the back stack, instead of building a parent intent.
                finish();
                break;

            default:
                // No operations
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the three input fields and the submit handler. Submitting only validates and opens the
     * terms dialog; the request waits until the user presses register there.
     */
    private void initViews(){
        mProfileNameEdit = (EditText) findViewById(R.id.profileNameEdit);
        mMobileNoEdit = (EditText) findViewById(R.id.mobileNoEdit);
        mEmailIdEdit = (EditText) findViewById(R.id.emailIdEdit);

        Button submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String profileName = mProfileNameEdit.getText().toString();
                String mobileNo = mMobileNoEdit.getText().toString();
                String emailId = mEmailIdEdit.getText().toString();

                // All three checks always run, so every invalid field gets its error. Each failing
                // check also requests focus, so the last failure wins. For example, an empty name
                // plus a bad email marks both fields, and focus ends on the name field.
                boolean isDataValid = true;

                if (!Utils.isValidEmail(emailId)){
                    mEmailIdEdit.setError(getString(R.string.invalid_email_id_msg));
                    mEmailIdEdit.requestFocus();
                    isDataValid = false;
                }
                // The mobile number is checked only by length against MIN_PHONE_LENGTH, not by
                // format.
                if (TextUtils.isEmpty(mobileNo) || mobileNo.length() < Constants.MIN_PHONE_LENGTH){
                    mMobileNoEdit.setError(getString(R.string.invalid_mobile_no_msg));
                    mMobileNoEdit.requestFocus();
                    isDataValid = false;
                }
                if (TextUtils.isEmpty(profileName)){
                    mProfileNameEdit.setError(getString(R.string.invalid_profile_name_msg));
                    mProfileNameEdit.requestFocus();
                    isDataValid = false;
                }
                if (isDataValid) {
                    showTermsConditionsDialog(profileName, mobileNo, emailId);
                }
            }
        });
    }

    /**
     * Sends the profile plus the accepted terms text to the server. A status of SUCCESS whose
     * description starts with OK saves the profile and leaves the screen. Any other SUCCESS
     * description opens the OTP dialog. Every other outcome shows an alert and keeps the form as
     * it is.
     */
    private void setProfileNameProcess(final String profileName, final String mobileNo, final String emailId){
        if (Utils.isInternetAvailable(SetProfileActivity.this)){
            // The progress dialog shown here is dismissed on every callback path except the early
            // returns for a closing screen.
            DialogUtility.showLoadingProgress(SetProfileActivity.this, null, getString(R.string.sendingrequest), true);

            // The same User object supplies the username for the request and is later changed and
            // written to Realm on success.
            final User user = UserPreferenceHelper.getInstance().getUser(SetProfileActivity.this);
            // The terms string uses the same key and default as showTermsConditionsDialog, so the
            // request carries the text the user was shown, unless getTermsConditions replaced it
            // in between.
            RestAPIHelper.getInstance().userProfile(new SetProfileRequest(user.getUsername(), Utils.setAndGetDeviceID(this, mAppPrefs),
                    profileName, emailId, mobileNo, "1",
                    mAppPrefs.getString("terms_conditions", getString(R.string.default_terms_conditions)),
                    Utils.getFCMToken(mAppPrefs)))
                    .enqueue(new Callback<BaseResponse>() {

                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // Dropped once the screen is closing; handled while paused, so an
                            // accepted profile is still saved
                            if (isFinishing() || isChangingConfigurations()) {
                                return;
                            }

                            // isSuccessful is Retrofit's check for an HTTP 2xx code; the status
                            // inside the body is checked separately below.
                            if (response != null && response.isSuccessful()){
                                // response received successfully.
                                BaseResponse baseResponse = response.body();
                                // The server sends the status as a string, so it is parsed to an
                                // int before being compared with SUCCESS.
                                if (Integer.parseInt(baseResponse.getStatus()) == Constants.ResponseStatus.SUCCESS){
                                    // Response success
                                    DialogUtility.dismissProgressDialog();

                                    // All spaces are removed before the prefix test, so a
                                    // description that differs from OK only by spacing still
                                    // counts as accepted. Any other description means the number
                                    // must first be verified by OTP.
                                    if (baseResponse.getDescription().replaceAll(" ","").startsWith(Constants.ResponseStatus.OK)){
                                        // Update profile name & go to status page
                                        try {
                                            // Realm's copyToRealmOrUpdate must run inside a write
                                            // transaction, so the transaction is opened before the
                                            // user is changed and copied.
                                            mRealm.beginTransaction();

                                            // Update the profile details in shared preference
                                            user.setProfileName(profileName);
                                            user.setEmailId(emailId);
                                            user.setMobileNo(mobileNo);
                                            // This preference write lives outside Realm, so
                                            // cancelTransaction in the catch below does not undo
                                            // it.
                                            UserProfileHelper.getInstance().storeProfile(SetProfileActivity.this, profileName, mobileNo, emailId);

                                            // Update in local db
                                            mRealm.copyToRealmOrUpdate(user);

                                            mRealm.commitTransaction();

                                            // otpDialog is non-null here only if an earlier
                                            // attempt on this screen asked for an OTP.
                                            if (otpDialog != null && otpDialog.isShowing()){
                                                otpDialog.dismiss();
                                            }
                                            DialogUtility.dismissProgressDialog();
                                            Intent intent = new Intent(SetProfileActivity.this, MainActivity.class);
                                            startActivity(intent);
                                            // Finishing means pressing back in MainActivity does
                                            // not return to this form.
                                            finish();

                                        }catch (IllegalArgumentException e){
                                            // Cancels only if the exception left the transaction
                                            // open; the setters on the in-memory user are not
                                            // rolled back.
                                            if (mRealm.isInTransaction()) {
                                                mRealm.cancelTransaction();
                                            }
                                            DialogUtility.dismissProgressDialog();
                                            DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title), e.getMessage(), false, false, true);
                                        }
                                    }else {
                                        // The progress dialog was already dismissed above, so only
                                        // the OTP dialog is shown.
                                        showOTPDialog(profileName, mobileNo, emailId);
                                    }
                                }else {
                                    DialogUtility.dismissProgressDialog();
                                    DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title), baseResponse.getDescription(), false, false, true);
                                }

                            }else {
                                // Got error from server
                                DialogUtility.dismissProgressDialog();

                                String errorMsg = getString(R.string.connection_issue_desc);
                                if (response != null) {
                                    // With a response but no 2xx code, the alert shows the HTTP
                                    // reason phrase of the raw response, such as "Not Found" for a
                                    // 404.
                                    errorMsg = response.raw().message();
                                }

                                DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.connection_issue_title), errorMsg, false, false, true);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // Check if the screen is closing
                            if (isFinishing() || isChangingConfigurations()) {
                                return;
                            }

                            // Show the error message
                            DialogUtility.dismissProgressDialog();
                            DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title),
                                    getString(R.string.connection_issue_desc)+": "+t.getLocalizedMessage(),
                                    false, false, true);
                        }
                    });

        }else {
            // check if activity is in foreground
            if (!isVisible) {
                return;
            }

            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_desc), false, false, true);

        }
    }

    /**
     * Sends the entered OTP with the username, device ID and profile name. Unlike
     * setProfileNameProcess, only the status is checked here, with no OK test on the description.
     * A SUCCESS status saves the profile the same way and leaves the screen.
     */
    private void validateOTP(final String profileName, final String mobileNo, final String emailId, String otp){
        if (Utils.isInternetAvailable(SetProfileActivity.this)){
            // This progress dialog appears over the OTP dialog, which stays open until the profile
            // is saved.
            DialogUtility.showLoadingProgress(SetProfileActivity.this, null, getString(R.string.validating_otp), true);

            final User user = UserPreferenceHelper.getInstance().getUser(SetProfileActivity.this);
            RestAPIHelper.getInstance().validateOTP(new ValidateOTPRequest(user.getUsername(), Utils.setAndGetDeviceID(this, mAppPrefs),
                    profileName, otp))
                    .enqueue(new Callback<BaseResponse>() {

                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // Check if the screen is closing; onDestroy closed mRealm
                            if (isFinishing() || isChangingConfigurations()) {
                                return;
                            }

                            if (response != null && response.isSuccessful()){
                                // response received successfully.
                                BaseResponse baseResponse = response.body();
                                if (Integer.parseInt(baseResponse.getStatus()) == Constants.ResponseStatus.SUCCESS){
                                    try {
                                        mRealm.beginTransaction();

                                        // Update the profile details in shared preference
                                        user.setProfileName(profileName);
                                        user.setEmailId(emailId);
                                        user.setMobileNo(mobileNo);
                                        UserProfileHelper.getInstance().storeProfile(SetProfileActivity.this, profileName, mobileNo, emailId);

                                        // Update in local db
                                        mRealm.copyToRealmOrUpdate(user);

                                        mRealm.commitTransaction();

                                        // The OTP dialog is closed only after the save commits, so
                                        // on any error it stays open for another try.
                                        if (otpDialog != null && otpDialog.isShowing()){
                                            otpDialog.dismiss();
                                        }
                                        DialogUtility.dismissProgressDialog();

                                        Intent intent = new Intent(SetProfileActivity.this, MainActivity.class);
                                        startActivity(intent);
                                        finish();

                                    }catch (IllegalArgumentException e){
                                        if (mRealm.isInTransaction()) {
                                            mRealm.cancelTransaction();
                                        }
                                        DialogUtility.dismissProgressDialog();
                                        DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title), e.getMessage(), false, false, true);
                                    }
                                }else {
                                    // response failure
                                    DialogUtility.dismissProgressDialog();
                                    // The server's description is shown while the OTP dialog stays
                                    // open, so the user can enter the code again.
                                    DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title), baseResponse.getDescription(), false, false, true);
                                }

                            }else {
                                // Got error from server
                                DialogUtility.dismissProgressDialog();

                                String errorMsg = getString(R.string.connection_issue_desc);
                                if (response != null) {
                                    errorMsg = response.raw().message();
                                }

                                DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.connection_issue_title), errorMsg, false, false, true);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            // Same guard as the other callbacks, so nothing touches the UI or
                            // mRealm once the screen is going away.
                            if (isFinishing() || isChangingConfigurations()) {
                                return;
                            }

                            // Show the error message
                            DialogUtility.dismissProgressDialog();
                            DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title),
                                    getString(R.string.connection_issue_desc)+": "+t.getLocalizedMessage(),
                                    false, false, true);
                        }
                    });

        }else {
            // Reached from the OTP dialog's submit button, so this alert appears with the OTP
            // dialog still open behind it.
            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_desc), false, false, true);

        }
    }

    /**
     * Fetches the terms text at startup and caches it. On any failure the cached text from an
     * earlier run, or the default string, is what the terms dialog and the request use.
     */
    private void getTermsConditions(){
        if (Utils.isInternetAvailable(SetProfileActivity.this)){
            DialogUtility.showLoadingProgress(SetProfileActivity.this, null, getString(R.string.loading), true);

            User user = UserPreferenceHelper.getInstance().getUser(SetProfileActivity.this);

            // The request body carries only the username and device ID.
            RestAPIHelper.getInstance().getTermsConditions(new LogoutRequest(user.getUsername(), Utils.setAndGetDeviceID(this, mAppPrefs)))
                    .enqueue(new Callback<TermsConditionsResponse>() {
                        @Override
                        public void onResponse(Call<TermsConditionsResponse> call, Response<TermsConditionsResponse> response) {
                            if (response != null && response.isSuccessful()){
                                TermsConditionsResponse termsResponse = response.body();
                                DialogUtility.dismissProgressDialog();

                                // An empty terms string is not cached, so the earlier cached text
                                // or the default stays in use.
                                if (!TextUtils.isEmpty(termsResponse.getTermsConditions())){
                                    mAppPrefs.edit().putString("terms_conditions", termsResponse.getTermsConditions())
                                            .apply();
                                }
                            }else {
                                // Got error from server
                                DialogUtility.dismissProgressDialog();

                                // A non-2xx reply shows a fixed terms error; registration can
                                // still go ahead with the cached or default text.
                                DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title), getString(R.string.terms_conditions_error_msg), false, false, true);
                            }
                        }

                        @Override
                        public void onFailure(Call<TermsConditionsResponse> call, Throwable t) {
                            // Check if the screen is closing
                            if (isFinishing() || isChangingConfigurations()) {
                                return;
                            }

                            // Show the error message
                            DialogUtility.dismissProgressDialog();
                            DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.error_title),
                                    getString(R.string.connection_issue_desc)+": "+t.getLocalizedMessage(),
                                    false, false, true);
                        }
                    });

        }else {
            // Runs from onCreate, before onResume
            if (isFinishing() || isChangingConfigurations()) {
                return;
            }

            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(SetProfileActivity.this, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_desc), false, false, true);
        }
    }

    /**
     * Shows the terms in a justified DocumentView. Pressing register is the only path from here to
     * setProfileNameProcess, with the values that passed validation.
     */
    private void showTermsConditionsDialog(final String profileName, final String mobileNo, final String emailId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_terms_dialog);
        // Only touches outside the dialog are ignored; the back key can still close it, and then
        // no request is sent.
        dialog.setCanceledOnTouchOutside(false);

        String termsConditions = mAppPrefs.getString("terms_conditions", getString(R.string.default_terms_conditions));

        DocumentView documentView = (DocumentView) dialog.findViewById(R.id.msg);
        documentView.setText(termsConditions);

        TextView titleTV = (TextView) dialog.findViewById(R.id.title);
        titleTV.setText(getString(R.string.user_registration_agreement));

        // The shared dialog layout's error icon and cancel button are hidden, leaving register as
        // the single action.
        dialog.findViewById(R.id.error_icon).setVisibility(View.GONE);
        dialog.findViewById(R.id.cancel_btn_id).setVisibility(View.GONE);
        final Button okButton = (Button) dialog.findViewById(R.id.ok_btn_id);
        okButton.setText(getString(R.string.register));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the request so that only the progress dialog stays on screen.
                dialog.dismiss();

                setProfileNameProcess(profileName, mobileNo, emailId);
            }
        });

        Utils.setDialogAnimation(dialog, 0);

        dialog.show();
    }

    /**
     * Builds a new OTP dialog on each call and stores it in otpDialog and otpEditText, dropping
     * any earlier reference.
     */
    private void showOTPDialog(final String profileName, final String mobileNo, final String emailId){
        otpDialog = new Dialog(this);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.custom_validate_otp_dialog);
        otpDialog.setCanceledOnTouchOutside(false);

        TextView msgTV = (TextView) otpDialog.findViewById(R.id.msg);
        msgTV.setText(getString(R.string.otp_message_desc));

        TextView titleTV = (TextView) otpDialog.findViewById(R.id.title);
        titleTV.setText(getString(R.string.verify_mobile_number));

        otpDialog.findViewById(R.id.error_icon).setVisibility(View.GONE);
        otpDialog.findViewById(R.id.cancel_btn_id).setVisibility(View.GONE);
        final Button okButton = (Button) otpDialog.findViewById(R.id.ok_btn_id);
        otpEditText = (EditText) otpDialog.findViewById(R.id.otpEditText);

        final ImageView checkIV = (ImageView) otpDialog.findViewById(R.id.checkImg);

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check icon is only a hint: it turns blue once the code reaches
                // OTP_MIN_LENGTH and stays grey below it. Submitting is not blocked by length.
                if (s.length() < Constants.OTP_MIN_LENGTH){
                    checkIV.setImageResource(R.drawable.ic_done_light_grey_24dp);

                }else {
                    checkIV.setImageResource(R.drawable.ic_done_blue_24dp);
                }
            }
        });

        okButton.setText(getString(R.string.submit));

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected; a code shorter than OTP_MIN_LENGTH is still
                // sent, and the server decides whether it is valid.
                if (TextUtils.isEmpty(otpEditText.getText().toString())){
                    otpEditText.setError(getString(R.string.please_enter_valid_number));
                    otpEditText.requestFocus();
                }else {

                    // The dialog stays open while validating; validateOTP closes it only after the
                    // profile is saved.
                    validateOTP(profileName, mobileNo, emailId, otpEditText.getText().toString());

                }

            }
        });

        Utils.setDialogAnimation(otpDialog, 0);

        otpDialog.show();
    }

    private void checkSMSPermission() {
        // Check if the SMS permissions are already available.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS)
                != PackageManager.PERMISSION_GRANTED) {
            // SMS permission has not been granted.
            Log.i(TAG, "Cant read SMS... requesting persmission");
            requestSMSPermission(Constants.REQUEST_SMS_READ);
        } else {
            Log.i(TAG, "Can read SMS");
        }
    }

    /**
     * Requests the SMS permissions.
     */
    private void requestSMSPermission(int id) {
        // Request the permission. The result will be received in onRequestPermissionResult().
        ActivityCompat.requestPermissions(this, Constants.PERMISSIONS_SMS,
                id);
    }

    /**
     * Otto calls this only while the activity is registered, between onResume and onPause. The SMS
     * data fills the OTP field only when the OTP dialog is showing, and setting it fires
     * afterTextChanged, which updates the check icon. Otherwise the event is just logged.
     */
    @Subscribe
    public void onSMSReceivedEvent(SMSReceivedEvent event){
        Log.i(TAG, "SMSReceivedEvent: "+event.getData());
        if (otpDialog != null && otpDialog.isShowing()){
            otpEditText.setText(event.getData());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Cleared first; the no-internet branch of setProfileNameProcess checks it.
        isVisible = false;

        // Pairs with register in onResume, so SMS events arrive only while the screen is in the
        // foreground.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before registering so the no-internet alert in setProfileNameProcess is allowed from
        // now on.
        isVisible = true;

        BusProvider.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        // Closing releases this activity's Realm instance. The callbacks return early when the
        // screen is finishing, so they do not write to it after this.
        if (mRealm != null) {
            mRealm.close();
        }
        super.onDestroy();
    }
}
