/*
 * Tests the profile screen reached after logging in. The screen fetches terms into app
 * preferences, checks the name, mobile and email fields, and shows the terms in an agreement
 * dialog. On Register it sends the profile to the server, which accepts it, refuses it, or asks
 * for a one-time code by SMS. Tests fill the form with submit(), press dialog buttons, and use
 * assertStored() to check that the profile reached both the Realm user record and the user
 * preferences, or was left empty. SMS arrival is simulated with a hand-built PDU broadcast, and
 * one test closes the screen mid-request to check that late replies are handled.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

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

public class SetProfileActivityTest extends AppTest {

    /**
     * Mode 0 is private; the screen writes the profile here as well as to Realm.
     */
    private final SharedPreferences userPrefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_prefs", 0);

    @Test
    public void registersProfileAfterTermsAndOpensMain() {
        SetProfileActivity profile = open();
        // The terms are already on hand before submitting, since open() waits for them.
        assertTrue(terms(profile).startsWith("Sunrise Logistics tracking service."));
        Dialog dialog = submit(profile, "Fleet Desk", "9876543210", "desk@example.com");
        assertEquals(profile.getString(R.string.user_registration_agreement), text(dialog, R.id.title));
        assertEquals(terms(profile), text(dialog, R.id.msg));
        assertEquals(profile.getString(R.string.register), text(dialog, R.id.ok_btn_id));
        // Register sends the profile; with this mobile number the server accepts it without a code
        // and Main opens.
        dialog.findViewById(R.id.ok_btn_id).performClick();

        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertStored("Fleet Desk", "9876543210", "desk@example.com");
    }

    @Test
    public void refusesInvalidProfileServerRefusalAndOffline() {
        SetProfileActivity profile = open();
        // Each empty field gets its own error and no dialog opens, so the latest dialog, if there
        // is one, is not showing.
        submit(profile, "", "", "");
        assertEquals(profile.getString(R.string.invalid_profile_name_msg), error(profile, R.id.profileNameEdit));
        assertEquals(profile.getString(R.string.invalid_mobile_no_msg), error(profile, R.id.mobileNoEdit));
        assertEquals(profile.getString(R.string.invalid_email_id_msg), error(profile, R.id.emailIdEdit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        for (int id : new int[] {R.id.profileNameEdit, R.id.mobileNoEdit, R.id.emailIdEdit}) {
            ((EditText) profile.findViewById(id)).setError(null);
        }
        // A nine-digit number and an email with nothing after the @ both fail the local checks.
        submit(profile, "Fleet Desk", "987654321", "desk@");
        assertNull(((EditText) profile.findViewById(R.id.profileNameEdit)).getError());
        assertEquals(profile.getString(R.string.invalid_mobile_no_msg), error(profile, R.id.mobileNoEdit));
        assertEquals(profile.getString(R.string.invalid_email_id_msg), error(profile, R.id.emailIdEdit));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Ten characters pass here; the server refuses them.
        submit(profile, "Fleet Desk", "98765abcde", "desk@example.com").findViewById(R.id.ok_btn_id).performClick();
        // The server's own refusal text is shown in the error alert.
        assertAlert(profile.getString(R.string.error_title), "Please enter a profile name and a valid mobile number");

        goOffline();
        submit(profile, "Fleet Desk", "9876543210", "desk@example.com").findViewById(R.id.ok_btn_id).performClick();
        assertAlert(profile.getString(R.string.no_internet_title), profile.getString(R.string.no_internet_desc));
        // Neither the refusal nor the offline attempt stores anything.
        assertStored("", "", "");
    }

    @Test
    public void otpFromSmsCompletesRegistrationAfterWrongCode() {
        SetProfileActivity profile = open();
        // With this number the server answers with a code request, so an OTP dialog follows the
        // terms.
        submit(profile, "Fleet Desk", "9123456789", "desk@example.com").findViewById(R.id.ok_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otpEditText) != null));
        Dialog otp = ShadowDialog.getLatestDialog();
        EditText code = otp.findViewById(R.id.otpEditText);
        otp.findViewById(R.id.ok_btn_id).performClick();
        // An empty code is caught on the phone with a field error, before any request is sent.
        assertEquals(profile.getString(R.string.please_enter_valid_number), code.getError().toString());

        // Five digits never match the server's six.
        code.setText("12345");
        otp.findViewById(R.id.ok_btn_id).performClick();
        assertAlert(profile.getString(R.string.error_title), "Invalid OTP");
        assertTrue(otp.isShowing());
        assertStored("", "", "");

        // An SMS without the code pattern leaves the typed field unchanged.
        receiveSms("Your password is ravi123.");
        assertEquals("12345", code.getText().toString());
        String sms = server.getLastSms("9123456789");
        receiveSms(sms);
        // The code is the text after the prefix, up to but not including the trailing full stop.
        assertEquals(sms.substring("Your OTP is SS-".length(), sms.length() - 1), code.getText().toString());
        otp.findViewById(R.id.ok_btn_id).performClick();

        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        // A correct code closes the dialog, stores the profile and opens Main.
        assertFalse(otp.isShowing());
        assertStored("Fleet Desk", "9123456789", "desk@example.com");
    }

    @Test
    public void acceptedProfileIsSavedWhileAwayAndOtpReplyAfterBackIsDropped() {
        Intent next = logIn("SSPL01", "ravi", "ravi123");
        ActivityController<SetProfileActivity> screen = Robolectric.buildActivity(SetProfileActivity.class, next).setup();
        assertTrue(Host.idleUntil(() -> terms(screen.get()) != null));
        submit(screen.get(), "Fleet Desk", "9876543210", "desk@example.com").findViewById(R.id.ok_btn_id).performClick();
        // Pausing and stopping the screen before the reply arrives must not lose that reply: the
        // profile is still saved and Main is still started.
        screen.pause().stop();
        assertEquals(MainActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertStored("Fleet Desk", "9876543210", "desk@example.com");

        // The right code, then back closes the screen before the answer comes.
        ActivityController<SetProfileActivity> otpScreen = Robolectric.buildActivity(SetProfileActivity.class, next).setup();
        // Waits for the second terms request, made by the new screen, to be answered before
        // submitting.
        awaitAnswer("sspl.svc/TermsConditions", 2);
        submit(otpScreen.get(), "Fleet Desk", "9123456789", "desk@example.com").findViewById(R.id.ok_btn_id).performClick();
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.otpEditText) != null));
        Dialog otp = ShadowDialog.getLatestDialog();
        String sms = server.getLastSms("9123456789");
        ((EditText) otp.findViewById(R.id.otpEditText)).setText(sms.substring("Your OTP is SS-".length(), sms.length() - 1));
        otp.findViewById(R.id.ok_btn_id).performClick();
        // The screen is finished and destroyed right after the correct code is sent, before the
        // answer comes.
        otpScreen.get().finish();
        otpScreen.pause().stop().destroy();
        awaitAnswer("sspl.svc/otp", 1);
        // Once the screen is gone, the answered code request starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Logs ravi in and opens the profile screen, once it has the terms. */
    private SetProfileActivity open() {
        SetProfileActivity profile = Host.launch(SetProfileActivity.class, logIn("SSPL01", "ravi", "ravi123"));
        // The form is only used once the terms are stored, since the agreement dialog shows them.
        assertTrue(Host.idleUntil(() -> terms(profile) != null));
        return profile;
    }

    private static String terms(SetProfileActivity profile) {
        // Null until the terms have been fetched.
        return profile.getSharedPreferences("app_prefs", 0).getString("terms_conditions", null);
    }

    /** Fills the form and submits it; returns the latest dialog (the terms, when valid). */
    private static Dialog submit(SetProfileActivity profile, String name, String mobile, String email) {
        type(profile, R.id.profileNameEdit, name);
        type(profile, R.id.mobileNoEdit, mobile);
        type(profile, R.id.emailIdEdit, email);
        click(profile, R.id.submitButton);
        // If the form fails its checks, this is whatever dialog was opened last, not a new one.
        return ShadowDialog.getLatestDialog();
    }

    private void assertStored(String name, String mobile, String email) {
        // Reads the user marked as last logged in; if there is none, the next line fails with a
        // null pointer.
        User user = Realm.getDefaultInstance().where(User.class).equalTo("isLastLoggedIn", true).findFirst();
        assertEquals(name, user.getProfileName());
        assertEquals(mobile, user.getMobileNo());
        assertEquals(email, user.getEmailId());
        assertEquals(name, userPrefs.getString("profile_name", ""));
        assertEquals(mobile, userPrefs.getString("mobile_no", ""));
        assertEquals(email, userPrefs.getString("email_id", ""));
    }

    /** Delivers an SMS to the app as the phone would: an SMS_RECEIVED broadcast with one PDU. */
    private static void receiveSms(String body) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", new Object[] {deliverPdu(body)});
        // The 3gpp format has the platform parse the PDU as a GSM message.
        sms.putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        Host.idleUntil(() -> true);
    }

    /** A GSM SMS-DELIVER PDU from +9182736455 with a 7-bit body (letters, digits, " -." only). */
    private static byte[] deliverPdu(String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header ends with the body length in characters, which a 7-bit body counts as
        // septets.
        out.writeBytes(new byte[] {0x00, 0x04, 0x0A, (byte) 0x91, 0x19, 0x28, 0x37, 0x46, 0x55, 0x00, 0x00,
                (byte) 0x91, 0x30, 0x50, 0x21, 0x43, 0x65, 0x00, (byte) body.length()});
        // Seven bits per character, rounded up to whole bytes. The 25-character password message
        // takes (175 + 7) / 8 = 22 bytes.
        byte[] packed = new byte[(body.length() * 7 + 7) / 8];
        for (int i = 0; i < body.length(); i++) {
            // Character i starts at bit 7i. Its low bits go into byte bit / 8, shifted up by bit %
            // 8, and the byte cast drops whatever overflows that byte.
            int bit = i * 7, c = body.charAt(i);
            packed[bit / 8] |= (byte) (c << (bit % 8));
            // A character starting at bit offset 0 or 1 fits in its byte; from offset 2 up, its
            // top bits spill into the next byte. For i = 1 the offset is 7, so one bit stays in
            // byte 0 and six go to byte 1 as c >> 1.
            if (bit % 8 > 1) {
                packed[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
            }
        }
        out.writeBytes(packed);
        return out.toByteArray();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String error(SetProfileActivity profile, int id) {
        // Fails with a null pointer if the field has no error set.
        return ((EditText) profile.findViewById(id)).getError().toString();
    }
}
