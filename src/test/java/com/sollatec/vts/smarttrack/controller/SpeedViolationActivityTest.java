/*
 * Drives the speed-violation report screen against the test server through helpers inherited from
 * ReportTest. A test opens the screen and submits the request dialog with a vehicle, a speed
 * spinner position and a time range. It then waits for the reply and reads the totals, summary
 * rows and detail rows. One test follows a detail row's location into MapsActivity and checks the
 * single marker built from that row. The others cover what the dialog refuses, a result with no
 * violations and the offline retry path.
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

public class SpeedViolationActivityTest extends ReportTest {

    /** Speed spinner positions: 3 = 60, 8 = 120 km/h. */
    private static final int KMPH_60 = 3, KMPH_120 = 8;

    @Test
    public void showsViolationsOverTheSpeedAndOpensOneOnTheMap() throws Exception {
        SpeedViolationActivity screen = open(SpeedViolationActivity.class);
        requestLast20Hours("MH01AB1234", KMPH_60);
        awaitReply(screen);
        assertEquals("6", text(screen, R.id.totalCasesTxt));
        assertEquals("MH01AB1234", text(screen, R.id.vehicleNoTxt));
        assertEquals("Suresh Patil", text(screen, R.id.driverNameTxt));
        assertEquals("66 km/h", text(row(screen, R.id.summaryRecyclerView, 1), R.id.speedTxt));

        click(screen, R.id.showDetailsButton);
        View first = row(screen, R.id.recycler_view, 0);
        assertEquals("66 km/h", text(first, R.id.speedTxt));
        // The date time and location are read from the row so that the marker's title and snippet
        // are compared with exactly what the list showed, not with fixed strings.
        String dateTime = text(first, R.id.dateTimeTxt);
        String location = text(first, R.id.locationTxt);
        first.findViewById(R.id.locationTxt).performClick();

        MapsActivity mapScreen = (MapsActivity) Host.follow(Host.nextStarted());
        GoogleMap map = map(mapScreen);
        assertEquals("MH01AB1234 - Speed Violation", text(mapScreen, R.id.toolbar_title));
        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals("Speed: 66 km/h - Date time: " + dateTime, marker.getTitle());
        assertEquals(location, marker.getSnippet());
        assertEquals(R.drawable.car_icon_red2, marker.getIcon().getResourceId());
        assertTrue(marker.isInfoWindowShown());
        // Only longitude is compared, with a 1e-9 tolerance, to show that the camera was moved
        // onto the marker.
        assertEquals(marker.getPosition().longitude, map.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void dialogRejectsBadRangesAndNoSpeed() {
        SpeedViolationActivity screen = open(SpeedViolationActivity.class);
        // Each assertRejected call passes a spinner position, then a from and a to offset in
        // minutes. Here a from one minute ahead with a to one hour back must fail the order check.
        assertRejected(-1, minutes(1), minutes(-60), R.string.thedatetimefromcannotbegreater);
        // 7 * 1440 - 1 minutes is seven days and one minute back, just past the limit. The
        // accepted request below spans exactly 7 * 1440 minutes, so the limit is inclusive.
        assertRejected(-1, minutes(-7 * 1440 - 1), minutes(0), R.string.report_request_time_period_range_prompt);
        // Spinner position 0 carries no speed, and the dialog refuses it even for a valid one-hour
        // range.
        assertRejected(0, minutes(-60), minutes(0), R.string.plzselectaspeedvalue);
        // A dialog that is no longer showing means the request was accepted; the vehicle argument
        // is null here.
        assertFalse(request(null, KMPH_60, minutes(-7 * 1440), minutes(0)).isShowing());
        awaitReply(screen);
        assertTrue(shown(screen, R.id.scrollView));
    }

    @Test
    public void noneOverTheSpeedShowsInfoWithoutRetry() {
        SpeedViolationActivity screen = open(SpeedViolationActivity.class);
        requestLast20Hours("MH01AB1234", KMPH_120);
        awaitReply(screen);
        assertEquals("0", text(screen, R.id.totalCasesTxt));
        assertEquals(screen.getString(R.string.nospeedviolationsforspecifieddetails), text(screen, R.id.errorDescTxt));
        assertTrue(shown(screen, R.id.noResultsLL));
        assertFalse(shown(screen, R.id.errorRetryButton));
        assertFalse(shown(screen, R.id.summaryRecyclerView));
    }

    @Test
    public void offlineShowsRetryThatReloads() {
        assertRetryAfterOffline(open(SpeedViolationActivity.class), "MH01AB1234", KMPH_60);
    }
}
