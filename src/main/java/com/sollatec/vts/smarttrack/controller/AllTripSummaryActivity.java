/*
 * Lets the user pick a date-time range in a dialog, sends it as an all-vehicle trip report
 * request, and shows the returned list twice: as a summary list and as a detail list toggled by
 * show/hide buttons. The dialog opens at launch and again from the toolbar action icon. Confirming
 * it stores the request in mUserReportRequest and calls getReportData, whose callbacks switch
 * between the loading view, an error view with a retry button, and the scrolling content. Retry
 * reuses the stored request, so it does nothing until a dialog has been confirmed once. At launch,
 * cancelling the dialog, or a "spadmin" user with no selected client, closes the screen.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.sollatec.vts.smarttrack.adapter.AllVehicleTripAdapter;
import com.sollatec.vts.smarttrack.adapter.AllVehicleTripSummaryAdapter;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.model.AllVehicleTripListResponse;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.model.UserReportRequest;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity shows a trip summary of all vehicles for a selected date range.
 */

public class AllTripSummaryActivity extends AppCompatActivity {

    private RecyclerView mSummaryRecyclerView;
    private RecyclerView mRecyclerView;
    private AllVehicleTripSummaryAdapter mSummaryAdapter;
    private AllVehicleTripAdapter mAdapter;
    /**
     * Last request built from the dialog; it stays null until the Show button passes validation,
     * and both getReportData and the retry listener read it.
     */
    private UserReportRequest mUserReportRequest;
    private NestedScrollView mScrollView;
    private Button mShowDetailsButton;
    private Button mHideDetailsButton;
    private long itemChangeDuration = 0;
    private LinearLayoutManager mLayoutManager;


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_trip_summary);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
        ImageView rightActionImg = (ImageView) findViewById(R.id.rightActionImg);
        rightActionImg.setVisibility(View.VISIBLE);

        rightActionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar icon reopens the dialog with justLoad false, so cancelling it keeps
                // the current results on screen.
                showReportRequestDialog(getString(R.string.allvehicletrip), false, false, false);
            }
        });

        initViews();

        VehicleListHelper.getInstance().getVehicleList();
        // The launch dialog passes justLoad true: with nothing loaded yet, cancelling it or
        // lacking a client finishes the activity.
        showReportRequestDialog(getString(R.string.allvehicletrip), false, false, true);

    }

    /**
     * Initialize UI.
     */
    private void initViews() {
        mScrollView = (NestedScrollView) findViewById(R.id.scrollView);

        mShowDetailsButton = (Button) findViewById(R.id.showDetailsButton);
        mHideDetailsButton = (Button) findViewById(R.id.hideDetailsButton);

        mSummaryRecyclerView = (RecyclerView) findViewById(R.id.summaryRecyclerView);
        // Both lists sit inside the NestedScrollView, so their own nested scrolling is turned off
        // and the outer view scrolls everything together.
        mSummaryRecyclerView.setNestedScrollingEnabled(false);
        mSummaryRecyclerView.setHasFixedSize(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mSummaryRecyclerView.setLayoutManager(linearLayoutManager);
        mSummaryRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The getDrawable overload that takes a theme exists only from Lollipop; older versions
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.window_list_separator_transparent2, null)));
        else
            mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getDrawable(R.drawable.window_list_separator_transparent2)));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Both click handlers are empty, so taps and long presses on detail rows have no effect.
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
            public void onClick(View view) {
                showHideDetails(true);
            }
        });

        mHideDetailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHideDetails(false);
            }
        });
        // Details start hidden, so only the Show Details button is visible until it is pressed.
        showHideDetails(false);

    }

    /**
     * Show / hide trip details.
     *
     * @param show show details if true, hide details otherwise.
     */
    private void showHideDetails(boolean show) {
        // The two buttons always take opposite states, so exactly one of them is visible at a
        // time.
        mRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        mShowDetailsButton.setVisibility(show ? View.GONE : View.VISIBLE);
        mHideDetailsButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Get all vehicle trip report data.
     */
    private void getReportData() {
        // Before the call, the error and retry views are hidden and the content is hidden behind
        // the progress view; each outcome below turns the progress view off again.
        if (Utils.isInternetAvailable(this)) {
            ErrorMessageHelper.getInstance().showHideErrorView(this, false);
            ErrorMessageHelper.getInstance().showHideRetryButton(this, false);
            LoadingProgressHelper.getInstance().showHideProgressView(this, true);
            mScrollView.setVisibility(View.GONE);

            // enqueue runs the request asynchronously, and Retrofit on Android delivers the
            // callbacks on the main thread, so they can touch views directly.
            Call<AllVehicleTripListResponse> allVehicleTrip = RestAPIHelper.getInstance().allVehicleTrip(mUserReportRequest);
            allVehicleTrip.enqueue(new retrofit2.Callback<AllVehicleTripListResponse>() {
                @Override
                public void onResponse(Call<AllVehicleTripListResponse> call, Response<AllVehicleTripListResponse> response) {
                    if (response != null && response.isSuccessful()) {
                        AllVehicleTripListResponse body = response.body();
                        // A successful response with a null body, a null list or an empty list is
                        // shown as "no result" rather than as a connection issue, but it still
                        // offers retry.
                        if (body != null && body.getAllVehicleTripModels() != null && body.getAllVehicleTripModels().size() > 0) {
                            ErrorMessageHelper.getInstance().showHideErrorView(AllTripSummaryActivity.this, false);
                            ErrorMessageHelper.getInstance().showHideRetryButton(AllTripSummaryActivity.this, false);
                            LoadingProgressHelper.getInstance().showHideProgressView(AllTripSummaryActivity.this, false);
                            mSummaryAdapter = new AllVehicleTripSummaryAdapter(body.getAllVehicleTripModels(), AllTripSummaryActivity.this);
                            // Both adapters receive the same list; the summary adapter starts with
                            // header position 0.
                            mSummaryAdapter.setCurrentHeaderPosition(0);
                            mSummaryRecyclerView.setAdapter(mSummaryAdapter);
                            mAdapter = new AllVehicleTripAdapter(body.getAllVehicleTripModels(), AllTripSummaryActivity.this);
                            mRecyclerView.setAdapter(mAdapter);
                            mScrollView.setVisibility(View.VISIBLE);
                        } else {
                            ErrorMessageHelper.getInstance().setErrorLayout(AllTripSummaryActivity.this, ErrorMessageHelper.TYPE_NO_RESULT);
                            ErrorMessageHelper.getInstance().showHideErrorView(AllTripSummaryActivity.this, true);
                            ErrorMessageHelper.getInstance().showHideRetryButton(AllTripSummaryActivity.this, true);
                            ErrorMessageHelper.getInstance().getRetryButton(AllTripSummaryActivity.this).setOnClickListener(new RetryClickListener());
                            LoadingProgressHelper.getInstance().showHideProgressView(AllTripSummaryActivity.this, false);
                            mScrollView.setVisibility(View.GONE);
                        }
                    } else {
                        // For an unsuccessful HTTP response, the raw response's message replaces
                        // the default text; the connection-issue string is kept only when the
                        // response is null.
                        String errorMessage = AllTripSummaryActivity.this.getString(R.string.connection_issue_desc);
                        if (response != null) {
                            errorMessage = response.raw().message();
                        }
                        ErrorMessageHelper.getInstance().setErrorLayout(AllTripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                        ErrorMessageHelper.getInstance().setErrorDescription(AllTripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, errorMessage);
                        ErrorMessageHelper.getInstance().showHideErrorView(AllTripSummaryActivity.this, true);
                        ErrorMessageHelper.getInstance().showHideRetryButton(AllTripSummaryActivity.this, true);
                        ErrorMessageHelper.getInstance().getRetryButton(AllTripSummaryActivity.this).setOnClickListener(new RetryClickListener());
                        LoadingProgressHelper.getInstance().showHideProgressView(AllTripSummaryActivity.this, false);
                        mScrollView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onFailure(Call<AllVehicleTripListResponse> call, Throwable t) {
                    ErrorMessageHelper.getInstance().setErrorLayout(AllTripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                    // The throwable's localized message becomes the error description shown to the
                    // user.
                    ErrorMessageHelper.getInstance().setErrorDescription(AllTripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, t.getLocalizedMessage());
                    ErrorMessageHelper.getInstance().showHideErrorView(AllTripSummaryActivity.this, true);
                    ErrorMessageHelper.getInstance().showHideRetryButton(AllTripSummaryActivity.this, true);
                    ErrorMessageHelper.getInstance().getRetryButton(AllTripSummaryActivity.this).setOnClickListener(new RetryClickListener());
                    LoadingProgressHelper.getInstance().showHideProgressView(AllTripSummaryActivity.this, false);
                    mScrollView.setVisibility(View.GONE);
                }

            });
        } else {
            // Without a connection no call is made; retry simply reruns getReportData, which
            // checks connectivity again.
            ErrorMessageHelper.getInstance().setErrorLayout(AllTripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
            ErrorMessageHelper.getInstance().setErrorDescription(AllTripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, getString(R.string.connectionerror));
            ErrorMessageHelper.getInstance().showHideErrorView(AllTripSummaryActivity.this, true);
            ErrorMessageHelper.getInstance().showHideRetryButton(AllTripSummaryActivity.this, true);
            ErrorMessageHelper.getInstance().getRetryButton(AllTripSummaryActivity.this).setOnClickListener(new RetryClickListener());
            LoadingProgressHelper.getInstance().showHideProgressView(AllTripSummaryActivity.this, false);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Display a custom dialog to get date range, to load data.
     */
    private void showReportRequestDialog(String title, boolean showVehicleSpinner, final boolean showSpeedLimitSpinner, final boolean justLoad) {
        // The report is requested under the logged-in user's name, except for a user whose type
        // equals "spadmin" in any letter case, who must have a client selected; that client's user
        // name is used instead.
        User user = UserPreferenceHelper.getInstance().getUser(this);

        String userName = user.getUsername();

        if (user.getUserType().equalsIgnoreCase("spadmin")) {
            Client selectedClient = ClientListHelper.getInstance().getSelectedClient();
            if (selectedClient != null) {
                userName = selectedClient.getUserName();
            } else {
                Utils.showToast(AllTripSummaryActivity.this, getString(R.string.please_select_a_client), Toast.LENGTH_LONG);
                // Without a client the dialog is never shown; only the launch call finishes the
                // activity, and the toolbar call just returns after the toast.
                if (justLoad) {
                    finish();
                }
                return;
            }
        }

        final String finalUserName = userName;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_report);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.titleTxt)).setText(title);
        final TextView speedTxt = (TextView) dialog.findViewById(R.id.speedTxt);
        TextView vehicleNoTxt = (TextView) dialog.findViewById(R.id.vehicleNoTxt);
        final Spinner speedSpinner = (Spinner) dialog.findViewById(R.id.speedSpinner);
        Spinner vehicleSpinner = (Spinner) dialog.findViewById(R.id.vehicleSpinner);
        Button showButton = (Button) dialog.findViewById(R.id.showButton);
        final DatePicker fromDatePicker = (DatePicker) dialog.findViewById(R.id.fromDatePicker);
        final DatePicker toDatePicker = (DatePicker) dialog.findViewById(R.id.toDatePicker);
        final TimePicker fromTimePicker = (TimePicker) dialog.findViewById(R.id.fromTimePicker);
        final TimePicker toTimePicker = (TimePicker) dialog.findViewById(R.id.toTimePicker);

        // setHour and setMinute exist from Marshmallow; older versions use the current-hour
        // setters. The start time is reset to 00:00, while the end time keeps the picker's
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fromTimePicker.setHour(0);
            fromTimePicker.setMinute(0);
        } else {
            fromTimePicker.setCurrentHour(0);
            fromTimePicker.setCurrentMinute(0);
        }

        speedTxt.setVisibility(showSpeedLimitSpinner ? View.VISIBLE : View.GONE);
        speedSpinner.setVisibility(showSpeedLimitSpinner ? View.VISIBLE : View.GONE);
        vehicleNoTxt.setVisibility(showVehicleSpinner ? View.VISIBLE : View.GONE);
        vehicleSpinner.setVisibility(showVehicleSpinner ? View.VISIBLE : View.GONE);

        // This activity always passes false for both showVehicleSpinner and showSpeedLimitSpinner,
        // so both spinners are filled but stay hidden, and the speed check in the Show handler
        // never runs.
        ArrayAdapter<String> vehicleAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, VehicleListHelper.getInstance().getVehicleList());
        vehicleSpinner.setAdapter(vehicleAdapter);

        ArrayAdapter<String> speedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.speedlimits));
        speedSpinner.setAdapter(speedAdapter);
        // Position 0 is rejected by the speed validation below, so the spinner starts on a later
        // entry.
        speedSpinner.setSelection(4);

        showButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String fromDate = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // DatePicker months are zero-based, hence the +1. No field is zero-padded:
                    // month index 2 and day 5 at 9:05 give "…-3-5 9:5:00", and that exact string
                    // is both validated against "yyyy-MM-dd HH:mm:ss" and sent in the request.
                    fromDate = "" + fromDatePicker.getYear() + "-" + (fromDatePicker.getMonth() + 1) + "-" + fromDatePicker.getDayOfMonth() +
                            " " + fromTimePicker.getHour() + ":" + fromTimePicker.getMinute() + ":00";
                } else {
                    fromDate = "" + fromDatePicker.getYear() + "-" + (fromDatePicker.getMonth() + 1) + "-" + fromDatePicker.getDayOfMonth() +
                            " " + fromTimePicker.getCurrentHour() + ":" + fromTimePicker.getCurrentMinute() + ":00";
                }
                String toDate = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    toDate = "" + toDatePicker.getYear() + "-" + (toDatePicker.getMonth() + 1) + "-" + toDatePicker.getDayOfMonth() +
                            " " + toTimePicker.getHour() + ":" + toTimePicker.getMinute() + ":00";
                } else {
                    toDate = "" + toDatePicker.getYear() + "-" + (toDatePicker.getMonth() + 1) + "-" + toDatePicker.getDayOfMonth() +
                            " " + toTimePicker.getCurrentHour() + ":" + toTimePicker.getCurrentMinute() + ":00";
                }

                boolean validationOK = true;

                if (showSpeedLimitSpinner) {
                    if (speedSpinner.getSelectedItemPosition() == 0) {
                        Utils.showToast(AllTripSummaryActivity.this, getString(R.string.plzselectaspeedvalue), Toast.LENGTH_LONG);
                        validationOK = false;
                    }
                }

                // The range is accepted only when this Utils check returns true for the two
                // strings; otherwise a toast is shown and nothing is sent.
                if (!Utils.isFromDateTimeGreaterThanToDateTime(fromDate, toDate, "yyyy-MM-dd HH:mm:ss")) {
                    Utils.showToast(AllTripSummaryActivity.this, getString(R.string.thedatetimefromcannotbegreater), Toast.LENGTH_LONG);
                    validationOK = false;
                }

                // Both checks run before this decision, so each failing check shows its own toast.
                // The dialog is dismissed only on success, which leaves it open for the user to
                // correct the values.
                if (validationOK) {
                    mUserReportRequest = new UserReportRequest(finalUserName, fromDate, toDate);
                    getReportData();
                    dialog.dismiss();
                }

            }
        });

        // Outside touches are ignored, but the back key still cancels the dialog; on the launch
        // dialog that closes the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (justLoad) {
                    AllTripSummaryActivity.this.finish();
                }
            }
        });

        Utils.setDialogAnimation(dialog, 0);

        dialog.show();
    }

    /**
     * A new instance is attached to the shared retry button each time an error view is shown. It
     * reruns getReportData with the last stored request and ignores clicks while no request
     * exists.
     */
    private class RetryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mUserReportRequest != null) {
                getReportData();
            }
        }

    }

}
