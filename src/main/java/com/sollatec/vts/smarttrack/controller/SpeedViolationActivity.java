/*
 * Lets the user choose a vehicle, a value from the speedlimits array and a from/to date-time in a
 * dialog, then asks RestAPIHelper for speed violation records and shows them as a summary list
 * plus a details list that can be shown or hidden. onCreate opens the dialog at once. A valid
 * submit stores mVehicleHarshBrakeReportRequest and calls getReportData, which can run again from
 * the toolbar icon's dialog or from the retry button using the stored request. While loading, and
 * after any error, the scroll view is hidden and the ErrorMessageHelper and LoadingProgressHelper
 * views take its place.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.adapter.SpeedViolationAdapter;
import com.sollatec.vts.smarttrack.adapter.SpeedViolationSummaryAdapter;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.model.SpeedViolationListResponse;
import com.sollatec.vts.smarttrack.model.SpeedViolationModel;
import com.sollatec.vts.smarttrack.model.VehicleHarshBrakeReportRequest;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SpeedViolationActivity extends AppCompatActivity {
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private RecyclerView mSummaryRecyclerView;
    private SpeedViolationAdapter mAdapter;
    private SpeedViolationSummaryAdapter mSummaryAdapter;
    private NestedScrollView mScrollView;
    private Button mShowDetailsButton, mHideDetailsButton;
    /**
     * Null until the first valid dialog submit. getReportData, RetryClickListener and
     * openMapForVehicle all read it, so each new submit changes what retry and the map use.
     */
    private VehicleHarshBrakeReportRequest mVehicleHarshBrakeReportRequest;

    private long itemChangeDuration = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets views inflated by this activity pick up
        // that library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speed_violation);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView)findViewById(R.id.toolbar_title)).setText(getTitle());

        // The toolbar icon reopens the dialog with isFirstDialog false, so cancelling it keeps the
        // activity and any results already shown.
        ImageView reportRequestImg=((ImageView)findViewById(R.id.rightActionImg));
        reportRequestImg.setVisibility(View.VISIBLE);
        reportRequestImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportRequestDialog(getString(R.string.speedviolation), true, true, false);
            }
        });

        initViews();
        // Runs before the dialog is built; showReportRequestDialog reads the same list again and
        // stops when it is null or empty.
        VehicleListHelper.getInstance().getVehicleList();
        // isFirstDialog is true here, so having no vehicles or cancelling the dialog finishes the
        // activity, because nothing has been loaded to fall back on.
        showReportRequestDialog(getString(R.string.speedviolation), true, true, true);
    }

    private void initViews() {
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);

        mShowDetailsButton = (Button) findViewById(R.id.showDetailsButton);
        mHideDetailsButton = (Button) findViewById(R.id.hideDetailsButton);

        mSummaryRecyclerView = (RecyclerView) findViewById(R.id.summaryRecyclerView);
        // Both lists sit inside the NestedScrollView, so their own nested scrolling is turned off
        // and the page scrolls as one.
        mSummaryRecyclerView.setNestedScrollingEnabled(false);
        mSummaryRecyclerView.setHasFixedSize(false);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        mSummaryRecyclerView.setLayoutManager(llm);
        mSummaryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Resources.getDrawable(int, Theme) exists only from API 21; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mRecyclerView.addItemDecoration(new DividerItemDecoration(SpeedViolationActivity.this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.window_list_separator_transparent2, null)));
        else
            mRecyclerView.addItemDecoration(new DividerItemDecoration(SpeedViolationActivity.this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.window_list_separator_transparent2)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, mRecyclerView, new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position) {

            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        mShowDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideDetails(true);
            }
        });

        mHideDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideDetails(false);
            }
        });

        // Starts collapsed: the details list is hidden and only the show button is visible.
        showHideDetails(false);
    }

    /**
     * Exactly one of the two buttons is visible at a time, and it always offers the opposite of
     * the current state. The summary list is not changed here.
     */
    private void showHideDetails(boolean show) {
        mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        mShowDetailsButton.setVisibility(show ?  View.GONE : View.VISIBLE);
        mHideDetailsButton.setVisibility(show ?  View.VISIBLE : View.GONE);
    }

    private void getReportData() {
        // When offline no call is made, and the else branch shows a connection error with a retry
        // button.
        if (Utils.isInternetAvailable(this)) {
            ErrorMessageHelper.getInstance().showHideErrorView(this, false);
            ErrorMessageHelper.getInstance().showHideRetryButton(this, false);
            LoadingProgressHelper.getInstance().showHideProgressView(this, true);
            // The scroll view stays hidden until a response with a body arrives, so results from
            // an earlier request are not shown while the new one loads.
            mScrollView.setVisibility(View.GONE);
            Call<SpeedViolationListResponse> call = RestAPIHelper.getInstance().tripSpeedViolation(mVehicleHarshBrakeReportRequest);
            // The call runs asynchronously; on Android, Retrofit delivers these callbacks on the
            // main thread, so they update views directly.
            call.enqueue(new Callback<SpeedViolationListResponse>() {
                @Override
                public void onResponse(Call<SpeedViolationListResponse> call, Response<SpeedViolationListResponse> response) {
                    if (response != null && response.isSuccessful()) {
                        SpeedViolationListResponse data = response.body();
                        if (data != null) {
                            String totalCasesTxt;
                            // The server count is preferred. For example, "12" is parsed to 12.0
                            // and formatted by Utils.getFormattedDoubleValue. An empty or
                            // unparsable value falls back to the size of the returned list, for
                            // example 5 records give "5", or "0" when the list is null.
                            String totalCases = data.getTotalCases();
                            if (!TextUtils.isEmpty(totalCases)) {
                                try {
                                    totalCasesTxt = Utils.getFormattedDoubleValue(Double.parseDouble(totalCases), true);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    // Fall back to the number of returned records
                                    totalCasesTxt = String.valueOf(data.getSpeedViolationModels() == null ? 0 : data.getSpeedViolationModels().size());
                                }
                            } else {
                                totalCasesTxt = String.valueOf(data.getSpeedViolationModels() == null ? 0 : data.getSpeedViolationModels().size());
                            }
                            ((TextView) findViewById(R.id.totalCasesTxt)).setText(totalCasesTxt);
                            ((TextView) findViewById(R.id.vehicleNoTxt)).setText(mVehicleHarshBrakeReportRequest.getVehicleNo());
                            ((TextView) findViewById(R.id.driverNameTxt)).setText(data.getDriverName());

                            // A null list and an empty list both count as no data.
                            boolean dataFound =  (data.getSpeedViolationModels() != null && data.getSpeedViolationModels().size( )>0);

                            // The error, retry and progress views are hidden and the scroll view
                            // is shown before either branch runs, so each branch only has to set
                            // the list and button state.
                            ErrorMessageHelper.getInstance().showHideErrorView(SpeedViolationActivity.this, false);
                            ErrorMessageHelper.getInstance().showHideRetryButton(SpeedViolationActivity.this, false);
                            LoadingProgressHelper.getInstance().showHideProgressView(SpeedViolationActivity.this, false);

                            mScrollView.setVisibility(View.VISIBLE);

                            // Both adapters get the same list. The visibility set here matches
                            // showHideDetails(false), so every new result set starts collapsed.
                            if(dataFound) {
                                mSummaryAdapter = new SpeedViolationSummaryAdapter(data.getSpeedViolationModels(), SpeedViolationActivity.this);
                                mSummaryAdapter.setCurrentHeaderPosition(0);
                                mSummaryRecyclerView.setAdapter(mSummaryAdapter);

                                mAdapter = new SpeedViolationAdapter(data.getSpeedViolationModels(), SpeedViolationActivity.this);
                                mRecyclerView.setAdapter(mAdapter);

                                mRecyclerView.setVisibility(View.GONE);
                                mSummaryRecyclerView.setVisibility(View.VISIBLE);
                                mShowDetailsButton.setVisibility(View.VISIBLE);
                                mHideDetailsButton.setVisibility(View.GONE);
                            } else {
                                // An empty result shows only the no-result info layout. The retry
                                // button stays hidden because it was hidden above, and repeating
                                // the same query would give the same result.
                                mRecyclerView.setVisibility(View.GONE);
                                mSummaryRecyclerView.setVisibility(View.GONE);
                                mShowDetailsButton.setVisibility(View.GONE);
                                mHideDetailsButton.setVisibility(View.GONE);

                                //info
                                ErrorMessageHelper.getInstance().setErrorLayout(SpeedViolationActivity.this, ErrorMessageHelper.TYPE_NO_RESULT);
                                ErrorMessageHelper.getInstance().setErrorDescription(SpeedViolationActivity.this, ErrorMessageHelper.TYPE_NO_RESULT, getString(R.string.nospeedviolationsforspecifieddetails));
                                ErrorMessageHelper.getInstance().showHideErrorView(SpeedViolationActivity.this, true);
                            }
                        } else {
                            // A successful response with no body also uses the no-result layout
                            // but, unlike an empty list, offers retry.
                            ErrorMessageHelper.getInstance().setErrorLayout(SpeedViolationActivity.this, ErrorMessageHelper.TYPE_NO_RESULT);
                            ErrorMessageHelper.getInstance().showHideErrorView(SpeedViolationActivity.this, true);
                            ErrorMessageHelper.getInstance().showHideRetryButton(SpeedViolationActivity.this, true);
                            ErrorMessageHelper.getInstance().getRetryButton(SpeedViolationActivity.this).setOnClickListener(new RetryClickListener());
                            LoadingProgressHelper.getInstance().showHideProgressView(SpeedViolationActivity.this, false);
                            mScrollView.setVisibility(View.GONE);
                        }
                    } else {
                        String connectionIssueDesc = getString(R.string.connection_issue_desc);
                        // A non-success response uses the HTTP reason phrase from the raw
                        // response. The string resource is used only when the response itself is
                        // null.
                        String errorDesc = response != null ? response.raw().message() : connectionIssueDesc;
                        ErrorMessageHelper.getInstance().setErrorLayout(SpeedViolationActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                        ErrorMessageHelper.getInstance().setErrorDescription(SpeedViolationActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, errorDesc);
                        ErrorMessageHelper.getInstance().showHideErrorView(SpeedViolationActivity.this, true);
                        ErrorMessageHelper.getInstance().showHideRetryButton(SpeedViolationActivity.this, true);
                        ErrorMessageHelper.getInstance().getRetryButton(SpeedViolationActivity.this).setOnClickListener(new RetryClickListener());
                        LoadingProgressHelper.getInstance().showHideProgressView(SpeedViolationActivity.this, false);
                        mScrollView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<SpeedViolationListResponse> call, Throwable throwable) {
                    // Reached when the call cannot complete, for example a network error or a body
                    // that cannot be converted. The throwable's message becomes the error text.
                    ErrorMessageHelper.getInstance().setErrorLayout(SpeedViolationActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                    ErrorMessageHelper.getInstance().setErrorDescription(SpeedViolationActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, throwable.getLocalizedMessage());
                    ErrorMessageHelper.getInstance().showHideErrorView(SpeedViolationActivity.this, true);
                    ErrorMessageHelper.getInstance().showHideRetryButton(SpeedViolationActivity.this, true);
                    ErrorMessageHelper.getInstance().getRetryButton(SpeedViolationActivity.this).setOnClickListener(new RetryClickListener());
                    LoadingProgressHelper.getInstance().showHideProgressView(SpeedViolationActivity.this, false);
                    mScrollView.setVisibility(View.GONE);
                }
            });
        } else {
            // The offline path reuses the connection-issue layout with its own message, and retry
            // calls getReportData again, which repeats the connectivity check.
            ErrorMessageHelper.getInstance().setErrorLayout(this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
            ErrorMessageHelper.getInstance().setErrorDescription(this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, getString(R.string.connectionerror));
            ErrorMessageHelper.getInstance().showHideErrorView(this, true);
            ErrorMessageHelper.getInstance().showHideRetryButton(this, true);
            ErrorMessageHelper.getInstance().getRetryButton(this).setOnClickListener(new RetryClickListener());
            LoadingProgressHelper.getInstance().showHideProgressView(SpeedViolationActivity.this, false);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * vehicleNoVisible and speedVisible hide a label and spinner pair. isFirstDialog decides
     * whether an empty vehicle list or a cancel closes the activity.
     */
    private void showReportRequestDialog(String title, boolean vehicleNoVisible, final boolean speedVisible, final boolean isFirstDialog){
        // Without vehicles the spinner would have nothing to select and the index lookup in the
        // click handler could not work, so the dialog is not shown at all.
        if(VehicleListHelper.getInstance().getVehicleList()==null || VehicleListHelper.getInstance().getVehicleList().size()==0){
            Utils.showToast(this, getString(R.string.no_vehicle_records_to_select), Toast.LENGTH_LONG);
            if(isFirstDialog)
                finish();
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);
        // Touching outside does not close the dialog, but the back key still cancels it and
        // triggers the cancel listener below.
        dialog.setCanceledOnTouchOutside(false);
        ((TextView)dialog.findViewById(R.id.titleTxt)).setText(title);
        final TextView speedTxt=(TextView)dialog.findViewById(R.id.speedTxt), vehicleTxt=(TextView)dialog.findViewById(R.id.vehicleNoTxt);
        final Spinner speedSpinner=(Spinner)dialog.findViewById(R.id.speedSpinner), vehicleNoSpinner=(Spinner)dialog.findViewById(R.id.vehicleSpinner);
        Button showButton=(Button)dialog.findViewById(R.id.showButton);
        final DatePicker fromDatePicker=(DatePicker)dialog.findViewById(R.id.fromDatePicker);
        final DatePicker toDatePicker=(DatePicker)dialog.findViewById(R.id.toDatePicker);
        final TimePicker fromTimePicker=(TimePicker)dialog.findViewById(R.id.fromTimePicker), toTimePicker=(TimePicker)dialog.findViewById(R.id.toTimePicker);

        // TimePicker.setHour/getHour exist only from API 23; older devices use
        // setCurrentHour/getCurrentHour. Only the from picker is reset to 0:0 here; the to picker
        // keeps its own default.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            fromTimePicker.setHour(0);
            fromTimePicker.setMinute(0);
        } else {
            fromTimePicker.setCurrentHour(0);
            fromTimePicker.setCurrentMinute(0);
        }
        speedTxt.setVisibility(speedVisible ? View.VISIBLE : View.GONE);
        speedSpinner.setVisibility(speedVisible ? View.VISIBLE : View.GONE);
        vehicleTxt.setVisibility(vehicleNoVisible ? View.VISIBLE : View.GONE);
        vehicleNoSpinner.setVisibility(vehicleNoVisible ? View.VISIBLE : View.GONE);
        // The spinner is filled from the same list that the click handler indexes, so a spinner
        // position maps straight to a vehicle number.
        vehicleNoSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, VehicleListHelper.getInstance().getVehicleList()));
        final String[] speedArray = getResources().getStringArray(R.array.speedlimits);

        speedSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, speedArray));
        // Position 4 is preselected. Position 0 is rejected during validation whenever the speed
        // spinner is visible.
        speedSpinner.setSelection(4);

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vehicleNo = VehicleListHelper.getInstance().getVehicleList().get(vehicleNoSpinner.getSelectedItemPosition());
                String speed = speedArray[speedSpinner.getSelectedItemPosition()];

                // DatePicker months start at 0, hence the +1. No part is zero-padded, so hour 9
                // and minute 5 give "9:5:00", and seconds are always 00. The same pattern string
                // is passed to both Utils checks.
                String fromDate=fromDatePicker.getYear()+"-"+(fromDatePicker.getMonth()+1)+"-"+fromDatePicker.getDayOfMonth(), fromTime="";
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    fromTime=fromTimePicker.getHour()+":"+fromTimePicker.getMinute()+":00";
                else
                    fromTime=fromTimePicker.getCurrentHour()+":"+fromTimePicker.getCurrentMinute()+":00";
                String fromDateTime=fromDate+" "+fromTime;
                String toDate=toDatePicker.getYear()+"-"+(toDatePicker.getMonth()+1)+"-"+toDatePicker.getDayOfMonth(), toTime="";
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
                    toTime=toTimePicker.getHour()+":"+toTimePicker.getMinute()+":00";
                else
                    toTime=toTimePicker.getCurrentHour()+":"+toTimePicker.getCurrentMinute()+":00";
                String toDateTime=toDate+" "+toTime;

                // Every check runs before the decision, so more than one toast can appear. On any
                // failure the dialog stays open with its inputs kept.
                boolean valid=true;
                if(speedVisible && speedSpinner.getSelectedItemPosition()==0){
                    valid=false;
                    Utils.showToast(SpeedViolationActivity.this, getString(R.string.plzselectaspeedvalue), Toast.LENGTH_LONG);
                }
                // Requested period may span at most 7 days
                if(!Utils.isFromDateTimeGreaterThanToDateTime(fromDateTime, toDateTime, "yyyy-MM-dd HH:mm:ss")){
                    // The interval check against SPEED_VIOLATION_INTERVAL runs only when this
                    // check passes, so at most one of the two date toasts is shown.
                    valid=false;
                    Utils.showToast(SpeedViolationActivity.this, getString(R.string.thedatetimefromcannotbegreater), Toast.LENGTH_LONG);
                } else if(!Utils.isRequestInRange(fromDateTime, toDateTime, "yyyy-MM-dd HH:mm:ss", Constants.ReportInterval.SPEED_VIOLATION_INTERVAL)){
                    valid=false;
                    Utils.showToast(SpeedViolationActivity.this, getString(R.string.report_request_time_period_range_prompt), Toast.LENGTH_LONG);
                }

                if(valid){
                    // The selected speed is sent as the raw string from the array, together with
                    // the two built date-time strings.
                    mVehicleHarshBrakeReportRequest=new VehicleHarshBrakeReportRequest(vehicleNo, fromDateTime, toDateTime, speed);
                    // The load starts before the dialog closes, so the progress view is already
                    // showing when the activity becomes visible again.
                    getReportData();
                    dialog.dismiss();
                }
            }
        });

        // dismiss() after a valid submit does not fire this listener; only a real cancel, such as
        // the back key, does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(isFirstDialog)
                    finish();
            }
        });
        Utils.setDialogAnimation(dialog, 0);
        dialog.show();
    }

    /**
     * Reads the stored request for the vehicle number, so it needs a valid submit to have happened
     * first. The model travels as the "data" extra together with the SPEED_VIOLATION type.
     */
    public void openMapForVehicle(SpeedViolationModel model, int position){
        Intent mapIntent=new Intent(this, MapsActivity.class);
        mapIntent.putExtra("type", Constants.MapReportRequestType.SPEED_VIOLATION);
        mapIntent.putExtra("data", model);
        mapIntent.putExtra("vehicle_no", mVehicleHarshBrakeReportRequest.getVehicleNo());
        startActivity(mapIntent);
    }

    /**
     * A new instance is set on the shared retry button at each error. It repeats the last stored
     * request and ignores clicks while no request exists.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(mVehicleHarshBrakeReportRequest!=null) {
                getReportData();
            }
        }
    }

}
