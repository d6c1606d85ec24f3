package com.sollatec.vts.smarttrack.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the report screens' tests: logs in, opens a report screen as the home screen's FAB
 * menu does, and fills and sends its report dialog.
 */
public abstract class ReportTest extends AppTest {

    /** Logs ravi (vehicles MH01AB1234, MH01CD5678, MH01EF9012) in and opens the screen. */
    protected static <T extends Activity> T open(Class<T> screen) {
        logInWithProfile("SSPL01", "ravi", "ravi123");
        return Host.launch(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    private static long base;

    @Before
    public void takeTime() {
        base = System.currentTimeMillis() / 60_000L * 60_000L;
    }

    /** The minute this test started (when the server's records end) plus the given minutes. */
    protected static Calendar minutes(long minutes) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(base + minutes * 60_000L);
        return c;
    }

    /** Fills the dialog for the last 20 hours (no record lies near that edge) and presses Show. */
    protected static Dialog requestLast20Hours(String vehicleNo, int speedPosition) {
        return request(vehicleNo, speedPosition, minutes(-1200), minutes(2));
    }

    /**
     * Fills the open report dialog (vehicle by name when given, speed spinner position when
     * not negative, from and to) and presses Show; returns the dialog.
     */
    protected static Dialog request(String vehicleNo, int speedPosition, Calendar from, Calendar to) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (vehicleNo != null) {
            Spinner vehicles = dialog.findViewById(R.id.vehicleSpinner);
            for (int i = 0; i < vehicles.getCount(); i++) {
                if (vehicleNo.equals(vehicles.getItemAtPosition(i))) {
                    vehicles.setSelection(i);
                }
            }
        }
        if (speedPosition >= 0) {
            ((Spinner) dialog.findViewById(R.id.speedSpinner)).setSelection(speedPosition);
        }
        set(dialog, R.id.fromDatePicker, R.id.fromTimePicker, from);
        set(dialog, R.id.toDatePicker, R.id.toTimePicker, to);
        dialog.findViewById(R.id.showButton).performClick();
        return dialog;
    }

    private static void set(Dialog dialog, int dateId, int timeId, Calendar c) {
        ((DatePicker) dialog.findViewById(dateId)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        TimePicker time = dialog.findViewById(timeId);
        time.setHour(c.get(Calendar.HOUR_OF_DAY));
        time.setMinute(c.get(Calendar.MINUTE));
    }

    /** Waits until the screen shows its report or its error frame. */
    protected static void awaitReply(Activity screen) {
        Host.idleUntil(() -> screen.findViewById(R.id.loadingLL).getVisibility() != View.VISIBLE);
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The view of a list's row, after laying the list out. */
    protected static View row(Activity screen, int listId, int position) {
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** The map of a map screen, once it is ready. */
    protected static GoogleMap map(MapsActivity screen) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Host.idleUntil(() -> map[0] != null);
        return map[0];
    }

    /** Presses Show with the range; the dialog must stay open and show the message. */
    protected static void assertRejected(int speedPosition, Calendar from, Calendar to, int message) {
        Dialog dialog = request(null, speedPosition, from, to);
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Sends the dialog offline: the error frame offers Retry, which loads once back online. */
    protected static void assertRetryAfterOffline(Activity screen, String vehicleNo, int speedPosition) {
        offline(true);
        requestLast20Hours(vehicleNo, speedPosition);
        assertTrue(shown(screen, R.id.noResultsLL));
        assertEquals(screen.getString(R.string.connectionerror), text(screen, R.id.errorDescTxt));
        assertFalse(shown(screen, R.id.scrollView));
        offline(false);
        click(screen, R.id.errorRetryButton);
        awaitReply(screen);
        assertTrue(shown(screen, R.id.scrollView));
        assertFalse(shown(screen, R.id.noResultsLL));
    }

    /** Drops (true) or restores (false) the connection of every network. */
    protected static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(off ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        }
    }
}
