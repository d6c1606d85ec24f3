/*
 * Tests the app settings screen: rows that open other screens or links, the about dialog, the
 * device id revealed by tapping the toolbar, and profile deletion. deleteProfileOn registers a
 * profile under DEVICE and then confirms the delete under the device id it is given. That lets a
 * test make the server either accept the delete or refuse it.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.model.LoginRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppSettingsActivityTest extends AppTest {

    /**
     * Device id under which the profile is registered; the reveal test looks for it on screen.
     */
    private static final String DEVICE = "test-device-12";

    private static String profileName() {
        return UserProfileHelper.getInstance().getProfileName(RuntimeEnvironment.getApplication());
    }

    /** Logs in with a profile on DEVICE, then confirms the delete dialog on the given device id. */
    private static AppSettingsActivity deleteProfileOn(String device) {
        setDeviceId(DEVICE);
        logInWithProfile("SSPL01", "ravi", "ravi123");
        // Switching the id only after login lets a test send the delete from a device the server
        // does not know.
        setDeviceId(device);
        AppSettingsActivity settings = Host.launch(AppSettingsActivity.class, new Intent());
        click(settings, R.id.deleteProfileLL);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_id).performClick();
        return settings;
    }

    @Test
    public void rowsOpenNotificationSettingsStoreHelpAboutAndDeviceDetails() {
        setDeviceId(DEVICE);
        AppSettingsActivity settings = Host.launch(AppSettingsActivity.class, new Intent());
        click(settings, R.id.notificationSettingsLL);
        assertEquals(NotificationSettingsActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        click(settings, R.id.appVersionLL);
        assertEquals("https://play.google.com/store/apps/details?id=com.sollatec.vts.smarttrack", Host.nextStarted().getDataString());
        click(settings, R.id.helpLL);
        assertEquals("http://www.vendor.example/VTS_NEW/UserManual.pdf", Host.nextStarted().getDataString());

        click(settings, R.id.aboutLL);
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals("Current version: 4.8", ((TextView) about.findViewById(R.id.showversioninfo)).getText().toString());
        about.findViewById(R.id.showaboutokbut).performClick();

        // Four quick taps are not enough to reveal the id.
        View toolbar = settings.findViewById(R.id.toolbar);
        for (int i = 0; i < 4; i++) {
            toolbar.performClick();
        }
        // The 1.2 s pause lets the tap count lapse, so the next tap starts a new burst and still
        // shows nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        toolbar.performClick();
        assertFalse(Host.screen(settings).contains(DEVICE));
        for (int i = 0; i < 4; i++) {
            toolbar.performClick();
        }
        // The tap after the pause plus these four make five quick taps, which reveals the device
        // id.
        assertTrue(Host.screen(settings).contains(DEVICE));
    }

    @Test
    public void deleteProfileLogsEveryoneOutOnceTheServerDeactivatesIt() throws Exception {
        deleteProfileOn(DEVICE);
        Intent login = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK drops every screen behind the login, so back cannot return into the
        // signed-out app.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // A successful delete also clears the local profile name and the stored user.
        assertEquals("", profileName());
        assertNull(UserPreferenceHelper.getInstance().getUser(RuntimeEnvironment.getApplication()));
        // Logging in again with the same credentials now returns code 108, showing the server has
        // deactivated the profile.
        assertEquals("108", RestAPIHelper.getInstance().login(new LoginRequest("ravi", DEVICE, "ravi123",
                null, "Fleet Desk", "SSPL01", "cladmin")).execute().body().getCode());
    }

    @Test
    public void refusedDeleteKeepsTheProfile() {
        // Sent from an unknown device id, the delete is refused: the screen shows the server's
        // message and the profile name stays.
        AppSettingsActivity settings = deleteProfileOn("unknown-device");
        assertTrue(Host.idleUntil(() -> Host.screen(settings).contains("No profile for this device")));
        assertEquals("Fleet Desk", profileName());
    }
}
