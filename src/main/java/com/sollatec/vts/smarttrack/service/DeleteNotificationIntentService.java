/*
 * Removes a stored alert in two places on the IntentService worker thread: the Notification row
 * with the given local id in the default Realm, and the system notification posted under the same
 * number. startActionDelete packs the id into an ACTION_DELETE intent, and onHandleIntent unpacks
 * it and calls handleActionDelete. That method deletes inside one write transaction and then
 * cancels the status-bar entry. One number serves both because SendNotificationService uses the
 * same counter value as the Realm id and as the NotificationManager id.
 */
package com.sollatec.vts.smarttrack.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.sollatec.vts.smarttrack.model.Notification;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class DeleteNotificationIntentService extends IntentService {
    private static final String ACTION_FOO = "com.sollatec.smarttrack.service.action.FOO";
    private static final String ACTION_DELETE = "com.sollatec.smarttrack.service.action.DELETE";

    private static final String EXTRA_PARAM1 = "com.sollatec.smarttrack.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.sollatec.smarttrack.service.extra.PARAM2";
    private static final String EXTRA_NOTIFY_ID = "com.sollatec.smarttrack.service.extra.NOTIFY_ID";
    private static final String EXTRA_NOTIFICATION_ID = "com.sollatec.smarttrack.service.extra.NOTIFICATION_ID";

    public DeleteNotificationIntentService() {
        super("DeleteNotificationIntentService");
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, DeleteNotificationIntentService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * Intents queue on the service's single worker thread, so deletes run one at a time in the
     * order they were started.
     */
    public static void startActionDelete(Context context, long id) {
        Intent intent = new Intent(context, DeleteNotificationIntentService.class);
        intent.setAction(ACTION_DELETE);
        intent.putExtra(EXTRA_NOTIFICATION_ID, id);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionFoo(param1, param2);
            }

            if (ACTION_DELETE.equals(action)) {
                // A missing extra reads as -1, which the positive check in handleActionDelete
                // turns away.
                final long id = intent.getLongExtra(EXTRA_NOTIFICATION_ID, -1);
                handleActionDelete(id);
            }
        }
    }

    /**
     * Action Foo is not implemented.
     */
    private void handleActionFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleActionDelete(long notificationId) {
        if (notificationId > 0) {
            Realm realm = Realm.getDefaultInstance();
            realm.beginTransaction();
            // deleteAllFromRealm removes every row whose id matches; an empty result skips the
            // delete, and the transaction commits with no change.
            RealmResults<Notification> realmResults = realm.where(Notification.class)
                    .equalTo("id", notificationId)
                    .findAll();

            if (realmResults != null && realmResults.size() > 0) {
                realmResults.deleteAllFromRealm();
            }

            realm.commitTransaction();

            if (realm != null)
                realm.close();

            Log.i("DeleteNotiService", "DELETED Notification ID=" + notificationId);
        } else {
            Log.w("DeleteNotiService", "NOT DELETED Notification ID=" + notificationId);
        }

        // Cancelling runs for rejected IDs too, so a non-positive ID still reaches
        // NotificationManager.cancel.
        cancelNotification(notificationId);
    }

    private void cancelNotification(long notificationId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The long is narrowed to int the same way sendNotification narrowed it when posting, so
        // both sides compute the same notification ID.
        manager.cancel((int) notificationId);
    }
}
