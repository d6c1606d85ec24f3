/*
 * Asks for a company id, fetches that company's connection info from the server, and stores it
 * locally before moving on to the splash screen. The submit listener rejects empty input, and
 * setCompanyIDProcess sends the request. A response with ip address, port and name all present is
 * written to Realm in an async transaction that replaces any earlier CompanyInfo rows. mRealm is
 * opened in onCreate and closed in onDestroy. isVisible, kept by onResume and onPause, decides
 * whether the offline alert is shown.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.model.CompanyInfo;
import com.sollatec.vts.smarttrack.model.CompanyInfoResponse;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ClientIDActivity extends AppCompatActivity {

    private final String TAG = ClientIDActivity.class.getSimpleName();
    /**
     * Realm instance owned by this activity; it starts the async write and must stay open until
     * onDestroy.
     */
    private Realm mRealm;
    private EditText mClientIdEdit;
    /**
     * True only between onResume and onPause.
     */
    private boolean isVisible;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_id);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mToolbarTitle.setText(getTitle());

        mRealm = Realm.getDefaultInstance();
        initViews();
    }

    private void initViews() {
        mClientIdEdit = (EditText) findViewById(R.id.clientIdEdit);

        Button submitButton = (Button) findViewById(R.id.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isValid = true;
                final String clientID = mClientIdEdit.getText().toString();
                // Empty input sets an inline error on the field and moves focus there instead of
                // sending a request.
                if (TextUtils.isEmpty(clientID)) {
                    isValid = false;
                    mClientIdEdit.setError(getString(R.string.please_enter_company_id));
                    mClientIdEdit.requestFocus();
                }

                if (!isValid) {
                    return;
                }
                setCompanyIDProcess(clientID);
            }
        });
    }

    private void setCompanyIDProcess(final String clientID) {
        if (Utils.isInternetAvailable(this)) {
            DialogUtility.showLoadingProgress(this, null, getString(R.string.sendingrequest), true);
            RestAPIHelper.getInstance().getCompanyInfo(clientID).enqueue(new Callback<CompanyInfoResponse>() {
                @Override
                public void onResponse(Call<CompanyInfoResponse> call, Response<CompanyInfoResponse> response) {
                    // A result that arrives once the screen is closing is dropped; one that
                    // arrives while paused is still handled, so the user finds it on return.
                    if (isFinishing() || isChangingConfigurations()) {
                        return;
                    }
                    if (response == null || !response.isSuccessful()) {
                        DialogUtility.dismissProgressDialog();
                        String desc = getString(R.string.connection_issue_desc);
                        if (response != null) {
                            desc = response.raw().message();
                        }
                        DialogUtility.showCustomAlertDialog(ClientIDActivity.this, getString(R.string.connection_issue_title), desc,
                                false, false, true);
                        return;
                    }
                    final CompanyInfoResponse companyInfoResponse = response.body();
                    // Ip address, port and name must all be non-empty; if any one is missing, the
                    // alert says the company id does not exist rather than reporting a server
                    // error.
                    if (TextUtils.isEmpty(companyInfoResponse.getIpAddress()) || TextUtils.isEmpty(companyInfoResponse.getaPort()) ||
                                TextUtils.isEmpty(companyInfoResponse.getName())) {
                        DialogUtility.dismissProgressDialog();
                        DialogUtility.showCustomAlertDialog(ClientIDActivity.this, getString(R.string.error_title), getString(R.string.company_id_not_exists),
                                false, false, true);
                        return;
                    }
                    // The write runs on a Realm background thread, and the success and error
                    // callbacks come back on the calling looper thread, so the dialogs and
                    // navigation they trigger run on the main thread.
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Deleting every CompanyInfo row first leaves only the newly entered
                            // company stored, even when the new client id differs from the
                            // previous one.
                            realm.delete(CompanyInfo.class);
                            realm.copyToRealmOrUpdate(new CompanyInfo(clientID, companyInfoResponse.getaPort(), companyInfoResponse.getIpAddress(),
                                    companyInfoResponse.getiPort(), companyInfoResponse.getLogo(), companyInfoResponse.getName()));
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            DialogUtility.dismissProgressDialog();
                            // The splash screen is started only after the transaction commits, and
                            // this screen finishes so Back does not return to id entry.
                            startActivity(new Intent(ClientIDActivity.this, SplashActivity.class));
                            finish();
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            DialogUtility.dismissProgressDialog();
                            DialogUtility.showCustomAlertDialog(ClientIDActivity.this, getString(R.string.error_title), error.getMessage(),
                                    false, false, true);
                        }
                    });
                }

                @Override
                public void onFailure(Call<CompanyInfoResponse> call, Throwable t) {
                    // Same closing-screen guard as in onResponse, so a failure that arrives during
                    // finish or rotation shows no dialog.
                    if (isFinishing() || isChangingConfigurations()) {
                        return;
                    }
                    DialogUtility.dismissProgressDialog();
                    DialogUtility.showCustomAlertDialog(ClientIDActivity.this, getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(),
                            false, false, true);
                }
            });
        } else {
            // When offline and not in the foreground, nothing is sent and no alert is shown.
            if (!isVisible) {
                return;
            }
            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(ClientIDActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_desc),
                    false, false, true);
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

    @Override
    public void onDestroy() {
        // Closes this activity's Realm instance; the null check skips the close if onCreate never
        // assigned one.
        if (mRealm != null) {
            mRealm.close();
        }
        super.onDestroy();
    }
}
