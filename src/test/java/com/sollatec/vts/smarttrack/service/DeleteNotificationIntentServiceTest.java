/*
 * Checks that the delete button on a posted alert's expanded view removes only that alert, both
 * from Realm and from the notification manager. Robolectric records started services without
 * running them, so the test runs the delete service by hand with the intent the click started.
 */
package com.sollatec.vts.smarttrack.service;

import android.content.Intent;
import android.os.Looper;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.alert;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.expanded;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.posted;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.push;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DeleteNotificationIntentServiceTest extends AppTest {

    @Test
    public void deleteButtonRemovesThatNotification() {
        long now = System.currentTimeMillis();
        push(alert(501, "Speed", "Speed 82 km/h", now));
        push(alert(502, "Idle", "Idle 20 min", now));

        expanded(posted(1)).findViewById(R.id.deleteButton).performClick();
        // Runs the click's pending main-looper work before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // onHandleIntent runs on the test thread, so the deletion has finished before the
        // assertions.
        Robolectric.buildIntentService(DeleteNotificationIntentService.class, started).create().get().onHandleIntent(started);

        // Alert 502 remains, and notification 1 is cancelled while 2 stays posted.
        assertEquals(1, stored().size());
        assertEquals(502, stored().get(0).getNotificationId());
        assertNull(posted(1));
        assertNotNull(posted(2));
    }
}
