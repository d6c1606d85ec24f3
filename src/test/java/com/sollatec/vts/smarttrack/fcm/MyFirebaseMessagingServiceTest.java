/*
 * Tests how the Firebase messaging service handles a push bundle that carries text instead of a
 * vehicle alert. receive delivers the bundle, posted reads the notification by id, and tap sends
 * the notification's content intent and follows the started AlertActivity to read the text it
 * shows.
 */
package com.sollatec.vts.smarttrack.fcm;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.AlertActivity;

import org.junit.Test;

import apphost.Host;

import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.posted;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.receive;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTest {

    private static Bundle data(String key, String value) {
        Bundle data = new Bundle();
        data.putString(key, value);
        return data;
    }

    /** Taps a posted text notification; returns the text the alert screen it opens shows. */
    private static String tap(Notification notification) throws Exception {
        // send() can throw PendingIntent.CanceledException, which is why the method declares
        // Exception.
        notification.contentIntent.send();
        Intent next = Host.nextStarted();
        assertEquals(AlertActivity.class.getName(), next.getComponent().getClassName());
        Activity alert = Host.follow(next);
        return ((TextView) alert.findViewById(R.id.descriptionTxt)).getText().toString();
    }

    @Test
    public void textPushesOpenEachTheirOwnText() throws Exception {
        receive(data("message", "{\"text\":\"Server maintenance at 22:00\"}"));
        // The gcm.n.* keys make RemoteMessage report a notification payload, here with just a
        // body.
        Bundle notification = data("gcm.n.e", "1");
        notification.putString("gcm.n.body", "Your plan renews tomorrow");
        receive(notification);

        // Notifications are checked in reverse arrival order, so each content intent is shown to
        // keep its own text. The data push opens its raw JSON string.
        assertEquals("Your plan renews tomorrow", tap(posted(2)));
        assertEquals("{\"text\":\"Server maintenance at 22:00\"}", tap(posted(1)));
    }

    @Test
    public void messageWithNeitherTextNorBodyIsShownAsArrived() {
        receive(data("other", "x"));
        // A bundle with no message and no notification body is still posted, and its text starts
        // with a fixed prefix.
        assertTrue(shadowOf(posted(1)).getContentText().toString().startsWith("NOT PROCESSED DATA: "));
    }
}
