/*
 * Runs the sign-in screen: it prefills the form from the last saved user, checks the input and
 * posts a login request through RestAPIHelper, then stores the returned vehicles (and clients for
 * "spadmin" users) in Realm on a background thread. Only after that write commits does loginUser
 * save the user record and open either SetProfileActivity or MainActivity. onCreate clears stored
 * vehicles and clients but first keeps the selected client's company id in lastCompId, so the
 * rebuilt client list can mark it selected again. mRealm is opened in onCreate and closed in
 * onDestroy, and every network and Realm callback returns early once the activity is finishing. A
 * forgot-password dialog sends a separate request and shows the server's reply.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.model.BaseResponse;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.model.ClientModel;
import com.sollatec.vts.smarttrack.model.CompanyInfo;
import com.sollatec.vts.smarttrack.model.ForgotPasswordRequest;
import com.sollatec.vts.smarttrack.model.LoginRequest;
import com.sollatec.vts.smarttrack.model.LoginResponse;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleModel;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Class to user login
 * <p>
 */
public class LoginActivity extends AppCompatActivity {

    private final String TAG = LoginActivity.class.getSimpleName();
    private AutoCompleteTextView mUsernameView;
    private EditText mPasswordEdit;
    private CheckBox mRememberMeCheckBox;
    /**
     * Set true in onResume and false in onPause.
     */
    private boolean isVisible;
    /**
     * Main-thread Realm used for every read and synchronous write in this activity; the async
     * transactions get their own instance through execute.
     */
    private Realm mRealm;
    /**
     * Live results holding every stored User; they feed the username autocomplete and are searched
     * again when a suggestion is picked.
     */
    private RealmResults<User> mUsers;
    private SharedPreferences mAppPrefs;
    /**
     * User returned by UserPreferenceHelper when the screen loads; it supplies fallback profile
     * fields and is replaced by the newly saved user in loginUser.
     */
    private User mLastUser;
    /**
     * Company id of the client that was selected before onCreate deleted all clients; null when
     * none was selected. The login reply's matching client is flagged selected again.
     */
    private String lastCompId = null;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(getTitle());

        // Opened here on the main thread and closed in onDestroy; callbacks check isFinishing so
        // they do not touch it after that.
        mRealm = Realm.getDefaultInstance();
        // Clears stored vehicles so that after a login only the vehicles from the new reply are
        // present.
        VehicleListHelper.getInstance().deleteAllVehicles();
        // Must run before deleteAllClients below; in the reverse order the previous selection
        // would be lost and no client would be re-marked as selected.
        Client client = ClientListHelper.getInstance().getSelectedClient();
        if (client != null) {
            lastCompId = client.getCompID();
        }

        ClientListHelper.getInstance().deleteAllClients();
        // Private preferences file that holds the FCM token, the device id, the service charges
        // and the last login time.
        mAppPrefs = getSharedPreferences("app_prefs", MODE_PRIVATE);

        String fcmToken = Utils.getFCMToken(mAppPrefs);
        Log.i(TAG, "FCM Token = " + fcmToken);

        // The same helper later supplies the device id put into the login and forgot-password
        // requests.
        Utils.setAndGetDeviceID(this, mAppPrefs);
        initViews();

        // Defaults to false, so a launch without the extra only prefills the form and waits for
        // the user.
        boolean auto_login = getIntent().getBooleanExtra("auto_login", false);
        // Runs after initViews because it writes into the username, password and checkbox views
        // found there.
        loadExistingUser(auto_login);

    }

    /**
     * Binds the form views and their click handlers; a login starts only when both fields are
     * non-empty.
     */
    private void initViews() {
        mUsernameView = findViewById(R.id.usernameEdit);
        mPasswordEdit = findViewById(R.id.passwordEdit);
        TextView forgotPasswordTxt = findViewById(R.id.forgotPasswordTxt);
        Button mLoginButton = findViewById(R.id.loginButton);
        mRememberMeCheckBox = findViewById(R.id.rememberMeCheckBox);

        forgotPasswordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotPasswordDialog();
            }
        });

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strEmail = mUsernameView.getText().toString();
                String strPassword = mPasswordEdit.getText().toString();
                boolean isSuccess = true;

                // Password is checked before username, so when both are empty both fields show an
                // error and the username field, requested last, ends up with focus.
                if (TextUtils.isEmpty(strPassword)) {
                    mPasswordEdit.setError(getString(R.string.plzenterurpassword));
                    mPasswordEdit.requestFocus();
                    isSuccess = false;
                }

                if (TextUtils.isEmpty(strEmail)) {
                    mUsernameView.setError(getString(R.string.plzentervalidusername));
                    mUsernameView.requestFocus();
                    isSuccess = false;
                }

                if (isSuccess) {
                    Utils.showOrHideSoftKeyBoard(mPasswordEdit, false);
                    loginProcess(strEmail, strPassword, false);
                }
            }
        });

        // Starts with the loading overlay hidden; loginProcess shows it again.
        showHideLoadingWaveView(false);
    }

    /**
     * Fills the form from the last saved user, may start an automatic login, and attaches username
     * suggestions built from every stored user.
     */
    private void loadExistingUser(boolean auto_login) {

        mLastUser = UserPreferenceHelper.getInstance().getUser(this);

        mUsers = mRealm.where(User.class).findAll();
        boolean keyboardToBeOpen = true;
        if (mLastUser != null) {
            mUsernameView.setText(mLastUser.getUsername());
            // The stored password is filled in only when remember-me was saved; otherwise the
            // field is cleared.
            mPasswordEdit.setText(mLastUser.isRememberMe() ? mLastUser.getPassword() : "");
            mRememberMeCheckBox.setChecked(mLastUser.isRememberMe());

            // Auto-login needs both the intent flag and a saved remember-me; it reuses the stored
            // credentials and keeps the keyboard closed.
            if (auto_login && mLastUser.isRememberMe()) {

                keyboardToBeOpen = false;

                Utils.showOrHideSoftKeyBoard(mUsernameView, false);
                Utils.showOrHideSoftKeyBoard(mPasswordEdit, false);

                loginProcess(mLastUser.getUsername(), mLastUser.getPassword(), true);
            }
        }

        // Suggestions appear only when at least one user is stored; a threshold of 1 shows them
        // after the first typed character.
        if (mUsers != null && mUsers.size() > 0) {

            ArrayList<String> mUserNames = new ArrayList<>();
            for (int i = 0; i < mUsers.size(); i++) {
                mUserNames.add(mUsers.get(i).getUsername());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (this, android.R.layout.simple_dropdown_item_1line, mUserNames);
            mUsernameView.setAdapter(adapter);
            mUsernameView.setThreshold(1);
            mUsernameView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position refers to the filtered suggestions, so look the user up by name
                    String selectedName = (String) adapterView.getItemAtPosition(i);
                    // If no stored user has that name, findFirst gives null and the fields are
                    // left as they are.
                    User user = mUsers.where().equalTo("username", selectedName).findFirst();
                    if (user == null) {
                        return;
                    }
                    mUsernameView.setText(user.getUsername());
                    mPasswordEdit.setText(user.isRememberMe() ? user.getPassword() : "");
                    mRememberMeCheckBox.setChecked(user.isRememberMe());

                }
            });
        }

        // Keyboard opens on the username field unless an auto-login was started, in which case the
        // window's soft input is forced hidden.
        if (keyboardToBeOpen) {
            mUsernameView.requestFocus();
            Utils.showOrHideSoftKeyBoard(mUsernameView, true);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }

    }

    /**
     * Sends the login request when a network is available, with the loading overlay covering the
     * form until a callback hides it or the screen moves on.
     */
    private void loginProcess(final String username, final String password, final boolean isAutoLogin) {

        if (Utils.isInternetAvailable(this)) {
            showHideLoadingWaveView(true);
            // Profile name comes from UserProfileHelper, falling back to the last user's stored
            // profile name when the helper returns an empty one.
            String profileName = UserProfileHelper.getInstance().getProfileName(this);

            if (mLastUser != null && TextUtils.isEmpty(profileName)) {
                profileName = mLastUser.getProfileName();
            }

            // Uses the first stored CompanyInfo, or an empty company id when none is stored.
            CompanyInfo companyInfo = mRealm.where(CompanyInfo.class).findFirst();
            String companyID = companyInfo != null ? companyInfo.getCompanyID() : "";
            Call<LoginResponse> call = RestAPIHelper.getInstance().login
                    (new LoginRequest(username, Utils.setAndGetDeviceID(this, mAppPrefs), password,
                            Utils.getFCMToken(mAppPrefs), profileName, companyID,""));

            // Retrofit runs the call in the background and delivers these callbacks on the main
            // thread, so they update views directly.
            call.enqueue(new Callback<LoginResponse>() {

                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    // A reply to a closing screen is dropped; onDestroy closes mRealm
                    if (isFinishing() || isChangingConfigurations()) {
                        return;
                    }
                    // A null response or a non-2xx HTTP status goes to the connection-issue dialog
                    // in the last else branch.
                    if (response != null && response.isSuccessful()) {
                        final LoginResponse loginResponse = response.body();
                        // Reply handling chooses between three cases: status equal to SUCCESS,
                        // else code equal to CREATE_PROFILE, else a failure dialog with the
                        // server's description.
                        if (Integer.parseInt(loginResponse.getStatus()) == Constants.ResponseStatus.SUCCESS) {
                            final List<VehicleModel> vehicles = loginResponse.getVehicles();
                            final List<ClientModel> clientModels = loginResponse.getClientModels();

                            // Service charge is saved to preferences at once, before the Realm
                            // write below starts.
                            mAppPrefs.edit().putString("SERVICE_CHARGES", loginResponse.getServiceCharge()).apply();

                            // The transaction runs on a background thread; OnSuccess and OnError
                            // come back on this thread, so loginUser runs only after vehicles and
                            // clients are committed.
                            mRealm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    for (int i = 0; i < vehicles.size(); i++) {

                                        // Motion text is lowercased and turned into an integer by
                                        // the helper; that value is stored as the vehicle's
                                        // ignition field.
                                        int ignition = Utils.getIntValueOfBooleanString(vehicles.get(i).getMotion().toLowerCase());

                                        // copyToRealmOrUpdate overwrites a stored vehicle with the
                                        // same primary key instead of failing on it.
                                        realm.copyToRealmOrUpdate(
                                                new Vehicle(vehicles.get(i).getVehicleNo(),
                                                        vehicles.get(i).getVehicleType(), ignition, vehicles.get(i).getDateTime(), vehicles.get(i).getSpeed(),vehicles.get(i).getDeviceType()));
                                    }

                                    // Clients are written only for the "spadmin" user type,
                                    // compared ignoring case; other users get vehicles only.
                                    if (loginResponse.getUserType().equalsIgnoreCase("spadmin")) {
                                        for (int i = 0; i < clientModels.size(); i++) {
                                            ClientModel clientModel = clientModels.get(i);
                                            boolean isSelected = false;
                                            // For example, lastCompId "C1" and a reply client with
                                            // CompID "c1" gives isSelected true; a null or empty
                                            // lastCompId leaves every client unselected.
                                            if (!TextUtils.isEmpty(lastCompId)) {
                                                if (clientModel.getCompID().equalsIgnoreCase(lastCompId)) {
                                                    isSelected = true;
                                                }
                                            }
                                            // Plain copyToRealm inserts new rows; this relies on
                                            // onCreate having deleted all clients earlier.
                                            realm.copyToRealm(new Client(clientModel.getClientName(),
                                                    clientModel.getCompID(), clientModel.getUserId(), clientModel.getUserName(), clientModel.getUserPassword(),
                                                    clientModel.getUserType(),isSelected));
                                        }
                                    }
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // false sends the user to MainActivity unless no profile name
                                    // can be found.
                                    loginUser(username, password, loginResponse, false);
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {
                                    // A failed write hides the overlay and shows the error; no
                                    // user record is saved and the screen stays open.
                                    showHideLoadingWaveView(false);
                                    DialogUtility.showCustomAlertDialog
                                            (LoginActivity.this, getString(R.string.error_title),
                                                    error.getMessage(), false, false, true);
                                }
                            });


                        } else if (Integer.parseInt(loginResponse.getCode()) == Constants.ERROR_CODE.CREATE_PROFILE) {

                            // Same storage as the success branch; the only difference is that
                            // loginUser is told to open profile setup.
                            final List<VehicleModel> vehicles = loginResponse.getVehicles();
                            final List<ClientModel> clientModels = loginResponse.getClientModels();

                            mAppPrefs.edit().putString("SERVICE_CHARGES", loginResponse.getServiceCharge()).apply();
                            mRealm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    for (int i = 0; i < vehicles.size(); i++) {

                                        int ignition = Utils.getIntValueOfBooleanString(vehicles.get(i).getMotion().toLowerCase());

                                        realm.copyToRealmOrUpdate(
                                                new Vehicle(vehicles.get(i).getVehicleNo(),
                                                        vehicles.get(i).getVehicleType(), ignition, vehicles.get(i).getDateTime(), vehicles.get(i).getSpeed(),
                                                        vehicles.get(i).getDeviceType()));
                                    }

                                    if (loginResponse.getUserType().equalsIgnoreCase("spadmin")) {
                                        for (int i = 0; i < clientModels.size(); i++) {
                                            ClientModel clientModel = clientModels.get(i);
                                            boolean isSelected = false;
                                            if (!TextUtils.isEmpty(lastCompId)) {
                                                if (clientModel.getCompID().equalsIgnoreCase(lastCompId)) {
                                                    isSelected = true;
                                                }
                                            }
                                            realm.copyToRealm(new Client(clientModel.getClientName(),
                                                    clientModel.getCompID(), clientModel.getUserId(), clientModel.getUserName(), clientModel.getUserPassword(),
                                                    clientModel.getUserType(), isSelected));
                                        }
                                    }
                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // true forces SetProfileActivity even when a profile name is
                                    // already known.
                                    loginUser(username, password, loginResponse, true);
                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {
                                    showHideLoadingWaveView(false);
                                    DialogUtility.showCustomAlertDialog
                                            (LoginActivity.this, getString(R.string.error_title),
                                                    error.getMessage(), false, false, true);
                                }
                            });

                        } else {
                            // Any other status or code is a rejected login; the server's
                            // description is shown under the login-failed title.
                            showHideLoadingWaveView(false);
                            DialogUtility.showCustomAlertDialog
                                    (LoginActivity.this, getString(R.string.login_failed),
                                            loginResponse.getDescription(),
                                            false, false, true);
                        }

                    } else {
                        // Shows the HTTP status message when a response exists, otherwise the
                        // generic connection text.
                        showHideLoadingWaveView(false);
                        String message = getString(R.string.connection_issue_desc);
                        if (response != null) {
                            message = response.raw().message();
                        }
                        DialogUtility.showCustomAlertDialog(LoginActivity.this,
                                getString(R.string.connection_issue_title),
                                message, false, false, true);

                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Same guard as in onResponse, so a closing screen never shows the dialog or
                    // touches views.
                    if (isFinishing() || isChangingConfigurations()) {
                        return;
                    }
                    showHideLoadingWaveView(false);
                    DialogUtility.showCustomAlertDialog
                            (LoginActivity.this, getString(R.string.error_title),
                                    getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(),
                                    false, false, true);
                }
            });

        } else {
            // Without a network, no request is sent and only the no-internet dialog is shown.
            showHideLoadingWaveView(false);
            DialogUtility.showCustomAlertDialog
                    (LoginActivity.this, getString(R.string.no_internet_title),
                            getString(R.string.no_internet_desc), false, false, true);
        }

    }

    /**
     * Saves the logged-in user and the best available profile data in one Realm transaction,
     * stamps the login time and opens the next screen.
     */
    private void loginUser(String username, String password, LoginResponse loginResponse, boolean is_create_new_profile) {
        // Runs when the write of the vehicles ends, which can be after the screen closed
        if (isFinishing() || isChangingConfigurations()) {
            return;
        }

        try {

            // Previous users are logged out before the new record is written.
            UserPreferenceHelper.getInstance().logoutUsers(this);
            // Synchronous transaction on mRealm; it must end in commit or, in the catch below,
            // cancel.
            mRealm.beginTransaction();
            String profileName = UserProfileHelper.getInstance().getProfileName(LoginActivity.this);
            String mobileNo = UserProfileHelper.getInstance().getMobileNo(LoginActivity.this);
            String emailId = UserProfileHelper.getInstance().getEmailID(LoginActivity.this);

            // Profile fields fall back in order: profile helper, then mLastUser, then a stored
            // User with the same username. For example, helper empty, mLastUser null and stored
            // user with profile "Home" gives "Home", which is then written back to the helper.
            if (TextUtils.isEmpty(profileName)) {

                if (mLastUser != null) {
                    profileName = mLastUser.getProfileName();
                    mobileNo = mLastUser.getMobileNo();
                    emailId = mLastUser.getEmailId();
                } else {
                    User user = mRealm.where(User.class).equalTo("username", username).findFirst();
                    if (user != null) {
                        profileName = user.getProfileName();
                        mobileNo = user.getMobileNo();
                        emailId = user.getEmailId();
                    }
                }

                // The helper is updated only when a fallback actually found a profile name.
                if (!TextUtils.isEmpty(profileName)) {
                    UserProfileHelper.getInstance()
                            .storeProfile(LoginActivity.this, profileName, mobileNo, emailId);
                }

            }

            // Remember-me is read from the checkbox now, so for an auto-login it is the value that
            // loadExistingUser filled in.
            mLastUser = new User(username, password, loginResponse.getUserId(), loginResponse.getSubUserId(),
                    loginResponse.getUserType(), profileName, mobileNo,
                    emailId, true, mRememberMeCheckBox.isChecked());
            // Replaces any stored user with the same key, so repeated logins keep one record per
            // user.
            mRealm.copyToRealmOrUpdate(mLastUser);
            mRealm.commitTransaction();

            // Last login time is stored in milliseconds, after the commit succeeds.
            mAppPrefs.edit().putLong("LAST_LOGIN_TIME", Utils.getCurrentTimeMills()).apply();
            // An empty profile name or the create-profile reply leads to SetProfileActivity,
            // otherwise MainActivity; finish in both paths keeps Back from returning here.
            if (TextUtils.isEmpty(profileName) || is_create_new_profile) {
                startActivity(new Intent(LoginActivity.this, SetProfileActivity.class));
                finish();
            } else {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }


        } catch (IllegalArgumentException e) {
            // Cancels a transaction still open so mRealm is not left inside one when the error
            // dialog is shown.
            if (mRealm.isInTransaction()) {
                mRealm.cancelTransaction();
            }
            showHideLoadingWaveView(false);
            DialogUtility.showCustomAlertDialog
                    (this, getString(R.string.error_title),
                            getString(R.string.error_desc) + ": " + e.getLocalizedMessage(), false, false, true);
        }
    }

    /**
     * Builds a custom dialog with username and profile-name fields, whose submit button starts the
     * forgot-password request.
     */
    private void showForgotPasswordDialog() {
        final Dialog forgotPasswordDialog = new Dialog(this);
        forgotPasswordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        forgotPasswordDialog.setContentView(R.layout.dialog_forgot_password);
        // Touches outside the dialog do not close it, and the cancel button is hidden below.
        forgotPasswordDialog.setCanceledOnTouchOutside(false);

        TextView bodyText = forgotPasswordDialog.findViewById(R.id.msg);
        TextView titleText = forgotPasswordDialog.findViewById(R.id.title);
        bodyText.setText(getString(R.string.forgot_password_desc));
        titleText.setText(getString(R.string.forgotpwd));

        forgotPasswordDialog.findViewById(R.id.error_icon).setVisibility(View.GONE);
        forgotPasswordDialog.findViewById(R.id.cancel_btn_id).setVisibility(View.GONE);
        final Button okButton = forgotPasswordDialog.findViewById(R.id.ok_btn_id);

        final EditText userNameEdit = forgotPasswordDialog.findViewById(R.id.usernameEdit);
        final EditText profileNameEdit = forgotPasswordDialog.findViewById(R.id.profileNameEdit);

        okButton.setText(getString(R.string.submit));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSuccess = true;

                // Only the username is required; the profile name may be sent empty.
                if (TextUtils.isEmpty(userNameEdit.getText().toString())) {
                    userNameEdit.setError(getString(R.string.plzentervalidusername));
                    userNameEdit.requestFocus();
                    isSuccess = false;
                }

                if (isSuccess) {
                    // The dialog closes before the request, so the result appears as its own
                    // alert.
                    forgotPasswordDialog.dismiss();
                    Utils.showOrHideSoftKeyBoard(profileNameEdit, false);
                    forgotPasswordProcess(userNameEdit.getText().toString(),
                            profileNameEdit.getText().toString());
                }
            }
        });
        Utils.setDialogAnimation(forgotPasswordDialog, 0);
        forgotPasswordDialog.show();
    }

    /**
     * Sends the forgot-password request when a network is available; any successful HTTP reply
     * shows the server's description under the success title.
     */
    private void forgotPasswordProcess(String username, String profileName) {
        if (Utils.isInternetAvailable(this)) {
            showHideLoadingWaveView(true);
            Call<BaseResponse> call = RestAPIHelper.getInstance().forgotPassword
                    (new ForgotPasswordRequest(username, Utils.setAndGetDeviceID(this, mAppPrefs), profileName));

            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    if (isFinishing() || isChangingConfigurations()) {
                        return;
                    }
                    if (response != null && response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        // The overlay is hidden before the dialog so the reply is not covered.
                        showHideLoadingWaveView(false);

                        DialogUtility.showCustomAlertDialog(LoginActivity.this,
                                LoginActivity.this.getString(R.string.success),
                                baseResponse.getDescription(),
                                false, false, true);

                    } else {
                        showHideLoadingWaveView(false);
                        // Uses the HTTP status message when a response exists, as in the login
                        // callback.
                        String message = getString(R.string.connection_issue_desc);
                        if(response!=null){
                            message = response.raw().message();
                        }
                        DialogUtility.showCustomAlertDialog(LoginActivity.this,
                                LoginActivity.this.getString(R.string.connection_issue_title),
                                message,
                                false, false, true);

                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    if (isFinishing() || isChangingConfigurations()) {
                        return;
                    }
                    showHideLoadingWaveView(false);
                    DialogUtility.showCustomAlertDialog
                            (LoginActivity.this, getString(R.string.error_title),
                                    getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(),
                                    false, false, true);
                }
            });

        } else {
            // Without a network, no request is sent.
            showHideLoadingWaveView(false);
            DialogUtility.showCustomAlertDialog
                    (LoginActivity.this, LoginActivity.this.getString(R.string.no_internet_title),
                            LoginActivity.this.getString(R.string.no_internet_desc), false, false, true);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    /**
     * Shows or hides the full-screen overlay; its empty click listener consumes taps so the form
     * underneath cannot be pressed while it is visible.
     */
    private void showHideLoadingWaveView(boolean isVisible) {
        findViewById(R.id.waveFromViewBackground).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        findViewById(R.id.waveFromViewBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
    }

    @Override
    public void onDestroy() {
        //Closing Realm Instance
        if (mRealm != null) {
            // Callbacks that arrive after this point return early on isFinishing, so they do not
            // use the closed instance.
            mRealm.close();
        }
        super.onDestroy();
    }

}
