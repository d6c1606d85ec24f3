/*
 * Shows an alert's title and text, taking them from a parcelable FCM response extra or, when that
 * is absent, from a plain string extra; with neither, the screen closes at once. onCreate must
 * call initViews before either setter, because both write to the text views it looks up.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.model.BasicFCMResponse;
import com.sollatec.vts.smarttrack.model.FCMDescription;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity displays alert detail informations.
 */

public class AlertActivity extends AppCompatActivity {

    private final String TAG = AlertActivity.class.getSimpleName();

    private TextView mTitleTxt;
    private TextView mDescriptionTxt;
    private Button mDoneButton;
    private BasicFCMResponse mBasicFCMResponse;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
        initViews();

        // The parcelable "json_data" extra takes priority; the "data" string is read only when it
        // is missing.
        mBasicFCMResponse = getIntent().getParcelableExtra("json_data");

        if (mBasicFCMResponse != null) {
            setJsonData();
        } else {
            String data = getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                setData(data);
            } else {
                // A missing or empty string also ends up here, so the activity never stays open
                // with nothing to show.
                finish();
            }
        }
    }

    /**
     * Initialize UI.
     */
    private void initViews() {
        mDoneButton = (Button) findViewById(R.id.doneButton);
        mTitleTxt = (TextView) findViewById(R.id.titleTxt);
        mDescriptionTxt = (TextView) findViewById(R.id.descriptionTxt);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Set title and description from the FCM response.
     */
    private void setJsonData() {
        mTitleTxt.setText(mBasicFCMResponse.getTitle());
        // For example, title "Overspeed" and vehicle "ABC-1" give "Overspeed: ABC-1"; a null or
        // empty vehicle number keeps the bare title set just above.
        if (!TextUtils.isEmpty(mBasicFCMResponse.getVehicleNo())) {
            mTitleTxt.setText(mBasicFCMResponse.getTitle() + ": " + mBasicFCMResponse.getVehicleNo());
        }
        mDescriptionTxt.setText(FCMDescription.getFormattedDescription(mBasicFCMResponse.getDescription()));
    }

    private void setData(String data) {
        // The plain-string path has no title, so the title view is removed from the layout rather
        // than left blank.
        mTitleTxt.setVisibility(View.GONE);
        mDescriptionTxt.setText(data);
    }

}
