/*
 * Tests the harsh-driving report screen through the ReportTest helpers, which log in, fill the
 * report dialog and wait for the reply. One test reads the summary, opens the details list and
 * follows an event's location to the map, where it checks the marker and camera. The other tests
 * cover the dialog's range and speed checks, the screen for a vehicle with no events, and the
 * retry offered after a request sent offline.
 */
package com.sollatec.vts.smarttrack.controller;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sollatec.vts.smarttrack.R;

import org.junit.Test;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RashDrivingActivityTest extends ReportTest {

    @Test
    public void showsHarshEventsAndOpensOneOnTheMap() throws Exception {
        RashDrivingActivity screen = open(RashDrivingActivity.class);
        // A speed position of -1 leaves the speed spinner at its default.
        requestLast20Hours("MH01AB1234", -1);
        awaitReply(screen);
        assertEquals("2", text(screen, R.id.totalCasesTxt));
        assertEquals("MH01AB1234", text(screen, R.id.vehicleNoTxt));
        assertEquals("Suresh Patil", text(screen, R.id.driverNameTxt));
        // The summary list is laid out before its row is read; the details list stays hidden until
        // the details button is pressed.
        View first = row(screen, R.id.summaryRecyclerView, 1);
        assertEquals("Harsh acceleration", text(first, R.id.rashTypeTxt));
        assertEquals("10 km/h", text(first, R.id.speedFromTxt));
        assertEquals("48 km/h", text(first, R.id.speedToTxt));
        assertFalse(shown(screen, R.id.recycler_view));

        click(screen, R.id.showDetailsButton);
        View brake = row(screen, R.id.recycler_view, 1);
        assertEquals("Harsh braking", text(brake, R.id.rashTypeTxt));
        assertEquals("62 km/h", text(brake, R.id.speedFromTxt));
        assertEquals("18 km/h", text(brake, R.id.speedToTxt));
        assertFalse(text(brake, R.id.dateTimeToTxt).isEmpty());
        String location = text(brake, R.id.locationTxt);
        // Tapping a location opens the map screen for that one event, whose marker snippet must
        // equal the row's address text.
        brake.findViewById(R.id.locationTxt).performClick();

        MapsActivity mapScreen = (MapsActivity) Host.follow(Host.nextStarted());
        GoogleMap map = map(mapScreen);
        assertEquals("MH01AB1234 - Harsh Driving", text(mapScreen, R.id.toolbar_title));
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("Harsh braking: Speed from: 62 km/h - To: 18 km/h", marker.getTitle());
        assertEquals(location, marker.getSnippet());
        assertEquals(R.drawable.car_icon_red2, marker.getIcon().getResourceId());
        // The camera centres on the single marker at zoom 13, with its info window already open.
        assertTrue(marker.isInfoWindowShown());
        assertEquals(marker.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(13f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void dialogRejectsBadRangesAndNoSpeed() {
        RashDrivingActivity screen = open(RashDrivingActivity.class);
        // A from time after the to time is refused, one minute past seven days is refused with the
        // range message, and speed position 0 is refused as no speed chosen. Each time the dialog
        // stays open.
        assertRejected(-1, minutes(1), minutes(-60), R.string.thedatetimefromcannotbegreater);
        assertRejected(-1, minutes(-7 * 1440 - 1), minutes(0), R.string.report_request_time_period_range_prompt);
        assertRejected(0, minutes(-60), minutes(0), R.string.plzselectaspeedvalue);
        // Seven days exactly is allowed.
        assertFalse(request(null, 4, minutes(-7 * 1440), minutes(0)).isShowing());
        // An accepted request closes the dialog, and the report loads into the scroll view.
        awaitReply(screen);
        assertTrue(shown(screen, R.id.scrollView));
    }

    @Test
    public void noEventsShowsInfoWithoutRetry() {
        RashDrivingActivity screen = open(RashDrivingActivity.class);
        requestLast20Hours("MH01EF9012", -1);
        awaitReply(screen);
        // A vehicle with no events still shows a count of zero and its driver, but shows an info
        // message instead of a retry and hides both the summary and the details button.
        assertEquals("0", text(screen, R.id.totalCasesTxt));
        assertEquals("Prakash Jadhav", text(screen, R.id.driverNameTxt));
        assertEquals(screen.getString(R.string.noharshdrivinginselectedperiod), text(screen, R.id.errorDescTxt));
        assertTrue(shown(screen, R.id.noResultsLL));
        assertFalse(shown(screen, R.id.errorRetryButton));
        assertFalse(shown(screen, R.id.summaryRecyclerView));
        assertFalse(shown(screen, R.id.showDetailsButton));
    }

    @Test
    public void offlineShowsRetryThatReloads() {
        // Runs the shared offline-then-retry check with the speed spinner left at its default.
        assertRetryAfterOffline(open(RashDrivingActivity.class), "MH01AB1234", -1);
    }
}
