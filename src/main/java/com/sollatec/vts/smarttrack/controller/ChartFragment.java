/*
 * Shows a dashboard of four charts: two pies built from local Realm data (vehicles by motion state
 * and notifications by type) and two bar charts of distance travelled and speed violations,
 * fetched over Retrofit for a day, week or month period. loadData runs once the page is both
 * marked visible and has a view, from whichever of setUserVisibleHint or onViewCreated happens
 * second. It wires the period tabs and starts all four loads. The pies are recounted by Realm
 * change listeners, the bars by tab clicks, and all four reload on an Otto client-changed event
 * while the static visibility flag is set.
 */
package com.sollatec.vts.smarttrack.controller;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.squareup.otto.Subscribe;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.common.ChartIntegerValueFormatter;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.event.ClientChangedEvent;
import com.sollatec.vts.smarttrack.helper.BusProvider;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.model.ChartData;
import com.sollatec.vts.smarttrack.model.ChartDataRequest;
import com.sollatec.vts.smarttrack.model.ChartDataResponse;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.model.Notification;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.WaveFormView;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds one Realm instance for its whole life, opened in onCreate and closed in onDestroy. Every
 * Realm query and change listener in the class goes through it, and Realm instances are tied to
 * the thread that opened them.
 */
public class ChartFragment extends Fragment {
    /**
     * Pie charts for vehicle motion and notification types. They are assigned in onViewCreated, so
     * they stay null until the view exists and must not be touched before then.
     */
    private PieChart                mTotalVehiclesChart, mNotificationsChart;
    /**
     * Bar charts for distance and speed violations. Each is redrawn from a network response, or
     * cleared when no data or an error comes back.
     */
    private BarChart                mDistanceChart, mViolationsChart;

    /**
     * Loading views shown over each bar chart while its request is in flight. The chart is made
     * INVISIBLE for that time and VISIBLE again in every callback branch.
     */
    private WaveFormView    mViolationsProgressBar, mDistanceProgressBar;

    /**
     * Opened in onCreate and closed in onDestroy; the vehicle and notification queries and their
     * listeners all use this one instance.
     */
    private Realm               mRealm;

    /**
     * The results that carry this fragment's one listener per table, kept from the first count.
     * Later counts add no listener.
     */
    private RealmResults<Vehicle>       mWatchedVehicles;
    private RealmResults<Notification>  mWatchedNotifications;

    /**
     * Static, so it is shared by every instance of this fragment and holds the last value any
     * instance received in setUserVisibleHint. Callbacks read it to decide whether error dialogs
     * appear and whether a client change reloads the charts.
     */
    public static boolean   isVisibleToUser;

    /**
     * Tab views for the distance chart in day, week, month order. The click switch in loadData
     * maps each id to the period string sent to the server.
     */
    final int[] mDistanceTabViewIDs = {
            R.id.distanceTodayTxt,
            R.id.distanceWeekTxt,
            R.id.distanceMonthTxt
    };

    /**
     * Tab views for the violations chart, in the same day, week, month order as the distance tabs.
     */
    final int[] mViolationsTabViewIDs = {
            R.id.violationsTodayTxt,
            R.id.violationsWeekTxt,
            R.id.violationsMonthTxt
    };

    /**
     * Rows are tab groups. loadData walks it as [group][tab], and onTabOptionSelected restyles
     * only the clicked tab's row, so choosing a distance period leaves the violations tabs as they
     * were.
     */
    final int[][]   mTabViewIds = {mDistanceTabViewIDs, mViolationsTabViewIDs};

    /**
     * Factory method to create a new instance of this fragment.
     *
     * @return A new instance of fragment ChartFragment.
     */
    public static ChartFragment newInstance() {
        return new ChartFragment();
    }

    public ChartFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened here rather than in onCreateView so it outlives view recreation; it is closed
        // only in onDestroy.
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_chart, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so ClientChangedEvents posted while the
        // fragment is paused never reach onClientChangedEvent.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The static flag is written before the view check, so callbacks see the current
        // visibility even when loading is deferred to onViewCreated.
        ChartFragment.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && getView() != null) {
            // loadData calls getView() and uses the chart fields set in onViewCreated. It can only
            // run once the view exists; a page marked visible before that loads in onViewCreated.
            loadData();
        }
    }

    /**
     * Sets a click listener on each of the six tab views, then starts all four loads with the day
     * period. Calling it again replaces the click listeners and reloads everything, while the
     * mWatched guards keep the Realm listeners from being added twice.
     */
    private void loadData() {
        for(int i=0; i<mTabViewIds.length; i++) {
            for(int j=0; j<mTabViewIds[i].length; j++) {
                // Copies of the loop indices, because the anonymous listener can only capture
                // effectively final locals.
                final int finalI = i;
                final int finalJ = j;

                getView().findViewById(mTabViewIds[i][j]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restyles the clicked tab's own group first, then the switch on the same
                        // id picks the period. For example, group 1, tab 2 is violationsMonthTxt,
                        // so the violations tabs are restyled and violations are requested for
                        // "month".
                        onTabOptionSelected(mTabViewIds[finalI], mTabViewIds[finalI][finalJ]);

                        switch (mTabViewIds[finalI][finalJ]) {
                            case R.id.distanceTodayTxt:
                                getDistanceTravelled("day");
                                break;
                            case R.id.distanceWeekTxt:
                                getDistanceTravelled("week");
                                break;
                            case R.id.distanceMonthTxt:
                                getDistanceTravelled("month");
                                break;
                            case R.id.violationsTodayTxt:
                                getSpeedViolations("day");
                                break;
                            case R.id.violationsWeekTxt:
                                getSpeedViolations("week");
                                break;
                            case R.id.violationsMonthTxt:
                                getSpeedViolations("month");
                                break;
                        }
                    }
                });
            }
        }

        // The two pie loads read local Realm tables and draw at once. The two bar loads only start
        // network requests and draw later inside their callbacks.
        getVehicleMotionData();
        getNotificationData();
        getDistanceTravelled("day");
        getSpeedViolations("day");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The casts rely on the layout's view types. These fields must be set before loadData
        // runs, and the order in this method keeps that.
        mTotalVehiclesChart     = (PieChart) view.findViewById(R.id.totalVehiclesChart);
        mNotificationsChart     = (PieChart) view.findViewById(R.id.notificationsChart);
        mDistanceChart          = (BarChart) view.findViewById(R.id.distanceTravelledChart);
        mViolationsChart        = (BarChart) view.findViewById(R.id.speedViolationsChart);

        mViolationsProgressBar  = (WaveFormView) view.findViewById(R.id.speedViolationsWaveFromView);
        mDistanceProgressBar    = (WaveFormView) view.findViewById(R.id.distanceWaveFromView);

        // A page marked visible before its view existed loads now.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    /**
     * Counts every stored vehicle as moving, idle or stationary and passes the float counts to
     * loadVehiclesMotionChart. A vehicle with motion 1 is idle when its speed parses to 0 and
     * moving otherwise; any other motion value counts as stationary. For example, motions 1, 1, 0
     * with speeds "0", "40", "5" give moving 1, idle 1 and stationary 1, for a total of 3.
     */
    private void getVehicleMotionData() {
        float   movingCount = 0, stationaryCount = 0, idleCount = 0;

        RealmResults<Vehicle>    vehicles =  mRealm.where(Vehicle.class).findAll();
        // Recounts and redraws whenever the Vehicle table changes, so the pie follows local data
        // updates. Only the first count adds the listener.
        if (mWatchedVehicles == null) {
            mWatchedVehicles = vehicles;
            vehicles.addChangeListener(new RealmChangeListener<RealmResults<Vehicle>>() {
                @Override
                public void onChange(RealmResults<Vehicle> element) {
                    // Reruns the full count with a fresh findAll. No second listener is added,
                    // because mWatchedVehicles is already set by then.
                    getVehicleMotionData();
                }
            });
        }

        if(vehicles.size() > 0) {
            for(int i=0; i<vehicles.size(); i++) {
                if(vehicles.get(i).getMotion() == 1) {
                    // -1 is kept when the speed string is null or not numeric, because parseFloat
                    // throws and the catch swallows it. Such a vehicle with motion 1 is then
                    // counted as moving, not idle.
                    float   speed = -1;
                    try {
                        speed   = Float.parseFloat(vehicles.get(i).getSpeed());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (speed == 0) {
                        idleCount++;
                    } else {
                        movingCount++;
                    }
                } else {
                    stationaryCount++;
                }
            }
        }

        // Float sum of the three counts, shown as the pie's centre text. With no vehicles it is 0
        // and both required slices have value 0.
        float   totalVehiclesCount = movingCount + stationaryCount + idleCount;

        loadVehiclesMotionChart(movingCount, stationaryCount, idleCount, totalVehiclesCount);
    }

    /**
     * Tallies every type entry of every stored notification into twelve counters. It then builds
     * parallel value and label lists holding only the nonzero counters, in a fixed order, for
     * loadNotificationsChart. A notification with several type entries adds one to a counter for
     * each entry.
     */
    private void getNotificationData() {
        // Each counter is a one-element array, incremented in place through index 0.
        final int[] panicCount = {0};
        final int[] acCount = {0};
        final int[] speedViolationsCount = {0};
        final int[] doorCount = {0};
        final int[] immobilizeCount = {0};
        final int[] idleCount = {0};
        final int[] powerCount = {0};
        final int[] motionCount = {0};
        final int[] geoFenceCount = {0};
        final int[] ssplCount = {0};
        final int[] ignitionOn = {0};
        final int[] ignitionOff = {0};
        // Holds the sum of all twelve counters. Counters left out of the chart for being zero add
        // nothing to it.
        int totalCount;
        RealmResults<Notification>    notifications = mRealm.where(Notification.class).findAll();
        // Rebuilds the pie whenever the Notification table changes. Only the first count adds the
        // listener.
        if (mWatchedNotifications == null) {
            mWatchedNotifications = notifications;
            notifications.addChangeListener(new RealmChangeListener<RealmResults<Notification>>() {
                @Override
                public void onChange(RealmResults<Notification> element) {
                    getNotificationData();
                }
            });
        }

        if (notifications != null && notifications.size() > 0) {
            for (int i = 0; i < notifications.size(); i++) {
                Notification notification = notifications.get(i);
                if(notification.getNotificationTypes() != null && notification.getNotificationTypes().size() > 0) {
                    for(int j=0; j<notification.getNotificationTypes().size(); j++) {
                        // Type values that match no case are skipped, so they appear in no slice
                        // and not in the total.
                        switch (notification.getNotificationTypes().get(j).getVal()) {
                            case Constants.NotificationType.FCM_PANIC:
                                panicCount[0]++;
                                break;
                            case Constants.NotificationType.FCM_AC:
                                acCount[0]++;
                                break;
                            case Constants.NotificationType.FCM_SPEED:
                                speedViolationsCount[0]++;
                                break;
                            case Constants.NotificationType.FCM_DOOR:
                                doorCount[0]++;
                                break;
                            case Constants.NotificationType.FCM_IMM:
                                immobilizeCount[0]++;
                                break;
                            case Constants.NotificationType.FCM_IDLE:
                                idleCount[0]++;
                                break;
                            case Constants.NotificationType.FCM_POWER:
                                powerCount[0]++;
                                break;
                            // A motion-type entry is split by the notification's motion text,
                            // compared ignoring case. "Ignition ON" and "Ignition OFF" get their
                            // own counters, and any other text counts as general motion.
                            case Constants.NotificationType.FCM_MOTION:
                                if(notification.getMotion().equalsIgnoreCase("Ignition ON")) {
                                    ignitionOn[0]++;
                                } else if(notification.getMotion().equalsIgnoreCase("Ignition OFF")) {
                                    ignitionOff[0]++;
                                } else {
                                    motionCount[0]++;
                                }
                                break;
                            case Constants.NotificationType.FCM_GEOFENCE:
                                geoFenceCount[0]++;
                                break;
                            case Constants.NotificationType.FCM_SSPL:
                                ssplCount[0]++;
                                break;
                        }
                    }
                }
            }
        }

        // Equals the sum of the values that reach the chart, since only zero counters are dropped
        // from it.
        totalCount = panicCount[0] + acCount[0] + speedViolationsCount[0] + doorCount[0]
                + immobilizeCount[0] + idleCount[0] + powerCount[0] + motionCount[0]
                + geoFenceCount[0] + ssplCount[0] + ignitionOn[0] + ignitionOff[0];

        // data and keys stay the same length and index-aligned: data[i] becomes the pie entry at x
        // index i, labelled keys[i]. For example, panic 2, door 0 and geofence 5 give data [2, 5]
        // with the panic and geofence labels.
        ArrayList<Integer>  data = new ArrayList<>();
        ArrayList<String>   keys = new ArrayList<>();
        if(panicCount[0] > 0) {
            data.add(panicCount[0]);
            keys.add(getString(R.string.panic));
        }
        if(acCount[0] > 0) {
            data.add(acCount[0]);
            keys.add(getString(R.string.ac));
        }
        if(speedViolationsCount[0] > 0) {
            data.add(speedViolationsCount[0]);
            keys.add(getString(R.string.speed_violations));
        }
        if(doorCount[0] > 0) {
            data.add(doorCount[0]);
            keys.add(getString(R.string.door));
        }
        if(immobilizeCount[0] > 0) {
            data.add(immobilizeCount[0]);
            keys.add(getString(R.string.immobilize));
        }
        if(idleCount[0] > 0) {
            data.add(idleCount[0]);
            keys.add(getString(R.string.idle));
        }
        if(powerCount[0] > 0) {
            data.add(powerCount[0]);
            keys.add(getString(R.string.power));
        }
        // The two ignition slices use fixed English labels rather than string resources, and they
        // come before the general motion slice.
        if(ignitionOff[0] > 0) {
            data.add(ignitionOff[0]);
            keys.add("Ignition OFF");
        }
        if(ignitionOn[0] > 0) {
            data.add(ignitionOn[0]);
            keys.add("Ignition ON");
        }
        if(motionCount[0] > 0) {
            data.add(motionCount[0]);
            keys.add(getString(R.string.motion));
        }
        if(geoFenceCount[0] > 0) {
            data.add(geoFenceCount[0]);
            keys.add(getString(R.string.geofence));
        }
        if(ssplCount[0] > 0) {
            data.add(ssplCount[0]);
            keys.add(getString(R.string.sspl));
        }
        loadNotificationsChart(data, keys, totalCount);
    }

    /**
     * Draws the vehicle pie with a moving slice, an optional idle slice and an inactive slice. The
     * idle entry, its label and its orange colour are added only when idleCount is above zero, so
     * entries, keys and colours keep the same count and order. For example, idle 0 gives two
     * slices at x 0 and 1, coloured green and red; idle 2 gives three slices at 0, 1 and 2,
     * coloured green, orange and red.
     */
    private void loadVehiclesMotionChart(float movingCount, float stationaryCount, float idleCount, float totalVehiclesCount) {
        // If chart fragment is not attached to parent Activity.
        if(!isAdded()) {
            return;
        }
        mTotalVehiclesChart.setVisibility(View.VISIBLE);

        // The total goes through Utils.getFormattedDoubleValue with true as its second argument
        // and is shown on a second line under the label.
        mTotalVehiclesChart.setCenterText(getString(R.string.totalvehicles) + "\n" + Utils.getFormattedDoubleValue(totalVehiclesCount, true));

        mTotalVehiclesChart.setDescription("");
        ArrayList<Entry>    entries = new ArrayList<>();
        // In this chart API, Entry takes the value first and the x index second. The x index is
        // what lines the slice up with its label in keys.
        entries.add(new Entry(movingCount, 0));
        if(idleCount > 0) {
            entries.add(new Entry(idleCount, 1));
            entries.add(new Entry(stationaryCount, 2));
        } else {
            entries.add(new Entry(stationaryCount, 1));
        }
        PieDataSet  dataSet = new PieDataSet(entries, getString(R.string.statuss));
        dataSet.setValueFormatter(new ChartIntegerValueFormatter());

        ArrayList<String>   keys = new ArrayList<>();
        keys.add(getString(R.string.moving));
        if(idleCount > 0) {
            keys.add(getString(R.string.idle));
        }
        // The stationary count is the slice labelled with the inactive string.
        keys.add(getString(R.string.inactive));

        ArrayList<Integer>  colorsList = new ArrayList<>();
        // Before API 23 only the deprecated one-argument getColor exists; from 23 on, the
        // two-argument form with a null theme is used. Both branches add the same colours in the
        // same order.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            colorsList.add(getResources().getColor(R.color.green));
            if (idleCount > 0) {
                colorsList.add(getResources().getColor(R.color.orange));
            }
            colorsList.add(getResources().getColor(R.color.red));
        } else {
            colorsList.add(getResources().getColor(R.color.green, null));
            if(idleCount > 0) {
                colorsList.add(getResources().getColor(R.color.orange, null));
            }
            colorsList.add(getResources().getColor(R.color.red, null));
        }
        dataSet.setColors(colorsList);

        // PieData pairs the x labels in keys with the data set's entries by x index.
        PieData data = new PieData(keys, dataSet);
        mTotalVehiclesChart.setData(data);
        // The text size is set on the PieData object the chart now holds, after setData.
        // getDimension returns the resource in pixels.
        data.setValueTextSize(getResources().getDimension(R.dimen.chart_value_text_size));

        // animateY runs for 1000 ms and redraws the chart with the new data and text size.
        mTotalVehiclesChart.animateY(1000);
    }

    /**
     * Draws the notification pie from the index-aligned lists built by getNotificationData, using
     * x index i for data[i]. The total is shown both as centre text and as the chart description,
     * and the pie is drawn without a hole. With no stored notifications, both lists are empty and
     * the chart gets a data set with no entries and a total of 0.
     */
    private void loadNotificationsChart(ArrayList<Integer> data, ArrayList<String> keys, int totalCount) {
        // If chart fragment is not attached to parent Activity.
        if(!isAdded()) {
            return;
        }

        mNotificationsChart.setVisibility(View.VISIBLE);
        mNotificationsChart.setCenterText(getString(R.string.total_notifications) + "\n" + Utils.getFormattedDoubleValue(totalCount, true));
        mNotificationsChart.setDescription(getString(R.string.total_notifications) + "\n" + Utils.getFormattedDoubleValue(totalCount, true));
        ArrayList<Entry>    entries = new ArrayList<>();
        for(int i=0; i<data.size(); i++) {
            entries.add(new Entry(data.get(i), i));
        }
        PieDataSet  dataSet = new PieDataSet(entries, getString(R.string.type));
        dataSet.setValueFormatter(new ChartIntegerValueFormatter());

        // The colour list joins three MPAndroidChart colour templates in a fixed order, so slice i
        // takes colour i of the joined list.
        ArrayList<Integer>  colorsList = new ArrayList<>();
        for(int i=0; i< ColorTemplate.COLORFUL_COLORS.length; i++) {
            colorsList.add(ColorTemplate.COLORFUL_COLORS[i]);
        }
        for(int i=0; i<ColorTemplate.JOYFUL_COLORS.length; i++) {
            colorsList.add(ColorTemplate.JOYFUL_COLORS[i]);
        }
        for(int i=0; i<ColorTemplate.LIBERTY_COLORS.length; i++) {
            colorsList.add(ColorTemplate.LIBERTY_COLORS[i]);
        }

        dataSet.setColors(colorsList);
        // Zero hole and transparent-circle radii draw solid slices, unlike the vehicle pie, which
        // keeps the chart's own hole settings.
        mNotificationsChart.setHoleRadius(0);
        mNotificationsChart.setTransparentCircleRadius(0);
        PieData pieData = new PieData(keys, dataSet);
        mNotificationsChart.setData(pieData);
        mNotificationsChart.getLegend().setWordWrapEnabled(true);
        pieData.setValueTextSize(getResources().getDimension(R.dimen.chart_value_text_size));

        mNotificationsChart.animateY(1000);
    }

    /**
     * Adds one bar per data point whose value text parses as a float, labels it with the point's
     * date-time text, and sums the parsed values for the legend. Empty or unparsable values are
     * skipped and leave no gap. For example, values "5", "" and "7.5" give bars at x 0 and 1 and a
     * total of 12.5.
     */
    private void loadDistanceChart(List<ChartData> data) {
        // If chart fragment is not attached to parent Activity.
        if(!isAdded()) {
            return;
        }
        mDistanceChart.setVisibility(View.VISIBLE);
        mDistanceChart.setDescription("");
        ArrayList<BarEntry>     entries = new ArrayList<>();
        ArrayList<String>       xVals   = new ArrayList<>();
        double totalDistance = 0;
        for(int i=0; i<data.size(); i++) {
            if(!TextUtils.isEmpty(data.get(i).getData())) {
                try {
                    float   value   = Float.parseFloat(data.get(i).getData());
                    // xVals.size() is read before the label is added, so the bar gets the same
                    // index its label is about to take. This keeps bars and labels aligned when
                    // earlier points were skipped.
                    entries.add(new BarEntry(value, xVals.size()));
                    xVals.add(data.get(i).getDateTime());
                    totalDistance   = totalDistance + value;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // The total is cast to long before formatting, so the fraction is dropped: a total of 12.5
        // is passed as 12, followed by the kms label.
        String  graphKey    = getString(R.string.totaldistance) + ": " + Utils.getFormattedDoubleValue((long) totalDistance, true) + " " + getString(R.string.kms);
        BarDataSet barDataSet = new BarDataSet(entries, graphKey);
        // Bar value labels use the same ChartIntegerValueFormatter as the pies.
        barDataSet.setValueFormatter(new ChartIntegerValueFormatter());

        ArrayList<Integer>  colorsList = new ArrayList<>();
        for(int i=0; i< ColorTemplate.COLORFUL_COLORS.length; i++) {
            colorsList.add(ColorTemplate.COLORFUL_COLORS[i]);
        }
        for(int i=0; i<ColorTemplate.JOYFUL_COLORS.length; i++) {
            colorsList.add(ColorTemplate.JOYFUL_COLORS[i]);
        }
        for(int i=0; i<ColorTemplate.LIBERTY_COLORS.length; i++) {
            colorsList.add(ColorTemplate.LIBERTY_COLORS[i]);
        }
        barDataSet.setColors(colorsList);

        // BarData pairs each date-time label in xVals with the bar of the same x index.
        BarData barData = new BarData(xVals, barDataSet);
        mDistanceChart.setData(barData);

        // Setting the Legend
        mDistanceChart.getLegend().setTypeface(Typeface.DEFAULT_BOLD);
        mDistanceChart.getLegend().setTextSize(getResources().getDimension(R.dimen.chart_legend_text_size));
        mDistanceChart.getLegend().setWordWrapEnabled(true);

        // Only the left Y axis is drawn.
        mDistanceChart.getAxisRight().setEnabled(false);

        barData.setValueTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
        mDistanceChart.animateY(1000);
    }

    /**
     * Built the same way as loadDistanceChart, but the legend total is passed as a double, with no
     * cast and no unit. For example, values "3", "abc" and "4" give bars at x 0 and 1, labelled
     * with the first and third points' date-times, and a total of 7.0.
     */
    private void loadViolationsChart(List<ChartData> data) {
        // If chart fragment is not attached to parent Activity.
        if(!isAdded()) {
            return;
        }

        mViolationsChart.setVisibility(View.VISIBLE);

        mViolationsChart.setDescription("");

        ArrayList<BarEntry>     entries = new ArrayList<>();
        ArrayList<String>       xVals   = new ArrayList<>();
        double totalViolations = 0;
        for(int i=0; i<data.size(); i++) {
            if(!TextUtils.isEmpty(data.get(i).getData())) {
                try {
                    float   value   = Float.parseFloat(data.get(i).getData());
                    entries.add(new BarEntry(value, xVals.size()));
                    xVals.add(data.get(i).getDateTime());
                    totalViolations   = totalViolations + value;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Unlike the distance legend, the value is not cast to long, so a fractional total reaches
        // the formatter unchanged.
        String  graphKey    = getString(R.string.speed_violations) + ": " + Utils.getFormattedDoubleValue(totalViolations, true);
        BarDataSet barDataSet = new BarDataSet(entries, graphKey);
        barDataSet.setValueFormatter(new ChartIntegerValueFormatter());

        ArrayList<Integer>  colorsList = new ArrayList<>();
        for(int i=0; i< ColorTemplate.COLORFUL_COLORS.length; i++) {
            colorsList.add(ColorTemplate.COLORFUL_COLORS[i]);
        }
        for(int i=0; i<ColorTemplate.JOYFUL_COLORS.length; i++) {
            colorsList.add(ColorTemplate.JOYFUL_COLORS[i]);
        }
        for(int i=0; i<ColorTemplate.LIBERTY_COLORS.length; i++) {
            colorsList.add(ColorTemplate.LIBERTY_COLORS[i]);
        }
        barDataSet.setColors(colorsList);

        BarData barData = new BarData(xVals, barDataSet);
        mViolationsChart.setData(barData);

        // Setting the Legend
        mViolationsChart.getLegend().setTypeface(Typeface.DEFAULT_BOLD);
        mViolationsChart.getLegend().setTextSize(getResources().getDimension(R.dimen.chart_legend_text_size));
        mViolationsChart.getLegend().setWordWrapEnabled(true);

        mViolationsChart.getAxisRight().setEnabled(false);

        barData.setValueTextSize(getResources().getDimension(R.dimen.chart_value_text_size));
        mViolationsChart.animateY(1000);
    }

    @SuppressWarnings("deprecation")
    private void onTabOptionSelected(int[] viewIds, int selectedViewId) {
        for(int i=0; i<viewIds.length; i++) {
            TextView    view = (TextView) getView().findViewById(viewIds[i]);
            if(viewIds[i] == selectedViewId) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setTextColor(getResources().getColor(R.color.white, null));
                } else {
                    view.setTextColor(getResources().getColor(R.color.white));
                }

                // setBackground exists from API 16 on; older releases use the deprecated
                // setBackgroundDrawable, which is why the method suppresses deprecation warnings.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(getResources().getDrawable(R.drawable.light_blue_full_rect));
                } else {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_blue_full_rect));
                }
            } else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    view.setTextColor(getResources().getColor(R.color.border_grey, null));
                } else {
                    view.setTextColor(getResources().getColor(R.color.border_grey));
                }



                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(getResources().getDrawable(R.drawable.light_blue_border));
                } else {
                    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.light_blue_border));
                }
            }
        }
    }

    /**
     * Requests distance data for the given period ("day", "week" or "month" from the callers
     * shown) and draws it when the response arrives. With no connection, it clears the chart and
     * shows the no-internet dialog only while the static visibility flag is set. With a
     * connection, it hides the chart behind the progress view until a callback runs.
     */
    private void getDistanceTravelled(String type) {
        if(!Utils.isInternetAvailable(getActivity())) {
            // Guards the getString and dialog calls below, which need an attached fragment.
            if(!isAdded()) {
                return;
            }
            mDistanceProgressBar.setVisibility(View.GONE);
            mDistanceChart.setVisibility(View.VISIBLE);

            if(isVisibleToUser) {
                DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
            }

            if (mDistanceChart != null) {
                mDistanceChart.clear();
            }
        } else {
            // INVISIBLE rather than GONE keeps the chart's space in the layout while the progress
            // view shows.
            mDistanceProgressBar.setVisibility(View.VISIBLE);
            mDistanceChart.setVisibility(View.INVISIBLE);
            User user = UserPreferenceHelper.getInstance().getUser(getActivity());
            if (user == null) {
                return;
            }
            // The request uses the stored user's name. A user whose type equals "spadmin",
            // ignoring case, asks instead for the client selected in ClientListHelper, when one is
            // selected.
            String clientUserName = user.getUsername();
            if (user.getUserType().equalsIgnoreCase("spadmin")) {
                Client selectedClient = ClientListHelper.getInstance().getSelectedClient();
                if(selectedClient != null) {
                    clientUserName = selectedClient.getUserName();
                }
            }
            // The request carries the client user name, the value of Utils.getDayStartDateTime2, a
            // device ID from Utils.setAndGetDeviceID using MainActivity's preferences, and the
            // period. getActivity() must be a MainActivity for the cast to hold. enqueue runs the
            // call in the background, and Retrofit on Android delivers the callbacks on the main
            // thread, where the views are touched.
            RestAPIHelper.getInstance().distanceChart(new ChartDataRequest(clientUserName, Utils.getDayStartDateTime2(),
                    Utils.setAndGetDeviceID(getActivity(), ((MainActivity) getActivity()).getAppPrefs()), type))
                    .enqueue(new Callback<ChartDataResponse>() {
                        @Override
                        public void onResponse(Call<ChartDataResponse> call, Response<ChartDataResponse> response) {
                            // If chart fragment is not attached to parent Activity.
                            if(!isAdded()) {
                                return;
                            }
                            // An HTTP error status clears the chart without a dialog; only a
                            // transport failure in onFailure shows one.
                            if(response == null || !response.isSuccessful()) {
                                mDistanceProgressBar.setVisibility(View.GONE);
                                mDistanceChart.setVisibility(View.VISIBLE);
                                if (mDistanceChart != null) {
                                    mDistanceChart.clear();
                                }
                                return;
                            }

                            List<ChartData> chartData = response.body().getChartDatas();
                            // An empty list clears the old bars, so the previous period's chart is
                            // not left on screen.
                            if (chartData == null || chartData.size() <= 0) {
                                if (mDistanceChart != null) {
                                    mDistanceChart.clear();
                                }
                            } else {
                                loadDistanceChart(chartData);
                            }
                            // Runs for both empty and non-empty lists, so the progress view is
                            // hidden after every successful response.
                            mDistanceProgressBar.setVisibility(View.GONE);
                            mDistanceChart.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<ChartDataResponse> call, Throwable t) {
                            // If chart fragment is not attached to parent Activity.
                            if(!isAdded()) {
                                return;
                            }
                            mDistanceProgressBar.setVisibility(View.GONE);
                            mDistanceChart.setVisibility(View.VISIBLE);

                            // The dialog appends the throwable's localized message to the
                            // connection-issue text.
                            if(isVisibleToUser) {
                                DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(), false, false, true);
                            }
                            if (mDistanceChart != null) {
                                mDistanceChart.clear();
                            }
                        }
                    });
        }
    }

    /**
     * Follows getDistanceTravelled step for step, but calls violationChart and draws through
     * loadViolationsChart into the violations chart and progress view. Both build the request from
     * the same user selection and fields, so a change to how requests are built applies to both
     * methods.
     */
    private void getSpeedViolations(String type) {
        if(!Utils.isInternetAvailable(getActivity())) {
            if(!isAdded()) {
                return;
            }
            mViolationsProgressBar.setVisibility(View.GONE);
            mViolationsChart.setVisibility(View.VISIBLE);
            if(isVisibleToUser) {
                DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
            }

            if (mViolationsChart != null) {
                mViolationsChart.clear();
            }
        } else {
            mViolationsProgressBar.setVisibility(View.VISIBLE);
            mViolationsChart.setVisibility(View.INVISIBLE);
            User user = UserPreferenceHelper.getInstance().getUser(getActivity());
            if (user == null) {
                return;
            }
            String clientUserName = user.getUsername();
            if (user.getUserType().equalsIgnoreCase("spadmin")) {
                Client selectedClient = ClientListHelper.getInstance().getSelectedClient();
                if(selectedClient != null) {
                    clientUserName = selectedClient.getUserName();
                }
            }
            RestAPIHelper.getInstance().violationChart(new ChartDataRequest(clientUserName, Utils.getDayStartDateTime2(),
                    Utils.setAndGetDeviceID(getActivity(), ((MainActivity) getActivity()).getAppPrefs()), type))
                    .enqueue(new Callback<ChartDataResponse>() {
                        @Override
                        public void onResponse(Call<ChartDataResponse> call, Response<ChartDataResponse> response) {
                            // Same detach check as the distance callbacks: getString and
                            // getResources in the drawing code need an attached fragment.
                            if(!isAdded()) {
                                return;
                            }
                            if(response == null || !response.isSuccessful()) {
                                mViolationsProgressBar.setVisibility(View.GONE);
                                mViolationsChart.setVisibility(View.VISIBLE);
                                if (mViolationsChart != null) {
                                    mViolationsChart.clear();
                                }
                                return;
                            }

                            List<ChartData> chartData = response.body().getChartDatas();
                            if (chartData == null || chartData.size() <= 0) {
                                if (mViolationsChart != null) {
                                    mViolationsChart.clear();
                                }
                            } else {
                                loadViolationsChart(chartData);
                            }
                            mViolationsProgressBar.setVisibility(View.GONE);
                            mViolationsChart.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onFailure(Call<ChartDataResponse> call, Throwable t) {
                            if(!isAdded()) {
                                return;
                            }
                            mViolationsProgressBar.setVisibility(View.GONE);
                            mViolationsChart.setVisibility(View.VISIBLE);

                            if(isVisibleToUser) {
                                DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(), false, false, true);
                            }
                            if (mViolationsChart != null) {
                                mViolationsChart.clear();
                            }
                        }
                    });
        }
    }

    /**
     * While the fragment is registered, Otto calls this for each posted ClientChangedEvent. When
     * the static visibility flag is set, all four charts reload at the day period. A hidden page
     * skips the reload and loads in full the next time setUserVisibleHint marks it visible.
     */
    @SuppressWarnings("UnusedDeclaration")
    @Subscribe
    public void onClientChangedEvent(ClientChangedEvent event) {
        Log.i("ChartFragment", "onClientChangedEvent: " + event.getData());
        if(ChartFragment.isVisibleToUser) {
            getVehicleMotionData();
            getNotificationData();
            getDistanceTravelled("day");
            getSpeedViolations("day");
        }
    }

    @Override
    public void onDestroy() {
        // Each instance opens exactly one Realm in onCreate and closes that one here, before the
        // superclass teardown.
        if(mRealm != null) {
            mRealm.close();
        }
        super.onDestroy();
    }
}
