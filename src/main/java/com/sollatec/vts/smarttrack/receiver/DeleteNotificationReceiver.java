/*
 * Turns a "notification_id" broadcast, such as the delete button's PendingIntent from
 * SendNotificationService, into a delete request to DeleteNotificationIntentService.
 */
package com.sollatec.vts.smarttrack.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sollatec.vts.smarttrack.service.DeleteNotificationIntentService;

public class DeleteNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get the notification ID.
        long notificationId = intent.getLongExtra("notification_id", -1);

        // If the notification ID is not valid, nothing to do.
        if (!(notificationId > 0)) {
            Log.w("DeleteNotiRec", "Notification ID=" + notificationId);
            return;
        }

        Log.i("DeleteNotiRec", "Notification ID=" + notificationId);

        DeleteNotificationIntentService.startActionDelete(context, notificationId);
    }
}
