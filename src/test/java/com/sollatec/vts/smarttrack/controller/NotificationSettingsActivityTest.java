/*
 * Drives the notification settings screen as a user would, reaching it from the app settings
 * screen, and checks two things: its choices survive reopening, and they decide whether an
 * incoming alert is posted. The test changes the day switches and the time window and finishes the
 * screen. It then reopens the screen through open() to read the stored state, and pushes alerts
 * through the notification service helpers to see their effect.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import apphost.Host;

import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.alert;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.clock;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.posted;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NotificationSettingsActivityTest extends AppTest {

    /**
     * Captured when the test instance is built, before the test body runs, so that restoreZone can
     * put back any default zone a test changes.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static NotificationSettingsActivity open() throws Exception {
        AppSettingsActivity settings = Host.launch(AppSettingsActivity.class, new Intent());
        click(settings, R.id.notificationSettingsLL);
        // The settings row only starts an intent, and following the next started one yields the
        // live screen. The cast fails if some other screen was started instead.
        return (NotificationSettingsActivity) Host.follow(Host.nextStarted());
    }

    private static boolean on(NotificationSettingsActivity activity, int id) {
        return ((SwitchCompat) activity.findViewById(id)).isChecked();
    }

    private static void pickTime(int hour, int minute) {
        // The first call confirms the start of the window and the second confirms the end, each on
        // whichever picker is newest. 9:05 then 17:30 gives "From 9:05 to 17:30".
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void switchesAndWindowAreKeptForTheProfileAndDecideAlerts() throws Exception {
        clock();
        logInWithProfile("SSPL01", "ravi", "ravi123");
        NotificationSettingsActivity screen = open();
        click(screen, R.id.mondayRL);
        click(screen, R.id.setTimingsRL);
        pickTime(9, 5);
        pickTime(17, 30);
        // Finishing and reopening proves the choices were stored, not just held by the old screen.
        screen.finish();

        screen = open();
        assertFalse(on(screen, R.id.mondayCheckBox));
        assertTrue(on(screen, R.id.tuesdayCheckBox));
        assertTrue(on(screen, R.id.setTimingsCheckBox));
        assertEquals("From 9:05 to 17:30", ((TextView) screen.findViewById(R.id.setTimingsSummaryTxt)).getText().toString());
        push(alert(1, "Speed", "Speed 82 km/h", System.currentTimeMillis()));
        assertNotNull(posted(1));

        // Turning notifications off hides the per-day rows and stops alert 2 from being posted,
        // though alert 1 with the same text was posted just before.
        click(screen, R.id.showNotificationsRL);
        assertEquals(View.GONE, screen.findViewById(R.id.mondayRL).getVisibility());
        push(alert(2, "Speed", "Speed 82 km/h", System.currentTimeMillis()));
        assertNull(posted(2));
    }
}
