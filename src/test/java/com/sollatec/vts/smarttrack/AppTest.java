package com.sollatec.vts.smarttrack;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import com.google.firebase.FirebaseApp;
import com.sollatec.vts.smarttrack.controller.ClientIDActivity;
import com.sollatec.vts.smarttrack.controller.LoginActivity;
import com.sollatec.vts.smarttrack.controller.SetProfileActivity;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import apphost.Host;
import trackingserver.TrackingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Base of the app's tests: one tracking-server replacement per JVM (the app's base URL points at
 * it before any request), reset to its data file before each test, and the app's process-wide
 * helpers started afresh, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String DEVICE_WITH_PROFILE = "test-device-1";

    protected TrackingServer server;

    @Before
    public void startApp() throws Exception {
        server = Host.server();
        server.reset();
        fresh(UserPreferenceHelper.class, true);
        fresh(UserProfileHelper.class, true);
        fresh(ClientListHelper.class, false);
        fresh(VehicleListHelper.class, false);
    }

    @After
    public void stopApp() {
        FirebaseApp.clearInstancesForTest();
    }

    private static void fresh(Class<?> singleton, boolean eager) throws Exception {
        Field instance = singleton.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        Object value = null;
        if (eager) {
            Constructor<?> constructor = singleton.getDeclaredConstructor();
            constructor.setAccessible(true);
            value = constructor.newInstance();
        }
        instance.set(null, value);
    }

    protected static void setDeviceId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Registers the company through the company-id screen; returns the intent it starts. */
    protected static Intent signUp(String companyId) {
        ClientIDActivity activity = Host.launch(ClientIDActivity.class, new Intent());
        type(activity, R.id.clientIdEdit, companyId);
        click(activity, R.id.submitButton);
        return Host.nextStarted();
    }

    /** Signs the company up and logs in through the login screen; returns the intent it starts. */
    protected static Intent logIn(String companyId, String username, String password) {
        assertNotNull(signUp(companyId));
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        type(login, R.id.usernameEdit, username);
        type(login, R.id.passwordEdit, password);
        click(login, R.id.loginButton);
        return Host.nextStarted();
    }

    /**
     * Logs in and registers the profile (mobile 9876543210 is accepted at once by the server)
     * through the profile screen and its terms dialog; returns the intent it starts (MainActivity).
     */
    protected static Intent logInWithProfile(String companyId, String username, String password) {
        registerProfile(logIn(companyId, username, password));
        return Host.nextStarted();
    }

    /** Logs the super admin in; the mobile is confirmed with the OTP the server sends by SMS. */
    protected Intent logInAsAdmin() {
        registerProfile(logIn("SSPL00", "admin", "admin123"));
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otpEditText) != null));
        Dialog otp = ShadowDialog.getLatestDialog();
        ((EditText) otp.findViewById(R.id.otpEditText)).setText(server.getLastSms("9876543210").replaceAll("\\D", ""));
        otp.findViewById(R.id.ok_btn_id).performClick();
        return Host.nextStarted();
    }

    /** Fills the profile screen that a login opened and registers it after the terms dialog. */
    private static void registerProfile(Intent next) {
        assertEquals(SetProfileActivity.class.getName(), next.getComponent().getClassName());
        SetProfileActivity profile = Host.launch(SetProfileActivity.class, next);
        Host.idleUntil(() -> profile.getSharedPreferences("app_prefs", 0).contains("terms_conditions"));
        type(profile, R.id.profileNameEdit, "Fleet Desk");
        type(profile, R.id.mobileNoEdit, "9876543210");
        type(profile, R.id.emailIdEdit, "desk@example.com");
        click(profile, R.id.submitButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_id).performClick();
    }
}
