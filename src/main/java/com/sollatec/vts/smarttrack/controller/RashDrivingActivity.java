/*
 * Lets the user choose a vehicle, a from/to date-time window and a speed limit in a dialog, then
 * fetches harsh-braking records for that choice and shows them as a summary list with a detail
 * list that can be expanded. onCreate builds the views and opens the request dialog at once. If
 * that first dialog is cancelled, or if there are no vehicles to choose, the activity finishes.
 * The dialog's show button validates the input and stores a VehicleHarshBrakeReportRequest in
 * mVehicleHarshBrakeReportRequest. It then calls getReportData, whose Retrofit callback switches
 * the screen between progress, error and content views. The retry listener, the vehicle label and
 * openMapForVehicle all read that stored request, so they depend on one valid dialog submission
 * having happened first.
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
import com.sollatec.vts.smarttrack.adapter.RashDrivingAdapter;
import com.sollatec.vts.smarttrack.adapter.RashDrivingSummaryAdapter;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.model.HarshBrakeListResponse;
import com.sollatec.vts.smarttrack.model.HarshBrakeModel;
import com.sollatec.vts.smarttrack.model.VehicleHarshBrakeReportRequest;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RashDrivingActivity extends AppCompatActivity {

    /**
     * Holds the request from the last dialog submission that passed validation; it stays null
     * until then, which is why RetryClickListener checks it before fetching again.
     */
    private VehicleHarshBrakeReportRequest mVehicleHarshBrakeReportRequest;

    private RecyclerView mRecyclerView, mSummaryRecyclerView;
    private Button mShowDetailsButton, mHideDetailsButton;
    private RashDrivingAdapter mAdapter;
    private RashDrivingSummaryAdapter mSummaryAdapter;
    private LinearLayoutManager mLayoutManager;
    private long itemChangeDuration = 0;
    private NestedScrollView mScrollView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that its font handling applies to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rash_driving);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The support action bar is non-null here because the toolbar was installed as the action
        // bar on the line above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());

        // The toolbar's right action reopens the request dialog with isFirstTimeDialogShowing
        // false, so cancelling it keeps the activity and the report already shown.
        ImageView rightActionImg = (ImageView) findViewById(R.id.rightActionImg);
        rightActionImg.setVisibility(View.VISIBLE);

        rightActionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportRequestDialog(getString(R.string.rashdrive), true, true, false);
            }
        });

        initViews();

        VehicleListHelper.getInstance().getVehicleList();

        // The first dialog passes true as the last argument, so cancelling it, or having an empty
        // vehicle list, finishes the activity instead of leaving an empty screen.
        showReportRequestDialog(getString(R.string.rashdrive), true, true, true);
    }

    /**
     * Sets up the two lists and the show/hide buttons once, before any data arrives. The lists get
     * their adapters later, in the network callback.
     */
    private void initViews() {

        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);
        mShowDetailsButton = (Button) findViewById(R.id.showDetailsButton);
        mHideDetailsButton = (Button) findViewById(R.id.hideDetailsButton);

        mSummaryRecyclerView = (RecyclerView) findViewById(R.id.summaryRecyclerView);
        // Nested scrolling is turned off on both lists so they scroll together with the enclosing
        // NestedScrollView instead of scrolling on their own.
        mSummaryRecyclerView.setNestedScrollingEnabled(false);
        mSummaryRecyclerView.setHasFixedSize(false);

        LinearLayoutManager summaryRecyclerLayoutManager = new LinearLayoutManager(RashDrivingActivity.this);
        mSummaryRecyclerView.setLayoutManager(summaryRecyclerLayoutManager);

        mSummaryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);

        mLayoutManager = new LinearLayoutManager(RashDrivingActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The two-argument getDrawable(id, theme) exists only from API 21; older devices take the
        // one-argument form to load the same separator drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    RashDrivingActivity.this, LinearLayoutManager.VERTICAL,
                    getResources().getDrawable(R.drawable.window_list_separator_transparent2, null)
            ));
        } else {
            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    RashDrivingActivity.this, LinearLayoutManager.VERTICAL,
                    getResources().getDrawable(R.drawable.window_list_separator_transparent2)
            ));
        }

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The detail list registers a touch listener whose click and long-click handlers do
        // nothing, so taps on rows trigger no action from here.
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(RashDrivingActivity.this,
                mRecyclerView, new OnRecyclerItemClickListener() {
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

        // Starts in the collapsed state, with the detail list hidden and only the show button
        // visible.
        showHideDetails(false);
    }

    /**
     * Toggles the detail list. true shows the list and the hide button, false hides the list and
     * shows the show button, so exactly one of the two buttons is visible.
     */
    private void showHideDetails(boolean showHide) {
        mRecyclerView.setVisibility(showHide ? View.VISIBLE : View.GONE);
        mShowDetailsButton.setVisibility(showHide ? View.GONE : View.VISIBLE);
        mHideDetailsButton.setVisibility(showHide ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the content and shows progress, then fetches the report for
     * mVehicleHarshBrakeReportRequest, which must be non-null here. Every outcome ends with
     * progress hidden: offline, transport failure, an HTTP error, a null body, an empty record
     * list, or records to show. Only the offline path never sends a request.
     */
    private void getReportData() {

        if (Utils.isInternetAvailable(RashDrivingActivity.this)) {
            ErrorMessageHelper.getInstance().showHideErrorView(RashDrivingActivity.this, false);
            ErrorMessageHelper.getInstance().showHideRetryButton(RashDrivingActivity.this, false);
            LoadingProgressHelper.getInstance().showHideProgressView(RashDrivingActivity.this, true);
            // The scroll view is hidden while loading, so stale results from an earlier request
            // are not shown next to the spinner.
            mScrollView.setVisibility(View.GONE);

            RestAPIHelper.getInstance().harshBrake(mVehicleHarshBrakeReportRequest).enqueue(new Callback<HarshBrakeListResponse>() {
                @Override
                public void onResponse(Call<HarshBrakeListResponse> call, Response<HarshBrakeListResponse> response) {
                    if (response != null && response.isSuccessful()) {
                        HarshBrakeListResponse harshBrakeListResponse = response.body();
                        if (harshBrakeListResponse != null) {
                            // The total comes from the server string when it parses as a double,
                            // for example "12" is parsed to 12.0 and then formatted by Utils. When
                            // it is empty or fails to parse, the number of records is used
                            // instead, for example 3 models give "3" and a null list gives "0".
                            String totalCasesString = harshBrakeListResponse.getTotalCases();
                            if (!TextUtils.isEmpty(totalCasesString)) {
                                try {
                                    double totalCases = Double.parseDouble(totalCasesString);
                                    totalCasesString = Utils.getFormattedDoubleValue(totalCases, true);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    int size = harshBrakeListResponse.getHarshBrakeModels() == null ? 0 : harshBrakeListResponse.getHarshBrakeModels().size();
                                    totalCasesString = String.valueOf(size);
                                }
                            } else {
                                int size = harshBrakeListResponse.getHarshBrakeModels() == null ? 0 : harshBrakeListResponse.getHarshBrakeModels().size();
                                totalCasesString = String.valueOf(size);
                            }
                            ((TextView) findViewById(R.id.totalCasesTxt)).setText(totalCasesString);
                            ((TextView) findViewById(R.id.vehicleNoTxt)).setText(mVehicleHarshBrakeReportRequest.getVehicleNo());
                            ((TextView) findViewById(R.id.driverNameTxt)).setText(harshBrakeListResponse.getDriverName());

                            // Records are present only when the list is non-null and holds at
                            // least one item. This decides between showing the lists and showing
                            // the no-result message.
                            boolean hasInternalRecords = harshBrakeListResponse.getHarshBrakeModels() != null && harshBrakeListResponse.getHarshBrakeModels().size() > 0;

                            ErrorMessageHelper.getInstance().showHideErrorView(RashDrivingActivity.this, false);
                            ErrorMessageHelper.getInstance().showHideRetryButton(RashDrivingActivity.this, false);
                            LoadingProgressHelper.getInstance().showHideProgressView(RashDrivingActivity.this, false);
                            mScrollView.setVisibility(View.VISIBLE);
                            if (hasInternalRecords) {
                                // Both adapters are built over the same model list. The summary
                                // adapter starts with header position 0 and is the list visible at
                                // first.
                                mSummaryAdapter = new RashDrivingSummaryAdapter(harshBrakeListResponse.getHarshBrakeModels(), RashDrivingActivity.this);
                                mSummaryAdapter.setCurrentHeaderPosition(0);
                                mSummaryRecyclerView.setAdapter(mSummaryAdapter);

                                mAdapter = new RashDrivingAdapter(harshBrakeListResponse.getHarshBrakeModels(), RashDrivingActivity.this);
                                mRecyclerView.setAdapter(mAdapter);

                                // A fresh load always returns to the collapsed state, whatever the
                                // user had open before, matching showHideDetails(false) while also
                                // making the summary list visible.
                                mRecyclerView.setVisibility(View.GONE);
                                mSummaryRecyclerView.setVisibility(View.VISIBLE);

                                mShowDetailsButton.setVisibility(View.VISIBLE);
                                mHideDetailsButton.setVisibility(View.GONE);
                            } else {
                                // With no records both lists and both buttons are hidden, and a
                                // no-result error is shown inside the visible scroll view. The
                                // retry button stays hidden, as set above, because asking again
                                // would give the same empty period.
                                mRecyclerView.setVisibility(View.GONE);
                                mSummaryRecyclerView.setVisibility(View.GONE);

                                mShowDetailsButton.setVisibility(View.GONE);
                                mHideDetailsButton.setVisibility(View.GONE);

                                ErrorMessageHelper.getInstance().setErrorLayout(RashDrivingActivity.this, ErrorMessageHelper.TYPE_NO_RESULT);
                                ErrorMessageHelper.getInstance().setErrorDescription(RashDrivingActivity.this, ErrorMessageHelper.TYPE_NO_RESULT, getString(R.string.noharshdrivinginselectedperiod));
                                ErrorMessageHelper.getInstance().showHideErrorView(RashDrivingActivity.this, true);
                            }
                        } else {
                            // A successful response with a null body shows the no-result layout
                            // with a retry button, and hides the content.
                            ErrorMessageHelper.getInstance().setErrorLayout(RashDrivingActivity.this, ErrorMessageHelper.TYPE_NO_RESULT);
                            ErrorMessageHelper.getInstance().showHideErrorView(RashDrivingActivity.this, true);
                            ErrorMessageHelper.getInstance().showHideRetryButton(RashDrivingActivity.this, true);
                            ErrorMessageHelper.getInstance().getRetryButton(RashDrivingActivity.this).setOnClickListener(new RetryClickListener());
                            LoadingProgressHelper.getInstance().showHideProgressView(RashDrivingActivity.this, false);
                            mScrollView.setVisibility(View.GONE);
                        }
                    } else {
                        // For an unsuccessful HTTP response the message of the raw response is
                        // shown. The fallback connection-issue text is kept only when the response
                        // object itself is null.
                        String error = getString(R.string.connection_issue_desc);
                        if (response != null) {
                            error = response.raw().message();
                        }
                        ErrorMessageHelper.getInstance().setErrorLayout(RashDrivingActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                        ErrorMessageHelper.getInstance().setErrorDescription(RashDrivingActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, error);
                        ErrorMessageHelper.getInstance().showHideErrorView(RashDrivingActivity.this, true);
                        ErrorMessageHelper.getInstance().showHideRetryButton(RashDrivingActivity.this, true);
                        ErrorMessageHelper.getInstance().getRetryButton(RashDrivingActivity.this).setOnClickListener(new RetryClickListener());
                        LoadingProgressHelper.getInstance().showHideProgressView(RashDrivingActivity.this, false);
                        mScrollView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<HarshBrakeListResponse> call, Throwable t) {
                    // A transport failure, such as a timeout or unreachable host, shows the
                    // throwable's localized message under the connection-issue layout, with retry
                    // enabled.
                    ErrorMessageHelper.getInstance().setErrorLayout(RashDrivingActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                    ErrorMessageHelper.getInstance().setErrorDescription(RashDrivingActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, t.getLocalizedMessage());
                    ErrorMessageHelper.getInstance().showHideErrorView(RashDrivingActivity.this, true);
                    ErrorMessageHelper.getInstance().showHideRetryButton(RashDrivingActivity.this, true);
                    ErrorMessageHelper.getInstance().getRetryButton(RashDrivingActivity.this).setOnClickListener(new RetryClickListener());
                    LoadingProgressHelper.getInstance().showHideProgressView(RashDrivingActivity.this, false);
                    mScrollView.setVisibility(View.GONE);
                }
            });
        } else {
            // With no connectivity no call is made; the connection error view and a retry button
            // are shown straight away.
            ErrorMessageHelper.getInstance().setErrorLayout(RashDrivingActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
            ErrorMessageHelper.getInstance().setErrorDescription(RashDrivingActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, getString(R.string.connectionerror));
            ErrorMessageHelper.getInstance().showHideErrorView(RashDrivingActivity.this, true);
            ErrorMessageHelper.getInstance().showHideRetryButton(RashDrivingActivity.this, true);
            ErrorMessageHelper.getInstance().getRetryButton(RashDrivingActivity.this).setOnClickListener(new RetryClickListener());
            LoadingProgressHelper.getInstance().showHideProgressView(RashDrivingActivity.this, false);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Repeats the last submitted request without reopening the dialog. Does nothing if no request
     * has been submitted yet.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (mVehicleHarshBrakeReportRequest != null) {
                getReportData();
            }
        }
    }

    /**
     * Builds and shows the report dialog. The two booleans decide whether the vehicle and speed
     * fields are shown and whether the speed must be chosen. isFirstTimeDialogShowing makes
     * cancelling, or an empty vehicle list, finish the activity.
     */
    private void showReportRequestDialog(String title, boolean shouldShowVehicleNoSpinner, final boolean shouldShowSpeedSpinner, final boolean isFirstTimeDialogShowing) {
        // Without vehicles there is nothing to query, so only a toast is shown. The activity is
        // closed only for the first dialog, so reopening from the toolbar leaves the current
        // report in place.
        if(VehicleListHelper.getInstance().getVehicleList() == null || VehicleListHelper.getInstance().getVehicleList().size() == 0) {
            Utils.showToast(RashDrivingActivity.this, getString(R.string.no_vehicle_records_to_select), Toast.LENGTH_LONG);
            if(isFirstTimeDialogShowing) {
                finish();
            }
        } else {
            final Dialog reportRequestDialog = new Dialog(this);
            reportRequestDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            reportRequestDialog.setContentView(R.layout.dialog_report);
            // Touching outside does not close the dialog, but the back key still cancels it and
            // reaches the cancel listener below.
            reportRequestDialog.setCanceledOnTouchOutside(false);

            TextView titleTxt, speedTxt, vehicleNoTxt;
            DatePicker fromDatePicker, toDatePicker;
            TimePicker fromTimePicker, toTimePicker;
            Spinner speedSpinner, vehicleNoSpinner;
            Button showButton;

            titleTxt = (TextView) reportRequestDialog.findViewById(R.id.titleTxt);
            titleTxt.setText(title);
            speedTxt = (TextView) reportRequestDialog.findViewById(R.id.speedTxt);
            vehicleNoTxt = (TextView) reportRequestDialog.findViewById(R.id.vehicleNoTxt);

            speedSpinner = (Spinner) reportRequestDialog.findViewById(R.id.speedSpinner);
            vehicleNoSpinner = (Spinner) reportRequestDialog.findViewById(R.id.vehicleSpinner);

            showButton = (Button) reportRequestDialog.findViewById(R.id.showButton);

            fromDatePicker = (DatePicker) reportRequestDialog.findViewById(R.id.fromDatePicker);
            toDatePicker = (DatePicker) reportRequestDialog.findViewById(R.id.toDatePicker);

            fromTimePicker = (TimePicker) reportRequestDialog.findViewById(R.id.fromTimePicker);
            toTimePicker = (TimePicker) reportRequestDialog.findViewById(R.id.toTimePicker);

            // setHour/setMinute replaced setCurrentHour/setCurrentMinute in API 23. The from time
            // is reset to midnight, while the to picker keeps its default time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fromTimePicker.setHour(0);
                fromTimePicker.setMinute(0);
            } else {
                fromTimePicker.setCurrentHour(0);
                fromTimePicker.setCurrentMinute(0);
            }

            speedTxt.setVisibility(shouldShowSpeedSpinner ? View.VISIBLE : View.GONE);
            speedSpinner.setVisibility(shouldShowSpeedSpinner ? View.VISIBLE : View.GONE);

            vehicleNoTxt.setVisibility(shouldShowVehicleNoSpinner ? View.VISIBLE : View.GONE);
            vehicleNoSpinner.setVisibility(shouldShowVehicleNoSpinner ? View.VISIBLE : View.GONE);
            vehicleNoSpinner.setAdapter(new ArrayAdapter<>(
                    this, android.R.layout.simple_spinner_dropdown_item, VehicleListHelper.getInstance().getVehicleList()));

            // speedArray keeps the raw values sent in the request. speedArrayWithUnit is a
            // separate array, used only for display, with the unit added after every entry except
            // the prompt at index 0. Both have the same indexes, so a spinner position maps
            // directly to a raw value.
            final String[] speedArray = getResources().getStringArray(R.array.speedlimits);

            // Display copy of the speed limits with the unit appended; index 0 is the prompt entry
            String[] speedArrayWithUnit = getResources().getStringArray(R.array.speedlimits);
            for(int index = 1; index < speedArrayWithUnit.length; index++) {
                speedArrayWithUnit[index] = speedArrayWithUnit[index] + " " + getString(R.string.kmph);
            }
            speedSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, speedArrayWithUnit));
            // Position 4 is preselected so the default is not the prompt at index 0. This needs
            // the speed array to hold at least five entries.
            speedSpinner.setSelection(4);

            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The vehicle is looked up by spinner position in the same helper list that
                    // backs the spinner adapter. This relies on that list keeping the same order
                    // while the dialog is open.
                    String vehicleNo = VehicleListHelper.getInstance().getVehicleList().get(vehicleNoSpinner.getSelectedItemPosition());
                    String selectedSpeed = speedArray[speedSpinner.getSelectedItemPosition()];

                    // DatePicker months are zero-based, hence the +1. Parts are not zero-padded,
                    // so March 5 at 9:07 gives the year followed by "-3-5 9:7:00", which is then
                    // checked against the pattern "yyyy-MM-dd HH:mm:ss".
                    String fromDateTime = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        fromDateTime = fromDatePicker.getYear() + "-" +
                                (fromDatePicker.getMonth() + 1) + "-" +
                                fromDatePicker.getDayOfMonth() + " " +
                                fromTimePicker.getHour() + ":" +
                                fromTimePicker.getMinute() + ":00";
                    } else {
                        fromDateTime = fromDatePicker.getYear() + "-" +
                                (fromDatePicker.getMonth() + 1) + "-" +
                                fromDatePicker.getDayOfMonth() + " " +
                                fromTimePicker.getCurrentHour() + ":" +
                                fromTimePicker.getCurrentMinute() + ":00";
                    }

                    String toDateTime = "";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        toDateTime = toDatePicker.getYear() + "-" +
                                (toDatePicker.getMonth() + 1) + "-" +
                                toDatePicker.getDayOfMonth() + " " +
                                toTimePicker.getHour() + ":" +
                                toTimePicker.getMinute() + ":00";
                    } else {
                        toDateTime = toDatePicker.getYear() + "-" +
                                (toDatePicker.getMonth() + 1) + "-" +
                                toDatePicker.getDayOfMonth() + " " +
                                toTimePicker.getCurrentHour() + ":" +
                                toTimePicker.getCurrentMinute() + ":00";
                    }

                    // Every check runs even after one fails, so the speed toast and a date toast
                    // can both appear for a single tap.
                    boolean shouldAllowToProceed = true;

                    // Index 0 is the prompt entry, so it counts as no speed chosen. This check
                    // applies only when the speed field is shown.
                    if (shouldShowSpeedSpinner && speedSpinner.getSelectedItemPosition() == 0) {
                        Utils.showToast(RashDrivingActivity.this, getString(R.string.plzselectaspeedvalue), Toast.LENGTH_LONG);
                        shouldAllowToProceed = false;
                    }

                    // If the order check returns false the window is rejected with the "from
                    // cannot be greater" message. The interval length is checked against
                    // RASH_DRIVING_INTERVAL only when the order check passes.
                    if (!Utils.isFromDateTimeGreaterThanToDateTime(fromDateTime, toDateTime, "yyyy-MM-dd HH:mm:ss")) {
                        shouldAllowToProceed = false;
                        Utils.showToast(RashDrivingActivity.this, getString(R.string.thedatetimefromcannotbegreater), Toast.LENGTH_LONG);
                    } else if(!Utils.isRequestInRange(fromDateTime, toDateTime, "yyyy-MM-dd HH:mm:ss", Constants.ReportInterval.RASH_DRIVING_INTERVAL)) {
                        shouldAllowToProceed = false;
                        Utils.showToast(RashDrivingActivity.this, getString(R.string.report_request_time_period_range_prompt), Toast.LENGTH_LONG);
                    }

                    // The request is stored before fetching so that retry can reuse it. The dialog
                    // closes only on valid input; otherwise it stays open for correction.
                    if (shouldAllowToProceed) {
                        mVehicleHarshBrakeReportRequest = new VehicleHarshBrakeReportRequest(vehicleNo, fromDateTime, toDateTime, selectedSpeed);

                        getReportData();
                        reportRequestDialog.dismiss();
                    }
                }
            });

            // Cancelling the first dialog finishes the activity. A later, reopened dialog only
            // closes, leaving the current report as it is.
            reportRequestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (isFirstTimeDialogShowing) {
                        finish();
                    }
                }
            });

            // Sets the dialog's window animation before show() so it applies the first time the
            // dialog appears.
            Utils.setDialogAnimation(reportRequestDialog, 0);
            reportRequestDialog.show();
        }
    }

    /**
     * Opens the map screen for one harsh-brake record. The vehicle number comes from the stored
     * request, so this must only be called after a report has been loaded.
     */
    public void openMapForVehicle(final HarshBrakeModel data, int position) {
        Intent intent = new Intent(RashDrivingActivity.this, MapsActivity.class);
        intent.putExtra("type", Constants.MapReportRequestType.RASH_DRIVING);
        intent.putExtra("data", data);
        intent.putExtra("vehicle_no", mVehicleHarshBrakeReportRequest.getVehicleNo());
        startActivity(intent);
    }
}
