/*
 * Exercises the start-stop report screen through ReportTest helpers. A test requests a vehicle and
 * time range with no speed (-1), then checks the totals, the summary and detail rows, and the
 * route MapsActivity draws after rightAction2Img is clicked. Markers are checked by order and hue:
 * green for the first start, red for each stop between drives and magenta for the last stop. One
 * green polyline joins them, and its points match the marker positions. Further tests cover the
 * dialog's date checks, a vehicle with no drives, drives without position fixes, a failed second
 * request and the offline retry path.
 */
package com.sollatec.vts.smarttrack.controller;

import android.graphics.Color;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.sollatec.vts.smarttrack.R;

import org.junit.Test;

import java.util.List;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartStopActivityTest extends ReportTest {

    @Test
    public void showsStopsAndTheirRouteOnTheMap() throws Exception {
        StartStopActivity screen = open(StartStopActivity.class);
        requestLast20Hours("MH01AB1234", -1);
        awaitReply(screen);
        // The server counts 2 drives; the one still going (stop "-") is left out.
        assertEquals("1", text(screen, R.id.totalCasesTxt));
        assertEquals("MH01AB1234", text(screen, R.id.vehicleNoTxt));
        assertTrue(text(screen, R.id.totalDistanceTxt).endsWith(" kms"));
        // Running and idle totals use two-digit hours and minutes, so 30 minutes reads 00 hr 30
        // min.
        assertEquals("00 hr 30 min", text(screen, R.id.totalRunningTimeTxt));
        assertEquals("08 hr 50 min", text(screen, R.id.totalIdleTimeTxt));
        // Row 1 of the summary list holds stop number 1, with the same 18-minute travel time as
        // detail row 0.
        View summary = row(screen, R.id.summaryRecyclerView, 1);
        assertEquals("1", text(summary, R.id.stopNoTxt));
        assertEquals("00 hr 18 min", text(summary, R.id.timeTravelledTxt));

        click(screen, R.id.showDetailsButton);
        View stop = row(screen, R.id.recycler_view, 0);
        assertEquals("00 hr 18 min", text(stop, R.id.timeTravelledTxt));
        click(screen, R.id.rightAction2Img);

        MapsActivity mapScreen = (MapsActivity) Host.follow(Host.nextStarted());
        GoogleMap map = map(mapScreen);
        assertEquals("MH01AB1234 - Start Stop Details", text(mapScreen, R.id.toolbar_title));
        List<Marker> markers = map.getMarkers();
        assertEquals(2, markers.size());
        // Marker 0 is the start and marker 1 the stop. Their titles and snippets reuse the texts
        // of the first detail row, with Started at and Stopped at prefixes.
        assertEquals("Started at: " + text(stop, R.id.startedAtTxt), markers.get(0).getTitle());
        assertEquals(text(stop, R.id.startLocationTxt), markers.get(0).getSnippet());
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(0).getIcon().getHue(), 0f);
        assertEquals("Stopped at: " + text(stop, R.id.stoppedAtTxt), markers.get(1).getTitle());
        assertEquals(text(stop, R.id.stopLocationTxt), markers.get(1).getSnippet());
        assertEquals(BitmapDescriptorFactory.HUE_MAGENTA, markers.get(1).getIcon().getHue(), 0f);
        Polyline line = map.getPolylines().get(0);
        assertEquals(Color.GREEN, line.getColor());
        assertEquals(8f, line.getWidth(), 0f);
        // The polyline's points are the marker positions in the same order, start first.
        assertEquals(markers.get(0).getPosition(), line.getPoints().get(0));
        assertEquals(markers.get(1).getPosition(), line.getPoints().get(1));
        // The last camera update must be a bounds fit with padding 200 that contains every marker,
        // checked with contains below.
        LatLngBounds bounds = map.getLastCameraUpdate().bounds;
        for (Marker m : markers) {
            assertTrue(contains(bounds, m.getPosition()));
        }
        assertEquals(200, map.getLastCameraUpdate().padding);
    }

    @Test
    public void stopsInBetweenAreRedWithTheHaltBefore() throws Exception {
        StartStopActivity screen = open(StartStopActivity.class);
        // Starting 1500 minutes (25 hours) back and ending 2 minutes ahead takes in a second
        // finished drive that the 20-hour window leaves out, so two drives are counted.
        request("MH01AB1234", -1, minutes(-1500), minutes(2));
        awaitReply(screen);
        assertEquals("2", text(screen, R.id.totalCasesTxt));
        click(screen, R.id.showDetailsButton);
        View first = row(screen, R.id.recycler_view, 0), second = row(screen, R.id.recycler_view, 1);
        click(screen, R.id.rightAction2Img);
        GoogleMap map = map((MapsActivity) Host.follow(Host.nextStarted()));
        List<Marker> markers = map.getMarkers();
        assertEquals(3, markers.size());
        assertEquals(BitmapDescriptorFactory.HUE_GREEN, markers.get(0).getIcon().getHue(), 0f);
        // The stop between the two drives gets one red marker. Its title joins the first drive's
        // stop time, the second drive's start time and the first drive's halt time on separate
        // lines. Its snippet is where the second drive started.
        Marker red = markers.get(1);
        assertEquals(BitmapDescriptorFactory.HUE_RED, red.getIcon().getHue(), 0f);
        assertEquals("Stopped at: " + text(first, R.id.stoppedAtTxt) + "\nStarted at: " + text(second, R.id.startedAtTxt)
                + "\nHalt time: " + text(first, R.id.stoppedForTxt), red.getTitle());
        assertEquals(text(second, R.id.startLocationTxt), red.getSnippet());
        assertEquals(BitmapDescriptorFactory.HUE_MAGENTA, markers.get(2).getIcon().getHue(), 0f);
        // Three points: the first start, the stop in between and the last stop.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());
    }

    @Test
    public void dialogRejectsBadRanges() {
        StartStopActivity screen = open(StartStopActivity.class);
        assertRejected(-1, minutes(1), minutes(-60), R.string.thedatetimefromcannotbegreater);
        assertRejected(-1, minutes(-7 * 1440 - 1), minutes(0), R.string.report_request_time_period_range_prompt);
        // Unlike the speed-violation dialog, no speed is needed here. A null vehicle with a range
        // of exactly seven days is accepted.
        assertFalse(request(null, -1, minutes(-7 * 1440), minutes(0)).isShowing());
        awaitReply(screen);
        assertTrue(shown(screen, R.id.scrollView));
    }

    @Test
    public void noStopsShowsInfoAndHidesTheMapIcon() {
        StartStopActivity screen = open(StartStopActivity.class);
        // Silent for the last 30 hours.
        requestLast20Hours("MH01EF9012", -1);
        awaitReply(screen);
        assertEquals(screen.getString(R.string.no_start_stop_msg), text(screen, R.id.errorDescTxt));
        assertTrue(shown(screen, R.id.noResultsLL));
        assertFalse(shown(screen, R.id.errorRetryButton));
        // With no drives, the map button is hidden along with the summary list.
        assertFalse(shown(screen, R.id.rightAction2Img));
        assertFalse(shown(screen, R.id.summaryRecyclerView));
    }

    @Test
    public void aDriveWithoutPositionFixesOpensAMapWithoutPoints() throws Exception {
        // The silent vehicle drives and stops, both without a position fix.
        server.report("MH01EF9012", Double.NaN, Double.NaN, 20, true, "");
        // The two reports, speed 20 and then speed 0 with the flag flipped, form the one finished
        // drive counted below.
        server.report("MH01EF9012", Double.NaN, Double.NaN, 0, false, "");
        StartStopActivity screen = open(StartStopActivity.class);
        requestLast20Hours("MH01EF9012", -1);
        awaitReply(screen);
        assertEquals("1", text(screen, R.id.totalCasesTxt));
        click(screen, R.id.rightAction2Img);
        GoogleMap map = map((MapsActivity) Host.follow(Host.nextStarted()));
        // The map still gets a polyline, but no markers are placed for the NaN positions.
        assertTrue(Host.idleUntil(() -> map.getPolylines().size() == 1));
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void aFailedRequestHidesTheMapOfTheReportBefore() {
        StartStopActivity screen = open(StartStopActivity.class);
        requestLast20Hours("MH01AB1234", -1);
        awaitReply(screen);
        assertTrue(shown(screen, R.id.rightAction2Img));
        // rightActionImg is clicked before the network is cut and another vehicle is requested.
        click(screen, R.id.rightActionImg);
        offline(true);
        requestLast20Hours("MH01CD5678", -1);
        assertTrue(shown(screen, R.id.noResultsLL));
        // The failed request shows the no-results view and hides the map button, so the earlier
        // vehicle's route can no longer be opened from this screen.
        assertFalse(shown(screen, R.id.rightAction2Img));
    }

    @Test
    public void offlineShowsRetryThatReloads() {
        assertRetryAfterOffline(open(StartStopActivity.class), "MH01AB1234", -1);
    }

    /**
     * Inclusive on every edge: latitude and longitude are each compared separately against the
     * southwest and northeast corners.
     */
    private static boolean contains(LatLngBounds b, LatLng p) {
        return p.latitude >= b.southwest.latitude && p.latitude <= b.northeast.latitude
                && p.longitude >= b.southwest.longitude && p.longitude <= b.northeast.longitude;
    }
}
