/*
 * Tests the notification list screen by pushing alerts through the notification service helpers,
 * launching the screen, and reading and touching its RecyclerView rows as a finger would. shown()
 * turns the list into strings so a test can compare whole lists, marking an expanded row with
 * "open ". storedIds() reads what is left in the store after taps and deletes. The period spinner
 * index sets how far back the list reaches, from the last hour at 0 to all alerts at 7.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.model.Notification;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import apphost.Host;

import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.alert;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.clock;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.posted;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.push;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsActivityTest extends AppTest {

    /**
     * Milliseconds in a minute; the alert ages below are minutes times this.
     */
    private static final long MINUTE = 60000L;

    /**
     * Saved before any test body runs so restoreZone can undo a zone a test sets.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Alerts of 8 h, 30 min and 0 min ago (server ids 1, 2, 3; "Speed 61", "Speed 62", "Speed 63"). */
    private static void pushThree() {
        // One shared instant, so the three ages are exact offsets from each other.
        long now = System.currentTimeMillis();
        push(alert(1, "Speed", "Speed 61", now - 480 * MINUTE));
        push(alert(2, "Speed", "Speed 62", now - 30 * MINUTE));
        push(alert(3, "Speed", "Speed 63", now));
    }

    /** The rows shown, top down: an expanded row as "open " + its message, others by their text. */
    static List<String> shown(NotificationsActivity activity) {
        // Runs pending main-thread work first, so adapter changes and layout from the last action
        // are in place before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> rows = new ArrayList<>();
        // A hidden list counts as empty, so an emptied screen gives an empty list rather than
        // stale rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView message = row.findViewById(R.id.messageTxt);
            // Only an expanded row has a message view, which is how open rows are told apart.
            rows.add(message != null ? "open " + message.getText()
                    : ((TextView) row.findViewById(R.id.typeTxt)).getText().toString());
        }
        return rows;
    }

    private static void touch(NotificationsActivity activity, int position, boolean longPress) {
        touch((RecyclerView) activity.findViewById(R.id.recycler_view), position, longPress);
    }

    /** Taps (or long-presses) a list's row at a position, as a finger would. */
    public static void touch(RecyclerView list, int position, boolean longPress) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // Touches the row's centre in the list's coordinates, since a row's left and top are
        // relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Holding for a second, longer than the platform's long-press timeout, lets the
            // pending long press fire before the up event; without it the gesture is a tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The up event keeps the down time so both events form one gesture; idling afterwards runs
        // the click the list posts on release.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void period(NotificationsActivity activity, int index) {
        ((Spinner) activity.findViewById(R.id.periodSpinner)).setSelection(index);
    }

    private static List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (Notification n : stored()) {
            // Server ids in store order, which matches push order here: stored().get(1) is alert
            // 2.
            ids.add(n.getNotificationId());
        }
        return ids;
    }

    @Test
    public void listShowsLastHoursNewestFirstAndDeletesSelected() {
        pushThree();
        NotificationsActivity activity = Host.launch(NotificationsActivity.class, new Intent());
        // The default period leaves out the alert from 8 hours ago, and the newest alert comes
        // first.
        assertEquals(List.of("Speed 63", "Speed 62"), shown(activity));

        touch(activity, 1, false);
        assertEquals(List.of("Speed 63", "open Speed 62"), shown(activity));
        // Opening a row marks it read; stored entry 1 is alert 2, the row just tapped.
        assertTrue(stored().get(1).isRead());

        touch(activity, 0, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.deleteTxt).getVisibility());
        click(activity, R.id.checkBox);
        click(activity, R.id.deleteTxt);
        // After the delete only alert 1 is stored, so both rows shown were removed; alert 1 lies
        // outside the period, so the list is empty.
        assertEquals(List.of(1), storedIds());
        assertEquals(List.of(), shown(activity));
    }

    @Test
    public void changingThePeriodChangesTheListAndWhatTapsAndDeletesTouch() {
        pushThree();
        NotificationsActivity activity = Host.launch(NotificationsActivity.class, new Intent());
        // Index 7 shows all alerts, bringing back the 8-hour-old one at the bottom.
        period(activity, 7);
        assertEquals(List.of("Speed 63", "Speed 62", "Speed 61"), shown(activity));

        touch(activity, 2, false);
        assertEquals("open Speed 61", shown(activity).get(2));
        // Row 2 is alert 1, the oldest, which is stored first.
        assertTrue(stored().get(0).isRead());

        touch(activity, 2, true);
        click(activity, R.id.deleteTxt);
        // A long press alone selects its row, so the delete removes only alert 1.
        assertEquals(List.of(2, 3), storedIds());
        period(activity, 0);
        assertEquals(List.of("Speed 63", "Speed 62"), shown(activity));
    }

    @Test
    public void changingThePeriodClosesTheOpenRow() {
        pushThree();
        NotificationsActivity activity = Host.launch(NotificationsActivity.class, new Intent());
        touch(activity, 0, false);
        assertEquals(List.of("open Speed 63", "Speed 62"), shown(activity));
        // Switching the period rebuilds the list with no row open.
        period(activity, 7);
        assertEquals(List.of("Speed 63", "Speed 62", "Speed 61"), shown(activity));
    }

    @Test
    public void tappedNotificationOpensTheListWithItExpanded() throws Exception {
        pushThree();
        // Sending the posted notification's content intent starts the list screen, and building it
        // from that intent expands the alert the notification came from.
        posted(2).contentIntent.send();
        ActivityController<NotificationsActivity> controller =
                Robolectric.buildActivity(NotificationsActivity.class, Host.nextStarted()).setup();
        assertEquals(List.of("Speed 63", "open Speed 62"), shown(controller.get()));

        push(alert(4, "Speed", "Speed 64", System.currentTimeMillis()));
        posted(4).contentIntent.send();
        // A second tapped notification reaches the already open screen as a new intent, which
        // expands the new alert at the top.
        controller.newIntent(Host.nextStarted());
        assertEquals("open Speed 64", shown(controller.get()).get(0));
    }

    @Test
    public void eachPeriodShowsTheAlertsSinceItsStart() {
        clock();
        long now = System.currentTimeMillis();
        // Now Wednesday 12:00:30; alerts at 11:10, 10:00, 7:00, 1:00, 0:00, Monday, last Friday and
        // last month: the periods 1 h, 3 h, 6 h, 12 h, today, week, month and all show 1 to 8 of them.
        long[] ages = {50, 120, 300, 660, 720, 2 * 1440, 5 * 1440, 20 * 1440};
        for (int i = 0; i < ages.length; i++) {
            // The extra 30 s lands each alert on a whole minute. With now at 12:00:30, 720 minutes
            // back gives 0:00:00, just outside the 12 h period (which starts at 0:00:30) but
            // inside today.
            push(alert(i + 1, "Speed", "Speed " + i, now - ages[i] * MINUTE - 30000L));
        }
        NotificationsActivity activity = Host.launch(NotificationsActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int index = 0; index < 8; index++) {
            period(activity, index);
            shadowOf(Looper.getMainLooper()).idle();
            // Index i must show i + 1 alerts, so each period takes in exactly one more alert than
            // the one before.
            assertEquals(index + 1, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void openingMainActivityDeletesNotificationsOlderThan30Days() {
        Intent main = logInWithProfile("SSPL01", "ravi", "ravi123");
        long now = System.currentTimeMillis();
        push(alert(1, "Speed", "Speed 61", now - 31 * 1440 * MINUTE));
        // 31 days back must be pruned and 29 days back kept.
        push(alert(2, "Speed", "Speed 62", now - 29 * 1440 * MINUTE));
        Host.launch(MainActivity.class, main);
        // Waits for the pruning, which may finish after the launch returns, until one entry is
        // left.
        assertTrue(Host.idleUntil(() -> stored().size() == 1));
        assertEquals(List.of(2), storedIds());
    }
}
