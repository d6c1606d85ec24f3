/*
 * Checks the trip summary screen for one vehicle. After a 20-hour request, the header shows the
 * vehicle, start and end times that match DATE_TIME, the start and end places, and the speed,
 * distance, violation and stoppage totals. It also checks that the dialog refuses a from after the
 * to but accepts a range longer than seven days, and it covers the offline retry path.
 */
package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TripSummaryActivityTest extends ReportTest {

    /**
     * Two two-digit date fields and a four-digit year, then 12-hour time with seconds and AM or
     * PM.
     */
    private static final String DATE_TIME = "\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M";

    @Test
    public void showsTheTripOfTheVehicle() {
        TripSummaryActivity screen = open(TripSummaryActivity.class);
        requestLast20Hours("MH01AB1234", -1);
        awaitReply(screen);
        assertEquals("MH01AB1234", text(screen, R.id.vehicleNoTxt));
        assertTrue(text(screen, R.id.tripStartedTxt).matches(DATE_TIME));
        assertTrue(text(screen, R.id.tripEndedTxt).matches(DATE_TIME));
        assertEquals("Andheri East, Mumbai", text(screen, R.id.tripStartedAtTxt));
        assertEquals("Vile Parle, Mumbai", text(screen, R.id.tripEndedAtTxt));
        assertEquals("43 km/h", text(screen, R.id.avgSpeedTxt));
        assertEquals("74 km/h", text(screen, R.id.maxSpeedTxt));
        assertEquals("21.5 km", text(screen, R.id.totalDistanceTxt));
        assertEquals("6", text(screen, R.id.totalViolationsTxt));
        assertEquals("1", text(screen, R.id.totalStoppagesTxt));
    }

    @Test
    public void dialogRejectsToBeforeFromButNotLongRanges() {
        TripSummaryActivity screen = open(TripSummaryActivity.class);
        assertRejected(-1, minutes(1), minutes(-60), R.string.thedatetimefromcannotbegreater);
        // No 7-day limit here.
        assertFalse(request("MH01AB1234", -1, minutes(-8 * 1440), minutes(2)).isShowing());
        awaitReply(screen);
        assertTrue(shown(screen, R.id.scrollView));
        assertEquals("MH01AB1234", text(screen, R.id.vehicleNoTxt));
    }

    @Test
    public void offlineShowsRetryThatReloads() {
        assertRetryAfterOffline(open(TripSummaryActivity.class), "MH01AB1234", -1);
    }
}
