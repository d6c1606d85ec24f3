/*
 * Tests the live map of a single vehicle. openLiveMap goes the full way: login, the main list, a
 * tap on the vehicle and its map link. It then builds VehicleDetailsMapsActivity from the started
 * Intent and keeps its controller and map in fields for later lifecycle calls and checks. Server
 * reports change what the 20-second poll returns, and pollUntilAt advances the main looper's clock
 * so a poll fires, then waits for the marker to move. The tests cover marker icons, the history
 * route and its removal, polling after a failed poll, a reply that lands after the screen is
 * destroyed, and resuming after the dialer.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.model.VehicleDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import apphost.Host;
import io.realm.Realm;

import static com.sollatec.vts.smarttrack.controller.AllVehicleMapFragmentTest.row;
import static com.sollatec.vts.smarttrack.controller.AllVehicleMapFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleDetailsMapsActivityTest extends AppTest {

    /**
     * Set by openLiveMap, or directly by a test, so that lifecycle steps such as pause, stop and
     * destroy can be driven later.
     */
    private ActivityController<VehicleDetailsMapsActivity> screen;
    /**
     * The map that openLiveMap saw holding exactly one marker; it is null until openLiveMap runs.
     */
    private GoogleMap map;

    /** Logs ravi in, taps the vehicle in the list and its header's map link; waits for the marker. */
    private VehicleDetailsMapsActivity openLiveMap(String vehicleNo) {
        MainActivity main = Host.launch(MainActivity.class, logInWithProfile("SSPL01", "ravi", "ravi123"));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // The list fills asynchronously, so the test waits for the row with this vehicle number
        // before tapping it.
        Host.idleUntil(() -> row(list, R.id.vehicleNoTxt, vehicleNo) != null);
        tap(list, row(list, R.id.vehicleNoTxt, vehicleNo));
        // The map link lives in the header that the tap brings up, so the test waits until it
        // exists and is shown before clicking.
        Host.idleUntil(() -> main.findViewById(R.id.viewMapView) != null && main.findViewById(R.id.viewMapView).isShown());
        main.findViewById(R.id.viewMapView).performClick();
        Intent intent = Host.nextStarted();
        assertEquals(vehicleNo, intent.getStringExtra("vehicle_no"));
        // setup() drives the activity to a resumed, visible state. The controller is kept, not
        // just the activity, so later tests can pause, stop, restart or destroy it.
        screen = Robolectric.buildActivity(VehicleDetailsMapsActivity.class, intent).setup();
        // A one-element array lets the callback lambda hand back the map, because a lambda can
        // only capture effectively final locals.
        GoogleMap[] ready = new GoogleMap[1];
        ((SupportMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> ready[0] = m);
        // Waiting for exactly one marker means the vehicle's position has been placed on the map.
        Host.idleUntil(() -> ready[0] != null && ready[0].getMarkers().size() == 1);
        map = ready[0];
        return screen.get();
    }

    private static String text(VehicleDetailsMapsActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Lets the 20 s poll run and waits until the vehicle's marker stands at lat, lng. */
    private void pollUntilAt(Marker m, double lat, double lng) {
        // idleFor moves the looper clock 20 s forward so that a poll scheduled on it fires. Its
        // reply arrives later from another thread, hence the idleUntil.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(Host.idleUntil(() -> m.getPosition().equals(new LatLng(lat, lng))));
    }

    @Test
    public void liveMapFollowsTheVehicleWithIconByMotionAndSpeed() {
        VehicleDetailsMapsActivity a = openLiveMap("MH01AB1234");
        Marker car = map.getMarkers().get(0);
        // Freshly opened, the car shows the green icon and its info window, and the camera is
        // centred on it.
        assertEquals(R.drawable.car_icon_green, car.getIcon().getResourceId());
        assertEquals(car, map.getInfoWindowMarker());
        assertEquals(car.getPosition(), map.getCameraPosition().target);
        assertEquals("Truck", text(a, R.id.vehicleTypeTxt));
        assertEquals("Suresh Patil", text(a, R.id.driverNameTxt));

        // Speed 0 with the flag true turns the icon orange and puts the place into the marker
        // title and the At: line.
        server.report("MH01AB1234", 19.1197, 72.8468, 0, true, "Andheri, Mumbai");
        pollUntilAt(car, 19.1197, 72.8468);
        assertEquals(R.drawable.car_icon_orange, car.getIcon().getResourceId());
        assertEquals("Andheri, Mumbai", car.getTitle());
        assertEquals("At: Andheri, Mumbai", text(a, R.id.locationTxt));
        assertEquals("0 km/h", text(a, R.id.speedTxt));

        // Same place with the flag false. Only the icon can be awaited here, because the position
        // does not change.
        server.report("MH01AB1234", 19.1197, 72.8468, 0, false, "Andheri, Mumbai");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertTrue(Host.idleUntil(() -> car.getIcon().getResourceId() == R.drawable.car_icon_red2));

        a.findViewById(R.id.driverMobileTxt).performClick();
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The driver's number is handed to the dialer as a tel: URI through ACTION_DIAL, not
        // called directly.
        assertEquals(Uri.parse("tel:9820012345"), dial.getData());

        a.findViewById(R.id.satelliteButton).performClick();
        a.findViewById(R.id.trafficButton).performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertTrue(map.isTrafficEnabled());
    }

    @Test
    public void historyDrawsTheRouteAndDeleteRemovesIt() {
        VehicleDetailsMapsActivity a = openLiveMap("MH01AB1234");
        View history = a.findViewById(R.id.rightActionImg);
        View delete = a.findViewById(R.id.rightAction2Img);
        // Two fresh records, so today's route has points even just after midnight.
        server.report("MH01AB1234", 19.1180, 72.8460, 30, true, "Andheri, Mumbai");
        server.report("MH01AB1234", 19.1197, 72.8468, 30, true, "Andheri, Mumbai");
        history.performClick();
        assertTrue(Host.idleUntil(() -> map.getPolylines().size() == 1));

        Polyline route = map.getPolylines().get(0);
        assertTrue(route.getPoints().size() >= 2);
        // Markers with the arrow icon lie along the route. Together with the car they make up
        // every marker, hence arrows + 1.
        long arrows = map.getMarkers().stream().filter(m -> m.getIcon().getResourceId() == R.drawable.arrow).count();
        assertTrue(arrows >= 1);
        assertEquals(map.getMarkers().size(), arrows + 1);
        assertEquals(200, map.getLastCameraUpdate().padding);
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());

        // Delete acts at once: the route and arrows are gone without waiting, and only the green
        // car marker remains.
        delete.performClick();
        assertTrue(map.getPolylines().isEmpty());
        assertEquals(1, map.getMarkers().size());
        assertEquals(R.drawable.car_icon_green, map.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void historyWithNoPairOfPositionsDrawsNoRoute() {
        // The silent vehicle drives off without a position fix, then stops with one.
        server.report("MH01EF9012", Double.NaN, Double.NaN, 20, true, "");
        server.report("MH01EF9012", 19.0728, 72.8826, 0, false, "Kurla, Mumbai");
        VehicleDetailsMapsActivity a = openLiveMap("MH01EF9012");
        a.findViewById(R.id.rightActionImg).performClick();
        assertTrue(Host.idleUntil(() -> map.getPolylines().size() == 1));
        // With only one fixed position there is no pair to join, so the polyline is drawn without
        // points rather than left out.
        assertTrue(map.getPolylines().get(0).getPoints().isEmpty());
    }

    @Test
    public void pollingGoesOnAfterAPollFindsNoNetwork() {
        openLiveMap("MH01AB1234");
        // One poll runs while offline; the next poll must still be scheduled afterwards and move
        // the marker.
        ReportTest.offline(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ReportTest.offline(false);

        server.report("MH01AB1234", 19.1197, 72.8468, 40, true, "Andheri, Mumbai");
        pollUntilAt(map.getMarkers().get(0), 19.1197, 72.8468);
    }

    @Test
    public void aReplyThatComesWhileTheScreenClosesIsDropped() throws InterruptedException {
        // The row the vehicle list keeps; the screen is opened alone, so its poll is the only
        // request whose reply comes to the main thread.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The vehicle row is written straight into Realm so the screen can show its details
        // without the list having run first.
        realm.copyToRealmOrUpdate(new VehicleDetails("MH01AB1234", "Truck", "Suresh Patil", "9820012345", "Andheri, Mumbai",
                19.1197, 72.8468, "01/01/2020 10:00:00 AM", 0, 0, 0, 0, 1, 0, 0, 0, 0L, "GPS"));
        realm.commitTransaction();
        realm.close();
        screen = Robolectric.buildActivity(VehicleDetailsMapsActivity.class, new Intent().putExtra("vehicle_no", "MH01AB1234")).setup();
        assertTrue(Host.idleUntil(() -> "Truck".equals(text(screen.get(), R.id.vehicleTypeTxt))));

        // The poll asks; its reply is queued on the main thread, not yet handled, when the screen
        // closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Waits in real time, up to 500 times 20 ms (10 s), until the reply posted from another
        // thread lands in the main queue.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        // Destroying the screen before idling leaves the queued reply to run after the screen is
        // gone. The test passes if handling it raises nothing.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterTheDialerThePollGoesOnAndKeepsTheDeviceType() {
        VehicleDetailsMapsActivity a = openLiveMap("MH01CD5678");
        a.findViewById(R.id.driverMobileTxt).performClick();
        Host.nextStarted();
        screen.pause().stop();
        // Pausing and stopping, then restarting and resuming, stand for leaving to the dialer and
        // coming back.
        screen.restart().resume();

        server.report("MH01CD5678", 18.95, 72.83, 35, true, "Marine Lines, Mumbai");
        pollUntilAt(map.getMarkers().get(0), 18.95, 72.83);
        // The list's OBD header reads the device type of this row.
        Realm realm = Realm.getDefaultInstance();
        // After the poll's update, the stored row must still carry the device type OBD.
        assertEquals("OBD", realm.where(VehicleDetails.class).equalTo("vehicleNo", "MH01CD5678").findFirst().getDeviceType());
        realm.close();
    }
}
