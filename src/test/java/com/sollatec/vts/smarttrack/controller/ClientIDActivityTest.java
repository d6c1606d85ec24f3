/*
 * Tests the company ID screen: a known ID replaces the stored company and moves on to
 * SplashActivity, while an empty, unknown or offline submit stores nothing. The static helpers
 * awaitAnswer, goOffline and assertAlert are also imported by other screen tests. assertAlert
 * dismisses the dialog it checks, so a later alert in the same test is the one found as the latest
 * dialog.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.model.CompanyInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import apphost.Host;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClientIDActivityTest extends AppTest {

    @Test
    public void knownIdReplacesStoredCompanyAndReturnsToSplash() {
        // Signing up twice checks that the second company replaces the first: one row, SSPL02,
        // remains.
        signUp("SSPL01");
        Intent next = signUp("SSPL02");
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        List<CompanyInfo> stored = Realm.getDefaultInstance().where(CompanyInfo.class).findAll();
        assertEquals(1, stored.size());
        assertEquals("SSPL02", stored.get(0).getCompanyID());
        assertEquals("Coastal Movers", stored.get(0).getName());
        // Only the logo path's end is checked, so the assertion does not depend on the server's
        // address.
        assertTrue(stored.get(0).getLogo().endsWith("/logo/SSPL02.png"));
    }

    @Test
    public void refusesEmptyUnknownIdAndOffline() {
        ClientIDActivity activity = Host.launch(ClientIDActivity.class, new Intent());
        click(activity, R.id.submitButton);
        assertEquals(activity.getString(R.string.please_enter_company_id),
                ((EditText) activity.findViewById(R.id.clientIdEdit)).getError().toString());
        // An empty ID sets a field error and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        type(activity, R.id.clientIdEdit, "SSPL99");
        click(activity, R.id.submitButton);
        assertAlert(activity.getString(R.string.error_title), activity.getString(R.string.company_id_not_exists));
        // An unknown ID neither starts an activity nor stores a company.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(Realm.getDefaultInstance().where(CompanyInfo.class).findFirst());

        // Going offline lasts for the rest of the test, so it is checked last.
        goOffline();
        type(activity, R.id.clientIdEdit, "SSPL01");
        click(activity, R.id.submitButton);
        assertAlert(activity.getString(R.string.no_internet_title), activity.getString(R.string.no_internet_desc));
        assertNull(Realm.getDefaultInstance().where(CompanyInfo.class).findFirst());
    }

    @Test
    public void answerArrivingWhileAwayIsStillHandled() {
        ActivityController<ClientIDActivity> screen = Robolectric.buildActivity(ClientIDActivity.class, new Intent()).setup();
        type(screen.get(), R.id.clientIdEdit, "SSPL01");
        click(screen.get(), R.id.submitButton);
        // The screen is paused and stopped before the reply, and the reply is still acted on;
        // LoginActivityTest shows the opposite for a destroyed screen.
        screen.pause().stop();
        assertEquals(SplashActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertEquals("SSPL01", Realm.getDefaultInstance().where(CompanyInfo.class).findFirst().getCompanyID());
    }

    /**
     * Waits until the server has sent its n-th answer to a path (OkHttp logs each) and OkHttp has
     * handed it to the main thread (it names its thread after the call until then), then lets the
     * app handle it.
     */
    static void awaitAnswer(String path, int n) {
        // The trailing space after the path stops it from matching a longer path with the same
        // prefix; n counts every answer so far, so a second request on one path waits for 2.
        assertTrue(Host.idleUntil(() -> ShadowLog.getLogsForTag("OkHttp").stream()
                .filter(l -> l.msg.startsWith("<-- ") && l.msg.contains("/" + path + " ")).count() == n
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("OkHttp http"))));
        // The main looper is idled only once both conditions hold, so the delivered result is run
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Disconnects every network, so Utils.isInternetAvailable finds none connected. */
    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Waits for the app's alert (CustomAlertDialog) with this title and message. */
    static void assertAlert(String title, String message) {
        // The wait's result is not asserted; if it times out, the assertions below fail on the
        // actual dialog's state.
        Host.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Any showing dialog without a title view, or with another title, is passed over until
            // the wanted one is latest.
            return d != null && d.isShowing() && d.findViewById(R.id.title) != null
                    && title.equals(((TextView) d.findViewById(R.id.title)).getText().toString());
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(title, ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.msg)).getText().toString());
        // Dismissing leaves no alert open for the test's next step.
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }
}
