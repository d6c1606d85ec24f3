/*
 * Exercises the home screen's charts page: each test logs in through AppTest helpers, launches
 * MainActivity with Host, selects the third tab and then reads chart data straight from the
 * MPAndroidChart views. openCharts must run before chart and bars, because both read the main
 * field it sets. Bar charts are filled after the page opens, so every bar assertion waits first
 * with Host.idleUntil on the bars count. The static ChartFragment.isVisibleToUser flag is reset
 * after each test so one test's tab choice cannot carry into the next.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.service.SendNotificationServiceTest;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import apphost.Host;
import io.realm.Realm;

import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.alert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChartFragmentTest extends AppTest {

    /**
     * Set by openCharts or by a test that launches MainActivity itself; chart and bars look their
     * views up in it, so it must be set before either is called.
     */
    private MainActivity main;

    @After
    public void leaveChartTab() {
        // The flag is static; the next test's home screen must not start with charts "visible".
        ChartFragment.isVisibleToUser = false;
    }

    /** Opens the home screen, picks the charts tab and waits for both bar charts. */
    private void openCharts(Intent home) {
        main = Host.launch(MainActivity.class, home);
        // Tab index 2 is the third page, which MainActivityTest shows is ChartFragment.
        AllVehicleMapFragmentTest.selectTab(main, 2);
        // Both bar charts open on the today period, so one x value in each means both have loaded;
        // assertTrue fails the test if idleUntil gives up.
        assertTrue(Host.idleUntil(() -> bars(R.id.distanceTravelledChart) == 1 && bars(R.id.speedViolationsChart) == 1));
    }

    /**
     * The generic return lets callers assign to PieChart, BarChart or TextView without a cast; a
     * wrong type fails with ClassCastException at the assignment.
     */
    private <T extends View> T chart(int id) {
        return main.findViewById(id);
    }

    private int bars(int id) {
        BarChart chart = chart(id);
        // -1 marks a chart with no data or not shown, so a wait for a count such as 1, 7 or 30
        // cannot pass on a hidden or empty chart; otherwise the x-value count is the number of
        // periods drawn.
        return chart.getData() == null || chart.getVisibility() != View.VISIBLE ? -1 : chart.getData().getXVals().size();
    }

    private static List<Float> values(DataSet<? extends Entry> set) {
        // Keeps entry order, so comparing with a list such as [1f, 2f] also checks the slice
        // order.
        return set.getEntries().stream().map(Entry::getVal).collect(Collectors.toList());
    }

    private static double total(BarChart chart) {
        // Sums the values of the chart's data set; callers cast the sum to long to match the whole
        // number in its label, so 12.7 is compared as 12.
        return chart.getData().getDataSet().getEntries().stream().mapToDouble(Entry::getVal).sum();
    }

    /** How many change listeners the Realm stand-in holds for the app. */
    private static int listeners() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        // Reads Realm's private field store, then the field watches on that field's type, and
        // counts the list; getDeclaredField throws NoSuchFieldException if either is absent, which
        // fails the calling test.
        Field store = Realm.class.getDeclaredField("store");
        store.setAccessible(true);
        Field watches = store.getType().getDeclaredField("watches");
        watches.setAccessible(true);
        int count = ((List<?>) watches.get(store.get(realm))).size();
        // The instance opened for counting is closed again so the check leaves no Realm open.
        realm.close();
        return count;
    }

    @Test
    public void chartsCountStoredDataAndLoadTodaysBarsFromTheServer() {
        openCharts(logInWithProfile("SSPL01", "ravi", "ravi123"));

        PieChart motion = chart(R.id.totalVehiclesChart);
        // Three stored vehicles, one moving and two inactive; no Idle slice appears when no
        // vehicle is idle.
        assertEquals("Total vehicles\n3", motion.getCenterText());
        assertEquals(Arrays.asList("Moving", "Inactive"), motion.getData().getXVals());
        assertEquals(Arrays.asList(1f, 2f), values(motion.getData().getDataSet()));
        // Nothing has been pushed yet.
        PieChart notifications = chart(R.id.notificationsChart);
        assertEquals("Total notifications\n0", notifications.getCenterText());
        assertTrue(notifications.getData().getDataSet().getEntries().isEmpty());

        BarChart distance = chart(R.id.distanceTravelledChart);
        // Today's single bar is labelled with the day and short month name in Locale.US.
        assertEquals(new SimpleDateFormat("dd MMM", Locale.US).format(new Date()), distance.getData().getXVals().get(0));
        // The label's total is compared with the summed bar values, so the check holds for
        // whatever distances the server returns.
        assertEquals("Total distance: " + (long) total(distance) + " kms", distance.getData().getDataSet().getLabel());
        BarChart violations = chart(R.id.speedViolationsChart);
        assertEquals("Speed violations: " + (long) total(violations), violations.getData().getDataSet().getLabel());
    }

    @Test
    public void periodTabsSwitchEachBarChartOnItsOwn() {
        openCharts(logInWithProfile("SSPL01", "ravi", "ravi123"));
        TextView week = main.findViewById(R.id.distanceWeekTxt);
        TextView today = main.findViewById(R.id.distanceTodayTxt);

        week.performClick();
        // Week shows seven bars, month thirty and today one.
        assertTrue(Host.idleUntil(() -> bars(R.id.distanceTravelledChart) == 7));
        // The selected period's text turns white and the others border_grey.
        assertEquals(main.getResources().getColor(R.color.white, null), week.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.border_grey, null), today.getCurrentTextColor());
        main.findViewById(R.id.violationsMonthTxt).performClick();
        assertTrue(Host.idleUntil(() -> bars(R.id.speedViolationsChart) == 30));
        // Switching violations to month leaves distance at its week count.
        assertEquals(7, bars(R.id.distanceTravelledChart));
        main.findViewById(R.id.distanceMonthTxt).performClick();
        assertTrue(Host.idleUntil(() -> bars(R.id.distanceTravelledChart) == 30));
        today.performClick();
        assertTrue(Host.idleUntil(() -> bars(R.id.distanceTravelledChart) == 1));
        // Returning distance to today leaves violations at thirty.
        assertEquals(30, bars(R.id.speedViolationsChart));
    }

    @Test
    public void idleVehiclesAndEachNotificationTypeGetTheirOwnSlice() throws Exception {
        // Engine on, standing still.
        server.report("MH01CD5678", 18.9067, 72.8147, 0, true, "Colaba, Mumbai");
        openCharts(logInWithProfile("SSPL01", "ravi", "ravi123"));
        // Baseline taken once the charts have loaded, compared with the count after revisiting the
        // page.
        int listeners = listeners();
        PieChart motion = chart(R.id.totalVehiclesChart);
        // With one vehicle idle, an Idle slice sits between Moving and Inactive, one vehicle in
        // each.
        assertEquals(Arrays.asList("Moving", "Idle", "Inactive"), motion.getData().getXVals());
        assertEquals(Arrays.asList(1f, 1f, 1f), values(motion.getData().getDataSet()));

        long now = System.currentTimeMillis();
        SendNotificationServiceTest.push(alert(1, "Panic", "Panic button pressed", now));
        SendNotificationServiceTest.push(alert(2, "Panic", "Panic button pressed", now));
        SendNotificationServiceTest.push(alert(3, "Motion", "Ignition ON", now));
        SendNotificationServiceTest.push(alert(4, "Motion", "Ignition OFF", now));
        PieChart notifications = chart(R.id.notificationsChart);
        // Pushed alerts are counted later, so the centre text total is awaited before the slices
        // are read.
        assertTrue(Host.idleUntil(() -> "Total notifications\n4".equals(notifications.getCenterText())));
        // The two Panic alerts form one slice of 2, while the two Motion alerts split by message
        // into Ignition OFF and Ignition ON slices.
        assertEquals(Arrays.asList("Panic", "Ignition OFF", "Ignition ON"), notifications.getData().getXVals());
        assertEquals(Arrays.asList(2f, 1f, 1f), values(notifications.getData().getDataSet()));

        // Neither the changes nor a new visit to the page add a listener to the pies.
        AllVehicleMapFragmentTest.selectTab(main, 0);
        AllVehicleMapFragmentTest.selectTab(main, 2);
        // Waiting for both bar charts to reload on the second visit lets the page finish loading
        // before listeners are counted again.
        assertTrue(Host.idleUntil(() -> bars(R.id.distanceTravelledChart) == 1 && bars(R.id.speedViolationsChart) == 1));
        assertEquals(listeners, listeners());
    }

    @Test
    public void aPageMarkedVisibleBeforeItsViewExistsLoadsWhenTheViewIsMade() {
        main = Host.launch(MainActivity.class, logInWithProfile("SSPL01", "ravi", "ravi123"));
        // Waiting for three vehicle rows means the vehicles are stored before the page is added,
        // so its vehicle pie can count them.
        assertTrue(Host.idleUntil(() -> VehicleListFragmentTest.rows(main).size() == 3));
        // As a pager does with the page it opens on: visible first, then added.
        ChartFragment page = ChartFragment.newInstance();
        // Both hint calls happen before the transaction, so the page has no view yet while it is
        // marked visible.
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        // commitNow creates the view at once, so the pie text is read right after without idling.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals("Total vehicles\n3", ((PieChart) page.getView().findViewById(R.id.totalVehiclesChart)).getCenterText());
        BarChart distance = page.getView().findViewById(R.id.distanceTravelledChart);
        BarChart violations = page.getView().findViewById(R.id.speedViolationsChart);
        assertTrue(Host.idleUntil(() -> distance.getData() != null && distance.isShown() && violations.getData() != null && violations.isShown()));
    }

    @Test
    public void chartsReloadForANewClient() {
        openCharts(logInAsAdmin());
        PieChart motion = chart(R.id.totalVehiclesChart);
        // An admin with no client picked has no vehicles, so the pie starts at zero.
        assertEquals("Total vehicles\n0", motion.getCenterText());

        AllVehicleMapFragmentTest.pickClient(main, "Sunrise Logistics");
        // The wave views show right after the pick, before the bars finish reloading.
        assertEquals(View.VISIBLE, main.findViewById(R.id.distanceWaveFromView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.speedViolationsWaveFromView).getVisibility());
        assertTrue(Host.idleUntil(() -> bars(R.id.distanceTravelledChart) == 1 && bars(R.id.speedViolationsChart) == 1));
        assertTrue(Host.idleUntil(() -> "Total vehicles\n3".equals(motion.getCenterText())));
    }
}
