/*
 * Shows a vehicle start/stop report: a dialog collects a vehicle number and a date-time range,
 * then a REST call fetches the entries and totals, which fill total text fields, a summary list
 * and a detail list that can be shown or hidden. onCreate builds the views and opens the dialog in
 * first-load mode, where cancelling it or having no vehicles closes the screen. A valid submit
 * stores the request in mVehicleCommonReportRequest and calls getReportData, whose callback
 * switches between content, empty-result and error views. The retry button and the toolbar map
 * icon reuse that stored request and the fetched entry list.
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
import com.sollatec.vts.smarttrack.adapter.StartStopAdapter;
import com.sollatec.vts.smarttrack.adapter.StartStopSummaryAdapter;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.model.StartStopListResponse;
import com.sollatec.vts.smarttrack.model.StartStopModel;
import com.sollatec.vts.smarttrack.model.VehicleCommonReportRequest;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class StartStopActivity extends AppCompatActivity{

    /**
     * Detail list adapter, rebuilt from each response that has entries.
     */
    private StartStopAdapter mAdapter;

    /**
     * Summary list adapter, also rebuilt per non-empty response and started with header position
     * 0.
     */
    private StartStopSummaryAdapter mSummaryAdapter;

    /**
     * Toolbar icon that opens the map; getReportData hides it at the start of each request and
     * shows it again only after a non-empty result.
     */
    private ImageView mToolbarAction2Img;

    private NestedScrollView mScrollView;

    private Button mShowDetailsButton;

    private Button mHideDetailsButton;

    /**
     * Last request submitted from the dialog; retry and the map screen both read it, so it stays
     * null until the first valid submit.
     */
    private VehicleCommonReportRequest mVehicleCommonReportRequest;

    /**
     * Entries from the last response that had any. An empty response does not clear it, so it can
     * still hold an earlier report's entries while the map icon is hidden.
     */
    private ArrayList<StartStopModel> mStartStopModelList;

    private RecyclerView mRecyclerView;

    private RecyclerView mSummaryRecyclerView;

    private LinearLayoutManager mLayoutManager;

    private long itemChangeDuration = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so its custom fonts apply to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_stop);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The up arrow is enabled here; pressing it is left to default ActionBar handling.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView titleText = (TextView) findViewById(R.id.toolbar_title);
        // The toolbar title comes from the activity's label rather than a fixed string.
        titleText.setText(getTitle());

        ImageView rightAction = (ImageView) findViewById(R.id.rightActionImg);
        rightAction.setVisibility(View.VISIBLE);
        rightAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the dialog from the toolbar passes isFirstLoad false, so cancelling it
                // keeps the current report on screen instead of closing the activity.
                showReportRequestDialog(getString(R.string.startstopdetails), true, false, false);
            }
        });

        mToolbarAction2Img = (ImageView) findViewById(R.id.rightAction2Img);
        mToolbarAction2Img.setVisibility(View.VISIBLE);
        mToolbarAction2Img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are needed: the entry list goes to the map as data and the request
                // supplies the vehicle number.
                if(mStartStopModelList != null && mVehicleCommonReportRequest != null){
                    openMapForVehicle();
                }
            }
        });

        initViews();

        VehicleListHelper.getInstance().getVehicleList();

        // First-load mode: if there are no vehicles, or the user backs out of this dialog, the
        // activity finishes, because nothing has been loaded yet.
        showReportRequestDialog(getString(R.string.startstopdetails), true, false,true);
    }

    public void openMapForVehicle(){
        Intent intent = new Intent(this,MapsActivity.class);
        // The map screen uses the "type" extra to read "data" as start/stop entries;
        // putParcelableArrayListExtra requires StartStopModel to be Parcelable.
        intent.putExtra("type", Constants.MapReportRequestType.START_STOP);
        intent.putParcelableArrayListExtra("data",mStartStopModelList);
        intent.putExtra("vehicle_no", mVehicleCommonReportRequest.getVehicleNo());
        startActivity(intent);
    }

    private void initViews() {

        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);

        mShowDetailsButton = (Button) findViewById(R.id.showDetailsButton);

        mHideDetailsButton = (Button) findViewById(R.id.hideDetailsButton);

        mSummaryRecyclerView = (RecyclerView) findViewById(R.id.summaryRecyclerView);

        // Nested scrolling is turned off on both lists so they scroll with the enclosing
        // NestedScrollView rather than on their own.
        mSummaryRecyclerView.setNestedScrollingEnabled(false);

        // Not fixed size, since each new report changes how many rows there are.
        mSummaryRecyclerView.setHasFixedSize(false);

        LinearLayoutManager llm = new LinearLayoutManager(this);

        mSummaryRecyclerView.setLayoutManager(llm);

        mSummaryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setNestedScrollingEnabled(false);

        mRecyclerView.setHasFixedSize(false);

        mLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // The two-argument getDrawable that takes a theme exists only from Lollipop; older
        // versions fall back to the deprecated one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.window_list_separator_transparent2, null)));
        }else{
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.window_list_separator_transparent2)));
        }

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

        // The screen starts with the detail list hidden and only the show-details button visible.
        showHideDetails(false);
    }

    private void showHideDetails(boolean show){
        // The detail list and the two buttons always switch together, so only one of show and hide
        // is visible at any time.
        mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        mShowDetailsButton.setVisibility(show ? View.GONE : View.VISIBLE);
        mHideDetailsButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void getReportData() {

        // The map icon stays hidden until this request's entries are shown, so it never opens the
        // previous report's entries under the new vehicle number.
        mToolbarAction2Img.setVisibility(View.GONE);

        // With no connection, no request is sent; the else branch shows a connection error with a
        // retry button.
        if (Utils.isInternetAvailable(this)) {

            ErrorMessageHelper.getInstance().showHideErrorView(this, false);
            ErrorMessageHelper.getInstance().showHideRetryButton(this, false);

            // While the call runs, the progress view is shown and the report content is hidden, so
            // stale totals are not visible during loading.
            LoadingProgressHelper.getInstance().showHideProgressView(this, true);
            mScrollView.setVisibility(View.GONE);

            // The call is asynchronous; every branch below ends by hiding the progress view and
            // either showing the scroll view or hiding it behind an error view.
            RestAPIHelper.getInstance().tripStartStop(mVehicleCommonReportRequest).enqueue(new Callback<StartStopListResponse>() {
                @Override
                public void onResponse(final Call<StartStopListResponse> call, final Response<StartStopListResponse> response) {
                    if (response != null && response.isSuccessful()) {
                        StartStopListResponse startStopListResponse = response.body();
                        if (startStopListResponse != null) {

                            boolean isListAvailable = false;

                            String totalCases = startStopListResponse.getTotalCases();

                            // The server total is reformatted when it parses as a number;
                            // otherwise the count falls back to the list size. For example, a
                            // total that cannot be parsed with 5 entries in the list shows "5",
                            // and a null list gives "0".
                            if(!TextUtils.isEmpty(totalCases)){
                                try {
                                    totalCases = Utils.getFormattedDoubleValue(Double.parseDouble(totalCases), true);
                                }catch(Exception exception){
                                    exception.printStackTrace();
                                    totalCases = String.valueOf(startStopListResponse.getStartStopModelList() == null? 0 : startStopListResponse.getStartStopModelList().size());
                                }
                            }else{
                                totalCases = String.valueOf(startStopListResponse.getStartStopModelList() == null? 0 : startStopListResponse.getStartStopModelList().size());
                            }

                            String totalDistance = startStopListResponse.getTotalDistance();

                            // An unparsable distance is shown as received, since the catch leaves
                            // totalDistance unchanged.
                            if (!TextUtils.isEmpty(totalDistance)) {
                                try {
                                    totalDistance = Utils.getFormattedDoubleValue(Double.parseDouble(totalDistance), true);
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }

                            ((TextView) findViewById(R.id.totalCasesTxt)).setText(totalCases);

                            ((TextView) findViewById(R.id.totalDistanceTxt)).setText(totalDistance + " " + getString(R.string.kms));

                            ((TextView) findViewById(R.id.vehicleNoTxt)).setText(mVehicleCommonReportRequest.getVehicleNo());

                            ((TextView) findViewById(R.id.totalRunningTimeTxt)).setText(Utils.getHourMinTime(startStopListResponse.getTotalRunningTime()));

                            ((TextView) findViewById(R.id.totalIdleTimeTxt)).setText(Utils.getHourMinTime(startStopListResponse.getTotalIdleTime()));

                            if (startStopListResponse.getStartStopModelList() != null && startStopListResponse.getStartStopModelList().size() > 0) {
                                mStartStopModelList = startStopListResponse.getStartStopModelList();
                                // When the last entry's stop time is "-", that entry is dropped
                                // and the case count is recomputed from what remains. For example,
                                // 6 entries with the last one still open become 5 and show as "5".
                                if(mStartStopModelList.get(mStartStopModelList.size() - 1).getStoppedAt().equalsIgnoreCase("-")){
                                    mStartStopModelList.remove(mStartStopModelList.size() - 1);
                                    totalCases = Utils.getFormattedDoubleValue(mStartStopModelList.size() , true);
                                    ((TextView) findViewById(R.id.totalCasesTxt)).setText(totalCases);
                                }
                                // The flag is set only when the response list is non-empty; the
                                // branches below choose between showing the lists and showing the
                                // no-result message.
                                isListAvailable = true;
                            }

                            // Any error or retry view from an earlier attempt is cleared before
                            // the content is shown.
                            ErrorMessageHelper.getInstance().showHideErrorView(StartStopActivity.this, false);
                            ErrorMessageHelper.getInstance().showHideRetryButton(StartStopActivity.this, false);

                            LoadingProgressHelper.getInstance().showHideProgressView(StartStopActivity.this, false);
                            // The scroll view is shown even for an empty list, so the totals and
                            // vehicle number stay visible next to the no-result message.
                            mScrollView.setVisibility(View.VISIBLE);

                            if (isListAvailable) {
                                mSummaryAdapter = new StartStopSummaryAdapter(startStopListResponse.getStartStopModelList(), StartStopActivity.this);

                                // Each new summary adapter starts with its header position at 0.
                                mSummaryAdapter.setCurrentHeaderPosition(0);

                                mSummaryRecyclerView.setAdapter(mSummaryAdapter);

                                mAdapter = new StartStopAdapter(startStopListResponse.getStartStopModelList(), StartStopActivity.this);

                                mRecyclerView.setAdapter(mAdapter);

                                // Each new report starts with the summary list visible and the
                                // details collapsed, matching the initial state set in initViews.
                                mRecyclerView.setVisibility(View.GONE);
                                mSummaryRecyclerView.setVisibility(View.VISIBLE);
                                mShowDetailsButton.setVisibility(View.VISIBLE);
                                mHideDetailsButton.setVisibility(View.GONE);

                                mToolbarAction2Img.setVisibility(View.VISIBLE);


                            } else {
                                mToolbarAction2Img.setVisibility(View.GONE);

                                mRecyclerView.setVisibility(View.GONE);
                                mSummaryRecyclerView.setVisibility(View.GONE);
                                mShowDetailsButton.setVisibility(View.GONE);
                                mHideDetailsButton.setVisibility(View.GONE);

                                // An empty list gets a no-result message with no retry button,
                                // since the retry button was hidden just above.
                                ErrorMessageHelper.getInstance().setErrorLayout(StartStopActivity.this, ErrorMessageHelper.TYPE_NO_RESULT);
                                ErrorMessageHelper.getInstance().setErrorDescription(StartStopActivity.this, ErrorMessageHelper.TYPE_NO_RESULT, getString(R.string.no_start_stop_msg));
                                ErrorMessageHelper.getInstance().showHideErrorView(StartStopActivity.this, true);
                            }
                        } else {
                            // A successful response with no body is treated as no result but still
                            // offers a retry of the same request.
                            ErrorMessageHelper.getInstance().setErrorLayout(StartStopActivity.this, ErrorMessageHelper.TYPE_NO_RESULT);
                            ErrorMessageHelper.getInstance().showHideErrorView(StartStopActivity.this, true);
                            ErrorMessageHelper.getInstance().showHideRetryButton(StartStopActivity.this, true);
                            ErrorMessageHelper.getInstance().getRetryButton(StartStopActivity.this).setOnClickListener(new RetryClickListener());
                            LoadingProgressHelper.getInstance().showHideProgressView(StartStopActivity.this, false);
                            mScrollView.setVisibility(View.GONE);
                        }
                    } else {
                        // For a non-2xx response, the HTTP status message from the raw response
                        // replaces the generic connection text; the generic text is used only when
                        // the response itself is null.
                        String errorMessage = getString(R.string.connection_issue_desc);
                        if (response != null) {
                            errorMessage = response.raw().message();
                        }
                        ErrorMessageHelper.getInstance().setErrorLayout(StartStopActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                        ErrorMessageHelper.getInstance().setErrorDescription(StartStopActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, errorMessage);
                        ErrorMessageHelper.getInstance().showHideErrorView(StartStopActivity.this, true);
                        ErrorMessageHelper.getInstance().showHideRetryButton(StartStopActivity.this, true);
                        // The retry listener is set again on each error, and it re-runs
                        // getReportData with the stored request.
                        ErrorMessageHelper.getInstance().getRetryButton(StartStopActivity.this).setOnClickListener(new RetryClickListener());
                        LoadingProgressHelper.getInstance().showHideProgressView(StartStopActivity.this, false);
                        mScrollView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<StartStopListResponse> call, Throwable t) {
                    ErrorMessageHelper.getInstance().setErrorLayout(StartStopActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                    // On transport failure, such as a timeout or no route, the throwable's message
                    // is shown as the error description.
                    ErrorMessageHelper.getInstance().setErrorDescription(StartStopActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, t.getLocalizedMessage());
                    ErrorMessageHelper.getInstance().showHideErrorView(StartStopActivity.this, true);
                    ErrorMessageHelper.getInstance().showHideRetryButton(StartStopActivity.this, true);
                    ErrorMessageHelper.getInstance().getRetryButton(StartStopActivity.this).setOnClickListener(new RetryClickListener());
                    LoadingProgressHelper.getInstance().showHideProgressView(StartStopActivity.this, false);
                    mScrollView.setVisibility(View.GONE);
                }
            });
        } else {
            ErrorMessageHelper.getInstance().setErrorLayout(StartStopActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
            ErrorMessageHelper.getInstance().setErrorDescription(StartStopActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, getString(R.string.connectionerror));
            ErrorMessageHelper.getInstance().showHideErrorView(StartStopActivity.this, true);
            ErrorMessageHelper.getInstance().showHideRetryButton(StartStopActivity.this, true);
            ErrorMessageHelper.getInstance().getRetryButton(StartStopActivity.this).setOnClickListener(new RetryClickListener());
            LoadingProgressHelper.getInstance().showHideProgressView(StartStopActivity.this, false);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new report dialog on each call. showSpeedSpinner controls both the speed row and
     * the speed check; both calls in this activity pass false, so that check is skipped.
     * isFirstLoad makes a cancel or an empty vehicle list finish the activity.
     */
    private void showReportRequestDialog(String dialogTitle, boolean showVehicleNoSpinner, final boolean showSpeedSpinner, final boolean isFirstLoad) {

        // With no vehicles there is nothing to pick, so the dialog is never shown; on first load
        // the activity closes, otherwise only the toast appears.
        if (VehicleListHelper.getInstance().getVehicleList() == null || VehicleListHelper.getInstance().getVehicleList().size() == 0) {
            Utils.showToast(StartStopActivity.this, getString(R.string.no_vehicle_records_to_select), Toast.LENGTH_LONG);
            if (isFirstLoad) {
                finish();
            }
            return;
        }

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);
        // Outside taps do not close the dialog, but the back key still cancels it and runs the
        // cancel listener below.
        dialog.setCanceledOnTouchOutside(false);

        TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
        titleTxt.setText(dialogTitle);

        TextView speedTxt = (TextView) dialog.findViewById(R.id.speedTxt);
        TextView vehicleNoTxt = (TextView) dialog.findViewById(R.id.vehicleNoTxt);
        final Spinner speedSpinner = (Spinner) dialog.findViewById(R.id.speedSpinner);
        final Spinner vehicleNoSpinner = (Spinner) dialog.findViewById(R.id.vehicleSpinner);
        Button showButton = (Button) dialog.findViewById(R.id.showButton);
        final DatePicker fromDatePicker = (DatePicker) dialog.findViewById(R.id.fromDatePicker);
        final DatePicker toDatePicker = (DatePicker) dialog.findViewById(R.id.toDatePicker);
        final TimePicker fromTimePicker = (TimePicker) dialog.findViewById(R.id.fromTimePicker);
        final TimePicker toTimePicker = (TimePicker) dialog.findViewById(R.id.toTimePicker);

        // setHour and setMinute exist only from API 23; older versions use the deprecated
        // setCurrentHour and setCurrentMinute. The start time is reset to 00:00, while the end
        // time keeps the picker's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fromTimePicker.setHour(0);
            fromTimePicker.setMinute(0);
        } else {
            fromTimePicker.setCurrentHour(0);
            fromTimePicker.setCurrentMinute(0);
        }

        speedTxt.setVisibility(showSpeedSpinner ? View.VISIBLE : View.GONE);
        speedSpinner.setVisibility(showSpeedSpinner ? View.VISIBLE : View.GONE);

        vehicleNoTxt.setVisibility(showVehicleNoSpinner ? View.VISIBLE : View.GONE);
        vehicleNoSpinner.setVisibility(showVehicleNoSpinner ? View.VISIBLE : View.GONE);

        // The spinner and the Show handler use the same helper list, so a selected position maps
        // back to the same vehicle string as long as that list does not change while the dialog is
        // open.
        vehicleNoSpinner.setAdapter(new ArrayAdapter<String>(StartStopActivity.this, android.R.layout.simple_spinner_dropdown_item, VehicleListHelper.getInstance().getVehicleList()));

        final String[] speedArray = getResources().getStringArray(R.array.speedlimits);

        speedSpinner.setAdapter(new ArrayAdapter<String>(StartStopActivity.this, android.R.layout.simple_spinner_dropdown_item, speedArray));
        // Index 4 is the default speed choice; position 0 counts as no choice in the speed check.
        speedSpinner.setSelection(4);

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle is read by spinner position from the helper list, not from the
                // spinner's own item.
                String vehicleNo = VehicleListHelper.getInstance().getVehicleList().get(vehicleNoSpinner.getSelectedItemPosition());
                String speedValue = speedArray[speedSpinner.getSelectedItemPosition()];

                String dateFrom = null;
                String dateTo = null;

                String dateFormat = "yyyy-MM-dd HH:mm:ss";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // DatePicker months are zero-based, hence the +1 (index 0 becomes "1"). Fields
                    // are not zero-padded, so hour 9 and minute 5 give "9:5:00"; these strings are
                    // then checked against dateFormat by Utils.
                    dateFrom = fromDatePicker.getYear() + "-" + (fromDatePicker.getMonth() + 1) + "-" + fromDatePicker.getDayOfMonth() + " " + fromTimePicker.getHour() + ":" + fromTimePicker.getMinute() + ":00";
                } else {
                    dateFrom = fromDatePicker.getYear() + "-" + (fromDatePicker.getMonth() + 1) + "-" + fromDatePicker.getDayOfMonth() + " " + fromTimePicker.getCurrentHour() + ":" + fromTimePicker.getCurrentMinute() + ":00";
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dateTo = toDatePicker.getYear() + "-" + (toDatePicker.getMonth() + 1) + "-" + toDatePicker.getDayOfMonth() + " " + toTimePicker.getHour() + ":" + toTimePicker.getMinute() + ":00";
                } else {
                    dateTo = toDatePicker.getYear() + "-" + (toDatePicker.getMonth() + 1) + "-" + toDatePicker.getDayOfMonth() + " " + toTimePicker.getCurrentHour() + ":" + toTimePicker.getCurrentMinute() + ":00";
                }

                boolean isValid = true;

                if (showSpeedSpinner) {
                    if (speedSpinner.getSelectedItemPosition() == 0) {
                        isValid = false;
                        Utils.showToast(StartStopActivity.this, getString(R.string.plzselectaspeedvalue), Toast.LENGTH_LONG);
                    }
                }

                // the requested period may span at most one week (in milliseconds)
                if (!Utils.isFromDateTimeGreaterThanToDateTime(dateFrom, dateTo, dateFormat)) {
                    isValid = false;
                    Utils.showToast(StartStopActivity.this, getString(R.string.thedatetimefromcannotbegreater), Toast.LENGTH_LONG);
                }else if (!Utils.isRequestInRange(dateFrom, dateTo, dateFormat, Constants.ReportInterval.START_STOP_INTERVAL)) {
                    isValid = false;
                    Utils.showToast(StartStopActivity.this, getString(R.string.report_request_time_period_range_prompt), Toast.LENGTH_LONG);
                }

                if (isValid) {
                    // The request must be stored before getReportData runs, because that method
                    // sends it and retry and the map read it later.
                    mVehicleCommonReportRequest = new VehicleCommonReportRequest(vehicleNo, dateFrom, dateTo);
                    getReportData();
                    // dismiss does not trigger the cancel listener, so a valid submit never
                    // finishes the activity even on first load.
                    dialog.dismiss();
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the first dialog leaves no request and no data to show, so the
                // activity closes.
                if (isFirstLoad) {
                    finish();
                }
            }
        });

        Utils.setDialogAnimation(dialog, 0);

        // Shown without blocking; loading starts only from the Show button's handler.
        dialog.show();

    }

    /**
     * Retry handler attached to the error view's button; it re-sends the stored request without
     * reopening the dialog.
     */
    private class RetryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The null guard keeps retry from sending anything before a dialog submit has set a
            // request.
            if (mVehicleCommonReportRequest != null) {
                getReportData();
            }
        }
    }
}
