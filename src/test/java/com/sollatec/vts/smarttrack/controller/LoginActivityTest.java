/*
 * Tests LoginActivity against the test server: a successful login stores the user and vehicles,
 * writes LAST_LOGIN_TIME and SERVICE_CHARGES to app_prefs and opens MainActivity, while missing
 * profiles lead to SetProfileActivity. Other cases cover field validation, a super admin's stored
 * clients, username suggestions built from stored users, auto login from the splash screen, forgot
 * password, and a reply arriving after the screen is gone. login runs one full sign-in and returns
 * the started intent, so calling it several times leaves several stored users for later checks.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.model.Vehicle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import apphost.Host;
import io.realm.Realm;

import static com.sollatec.vts.smarttrack.controller.ClientIDActivityTest.assertAlert;
import static com.sollatec.vts.smarttrack.controller.ClientIDActivityTest.awaitAnswer;
import static com.sollatec.vts.smarttrack.controller.ClientIDActivityTest.goOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Mode 0 is MODE_PRIVATE; this is the preference file the tests read the login time and
     * service charges back from.
     */
    private final SharedPreferences appPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);

    @Test
    public void rightCredentialsStoreUserAndVehiclesThenOpenMain() {
        logInWithProfile("SSPL01", "ravi", "ravi123");
        // The time is set to 1 and the charges removed, so the checks after login prove this login
        // wrote both: the time must exceed 1 and the charges reappear.
        appPrefs.edit().putLong("LAST_LOGIN_TIME", 1).remove("SERVICE_CHARGES").commit();
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        // Opening the login screen has cleared stored vehicles; the three at the end come from the
        // login reply.
        assertEquals(0, Realm.getDefaultInstance().where(Vehicle.class).findAll().size());
        assertEquals("ravi", text(login, R.id.usernameEdit));
        // The last user's name is filled in, but no password.
        assertEquals("", text(login, R.id.passwordEdit));
        type(login, R.id.passwordEdit, "ravi123");
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(true);
        click(login, R.id.loginButton);

        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        User user = Realm.getDefaultInstance().where(User.class).equalTo("isLastLoggedIn", true).findFirst();
        assertEquals("ravi", user.getUsername());
        assertEquals("101", user.getUserId());
        assertEquals("cladmin", user.getUserType());
        assertEquals("Fleet Desk", user.getProfileName());
        assertTrue(user.isRememberMe());
        assertEquals(3, Realm.getDefaultInstance().where(Vehicle.class).findAll().size());
        assertTrue(appPrefs.getLong("LAST_LOGIN_TIME", 0) > 1);
        assertEquals("Rs. 500 + GST", appPrefs.getString("SERVICE_CHARGES", null));
    }

    @Test
    public void code108OrEmptyProfileOpensSetProfile() {
        // The server knows arjun's profile on this device, but this install has none.
        setDeviceId(DEVICE_WITH_PROFILE);
        // Here the server holds a profile for this device while this install holds none.
        assertEquals(SetProfileActivity.class.getName(), logIn("SSPL02", "arjun", "arjun123").getComponent().getClassName());

        // A profile stored here, but none on the server for this device: code 108.
        logInWithProfile("SSPL01", "ravi", "ravi123");
        setDeviceId("tablet-2");
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        type(login, R.id.passwordEdit, "ravi123");
        click(login, R.id.loginButton);
        // Both cases end in SetProfileActivity rather than MainActivity.
        assertEquals(SetProfileActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void superAdminStoresClientsKeepingTheSelectedOne() {
        logIn("SSPL00", "admin", "admin123");
        Realm realm = Realm.getDefaultInstance();
        assertEquals(2, realm.where(Client.class).findAll().size());
        // At this point the helper's name list matches the two stored clients.
        assertEquals(2, ClientListHelper.getInstance().getClientNameList().size());
        realm.beginTransaction();
        // arjun's client is marked selected before logging in again, to check the choice survives
        // the client refresh.
        realm.where(Client.class).equalTo("userName", "arjun").findFirst().setSelected(true);
        realm.commitTransaction();

        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        // The login screen deleted the clients, names read before included.
        assertTrue(ClientListHelper.getInstance().getClientNameList().isEmpty());
        type(login, R.id.passwordEdit, "admin123");
        click(login, R.id.loginButton);
        // The started intent is consumed but not checked; this test is about the stored clients.
        Host.nextStarted();
        assertEquals(2, realm.where(Client.class).findAll().size());
        Client selected = realm.where(Client.class).equalTo("selected", true).findFirst();
        assertEquals("SSPL02", selected.getCompID());
        assertEquals("arjun123", selected.getUserPassword());
        // Exactly one client stays selected after the refresh.
        assertEquals(1, realm.where(Client.class).equalTo("selected", true).findAll().size());
    }

    @Test
    public void refusesEmptyFieldsWrongPasswordAndOffline() {
        signUp("SSPL01");
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        click(login, R.id.loginButton);
        assertEquals(login.getString(R.string.plzentervalidusername), error(login, R.id.usernameEdit));
        assertEquals(login.getString(R.string.plzenterurpassword), error(login, R.id.passwordEdit));
        // The latest dialog is expected to exist but not be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        type(login, R.id.usernameEdit, "ravi");
        type(login, R.id.passwordEdit, "wrong");
        click(login, R.id.loginButton);
        // The server's refusal text is shown as is under the login_failed title, and no user is
        // stored.
        assertAlert(login.getString(R.string.login_failed), "Invalid username or password");
        assertNull(Realm.getDefaultInstance().where(User.class).findFirst());

        // Offline persists for the rest of the test, so it is checked last.
        goOffline();
        type(login, R.id.passwordEdit, "ravi123");
        click(login, R.id.loginButton);
        assertAlert(login.getString(R.string.no_internet_title), login.getString(R.string.no_internet_desc));
        assertNull(Realm.getDefaultInstance().where(User.class).findFirst());
    }

    @Test
    public void usernameFieldOffersStoredUsers() {
        signUp("SSPL01");
        login("ravi", "ravi123", true);
        // Two stored users: ravi remembered, meena not, and meena logged in last.
        login("meena", "meena123", false);

        // meena, the last user, chose not to be remembered: no password and no auto login.
        LoginActivity login = Host.launch(LoginActivity.class, new Intent().putExtra("auto_login", true));
        assertEquals("meena", text(login, R.id.usernameEdit));
        assertEquals("", text(login, R.id.passwordEdit));
        // The wave background stays gone: auto_login is true, but meena was not remembered, so no
        // automatic login starts.
        assertEquals(View.GONE, login.findViewById(R.id.waveFromViewBackground).getVisibility());
        // "r" and "m" each match exactly one stored user, which pick needs.
        pick(login, "r");
        assertEquals("ravi", text(login, R.id.usernameEdit));
        assertEquals("ravi123", text(login, R.id.passwordEdit));
        assertTrue(((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).isChecked());
        pick(login, "m");
        assertEquals("meena", text(login, R.id.usernameEdit));
        assertEquals("", text(login, R.id.passwordEdit));
        // Picking a user fills the password and checkbox from that user's remember choice.
        assertFalse(((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).isChecked());
    }

    @Test
    public void autoLoginLogsInWithStoredUser() throws Exception {
        logInWithProfile("SSPL01", "ravi", "ravi123");
        login("ravi", "ravi123", true);
        // Moves the stored login time back 120000 ms, two minutes, so the time written by the
        // automatic login is strictly greater.
        appPrefs.edit().putLong("LAST_LOGIN_TIME", appPrefs.getLong("LAST_LOGIN_TIME", 0) - 120000).commit();
        long aged = appPrefs.getLong("LAST_LOGIN_TIME", 0);
        Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // The splash screen starts the next screen; following that intent runs its automatic
        // login, which then starts MainActivity.
        Host.follow(Host.nextStarted());
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(appPrefs.getLong("LAST_LOGIN_TIME", 0) > aged);
    }

    @Test
    public void forgotPasswordNeedsUsernameAndShowsServerAnswer() {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        Dialog dialog = forgotPassword(login, "");
        // An empty username sets an error inside the dialog and leaves it open.
        assertEquals(login.getString(R.string.plzentervalidusername),
                ((EditText) dialog.findViewById(R.id.usernameEdit)).getError().toString());
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        forgotPassword(login, "ravi");
        assertAlert(login.getString(R.string.success), "Password sent to registered mobile");
        // The test server records the SMS sent to the user's mobile number, which must hold the
        // password.
        assertEquals("Your password is ravi123.", server.getLastSms("9876543210"));
        // Any answer shows under "Success", a refusal too.
        forgotPassword(login, "nobody");
        assertAlert(login.getString(R.string.success), "Unknown user nobody");

        goOffline();
        forgotPassword(login, "ravi");
        // Offline is set last since it persists.
        assertAlert(login.getString(R.string.no_internet_title), login.getString(R.string.no_internet_desc));
    }

    @Test
    public void replyAfterLeavingTheScreenIsDropped() {
        signUp("SSPL01");
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        type(screen.get(), R.id.usernameEdit, "ravi");
        type(screen.get(), R.id.passwordEdit, "ravi123");
        click(screen.get(), R.id.loginButton);
        // Back closes the screen before the answer comes.
        screen.get().finish();
        screen.pause().stop().destroy();
        // Waits until the one login reply has been delivered; no SERVICE_CHARGES and no started
        // activity then show it was ignored.
        awaitAnswer("sspl.svc/login_n15new", 1);
        assertNull(appPrefs.getString("SERVICE_CHARGES", null));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static Dialog forgotPassword(LoginActivity login, String username) {
        click(login, R.id.forgotPasswordTxt);
        // The forgot-password dialog is taken as the latest dialog, so it must open as soon as the
        // text is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.usernameEdit)).setText(username);
        ((EditText) dialog.findViewById(R.id.profileNameEdit)).setText("Fleet Desk");
        dialog.findViewById(R.id.ok_btn_id).performClick();
        // Returned without dismissing, so the caller sees the dialog in whatever state the OK
        // click left it.
        return dialog;
    }

    private static Intent login(String username, String password, boolean rememberMe) {
        LoginActivity login = Host.launch(LoginActivity.class, new Intent());
        type(login, R.id.usernameEdit, username);
        type(login, R.id.passwordEdit, password);
        ((CheckBox) login.findViewById(R.id.rememberMeCheckBox)).setChecked(rememberMe);
        click(login, R.id.loginButton);
        // Consumes the intent started by this login, so the next Host.nextStarted call sees only
        // later starts.
        return Host.nextStarted();
    }

    /** Types a prefix into the username field and taps the one suggestion, as its drop-down would. */
    private static void pick(LoginActivity login, String prefix) {
        AutoCompleteTextView field = login.findViewById(R.id.usernameEdit);
        field.setText(prefix);
        // Waits until filtering leaves exactly one suggestion, so position 0 is that user.
        assertTrue(Host.idleUntil(() -> field.getAdapter().getCount() == 1));
        // A new ListView sharing the field's adapter is passed to the item click listener in place
        // of the drop-down's own list, with a null view and id 0.
        ListView list = new ListView(login);
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, 0, 0);
    }

    private static String text(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    private static String error(LoginActivity login, int id) {
        return ((EditText) login.findViewById(id)).getError().toString();
    }
}
