/*
 * Receives Firebase Cloud Messaging messages and turns them into Android status-bar notifications.
 * onMessageReceived picks a route. A data "message" string holding JSON with "noti_id" is mapped
 * by Gson to BasicFCMResponse and handed to SendNotificationService, while any other text becomes
 * a plain notification that opens AlertActivity. The service is registered on the Otto bus from
 * onCreate to onDestroy, and its dead-event subscriber shows any FCMDataReceivedEvent that no
 * other subscriber took. The text and BasicFCMResponse builders share a counter in "app_prefs" for
 * their ids; the Realm-backed builders fill a RemoteViews layout in an async transaction and post
 * only after it succeeds.
 */
package com.sollatec.vts.smarttrack.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.AlertActivity;
import com.sollatec.vts.smarttrack.controller.NotificationsActivity;
import com.sollatec.vts.smarttrack.event.FCMDataReceivedEvent;
import com.sollatec.vts.smarttrack.helper.BusProvider;
import com.sollatec.vts.smarttrack.helper.RealmHelper;
import com.sollatec.vts.smarttrack.model.BasicFCMResponse;
import com.sollatec.vts.smarttrack.model.CompanyInfo;
import com.sollatec.vts.smarttrack.model.FCMDescription;
import com.sollatec.vts.smarttrack.model.Notification;
import com.sollatec.vts.smarttrack.service.SendNotificationService;

import io.realm.Realm;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFCMService";
    /**
     * Opened in onCreate; holds the "notification_id" counter that both the String and the
     * BasicFCMResponse builders read and advance, so they share one id sequence.
     */
    private SharedPreferences mAppPrefs;
    /**
     * Opened on the notifications configuration in onCreate and closed in onDestroy; the two
     * Realm-backed builders start their async transactions from it, so they only work between
     * those calls.
     */
    private Realm mRealm;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registration is what lets Otto deliver DeadEvent to onDeadEvent while the service lives.
        BusProvider.getInstance().register(this);
        mAppPrefs = getSharedPreferences("app_prefs", MODE_PRIVATE);
        mRealm = Realm.getInstance(RealmHelper.getNotificationsRealmConfiguration(this));
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        mRealm.close();
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Checks sources in order: a data "message" key wins even when a notification payload is
        // also present, then a non-empty notification body, then a fallback. For example, data
        // {"message":"{\"noti_id\":5}"} goes to checkReceivedMsg.
        Log.d(TAG, "onMessageReceived From: " + remoteMessage.getFrom());
        Map<String, String> data = remoteMessage.getData();
        String receivedMsg;
        if (data != null && data.containsKey("message")) {
            receivedMsg = data.get("message");
            Log.v(TAG, "onMessageReceived Data: " + receivedMsg);
            checkReceivedMsg(receivedMsg);
        } else if (remoteMessage.getNotification() != null && !TextUtils.isEmpty(remoteMessage.getNotification().getBody())) {
            receivedMsg = remoteMessage.getNotification().getBody();
            Log.d(TAG, "Notification Message Body: " + receivedMsg);
            sendNotification(receivedMsg);
        } else {
            // Everything else, including a data map without "message", is shown as the
            // RemoteMessage's toString text with a prefix.
            String message = "NOT PROCESSED DATA: " + remoteMessage.toString();
            sendNotification(message);
        }
    }

    /**
     * Sorts one data string into a handed-off typed alert or a plain text notification; it never
     * throws, because a parse failure also ends in a text notification.
     */
    private void checkReceivedMsg(String data) {
        try {
            // Text that is not JSON throws here and is shown as text in the catch below.
            JSONObject jsonObject = new JSONObject(data);
            // org.json is used only to test for the key; Gson then maps the same string again into
            // the typed response.
            if (jsonObject.has("noti_id")) {
                Gson gson = new Gson();
                BasicFCMResponse fcmResponse = gson.fromJson(data, BasicFCMResponse.class);
                Log.i(TAG, "checkReceivedMsg post: BasicFCMResponse" + fcmResponse);
                // On this path the service posts nothing itself; SendNotificationService takes the
                // parsed response.
                SendNotificationService.startActionNotification(getApplicationContext(), fcmResponse);
            } else {
                Log.i(TAG, "checkReceiveMsg unknown type received");
                sendNotification(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendNotification(data);
        }
    }

    /**
     * Otto calls this for any posted event that had no subscriber. Only FCMDataReceivedEvent
     * payloads become notifications; other event types are just logged.
     */
    @Subscribe
    public void onDeadEvent(DeadEvent deadEvent) {
        Log.w(TAG, "deadEvent: " + deadEvent.toString());
        if (deadEvent.event instanceof FCMDataReceivedEvent) {
            Log.i(TAG, "deadEvent: Send Notification" + ((FCMDataReceivedEvent) deadEvent.event).getData());
            sendNotification(((FCMDataReceivedEvent) deadEvent.event).getData());
        }
    }

    /**
     * Posts a text notification whose tap opens AlertActivity with the text in the "data" extra.
     * Its id comes from the shared counter.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, AlertActivity.class);
        // With CLEAR_TOP, an AlertActivity already in the task is brought forward and the
        // activities above it are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", messageBody);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Read, increment, wrap, store. A fresh install reads 0 and uses 1, and a stored 100000
        // becomes 100001 and is reset to 1, so ids stay in 1..100000.
        int consecutiveID = mAppPrefs.getInt("notification_id", 0);
        consecutiveID++;
        // Consecutive id reset when it overflow
        if (consecutiveID > 100000) {
            consecutiveID = 1;
        }
        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // following call already sees the new value.
        mAppPrefs.edit().putInt("notification_id", consecutiveID).apply();
        // The id as request code gives each text its own PendingIntent, so a tap opens its own text.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(this, consecutiveID, intent, PendingIntent.FLAG_ONE_SHOT));
        // Reusing the request code as the notify id means that, after the counter wraps, a new
        // notification replaces any still-shown one with the same id.
        notificationManager.notify(consecutiveID, notificationBuilder.build());
    }

    /**
     * Like the text builder, but it puts the whole response in the "json_data" extra and shows
     * "vehicleNo: formatted description" in a primary-color notification.
     */
    private void sendNotification(BasicFCMResponse fcmResponse) {
        Intent intent = new Intent(this, AlertActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("json_data", fcmResponse);
        // The millisecond clock is narrowed to int, so the value can be negative. It differs from
        // call to call, which keeps one PendingIntent from overwriting another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int bgColor;
        // The two-argument getColor exists from API 23 (M); older releases take the
        // single-argument form. A null theme means no theme attributes are resolved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bgColor = getResources().getColor(R.color.colorPrimary, null);
        } else {
            bgColor = getResources().getColor(R.color.colorPrimary);
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_stat_name)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(fcmResponse.getVehicleNo() + ": " + FCMDescription.getFormattedDescription(fcmResponse.getDescription()))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setColor(bgColor)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Same counter and same 1..100000 wrap as the String builder.
        int consecutiveID = mAppPrefs.getInt("notification_id", 0);
        consecutiveID++;
        // Consecutive id reset when it overflow
        if (consecutiveID > 100000) {
            consecutiveID = 1;
        }
        mAppPrefs.edit().putInt("notification_id", consecutiveID).apply();
        notificationManager.notify(consecutiveID, notificationBuilder.build());
    }

    /**
     * notifyId both finds the stored Notification row and becomes the Android notification id. A
     * tap opens NotificationsActivity with dataId as the long "data" extra.
     */
    private void sendNotification(long notifyId, long dataId, BasicFCMResponse basicFCMResponse, boolean isGeneralNotification) {

        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", dataId);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int bgColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bgColor = getResources().getColor(R.color.colorPrimary, null);
        } else {
            bgColor = getResources().getColor(R.color.colorPrimary);
        }

        // RemoteViews only records text-setting actions that are applied when the notification is
        // drawn, so the background transaction can fill it before it is attached.
        final RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.item_notification_remote_view);
        //Expanded View
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                // With no row for notifyId, the type, message and date views keep their layout
                // defaults, though the company name is still set below.
                Notification notification = bgRealm.where(Notification.class)
                        .equalTo("id", notifyId).findFirst();
                String notiTypeMessage;
                if (notification != null) {
                    String date = basicFCMResponse.getNotificationDateTime();
                    //Notification type from the stored notification
                    notiTypeMessage = FCMDescription.getNotificationTypeMessage(MyFirebaseMessagingService.this, notification.getNotificationTypes());
                    expandedView.setTextViewText(R.id.typeTxt, notiTypeMessage);
                    //Message
                    String desc = FCMDescription.getFormattedDescription(basicFCMResponse.getDescription());
                    expandedView.setTextViewText(R.id.messageTxt, desc);
                    //DateTime
                    expandedView.setTextViewText(R.id.dateTimeTxt, date);
                }
                // The app name is the default; only the first CompanyInfo row, if any, overrides
                // it.
                String companyName = getString(R.string.app_name);
                CompanyInfo cInfo = bgRealm.where(CompanyInfo.class).findFirst();
                if (cInfo != null) {
                    companyName = cInfo.getName();
                }
                expandedView.setTextViewText(R.id.companyNameTxt, companyName);
            }

        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // Built only after the transaction succeeds, so the layout is complete. setContent
                // makes the custom layout the notification's main view.
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(basicFCMResponse.getVehicleNo() + ": " + FCMDescription.getFormattedDescription(basicFCMResponse.getDescription()))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(bgColor)
                        .setContent(expandedView)
                        .setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The long id is narrowed to int for notify, so a value outside int range becomes
                // a different id.
                notificationManager.notify((int) notifyId, notificationBuilder.build());
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                // On failure nothing is posted; the error is only printed.
                error.printStackTrace();
            }
        });
    }

    /**
     * Same flow as the four-argument builder, but it also fills the vehicle number and attaches
     * the layout as the expanded view, not the main one.
     */
    private void sendNotification(long notifyId, long dataId, BasicFCMResponse basicFCMResponse) {

        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("data", dataId);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                0);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int bgColor;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bgColor = getResources().getColor(R.color.colorPrimary, null);
        } else {
            bgColor = getResources().getColor(R.color.colorPrimary);
        }

        final RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.item_notification_remote_view);
        //Expanded View
        mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm bgRealm) {
                Notification notification = bgRealm.where(Notification.class)
                        .equalTo("id", notifyId).findFirst();
                String notiTypeMessage;
                if (notification != null) {
                    String date = basicFCMResponse.getNotificationDateTime();
                    //Notification type from the stored notification
                    notiTypeMessage = FCMDescription
                            .getNotificationTypeMessage(MyFirebaseMessagingService.this, notification.getNotificationTypes());
                    expandedView.setTextViewText(R.id.typeTxt, notiTypeMessage);
                    //Message
                    String desc = FCMDescription.getFormattedDescription(basicFCMResponse.getDescription());
                    expandedView.setTextViewText(R.id.messageTxt, desc);
                    //DateTime
                    expandedView.setTextViewText(R.id.dateTimeTxt, date);
                    //VehicleNo
                    expandedView.setTextViewText(R.id.vehicleNoTxt, basicFCMResponse.getVehicleNo());
                }
                String companyName = getString(R.string.app_name);
                CompanyInfo cInfo = bgRealm.where(CompanyInfo.class).findFirst();
                if (cInfo != null) {
                    companyName = cInfo.getName();
                }
                expandedView.setTextViewText(R.id.companyNameTxt, companyName);
            }

        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(basicFCMResponse.getVehicleNo() + ": " + FCMDescription.getFormattedDescription(basicFCMResponse.getDescription()))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(bgColor)
                        .setContentIntent(pendingIntent);
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification is built first so that the layout can be set on the result's
                // bigContentView field. That field exists only from Jelly Bean, so older devices
                // show the plain text alone.
                android.app.Notification androidNotification = notificationBuilder.build();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    androidNotification.bigContentView = expandedView;
                }
                // Posted under the stored notification's id, narrowed to int, so a repeat for the
                // same id replaces the earlier one.
                notificationManager.notify((int) notifyId, androidNotification);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
            }
        });
    }
}
