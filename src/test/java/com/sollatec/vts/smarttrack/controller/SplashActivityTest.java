/*
 * Checks where SplashActivity sends the user by reading the next started Intent through Host. On a
 * fresh install it goes to the company ID screen. After sign-up the splash shows the company name
 * and the server's logo before opening login. After login it chooses profile setup, the main
 * screen or login, depending on whether a profile is set and on the stored LAST_LOGIN_TIME. The
 * helper splashNext tells a splash that forwards at once apart from one that first shows its own
 * layout.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import apphost.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    @Test
    public void freshInstallOpensCompanyIdScreen() {
        Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = Host.nextStarted();
        assertEquals(ClientIDActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void showsCompanyNameAndLogoThenOpensLogin() throws Exception {
        SplashActivity splash = (SplashActivity) Host.follow(signUp("SSPL01"));
        assertEquals("Sunrise Logistics", ((TextView) splash.findViewById(R.id.companyNameTxt)).getText().toString());
        ImageView logo = splash.findViewById(R.id.companyLogoImg);
        Intent next = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Right after sign-up, login opens with no auto_login extra at all.
        assertFalse(next.hasExtra("auto_login"));
        // The server's logo replaced the placeholder.
        assertEquals(View.GONE, splash.findViewById(R.id.waveFormView).getVisibility());
        assertTrue(logo.getDrawable() instanceof BitmapDrawable);
        assertTrue(shadowOf(logo.getDrawable()).getCreatedFromResId() != R.drawable.sspl);
    }

    @Test
    public void routesByProfileAndTimeSinceLastLogin() {
        assertEquals(SetProfileActivity.class.getName(), logIn("SSPL01", "ravi", "ravi123").getComponent().getClassName());
        // Without a profile, even a fresh login sends the splash to profile setup, and only after
        // its layout has been shown.
        assertEquals(SetProfileActivity.class.getName(), splashNext(false).getComponent().getClassName());

        logInWithProfile("SSPL01", "ravi", "ravi123");
        Intent next = splashNext(true);
        // With a profile set and a recent login, the main screen opens without the splash layout.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
        long last = prefs.getLong("LAST_LOGIN_TIME", 0);
        // Moving the stored time back by 120000 ms, which is two minutes, routes the splash to
        // login with auto_login set to true.
        prefs.edit().putLong("LAST_LOGIN_TIME", last - 120000).commit();
        next = splashNext(false);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("auto_login", false));

        prefs.edit().putLong("LAST_LOGIN_TIME", 0).commit();
        next = splashNext(false);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // With a default of true, this passes only if auto_login is present and false. So a stored
        // time of 0 gives login without automatic sign-in.
        assertFalse(next.getBooleanExtra("auto_login", true));
    }

    /** Launches the splash; returns the screen it opens, checking whether it opened at once. */
    private static Intent splashNext(boolean atOnce) {
        SplashActivity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Reads the Intent started during the launch itself. In the delayed case it must be null,
        // and Host.nextStarted then supplies the later one.
        Intent started = shadowOf(splash).getNextStartedActivity();
        if (atOnce) {
            // A null companyNameTxt shows that the splash layout was never set before it
            // forwarded.
            assertNull(splash.findViewById(R.id.companyNameTxt));
            return started;
        }
        assertNull(started);
        return Host.nextStarted();
    }
}
