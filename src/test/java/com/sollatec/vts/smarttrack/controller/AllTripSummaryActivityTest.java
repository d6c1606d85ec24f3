/*
 * Tests the all-trip summary screen against the replacement tracking server. The cases are the
 * range dialog it opens, the per-vehicle rows for an ordinary user and for the super admin's
 * picked client, the empty state, the date-range rule and recovery from being offline. Each test
 * drives the screen as a user would, waits for the reply, then reads the rendered rows.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AllTripSummaryActivityTest extends ReportTest {

    @Test
    public void showsEachVehicleOfTheUser() {
        AllTripSummaryActivity screen = open(AllTripSummaryActivity.class);
        // On this screen the range dialog hides its vehicle picker, because the summary covers all
        // of the user's vehicles at once.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.vehicleSpinner).getVisibility());
        requestLast20Hours(null, -1);
        awaitReply(screen);
        // The adapter holds 4 items while the three vehicle rows sit at positions 1 to 3, so
        // position 0 is not a vehicle row.
        View first = row(screen, R.id.summaryRecyclerView, 1);
        assertEquals("MH01AB1234", text(first, R.id.vehicleNoTxt));
        assertEquals("21.5 km", text(first, R.id.totalDistanceTxt));
        assertEquals("74 km/h", text(first, R.id.maxSpeedTxt));
        assertEquals("6", text(first, R.id.speedViolationTxt));
        assertEquals("MH01EF9012", text(row(screen, R.id.summaryRecyclerView, 3), R.id.vehicleNoTxt));
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.summaryRecyclerView)).getAdapter().getItemCount());

        // The details button switches to a second list, recycler_view, that shows each vehicle's
        // type and its driver's name and mobile.
        click(screen, R.id.showDetailsButton);
        View car = row(screen, R.id.recycler_view, 1);
        assertEquals("MH01CD5678", text(car, R.id.vehicleNoTxt));
        assertEquals("Car", text(car, R.id.vehicleTypeTxt));
        assertEquals("Anil Desai", text(car, R.id.driverNameTxt));
        assertEquals("9820023456", text(car, R.id.driverMobileTxt));
    }

    @Test
    public void superAdminGetsTheSelectedClientsVehicles() {
        logInAsAdmin();
        AllTripSummaryActivity screen = Host.launch(AllTripSummaryActivity.class, new Intent());
        // Until a client is chosen the super admin is turned away with a toast, and the screen
        // finishes at once.
        assertEquals(screen.getString(R.string.please_select_a_client), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // As the home screen's client picker does for Coastal Movers (arjun, user id 201).
        ClientListHelper.getInstance().updateSelectedClient("201");
        // Launched again after the selection, the screen lists only that client's vehicles.
        screen = Host.launch(AllTripSummaryActivity.class, new Intent());
        requestLast20Hours(null, -1);
        awaitReply(screen);
        assertEquals("MH02GH3456", text(row(screen, R.id.summaryRecyclerView, 1), R.id.vehicleNoTxt));
        assertEquals("MH02JK7890", text(row(screen, R.id.summaryRecyclerView, 2), R.id.vehicleNoTxt));
    }

    @Test
    public void userWithoutVehiclesGetsNoResultsWithRetry() {
        logInWithProfile("SSPL01", "kiran", "kiran123");
        AllTripSummaryActivity screen = Host.launch(AllTripSummaryActivity.class, new Intent());
        requestLast20Hours(null, -1);
        awaitReply(screen);
        // A user with no vehicles gets the no-results panel with a retry button, and the report's
        // scroll view stays hidden.
        assertTrue(shown(screen, R.id.noResultsLL));
        assertEquals(screen.getString(R.string.no_result_title), text(screen, R.id.errorTitleTxt));
        assertTrue(shown(screen, R.id.errorRetryButton));
        assertFalse(shown(screen, R.id.scrollView));
    }

    @Test
    public void dialogRejectsToBeforeFromButNotLongRanges() {
        AllTripSummaryActivity screen = open(AllTripSummaryActivity.class);
        // A start one minute ahead paired with an end sixty minutes back is refused with the
        // from-after-to message.
        assertRejected(-1, minutes(1), minutes(-60), R.string.thedatetimefromcannotbegreater);
        // An eight-day range ending two minutes ahead is accepted: the dialog closes and the
        // report loads, so no maximum span is enforced.
        assertFalse(request(null, -1, minutes(-8 * 1440), minutes(2)).isShowing());
        awaitReply(screen);
        assertTrue(shown(screen, R.id.scrollView));
    }

    @Test
    public void offlineShowsRetryThatReloads() {
        // Passes the same null and -1 as every request in this class, which report on the whole
        // fleet.
        assertRetryAfterOffline(open(AllTripSummaryActivity.class), null, -1);
    }
}
