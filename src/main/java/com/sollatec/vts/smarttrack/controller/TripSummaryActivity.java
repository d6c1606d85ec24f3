/*
 * Asks the user for a vehicle and a from/to date-time range in a dialog, sends that range to the
 * trip summary endpoint, and fills a scroll view with the returned figures. onCreate opens the
 * dialog once at startup with finish-on-cancel set, and a toolbar icon reopens it with
 * finish-on-cancel cleared. The dialog's show button stores a VehicleCommonReportRequest in a
 * field and calls getReportData. getReportData switches between the progress, error and content
 * views around the asynchronous call and hands a successful body to setData. The retry listener
 * resends the stored request, so a retry only does anything after the dialog has set that field at
 * least once.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.model.TripSummaryResponse;
import com.sollatec.vts.smarttrack.model.VehicleCommonReportRequest;
import com.sollatec.vts.smarttrack.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This class is responsible for receiving and displaying the various trip data
 */

public class TripSummaryActivity extends AppCompatActivity {

    // Scrollview
    private ScrollView mScrollView;

    // Holds the details of the report request dialog
    private  VehicleCommonReportRequest mVehicleCommonReportRequest;

    /**
     * Wraps the base context with Calligraphy before the activity uses it, so views inflated here
     * get that library's font handling.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Method to initialize variables and properties of the screen upon startup
     * @param savedInstanceState defines a mapping from String keys to values of various types
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trip_summary);

        // Attach the toolbar to this layout
        Toolbar siteToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar has to be registered as the support action bar first, because the next call
        // reads it back through getSupportActionBar.
        setSupportActionBar(siteToolbar);

        // Show the home button in toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView titleTxt = findViewById(R.id.toolbar_title);
        // getTitle returns the activity's label, which is shown in the custom title view instead
        // of the action bar's own title.
        titleTxt.setText(getTitle());

        ImageView rightActionImg = findViewById(R.id.rightActionImg);
        rightActionImg.setVisibility(View.VISIBLE);

        rightActionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reopens the dialog with only the vehicle picker; finish-on-cancel is false here,
                // so backing out keeps the current results on screen, unlike the startup dialog.
                showReportRequestDialog(getString(R.string.tripsumm),true,false,false);
            }
        });

        initViews();

        // The returned list is not used here; showReportRequestDialog asks the same helper for the
        // list again when it decides whether it can build the dialog.
        VehicleListHelper.getInstance().getVehicleList();

        // Startup dialog with shouldFinishUponCancel true, so cancelling it, or having no vehicles
        // to pick from, closes the screen.
        showReportRequestDialog(getString(R.string.tripsumm),true,false,true);
    }

    /**
     * Method to assign view component references to class variables
     */

    private void initViews() {
        // getReportData shows and hides mScrollView around each request, so it must be assigned
        // before the first dialog can trigger one.
        mScrollView = findViewById(R.id.scrollView);
    }

    /**
     * Method to set the data received from the API to the various UI components before displaying them to the user
     * @param tripSummary Object containing the data received from the API call
     * @param vehicleNo String representing the vehicle number
     */
    private void setData(TripSummaryResponse tripSummary, String vehicleNo) {
        // Views are looked up on every call rather than kept in fields.
        TextView vehicleNoTxt = findViewById(R.id.vehicleNoTxt);
        TextView tripStartedTxt = findViewById(R.id.tripStartedTxt);
        TextView tripStartedAtTxt = findViewById(R.id.tripStartedAtTxt);
        TextView tripEndedTxt = findViewById(R.id.tripEndedTxt);
        TextView tripEndedAtTxt = findViewById(R.id.tripEndedAtTxt);
        TextView avgSpeedTxt = findViewById(R.id.avgSpeedTxt);
        TextView maxSpeedTxt = findViewById(R.id.maxSpeedTxt);
        TextView totalDistanceTxt = findViewById(R.id.totalDistanceTxt);
        TextView totalViolationsTxt = findViewById(R.id.totalViolationsTxt);
        TextView totalStoppagesTxt = findViewById(R.id.totalStoppagesTxt);

        // The vehicle number is set even when tripSummary is null; in that case the other text
        // views keep whatever they showed before.
        vehicleNoTxt.setText(vehicleNo);

        if (tripSummary != null) {

            tripStartedTxt.setText(tripSummary.getStartOn());
            tripEndedTxt.setText(tripSummary.getEndOn());

            tripStartedAtTxt.setText(tripSummary.getStartLocation());
            tripEndedAtTxt.setText(tripSummary.getEndLocation());

            String avgSpeed = tripSummary.getAvgSpeed();
            String maxSpeed = tripSummary.getMaxSpeed();
            String distance = tripSummary.getDistance();
            String violations = tripSummary.getViolations();
            String stoppage = tripSummary.getStoppage();

            // Each numeric string is parsed and reformatted through Utils.getFormattedDoubleValue.
            // Empty or null values skip parsing. A value that does not parse as a double, such as
            // "n/a", prints the exception and is shown unchanged.
            if (!TextUtils.isEmpty(avgSpeed)) {
                try {
                    avgSpeed = Utils.getFormattedDoubleValue(Double.parseDouble(avgSpeed), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Same parse-and-format rule as the average speed: a value that will not parse is kept
            // as it arrived.
            if (!TextUtils.isEmpty(maxSpeed)) {
                try {
                    maxSpeed = Utils.getFormattedDoubleValue(Double.parseDouble(maxSpeed), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Distance follows the same rule before the km unit is appended below.
            if (!TextUtils.isEmpty(distance)) {
                try {
                    distance = Utils.getFormattedDoubleValue(Double.parseDouble(distance), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Violations are counts but still pass through the same double formatting as the
            // speeds.
            if (!TextUtils.isEmpty(violations)) {
                try {
                    violations = Utils.getFormattedDoubleValue(Double.parseDouble(violations), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Stoppages are formatted the same way as violations.
            if (!TextUtils.isEmpty(stoppage)) {
                try {
                    stoppage = Utils.getFormattedDoubleValue(Double.parseDouble(stoppage), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Units are appended unconditionally; a null value is concatenated as the text "null"
            // followed by the unit.
            avgSpeedTxt.setText(avgSpeed + " " + getString(R.string.kmph));
            maxSpeedTxt.setText(maxSpeed+ " " + getString(R.string.kmph));
            totalDistanceTxt.setText(distance+ " " + getString(R.string.km));
            // Violations and stoppages are shown without a unit.
            totalViolationsTxt.setText(violations);
            totalStoppagesTxt.setText(stoppage);

        }
    }

    /**
     * Method to make a request to the API for the trip summary data of the selected vehicle
     * @param vehicleNo String representing the vehicle number
     */
    private void getReportData(final String vehicleNo) {
        // There are three outcomes. Offline, the error view is shown at once and no request is
        // made. Online, the error and retry views are hidden and the progress view replaces the
        // content until the callback runs.
        if (Utils.isInternetAvailable(this)) {
            ErrorMessageHelper.getInstance().showHideErrorView(this,false);
            ErrorMessageHelper.getInstance().showHideRetryButton(this,false);

            LoadingProgressHelper.getInstance().showHideProgressView(this,true);
            mScrollView.setVisibility(View.GONE);

            // The request body is the field mVehicleCommonReportRequest, not anything built from
            // vehicleNo. vehicleNo is only used for display in setData, so callers must set the
            // field for the same vehicle before calling.
            RestAPIHelper.getInstance().tripSummary(mVehicleCommonReportRequest).enqueue(new retrofit2.Callback<TripSummaryResponse>() {

                @Override
                public void onResponse(Call<TripSummaryResponse> call, Response<TripSummaryResponse> response) {
                    // A non-null response with a 2xx status counts as success, but the body can
                    // still be null; setData then fills in only the vehicle number.
                    if (response != null && response.isSuccessful()) {
                        TripSummaryResponse tripSummary = response.body();

                        ErrorMessageHelper.getInstance().showHideErrorView(TripSummaryActivity.this,false);
                        ErrorMessageHelper.getInstance().showHideRetryButton(TripSummaryActivity.this,false);

                        LoadingProgressHelper.getInstance().showHideProgressView(TripSummaryActivity.this,false);
                        mScrollView.setVisibility(View.VISIBLE);

                        setData(tripSummary, vehicleNo);

                    } else {
                        // The default message is used only when response is null; otherwise the
                        // HTTP status message from the raw response replaces it.
                        String errorMessage = getString(R.string.connection_issue_desc);
                        if (response != null) {
                            errorMessage = response.raw().message();
                        }

                        ErrorMessageHelper.getInstance().setErrorLayout(TripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                        ErrorMessageHelper.getInstance().setErrorDescription(TripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, errorMessage);

                        ErrorMessageHelper.getInstance().showHideErrorView(TripSummaryActivity.this,true);
                        ErrorMessageHelper.getInstance().showHideRetryButton(TripSummaryActivity.this,true);
                        // Each failure attaches a new RetryClickListener, replacing any earlier
                        // listener on the same button.
                        ErrorMessageHelper.getInstance().getRetryButton(TripSummaryActivity.this).setOnClickListener(new RetryClickListener());

                        LoadingProgressHelper.getInstance().showHideProgressView(TripSummaryActivity.this,false);
                        mScrollView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<TripSummaryResponse> call, Throwable t) {
                    ErrorMessageHelper.getInstance().setErrorLayout(TripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
                    ErrorMessageHelper.getInstance().setErrorDescription(TripSummaryActivity.this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, t.getLocalizedMessage());

                    ErrorMessageHelper.getInstance().showHideErrorView(TripSummaryActivity.this,true);
                    ErrorMessageHelper.getInstance().showHideRetryButton(TripSummaryActivity.this,true);
                    ErrorMessageHelper.getInstance().getRetryButton(TripSummaryActivity.this).setOnClickListener(new RetryClickListener());

                    LoadingProgressHelper.getInstance().showHideProgressView(TripSummaryActivity.this,false);
                    mScrollView.setVisibility(View.GONE);
                }
            });
        } else {
            // Offline branch: same connection-issue layout and retry button as a failed call, with
            // the connection error string as the description.
            ErrorMessageHelper.getInstance().setErrorLayout(this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE);
            ErrorMessageHelper.getInstance().setErrorDescription(this, ErrorMessageHelper.TYPE_CONNECTION_ISSUE, getString(R.string.connectionerror));

            ErrorMessageHelper.getInstance().showHideErrorView(this,true);
            ErrorMessageHelper.getInstance().showHideRetryButton(this,true);
            ErrorMessageHelper.getInstance().getRetryButton(this).setOnClickListener(new RetryClickListener());

            LoadingProgressHelper.getInstance().showHideProgressView(this,false);
            mScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Method to enable the user to select parameters to filter the data
     * @param title String representing the title of the dialog
     * @param shouldShowVehiclePicker boolean to decide whether to show the vehicle picker in the dialog
     * @param shouldShowSpeedPicker boolean to decide whether to show the speed picker in the dialog
     * @param shouldFinishUponCancel boolean to decide whether to finish the activity when the dialog is cancelled or no vehicles are available
     */

    private void showReportRequestDialog(String title,final boolean shouldShowVehiclePicker,final boolean shouldShowSpeedPicker,final boolean shouldFinishUponCancel){

        // The dialog is built only when the helper returns a non-null, non-empty list; otherwise a
        // toast is shown and the activity finishes only if asked to.
        if (VehicleListHelper.getInstance().getVehicleList() != null &&
                VehicleListHelper.getInstance().getVehicleList().size() != 0 ) {

            final Dialog dialog = new Dialog(TripSummaryActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_report);
            // Touching outside does not cancel the dialog, so the cancel listener below only runs
            // on a back press or an explicit cancel.
            dialog.setCanceledOnTouchOutside(false);

            TextView titleTxt = dialog.findViewById(R.id.titleTxt);
            titleTxt.setText(title);

            TextView speedTxt = dialog.findViewById(R.id.speedTxt);
            TextView vehicleNoTxt = dialog.findViewById(R.id.vehicleNoTxt);
            final Spinner speedSpinner = dialog.findViewById(R.id.speedSpinner);
            final Spinner vehicleSpinner = dialog.findViewById(R.id.vehicleSpinner);
            Button showButton = dialog.findViewById(R.id.showButton);

            final DatePicker fromDatePicker = dialog.findViewById(R.id.fromDatePicker);
            final DatePicker toDatePicker = dialog.findViewById(R.id.toDatePicker);
            final TimePicker fromTimePicker = dialog.findViewById(R.id.fromTimePicker);
            final TimePicker toTimePicker = dialog.findViewById(R.id.toTimePicker);

            // The from time is reset to 00:00 so the range starts at midnight of the chosen from
            // date; the to time picker keeps its default. setHour/setMinute exist from API 23, and
            // older devices use the setCurrent variants.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fromTimePicker.setHour(0);
                fromTimePicker.setMinute(0);
            } else {
                fromTimePicker.setCurrentHour(0);
                fromTimePicker.setCurrentMinute(0);
            }

            speedTxt.setVisibility(shouldShowSpeedPicker ? View.VISIBLE : View.GONE);
            speedSpinner.setVisibility(shouldShowSpeedPicker ? View.VISIBLE : View.GONE);

            vehicleNoTxt.setVisibility(shouldShowVehiclePicker ? View.VISIBLE : View.GONE);
            vehicleSpinner.setVisibility(shouldShowVehiclePicker ? View.VISIBLE : View.GONE);

            // The show button maps the selected spinner position back into the list the helper
            // returns at click time.
            vehicleSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, VehicleListHelper.getInstance().getVehicleList()));

            // Speed spinner entries come from the speedlimits array; when the speed picker is
            // shown, position 0 counts as no selection.
            speedSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.speedlimits)));

            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectedVehicle = vehicleSpinner.getSelectedItemPosition();

                    String vehicleNo = VehicleListHelper.getInstance().getVehicleList().get(selectedVehicle);

                    String strNewFromDate = "";
                    String strNewToDate = "";

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // getMonth is zero-based, hence the +1. Fields are not zero-padded, so
                        // month index 2, day 5 and time 9:07 give "-3-5 9:7:00" after the year.
                        // The result is later checked against the pattern yyyy-MM-dd HH:mm:ss.
                        strNewFromDate = fromDatePicker.getYear() + "-" + (fromDatePicker.getMonth() + 1) + "-" + fromDatePicker.getDayOfMonth() + " " + fromTimePicker.getHour() + ":" + fromTimePicker.getMinute() + ":00";
                    } else {
                        strNewFromDate = fromDatePicker.getYear() + "-" + (fromDatePicker.getMonth() + 1) + "-" + fromDatePicker.getDayOfMonth() + " " + fromTimePicker.getCurrentHour() + ":" + fromTimePicker.getCurrentMinute() + ":00";
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        strNewToDate = toDatePicker.getYear() + "-" + (toDatePicker.getMonth() + 1) + "-" + toDatePicker.getDayOfMonth() + " " + toTimePicker.getHour() + ":" + toTimePicker.getMinute() + ":00";
                    } else {
                        strNewToDate = toDatePicker.getYear() + "-" + (toDatePicker.getMonth() + 1) + "-" + toDatePicker.getDayOfMonth() + " " + toTimePicker.getCurrentHour() + ":" + toTimePicker.getCurrentMinute() + ":00";
                    }

                    // Both checks always run, so both toasts can appear together; the request is
                    // sent only if neither check cleared this flag.
                    boolean shouldSendRequest = true;

                    // If speed spinner is to be shown then speedLimit is checked
                    if (shouldShowSpeedPicker) {
                        if (speedSpinner.getSelectedItemPosition() == 0) {
                            Utils.showToast(TripSummaryActivity.this, getString(R.string.plzselectaspeedvalue), Toast.LENGTH_LONG);
                            shouldSendRequest = false;
                        }
                    }

                    // The request proceeds only when this helper returns true for the from/to
                    // pair; a false result shows the from-cannot-be-greater message.
                    if (!Utils.isFromDateTimeGreaterThanToDateTime(strNewFromDate,strNewToDate,"yyyy-MM-dd HH:mm:ss")) {
                        Utils.showToast(TripSummaryActivity.this, getString(R.string.thedatetimefromcannotbegreater), Toast.LENGTH_LONG);
                        shouldSendRequest = false;
                    }

                    if (shouldSendRequest) {
                        // Stored before getReportData runs because both that method and
                        // RetryClickListener read this field.
                        mVehicleCommonReportRequest = new VehicleCommonReportRequest(vehicleNo, strNewFromDate, strNewToDate);

                        getReportData(vehicleNo);

                        // The dialog is dismissed only after valid input, so invalid input leaves
                        // it open for correction. Dismissing does not invoke the cancel listener.
                        dialog.dismiss();
                    }
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Only the startup dialog finishes the activity; the toolbar dialog just
                    // closes and leaves earlier results on screen.
                    if (shouldFinishUponCancel) {
                        finish();
                    }
                }
            });

            Utils.setDialogAnimation(dialog,0);
            dialog.show();
        }
        else {
            // Shown whenever the vehicle list is null or empty, whichever caller opened the
            // dialog.
            Utils.showToast(TripSummaryActivity.this,getString(R.string.no_vehicle_records_to_select),Toast.LENGTH_LONG);

            if (shouldFinishUponCancel) {
                finish();
            }
        }
    }

    /**
     * Method to handle the click listener for the retry button implemented by the user
     */

    private class RetryClickListener implements View.OnClickListener {

        /**
         * Retries resend the stored range unchanged. The null check makes a tap before any request
         * was built do nothing.
         */
        @Override
        public void onClick(View v) {
            if (mVehicleCommonReportRequest != null) {
                getReportData(mVehicleCommonReportRequest.getVehicleNo());
            }
        }
    }
}
