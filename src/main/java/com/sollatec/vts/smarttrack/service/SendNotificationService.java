/*
 * Stores each incoming FCM alert as a local Notification row and, unless the current profile's
 * settings mute it, posts it as a system notification with a custom expanded layout.
 * startActionNotification wraps the parcelable BasicFCMResponse in an ACTION_NOTIFICATION intent,
 * and onHandleIntent passes it to handleActionNotification. That method assigns the next local id,
 * writes the row, asks showPushNotification whether to show it, then calls sendNotification. Both
 * later steps re-read the stored row by id to learn its notification types, so the write must
 * commit first. The local id is also the NotificationManager id and rides in the delete button's
 * broadcast to DeleteNotificationReceiver.
 */
package com.sollatec.vts.smarttrack.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.controller.MainActivity;
import com.sollatec.vts.smarttrack.controller.NotificationsActivity;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.model.BasicFCMResponse;
import com.sollatec.vts.smarttrack.model.CompanyInfo;
import com.sollatec.vts.smarttrack.model.FCMDescription;
import com.sollatec.vts.smarttrack.model.Notification;
import com.sollatec.vts.smarttrack.model.NotificationSettings;
import com.sollatec.vts.smarttrack.model.RealmInt;
import com.sollatec.vts.smarttrack.receiver.DeleteNotificationReceiver;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Calendar;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SendNotificationService extends IntentService {
    private static final String ACTION_FOO = "com.sollatec.smarttrack.service.action.FOO";
    private static final String ACTION_NOTIFICATION = "com.sollatec.smarttrack.service.action.NOTIFICATION";

    private static final String EXTRA_PARAM1 = "com.sollatec.smarttrack.service.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "com.sollatec.smarttrack.service.extra.PARAM2";
    private static final String EXTRA_FCM = "com.sollatec.smarttrack.service.extra.FCM";

    private static final String TAG = "SendNotiIntSer";
    /**
     * Local id of the alert being handled, reset for each intent by handleActionNotification; the
     * methods it calls take it as a parameter that shadows this field.
     */
    private long notifyID;

    public SendNotificationService() {
        super("SendNotificationService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26 startActionNotification uses startForegroundService, which requires the
        // service to call startForeground soon after starting, so this runs as soon as the service
        // is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setForegroundNotification();
        }
    }

    /**
     * Starts this service to perform action Foo with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionFoo(Context context, String param1, String param2) {
        Intent intent = new Intent(context, SendNotificationService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    /**
     * The response travels as an extra read back with getParcelableExtra, so BasicFCMResponse must
     * stay Parcelable.
     */
    public static void startActionNotification(Context context, BasicFCMResponse basicFCMResponse) {
        Intent intent = new Intent(context, SendNotificationService.class);
        intent.setAction(ACTION_NOTIFICATION);
        intent.putExtra(EXTRA_FCM, basicFCMResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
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

            if (ACTION_NOTIFICATION.equals(action)) {
                // A missing extra gives null, which throws on the first getter inside the try in
                // handleActionNotification and ends in its catch block.
                final BasicFCMResponse basicFCMResponse = intent.getParcelableExtra(EXTRA_FCM);
                handleActionNotification(basicFCMResponse);
            }
        }
    }

    /**
     * Action Foo is not implemented.
     */
    private void handleActionFoo(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private void handleActionNotification(BasicFCMResponse basicFCMResponse) {
        Realm realm = Realm.getDefaultInstance();
        // Starting at 0 means an empty table gives id 1 after the increment below.
        notifyID = 0;
        try {
            // The max-id read and the insert share one write transaction, which keeps concurrent
            // writers from picking the same next id.
            realm.beginTransaction();
            // The highest id sorts first; e.g. stored ids 3, 8 and 5 yield 8, so the new row gets
            // 9.
            RealmResults<Notification> realmResults = realm.where(Notification.class).sort("id", Sort.DESCENDING).findAll();
            if (realmResults != null && realmResults.size() > 0) {
                notifyID = realmResults.get(0).getId();
            }
            notifyID++;
            // Any exception while reading the response or parsing the date with "MMM dd yyyy
            // hh:mma" is thrown before commit, so the catch below cancels the whole write.
            realm.copyToRealm(new Notification(notifyID, basicFCMResponse.getNotificationId(),
                    FCMDescription.getNotificationTypes(basicFCMResponse.getDescription()),
                    basicFCMResponse.getVehicleNo(), basicFCMResponse.getTitle(),
                    basicFCMResponse.getNotificationDateTime(),
                    basicFCMResponse.getDescription().getPanic(),
                    basicFCMResponse.getDescription().getAc(),
                    basicFCMResponse.getDescription().getSpeed(),
                    basicFCMResponse.getDescription().getDoor(),
                    basicFCMResponse.getDescription().getImmobilize(),
                    basicFCMResponse.getDescription().getIdle(),
                    basicFCMResponse.getDescription().getPower(),
                    basicFCMResponse.getDescription().getMotion(),
                    basicFCMResponse.getDescription().getGeofence(),
                    basicFCMResponse.getDescription().getSspl(),
                    Utils.getMilliFromServerDateTime(
                            basicFCMResponse.getNotificationDateTime(), "MMM dd yyyy hh:mma"),
                    false, false));
            realm.commitTransaction();

            Log.i(TAG, "handleActionNotification WILL SEND NOTIFICATION");

            // Display runs after the commit because both helpers re-query the row by notifyID to
            // read its types; the same open Realm is passed in rather than reopened.
            if (showPushNotification(notifyID, basicFCMResponse.getNotificationId(), basicFCMResponse, realm))
                sendNotification(notifyID, basicFCMResponse.getNotificationId(), basicFCMResponse, realm);
        } catch (Exception ex) {
            // A row that failed to build is not half written: the open write is put back.
            if (realm.isInTransaction()) {
                realm.cancelTransaction();
            }
            ex.printStackTrace();
            Log.i(TAG, "handleActionNotification ERROR:" + ex.getMessage());
        }

        // The Realm is closed on both the success and error paths, after the helpers that borrow
        // it have returned.
        if (realm != null)
            realm.close();
    }

    /**
     * Builds and posts the visible alert for one stored row: notifyID names the row, the system
     * notification and the delete broadcast, while notificationID is the server's id passed to
     * NotificationsActivity.
     */
    private void sendNotification(long notifyID, long notificationID, BasicFCMResponse basicFCMResponse, Realm realm) {
        Intent deleteIntent = new Intent(this, DeleteNotificationReceiver.class);
        deleteIntent.putExtra("notification_id", notifyID);
        // A request code from the clock keeps this alert's PendingIntents apart from earlier
        // alerts'; with flags 0 a PendingIntent matching an existing one would come back with the
        // older extras.
        PendingIntent deletePendingIntent =
                PendingIntent.getBroadcast(this,
                        (int) System.currentTimeMillis(),
                        deleteIntent, 0);

        Intent intent = new Intent(this, NotificationsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification_id", (int) notificationID);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int color;
        // API 23 added the theme-aware getColor; earlier releases only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            color = getResources().getColor(R.color.colorPrimary, null);
        } else {
            color = getResources().getColor(R.color.colorPrimary);
        }

        // Both layouts are inflated up front and the right one is picked once the row's types are
        // known; SSPL alerts get the message layout with title and description, the rest get type,
        // description, date and vehicle number.
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.item_notification_remote_view);
        RemoteViews ssplMessageView = new RemoteViews(getPackageName(), R.layout.item_notification_sspl_msg_remote_view);

        boolean isSSPLType = false;
        Notification notification = realm.where(Notification.class).equalTo("id", notifyID).findFirst();
        // If the row is missing, neither layout gets alert text, and the type layout is used with
        // only the company name and delete button.
        if (notification != null) {
            RealmList<RealmInt> notificationTypes = notification.getNotificationTypes();
            if (notificationTypes.size() > 0) {
                // A single FCM_SSPL entry anywhere in the types list selects the message layout.
                for (int i = 0; i < notificationTypes.size(); i++) {
                    if (notificationTypes.get(i).getVal() == Constants.NotificationType.FCM_SSPL) {
                        isSSPLType = true;
                        break;
                    }
                }
            }

            if (isSSPLType) {
                ssplMessageView.setTextViewText(R.id.messageTitleTxt, basicFCMResponse.getTitle());
                ssplMessageView.setTextViewText(R.id.messageDescriptionTxt,
                        FCMDescription.getFormattedDescription(basicFCMResponse.getDescription()));
            } else {
                notificationView.setTextViewText(R.id.typeTxt,
                        FCMDescription.getNotificationTypeMessage(this, notification.getNotificationTypes()));
                notificationView.setTextViewText(R.id.messageTxt,
                        FCMDescription.getFormattedDescription(basicFCMResponse.getDescription()));
                notificationView.setTextViewText(R.id.dateTimeTxt, basicFCMResponse.getNotificationDateTime());
                notificationView.setTextViewText(R.id.vehicleNoTxt, basicFCMResponse.getVehicleNo());
            }
        }

        String companyName = getString(R.string.app_name);
        // The first stored CompanyInfo supplies the header name; without one the app name is
        // shown.
        CompanyInfo companyInfo = realm.where(CompanyInfo.class).findFirst();
        if (companyInfo != null)
            companyName = companyInfo.getName();

        // Company name and delete button are set on both views, so the chosen one is complete
        // whichever branch won.
        notificationView.setTextViewText(R.id.companyNameTxt, companyName);
        notificationView.setOnClickPendingIntent(R.id.deleteButton, deletePendingIntent);
        ssplMessageView.setTextViewText(R.id.companyNameTxt, companyName);
        ssplMessageView.setOnClickPendingIntent(R.id.deleteButton, deletePendingIntent);
        if (isSSPLType)
            notificationView = ssplMessageView;

        // The channel id passed here is the app name string, so on API 26 and later the alert
        // posts to the channel with that id.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText((isSSPLType ? basicFCMResponse.getTitle() : basicFCMResponse.getVehicleNo())
                                + ": " + FCMDescription.getFormattedDescription(basicFCMResponse.getDescription()))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setColor(color)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        android.app.Notification androidNotification = notificationBuilder.build();

        // From API 16 the custom layout is attached as the expanded view, while the collapsed view
        // keeps the title and text set above. Before that, the layout replaces the content view
        // and the notification is rebuilt so the change takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            androidNotification.bigContentView = notificationView;
        } else {
            notificationBuilder.setContent(notificationView);
            androidNotification = notificationBuilder.build();
        }

        // Posting under (int) notifyID lets DeleteNotificationIntentService cancel this exact
        // alert with the same cast.
        notificationManager.notify((int) notifyID, androidNotification);


        Log.i(TAG, "sendNotification SENT");
    }

    /**
     * Decides whether a stored alert is shown. With no profile name, or no NotificationSettings
     * for that profile, everything shows. SSPL and panic alerts and a missing row also always
     * show. Otherwise the master switch, today's weekday flag and, when fixed timings are on, a
     * time window must all pass.
     */
    private boolean showPushNotification(long notifyID, long notificationID, BasicFCMResponse basicFCMResponse, Realm realm) {
        String profileName = UserProfileHelper.getInstance().getProfileName(this);
        if (TextUtils.isEmpty(profileName)) {
            return true;
        }

        NotificationSettings currentNotificationSettings =
                realm.where(NotificationSettings.class).equalTo("profileName", profileName).findFirst();
        if (currentNotificationSettings == null) {
            // Notification settings not there
            return true;
        }

        boolean isSSPLNotificationAlarm = false;
        boolean isPanicNotificationAlarm = false;
        Notification notification = realm.where(Notification.class).equalTo("id", notifyID).findFirst();
        if (notification != null) {
            RealmList<RealmInt> notificationTypes = notification.getNotificationTypes();
            if (notificationTypes.size() > 0) {
                // The loop stops at the first SSPL or panic entry; either one is enough to skip
                // every filter below.
                for (int i = 0; i < notificationTypes.size(); i++) {
                    if (notificationTypes.get(i).getVal() == Constants.NotificationType.FCM_SSPL) {
                        isSSPLNotificationAlarm = true;
                        break;
                    }

                    if (notificationTypes.get(i).getVal() == Constants.NotificationType.FCM_PANIC) {
                        isPanicNotificationAlarm = true;
                        break;
                    }
                }
            }

            if (isSSPLNotificationAlarm || isPanicNotificationAlarm) {
                return true;
            } else {
                Calendar current = Calendar.getInstance();
                // DAY_OF_WEEK and the time window below use the device's default time zone and the
                // current moment.
                int day = current.get(Calendar.DAY_OF_WEEK);

                if (!currentNotificationSettings.isShowNotifications())
                    return false;

                boolean isDayEnabled = false;

                // DAY_OF_WEEK is always one of the seven cases, so isDayEnabled ends up as that
                // day's stored flag.
                switch (day) {
                    case Calendar.SUNDAY:
                        isDayEnabled = currentNotificationSettings.isSunday();
                        break;

                    case Calendar.MONDAY:
                        isDayEnabled = currentNotificationSettings.isMonday();
                        break;

                    case Calendar.TUESDAY:
                        isDayEnabled = currentNotificationSettings.isTuesday();
                        break;

                    case Calendar.WEDNESDAY:
                        isDayEnabled = currentNotificationSettings.isWednesday();
                        break;

                    case Calendar.THURSDAY:
                        isDayEnabled = currentNotificationSettings.isThursday();
                        break;

                    case Calendar.FRIDAY:
                        isDayEnabled = currentNotificationSettings.isFriday();
                        break;

                    case Calendar.SATURDAY:
                        isDayEnabled = currentNotificationSettings.isSaturday();
                        break;
                }

                if (!isDayEnabled)
                    return false;

                if (currentNotificationSettings.isFixTimings()) // Fixed Time Notification
                {
                    // The window is built on today's date, with from at second 0 and to at second
                    // 59, and the millisecond field is kept from now. E.g. 09:00 to 17:30 shows
                    // alerts from about 09:00:00 through 17:30:59.
                    int fromHour = currentNotificationSettings.getFromHour();
                    int fromMinute = currentNotificationSettings.getFromMinute();
                    int toHour = currentNotificationSettings.getToHour();
                    int toMinute = currentNotificationSettings.getToMinute();

                    // Calculate from time
                    current.set(Calendar.HOUR_OF_DAY, fromHour);
                    current.set(Calendar.MINUTE, fromMinute);
                    current.set(Calendar.SECOND, 0);

                    long from = current.getTimeInMillis();

                    // Calculate to time
                    current.set(Calendar.HOUR_OF_DAY, toHour);
                    current.set(Calendar.MINUTE, toMinute);
                    current.set(Calendar.SECOND, 59);

                    long to = current.getTimeInMillis();

                    long currentTimeStamp = System.currentTimeMillis();

                    // If the current time lies between the set times then show notification
                    return currentTimeStamp >= from && currentTimeStamp <= to;
                } else {
                    return true;
                }
            }
        }

        // Reached only when the row was not found, which shows the alert without applying the
        // settings.
        return true;
    }

    /**
     * Builds the notification startForeground needs, under the fixed id 99999999; tapping it
     * brings MainActivity forward, and it uses the same app-name channel id as the alerts.
     */
    private void setForegroundNotification() {
        Intent backIntent = new Intent(this, MainActivity.class);
        backIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                backIntent, 0);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, getString(R.string.app_name))
                        .setSmallIcon(R.drawable.ic_stat_name)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(getString(R.string.app_running_in_background))
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        startForeground(99999999, notificationBuilder.build());
    }
}
