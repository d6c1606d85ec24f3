/*
 * Tests the home screen's map tab: one marker per vehicle coloured by motion and speed, the
 * 20-second poll that moves the markers, selection from the spinner or a marker tap, and the
 * map-type toggles. It also checks that polling resumes after a restart of the screen or a lost
 * network. Each test sets positions on the replacement server, drives MainActivity through
 * Robolectric, then waits on the main looper until the map shows the expected state. The
 * package-wide helpers at the end switch tabs, tap list rows and pick a client for the other map
 * and chart tests.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AllVehicleMapFragmentTest extends AppTest {

    private ActivityController<MainActivity> main;
    private GoogleMap map;

    /**
     * Opens the home screen and picks the map tab; waits for its markers and for the answers to
     * both loads that this starts, one when the screen is built and one when the tab is picked.
     * The tab plans its next poll ("refreshData") once in onResume and once after each answer it
     * has handled. An answer still on its way could land after the test changed the server's
     * records and put the older record back on the map.
     */
    private GoogleMap openMapTab(Intent home, int markers) {
        // setup() runs create, start and resume, so the first load and the first planned poll both
        // start here.
        main = Robolectric.buildActivity(MainActivity.class, home).setup();
        // Tab 1 is the map tab; selecting it starts the second load.
        selectTab(main.get(), 1);
        MapView view = main.get().findViewById(R.id.mapView);
        GoogleMap[] ready = new GoogleMap[1];
        // The map arrives by callback; the one-slot array lets the lambda hand it back.
        view.getMapAsync(m -> ready[0] = m);
        // Three refreshData entries are one from onResume plus one for each of the two answers, so
        // both loads have landed before the test goes on.
        assertTrue(Host.idleUntil(() -> ready[0] != null && ready[0].getMarkers().size() == markers
                && ShadowLog.getLogsForTag("AllVehicleMapF").stream().filter(l -> l.msg.equals("refreshData")).count() == 3));
        return map = ready[0];
    }

    /**
     * Matches on the marker's title, which is the vehicle number; returns null when that vehicle
     * has no marker.
     */
    private Marker marker(String vehicleNo) {
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().equals(vehicleNo)) {
                return m;
            }
        }
        return null;
    }

    /**
     * The icon's resource id shows which coloured car drawable the fragment chose.
     */
    private static int icon(Marker m) {
        return m.getIcon().getResourceId();
    }

    /** Lets the 20 s poll run and waits until the marker stands at lat, lng. */
    private void pollUntilAt(Marker m, double lat, double lng) {
        // Advances the main looper's clock by the whole poll interval so the planned refresh
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Waits on exact coordinates because MapUtils.animateMarker slides a marker over about a
        // second instead of placing it at once.
        assertTrue(Host.idleUntil(() -> m.getPosition().latitude == lat && m.getPosition().longitude == lng));
    }

    @Test
    public void mapTabShowsEveryVehicleColouredByMotionAndSpeed() {
        // Parked with the engine on: moving flag, speed 0.
        server.report("MH01CD5678", 18.9067, 72.8147, 0, true, "Colaba, Mumbai");
        // Three markers are expected because this login owns three vehicles, all with positions.
        openMapTab(logInWithProfile("SSPL01", "ravi", "ravi123"), 3);

        // As the reports in these tests show, moving with speed gives green, the moving flag at
        // speed 0 gives orange, and not moving gives red2.
        assertEquals(R.drawable.car_icon_green, icon(marker("MH01AB1234")));
        assertEquals(R.drawable.car_icon_orange, icon(marker("MH01CD5678")));
        assertEquals(R.drawable.car_icon_red2, icon(marker("MH01EF9012")));
        assertEquals("Colaba, Mumbai", marker("MH01CD5678").getSnippet());
        assertEquals("Vile Parle, Mumbai", marker("MH01AB1234").getSnippet());
        Spinner spinner = main.get().findViewById(R.id.vehicleSpinner);
        // The spinner holds "All" plus one entry per vehicle: 1 + 3 = 4.
        assertEquals(4, spinner.getCount());
        assertEquals("All", spinner.getItemAtPosition(0));
        assertEquals("MH01EF9012", spinner.getItemAtPosition(3));
    }

    @Test
    public void pollMovesChangedMarkersAndRecoloursThem() {
        openMapTab(logInWithProfile("SSPL01", "ravi", "ravi123"), 3);
        // Kept to prove that a vehicle with no new report stays where it was after the poll.
        LatLng parked = marker("MH01CD5678").getPosition();
        server.report("MH01AB1234", 19.1197, 72.8468, 0, false, "Andheri, Mumbai");
        server.report("MH01EF9012", 19.0900, 72.9100, 0, true, "Ghatkopar, Mumbai");
        pollUntilAt(marker("MH01AB1234"), 19.1197, 72.8468);
        // The second marker moves in the same poll, so only its arrival is awaited.
        assertTrue(Host.idleUntil(() -> marker("MH01EF9012").getPosition().equals(new LatLng(19.09, 72.91))));

        assertEquals(R.drawable.car_icon_red2, icon(marker("MH01AB1234")));
        assertEquals("Andheri, Mumbai", marker("MH01AB1234").getSnippet());
        assertEquals(R.drawable.car_icon_orange, icon(marker("MH01EF9012")));
        assertEquals(parked, marker("MH01CD5678").getPosition());

        // The refresh button reloads at once.
        server.report("MH01CD5678", 18.95, 72.83, 35, true, "Marine Lines, Mumbai");
        main.get().findViewById(R.id.refreshButton).performClick();
        // No looper time is advanced, so the move comes from the button's own load and not from
        // the 20 s poll.
        assertTrue(Host.idleUntil(() -> marker("MH01CD5678").getPosition().latitude == 18.95));
        assertEquals(R.drawable.car_icon_green, icon(marker("MH01CD5678")));
    }

    @Test
    public void spinnerAndMarkerTapSelectAVehicleAndTogglesSwitchTheMap() {
        openMapTab(logInWithProfile("SSPL01", "ravi", "ravi123"), 3);
        Spinner spinner = main.get().findViewById(R.id.vehicleSpinner);
        Marker colaba = marker("MH01CD5678");

        spinner.setSelection(2);
        // Position 2 is the second vehicle because 0 is "All". Picking it opens that marker's info
        // window and centres the camera on it at zoom 13.
        assertTrue(Host.idleUntil(() -> map.getInfoWindowMarker() == colaba));
        assertEquals(colaba.getPosition(), map.getCameraPosition().target);
        assertEquals(13f, map.getCameraPosition().zoom, 0);

        spinner.setSelection(0);
        assertTrue(Host.idleUntil(() -> map.getInfoWindowMarker() == null));
        // "All" fits every vehicle: Colaba is the southernmost.
        assertEquals(colaba.getPosition().latitude, map.getLastCameraUpdate().bounds.southwest.latitude, 0);

        // The listener returns true for a handled tap and mirrors the choice into the spinner,
        // where the third vehicle sits at position 3.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(marker("MH01EF9012")));
        assertEquals(3, spinner.getSelectedItemPosition());
        assertTrue(Host.idleUntil(() -> map.getInfoWindowMarker() == marker("MH01EF9012")));

        View satellite = main.get().findViewById(R.id.satelliteButton);
        View traffic = main.get().findViewById(R.id.trafficButton);
        // Each button toggles. The second pair of clicks below returns the map to the normal type
        // without traffic and clears both buttons' selected state.
        satellite.performClick();
        traffic.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isTrafficEnabled() && satellite.isSelected() && traffic.isSelected());
        satellite.performClick();
        traffic.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertFalse(map.isTrafficEnabled() || satellite.isSelected() || traffic.isSelected());
    }

    @Test
    public void pollingGoesOnAfterTheScreenComesBackFromAnotherActivity() {
        openMapTab(logInWithProfile("SSPL01", "ravi", "ravi123"), 3);
        // Pausing and stopping, then restarting and resuming, runs onResume again, which plans a
        // fresh poll.
        main.pause().stop();
        main.restart().resume();
        // The markers are rebuilt on return, so the count is awaited before a new position is
        // reported.
        assertTrue(Host.idleUntil(() -> map.getMarkers().size() == 3));

        server.report("MH01AB1234", 19.1197, 72.8468, 40, true, "Andheri, Mumbai");
        pollUntilAt(marker("MH01AB1234"), 19.1197, 72.8468);
    }

    @Test
    public void pollingGoesOnAfterAPollFindsNoNetwork() {
        openMapTab(logInWithProfile("SSPL01", "ravi", "ravi123"), 3);
        // The poll that fires while offline fails. The rest of the test checks that a later poll
        // still runs and moves a marker.
        ReportTest.offline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ReportTest.offline(false);

        server.report("MH01AB1234", 19.1197, 72.8468, 40, true, "Andheri, Mumbai");
        pollUntilAt(marker("MH01AB1234"), 19.1197, 72.8468);
    }

    @Test
    public void aVehicleWithoutAPositionHasNoMarkerAndPickingOthersShowsTheirOwn() {
        // A record without a position fix: the server sends empty coordinates.
        server.report("MH01AB1234", Double.NaN, Double.NaN, 0, false, "");
        // Only two markers appear, because the vehicle reported with NaN coordinates gets none.
        openMapTab(logInWithProfile("SSPL01", "ravi", "ravi123"), 2);
        Spinner spinner = main.get().findViewById(R.id.vehicleSpinner);
        LatLng camera = map.getCameraPosition().target;
        spinner.setSelection(1);
        Host.idleUntil(() -> true);
        // Picking the vehicle that has no marker leaves the camera where it was.
        assertEquals(camera, map.getCameraPosition().target);

        spinner.setSelection(3);
        assertTrue(Host.idleUntil(() -> map.getInfoWindowMarker() == marker("MH01EF9012")));
        spinner.setSelection(2);
        Marker colaba = marker("MH01CD5678");
        assertTrue(Host.idleUntil(() -> map.getInfoWindowMarker() == colaba));

        // The picked vehicle loses its fix: the poll leaves its marker where it was.
        LatLng last = colaba.getPosition();
        server.report("MH01CD5678", Double.NaN, Double.NaN, 0, false, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // A fourth refreshData entry shows that the poll's answer has been handled before
        // positions are compared.
        assertTrue(Host.idleUntil(() -> ShadowLog.getLogsForTag("AllVehicleMapF").stream().filter(l -> l.msg.equals("refreshData")).count() == 4));
        // The marker and the camera both stay at the last known fix.
        assertEquals(last, colaba.getPosition());
        assertEquals(last, map.getCameraPosition().target);
    }

    @Test
    public void noVehicleWithAPositionLeavesTheMapEmpty() {
        for (String vehicleNo : new String[] {"MH01AB1234", "MH01CD5678", "MH01EF9012"}) {
            server.report(vehicleNo, Double.NaN, Double.NaN, 0, false, "");
        }
        // With NaN for every vehicle no marker is drawn, yet after the restart the spinner still
        // lists "All" plus the three vehicles.
        openMapTab(logInWithProfile("SSPL01", "ravi", "ravi123"), 0);
        // Coming back rebuilds the markers and fits "All" to them.
        main.pause().stop();
        main.restart().resume();
        assertTrue(map.getMarkers().isEmpty());
        assertEquals(4, ((Spinner) main.get().findViewById(R.id.vehicleSpinner)).getCount());
    }

    @Test
    public void superAdminSeesNoVehiclesUntilAClientIsPicked() {
        // The super admin has no vehicles of its own, so the tab opens with zero markers and a
        // message dialog.
        openMapTab(logInAsAdmin(), 0);
        assertTrue(Host.idleUntil(() -> shownText().contains("No vehicles found.")));
        assertTrue(map.getMarkers().isEmpty());

        // Picking a client through the toolbar switcher loads that client's three vehicles onto
        // the map.
        pickClient(main.get(), "Sunrise Logistics");
        assertTrue(Host.idleUntil(() -> map.getMarkers().size() == 3));
        assertEquals(R.drawable.car_icon_green, icon(marker("MH01AB1234")));
    }

    private static String shownText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields an empty string when no dialog is up or it has no msg view, so the waiting
        // condition does not fail before the dialog appears.
        TextView msg = d == null || !d.isShowing() ? null : d.findViewById(R.id.msg);
        return msg == null ? "" : msg.getText().toString();
    }

    // ---- helpers shared with the other tests of the maps and charts ----

    static void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        Host.idleUntil(() -> true);
    }

    /** Taps a row of a list, as a finger would. */
    static void tap(RecyclerView list, View row) {
        // A row's left and top are relative to the list, so this point is the row's centre in the
        // coordinates the list's touch events use.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows the down 50 ms later at the same point, well short of the
        // platform's long-press timeout, so it counts as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The shown row of a list whose text view id reads text, or null. */
    static View row(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            // contentEquals compares with the view's CharSequence directly, which also covers
            // styled text.
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the client switcher from the toolbar and taps the client's row. */
    static void pickClient(MainActivity activity, String clientName) {
        activity.findViewById(R.id.rightAction2Img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The switcher's list fills only after its request answers, so the row is awaited before
        // the tap.
        Host.idleUntil(() -> row(list, R.id.titleTxt, clientName) != null);
        tap(list, row(list, R.id.titleTxt, clientName));
    }
}
