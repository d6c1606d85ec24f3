/*
 * Tests how vehicle alert pushes travel through the messaging service into
 * SendNotificationService, and provides helpers shared by the other test classes. alert builds the
 * server's JSON, push delivers it and runs the service it starts, stored reads the Realm rows in
 * id order, and posted and expanded read what the notification manager holds. The day and time
 * tests call clock() before settings() so the rules see a fixed local time. The default time zone
 * that clock() changes is captured per test and put back afterwards.
 */
package com.sollatec.vts.smarttrack.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.NotificationsActivity;
import com.sollatec.vts.smarttrack.fcm.MyFirebaseMessagingService;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.model.NotificationSettings;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import io.realm.Realm;
import io.realm.Sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SendNotificationServiceTest extends AppTest {

    /**
     * JUnit creates a new instance for each test, so this holds the zone from before that test's
     * clock() call.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A vehicle alert push as the server sends it: one description field, dated when. */
    public static String alert(int id, String field, String text, long when) {
        // The date has only minute precision, in 12-hour form with AM/PM, so a stored time can
        // match now only to the minute.
        return "{\"noti_id\":" + id + ",\"vehicle_no\":\"MH01AB1234\",\"title\":\"Alert " + id
                + "\",\"description\":{\"" + field + "\":\"" + text + "\"},\"noti_date_time\":\""
                + new SimpleDateFormat("MMM dd yyyy hh:mma", Locale.US).format(new Date(when)) + "\"}";
    }

    /** Hands a data push to the messaging service as Firebase would. */
    public static void receive(Bundle data) {
        // A fresh service is created and destroyed for each bundle.
        ServiceController<MyFirebaseMessagingService> fcm = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        fcm.get().onMessageReceived(new RemoteMessage(data));
        fcm.destroy();
    }

    /** Receives a vehicle alert push and runs the service it starts, as the system would. */
    public static void push(String message) {
        Bundle data = new Bundle();
        data.putString("message", message);
        receive(data);
        // The next started service is taken to be the one this message started, so pushes must be
        // consumed one at a time.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent runs directly on the test thread, so the alert is stored and posted
        // before push returns.
        Robolectric.buildIntentService(SendNotificationService.class, started).create().get().onHandleIntent(started);
    }

    public static List<com.sollatec.vts.smarttrack.model.Notification> stored() {
        Realm realm = Realm.getDefaultInstance();
        // The results are copied into an ArrayList before the Realm closes, and they are sorted by
        // the local id, not by noti_id.
        List<com.sollatec.vts.smarttrack.model.Notification> rows = new ArrayList<>(realm.where(
                com.sollatec.vts.smarttrack.model.Notification.class).sort("id", Sort.ASCENDING).findAll());
        realm.close();
        return rows;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static Notification posted(int id) {
        return shadowOf(manager()).getNotification(id);
    }

    /** What a posted notification's expanded view shows, field by field. */
    public static View expanded(Notification notification) {
        Context app = RuntimeEnvironment.getApplication();
        // Inflates the RemoteViews into a FrameLayout, so the fields can be read like an ordinary
        // view.
        return notification.bigContentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void vehicleAlertIsStoredAndPosted() {
        long now = System.currentTimeMillis();
        push(alert(501, "Speed", "Speed 82 km/h", now));
        push(alert(502, "Idle", "Idle 20 min", now));

        List<com.sollatec.vts.smarttrack.model.Notification> rows = stored();
        assertEquals(2, rows.size());
        com.sollatec.vts.smarttrack.model.Notification first = rows.get(0);
        // Local ids start at 1 and follow the order of arrival, separate from noti_id. Posted
        // notification ids match them, so posted(1) is alert 501.
        assertEquals(1, first.getId());
        assertEquals(501, first.getNotificationId());
        assertEquals(3, first.getNotificationTypes().get(0).getVal());
        // Both times are divided down to whole minutes because of the minute-precision date
        // format.
        assertEquals(now / 60000, first.getDateTimeMillis() / 60000);
        assertEquals(2, rows.get(1).getId());

        Notification shown = posted(1);
        String channel = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        assertEquals(channel, shown.getChannelId());
        assertNotNull(manager().getNotificationChannel(channel));
        View view = expanded(shown);
        assertEquals("MH01AB1234", text(view, R.id.vehicleNoTxt));
        assertEquals("Speed 82 km/h", text(view, R.id.messageTxt));
        assertNotNull(posted(2));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(501, tap.getIntExtra("notification_id", -1));
    }

    /**
     * Sets the device's zone so that it is now 12:00:30 on a Wednesday, the 8th to 14th of its
     * month (a raw offset of at most three weeks reaches one).
     */
    public static void clock() {
        // Starts 20 days back in UTC and steps forward to the first Wednesday on the 8th to the
        // 14th.
        LocalDate day = LocalDate.now(ZoneOffset.UTC).minusDays(20);
        while (day.getDayOfWeek() != DayOfWeek.WEDNESDAY || day.getDayOfMonth() < 8 || day.getDayOfMonth() > 14) {
            day = day.plusDays(1);
        }
        // The offset is the chosen day at 12:00:30 UTC minus now. With now at 10:00 UTC and a day
        // 15 days back, the offset is about -1,288,800,000 ms, inside the int range of about ±24.8
        // days. The 30 seconds keep the local minute at 12:00 for the rest of the test.
        long offset = day.atTime(12, 0, 30).toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
    }

    /** Stores the profile's notification settings; window = from hour, from minute, to hour, to minute. */
    private static void settings(boolean show, boolean wednesday, boolean otherDays, int... window) {
        // The profile name is set to match the name on the stored settings.
        UserProfileHelper.getInstance().setProfileName(RuntimeEnvironment.getApplication(), "Fleet Desk");
        NotificationSettings s = new NotificationSettings();
        s.setProfileName("Fleet Desk");
        s.setShowNotifications(show);
        s.setMonday(otherDays);
        s.setTuesday(otherDays);
        s.setWednesday(wednesday);
        s.setThursday(otherDays);
        s.setFriday(otherDays);
        s.setSaturday(otherDays);
        s.setSunday(otherDays);
        // Fixed timings are switched on only when a window is passed. A call without a window
        // leaves the hour fields unset.
        s.setFixTimings(window.length > 0);
        if (window.length > 0) {
            s.setFromHour(window[0]);
            s.setFromMinute(window[1]);
            s.setToHour(window[2]);
            s.setToMinute(window[3]);
        }
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate lets a second settings() call in the same test replace the first.
        realm.copyToRealmOrUpdate(s);
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void settingsHoldBackAlertsButPanicAndSsplPass() {
        long now = System.currentTimeMillis();
        settings(false, true, true);
        push(alert(601, "Speed", "Speed 82 km/h", now));
        push(alert(602, "Panic", "Panic button pressed", now));
        push(alert(603, "SSPL", "Service notice", now));

        // All three alerts are stored even though the speed alert is not posted.
        assertEquals(3, stored().size());
        assertNull(posted(1));
        assertNotNull(posted(2));
        Notification notice = posted(3);
        // The service-notice alert is posted with its own expanded layout, which shows the alert's
        // title.
        assertEquals(R.layout.item_notification_sspl_msg_remote_view, notice.bigContentView.getLayoutId());
        assertEquals("Alert 603", text(expanded(notice), R.id.messageTitleTxt));
    }

    @Test
    public void onlyEnabledDaysPostAlerts() {
        clock();
        long now = System.currentTimeMillis();
        // Only Wednesday is off, so alert 701 at the Wednesday clock stays unposted. Then only
        // Wednesday is on, and 702 is posted.
        settings(true, false, true);
        push(alert(701, "Speed", "Speed 82 km/h", now));
        settings(true, true, false);
        push(alert(702, "Speed", "Speed 82 km/h", now));

        assertNull(posted(1));
        assertNotNull(posted(2));
    }

    @Test
    public void fixedTimingsPostOnlyInsideTheWindow() {
        clock();
        long now = System.currentTimeMillis();
        // At 12:00:30 a 12:00–12:00 window posts, so the window is checked by minute with both
        // ends included. 11:00–11:59 has ended and 12:01–13:00 has not begun, so neither of those
        // posts.
        settings(true, true, true, 12, 0, 12, 0);
        push(alert(801, "Speed", "Speed 82 km/h", now));
        settings(true, true, true, 11, 0, 11, 59);
        push(alert(802, "Speed", "Speed 82 km/h", now));
        settings(true, true, true, 12, 1, 13, 0);
        push(alert(803, "Speed", "Speed 82 km/h", now));

        assertNotNull(posted(1));
        assertNull(posted(2));
        assertNull(posted(3));
    }
}
