/*
 * Shows one user profile's notification preferences and saves each change to Realm straight away.
 * The preferences are a master on/off switch, one switch per weekday, and an optional daily time
 * window. onCreate loads the profile's NotificationSettings record, which may be null, and
 * initViews fills the switches from it. Tapping a row flips its switch. Every switch change, and
 * every completed time pick, goes through storeNotificationSettings, which copies all switch
 * states and the four time fields into the record inside one Realm transaction.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.model.NotificationSettings;

import io.realm.Realm;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationSettingsActivity extends AppCompatActivity {

    private Realm mRealm;
    private NotificationSettings mNotificationSettings;
    private String profileName;
    /**
     * Start and end of the notification window as 24-hour hour and minute. All four start at 0 and
     * are replaced by loadCurrentNotificationSettings or by the time pickers;
     * storeNotificationSettings writes them on every save, even when timings are off.
     */
    private int fromHour = 0;
    private int fromMinute = 0;
    private int toHour = 0;
    private int toMinute = 0;

    /**
     * Assigned in onCreate; no other method shown here reads it.
     */
    private SharedPreferences mAppPrefs;

    private SwitchCompat showNotificationsSwitchCompat;
    private SwitchCompat mondaySwitchCompat;
    private SwitchCompat tuesdaySwitchCompat;
    private SwitchCompat wednesdaySwitchCompat;
    private SwitchCompat thursdaySwitchCompat;
    private SwitchCompat fridaySwitchCompat;
    private SwitchCompat saturdaySwitchCompat;
    private SwitchCompat sundaySwitchCompat;
    private SwitchCompat setTimingsSwitchCompat;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
        // Non-null here because setSupportActionBar installed the toolbar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAppPrefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // One Realm instance serves the whole activity lifetime; every read and write below uses
        // it, and onDestroy closes it.
        mRealm = Realm.getDefaultInstance();
        profileName = UserProfileHelper.getInstance().getProfileName(this);
        // findFirst returns null when this profile has no saved record yet; the rest of the class
        // treats null as "use defaults" until the first save creates the record.
        mNotificationSettings = mRealm.where(NotificationSettings.class).equalTo("profileName", profileName).findFirst();
        initViews();
    }

    private void initViews() {

        // Add item click listeners
        final int[] listenerIds = {
                R.id.showNotificationsRL,
                R.id.mondayRL,
                R.id.tuesdayRL,
                R.id.wednesdayRL,
                R.id.thursdayRL,
                R.id.fridayRL,
                R.id.saturdayRL,
                R.id.sundayRL,
                R.id.setTimingsRL
        };
        for (int i = 0; i < listenerIds.length; i++) {
            // The anonymous listener can only read effectively final locals, so the loop index is
            // copied before the listener captures it.
            final int finalI = i;
            findViewById(listenerIds[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCustomItemSelected(listenerIds[finalI]);
                }
            });
        }

        // Initialise item switches
        showNotificationsSwitchCompat = (SwitchCompat) findViewById(R.id.showNotificationsCheckBox);
        mondaySwitchCompat = (SwitchCompat) findViewById(R.id.mondayCheckBox);
        tuesdaySwitchCompat = (SwitchCompat) findViewById(R.id.tuesdayCheckBox);
        wednesdaySwitchCompat = (SwitchCompat) findViewById(R.id.wednesdayCheckBox);
        thursdaySwitchCompat = (SwitchCompat) findViewById(R.id.thursdayCheckBox);
        fridaySwitchCompat = (SwitchCompat) findViewById(R.id.fridayCheckBox);
        saturdaySwitchCompat = (SwitchCompat) findViewById(R.id.saturdayCheckBox);
        sundaySwitchCompat = (SwitchCompat) findViewById(R.id.sundayCheckBox);
        setTimingsSwitchCompat = (SwitchCompat) findViewById(R.id.setTimingsCheckBox);

        // Runs before the change listeners are attached, so the setChecked calls made while
        // loading fire no onCheckChanged and trigger no save.
        loadCurrentNotificationSettings();

        // Add check change listeners
        final int[] checkBoxIds = {
                R.id.showNotificationsCheckBox,
                R.id.mondayCheckBox,
                R.id.tuesdayCheckBox,
                R.id.wednesdayCheckBox,
                R.id.thursdayCheckBox,
                R.id.fridayCheckBox,
                R.id.saturdayCheckBox,
                R.id.sundayCheckBox,
                R.id.setTimingsCheckBox
        };
        for (int j = 0; j < checkBoxIds.length; j++) {
            final int finalJ = j;
            // Each switch gets its own listener, so any change, whether from the user or from
            // code, passes its id to onCheckChanged.
            SwitchCompat switchCompat = (SwitchCompat) findViewById(checkBoxIds[j]);
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onCheckChanged(checkBoxIds[finalJ], isChecked);
                }
            });
        }
    }

    /**
     * Each case only flips the matching switch; the switch's own change listener then handles any
     * follow-up work and the save. Unknown ids fall through and do nothing.
     */
    private void onCustomItemSelected(final int id) {
        switch (id) {
            case R.id.fridayRL:
                fridaySwitchCompat.setChecked(!fridaySwitchCompat.isChecked());
                break;

            case R.id.mondayRL:
                mondaySwitchCompat.setChecked(!mondaySwitchCompat.isChecked());
                break;

            case R.id.saturdayRL:
                saturdaySwitchCompat.setChecked(!saturdaySwitchCompat.isChecked());
                break;

            case R.id.setTimingsRL:
                setTimingsSwitchCompat.setChecked(!setTimingsSwitchCompat.isChecked());
                break;

            case R.id.showNotificationsRL:
                showNotificationsSwitchCompat.setChecked(!showNotificationsSwitchCompat.isChecked());
                break;

            case R.id.sundayRL:
                sundaySwitchCompat.setChecked(!sundaySwitchCompat.isChecked());
                break;

            case R.id.thursdayRL:
                thursdaySwitchCompat.setChecked(!thursdaySwitchCompat.isChecked());
                break;

            case R.id.tuesdayRL:
                tuesdaySwitchCompat.setChecked(!tuesdaySwitchCompat.isChecked());
                break;

            case R.id.wednesdayRL:
                wednesdaySwitchCompat.setChecked(!wednesdaySwitchCompat.isChecked());
                break;
        }
    }

    private void onCheckChanged(final int id, final boolean isChecked) {
        switch (id) {
            // Turning timings on opens the pickers; turning them off resets the summary to the
            // all-day text.
            case R.id.setTimingsCheckBox:
                setTimings(isChecked);
                break;

            // The master switch hides or shows the day rows and the timing row below it.
            case R.id.showNotificationsCheckBox:
                showHideDays(isChecked);
                break;

            default:
                break;
        }

        // Runs for every switch, weekdays included, so each toggle is saved at once.
        storeNotificationSettings();
    }

    private void setTimings(final boolean isChecked) {
        final TextView setTimingsSummary = (TextView) findViewById(R.id.setTimingsSummaryTxt);

        if (isChecked) {
            // The "to" picker opens second; it is shown only from the "from" picker's callback.
            // Its initial time is the current end time, and the true argument selects 24-hour
            // mode.
            final TimePickerDialog toTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    toHour = hourOfDay;
                    toMinute = minute;

                    // Minutes are padded to two digits, so 9 and 5 become "9:05".
                    String from = String.format("%d:%02d", fromHour, fromMinute);
                    String to = String.format("%d:%02d", toHour, toMinute);
                    // For example, a window of 22:00 to 6:30 yields from "22:00" and to "6:30",
                    // which are inserted into the format resource.
                    String message = String.format(getString(R.string.set_timings_timings_format), from, to);

                    setTimingsSummary.setText(message);

                    // The window is only saved once the end time is chosen. Setting the start time
                    // alone changes the fields but does not save them.
                    storeNotificationSettings();
                }
            }, toHour, toMinute, true);

            final TimePickerDialog fromTimePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    fromHour = hourOfDay;
                    fromMinute = minute;

                    // Chains the two pickers so the user always picks the start before the end.
                    toTimePickerDialog.show();
                }
            }, fromHour, fromMinute, true);

            // Cancelling either dialog sets no window, so the switch goes back off and its
            // listener stores that.
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // This re-enters onCheckChanged, which calls setTimings(false) and so replaces
                    // the summary with the all-day text.
                    setTimingsSwitchCompat.setChecked(false);
                }
            };
            fromTimePickerDialog.setOnCancelListener(cancelListener);
            toTimePickerDialog.setOnCancelListener(cancelListener);
            fromTimePickerDialog.setTitle(getString(R.string.from_time));
            toTimePickerDialog.setTitle(getString(R.string.to_time));
            // show does not block, so the lines below run at once.
            fromTimePickerDialog.show();

            // Until the pickers finish, the summary shows the previously loaded or default window,
            // for example "0:00" to "0:00" with no saved record.
            String from = String.format("%d:%02d", fromHour, fromMinute);
            String to = String.format("%d:%02d", toHour, toMinute);
            String message = String.format(getString(R.string.set_timings_timings_format), from, to);

            setTimingsSummary.setText(message);
        } else {
            setTimingsSummary.setText(getString(R.string.set_timings_all_day));
        }

        // Saves the switch state at once, before any time is picked. The picked times are saved
        // later by the "to" picker's callback.
        storeNotificationSettings();
    }

    private void loadCurrentNotificationSettings() {
        final TextView setTimingsSummary = (TextView) findViewById(R.id.setTimingsSummaryTxt);

        if (mNotificationSettings != null) {
            // The times are loaded before the switches are set so that the summary text built
            // below uses the stored window.
            fromHour = mNotificationSettings.getFromHour();
            toHour = mNotificationSettings.getToHour();
            fromMinute = mNotificationSettings.getFromMinute();
            toMinute = mNotificationSettings.getToMinute();

            showNotificationsSwitchCompat.setChecked(mNotificationSettings.isShowNotifications());
            mondaySwitchCompat.setChecked(mNotificationSettings.isMonday());
            tuesdaySwitchCompat.setChecked(mNotificationSettings.isTuesday());
            wednesdaySwitchCompat.setChecked(mNotificationSettings.isWednesday());
            thursdaySwitchCompat.setChecked(mNotificationSettings.isThursday());
            fridaySwitchCompat.setChecked(mNotificationSettings.isFriday());
            saturdaySwitchCompat.setChecked(mNotificationSettings.isSaturday());
            sundaySwitchCompat.setChecked(mNotificationSettings.isSunday());
            setTimingsSwitchCompat.setChecked(mNotificationSettings.isFixTimings());

            // With no fixed timings, the stored hours and minutes are kept but the summary shows
            // the all-day text.
            if (mNotificationSettings.isFixTimings()) {
                String from = String.format("%d:%02d", fromHour, fromMinute);
                String to = String.format("%d:%02d", toHour, toMinute);
                String message = String.format(getString(R.string.set_timings_timings_format), from, to);
                setTimingsSummary.setText(message);
            } else {
                setTimingsSummary.setText(getString(R.string.set_timings_all_day));
            }

            // Reapplies row visibility because no listener is attached yet to react to the
            // setChecked call above.
            showHideDays(mNotificationSettings.isShowNotifications());
        } else {
            // Defaults when the profile has no record: notifications on for every day, no time
            // window, all times zero. Nothing is saved until the user changes something.
            fromHour = 0;
            toHour = 0;
            fromMinute = 0;
            toMinute = 0;

            showNotificationsSwitchCompat.setChecked(true);
            mondaySwitchCompat.setChecked(true);
            tuesdaySwitchCompat.setChecked(true);
            wednesdaySwitchCompat.setChecked(true);
            thursdaySwitchCompat.setChecked(true);
            fridaySwitchCompat.setChecked(true);
            saturdaySwitchCompat.setChecked(true);
            sundaySwitchCompat.setChecked(true);
            setTimingsSwitchCompat.setChecked(false);

            setTimingsSummary.setText(getString(R.string.set_timings_all_day));

            showHideDays(true);
        }
    }

    /**
     * The timing row is hidden along with the days, so turning the master switch off leaves only
     * that switch on screen.
     */
    private void showHideDays(final boolean isChecked) {
        final int[] daysIds = {
                R.id.mondayRL,
                R.id.tuesdayRL,
                R.id.wednesdayRL,
                R.id.thursdayRL,
                R.id.fridayRL,
                R.id.saturdayRL,
                R.id.sundayRL,
                R.id.setTimingsRL
        };

        for (int daysId : daysIds) {
            // GONE removes the rows from layout, not just from view, so the list closes up.
            findViewById(daysId).setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
    }

    private void storeNotificationSettings() {
        // Realm only allows changes to managed objects inside a write transaction, so the
        // transaction must open before any setter below runs.
        mRealm.beginTransaction();

        // The first save for a profile creates the record and ties it to the current profile name.
        if (mNotificationSettings == null) {
            mNotificationSettings = new NotificationSettings();
            mNotificationSettings.setProfileName(profileName);
        }

        mNotificationSettings.setShowNotifications(showNotificationsSwitchCompat.isChecked());
        mNotificationSettings.setMonday(mondaySwitchCompat.isChecked());
        mNotificationSettings.setTuesday(tuesdaySwitchCompat.isChecked());
        mNotificationSettings.setWednesday(wednesdaySwitchCompat.isChecked());
        mNotificationSettings.setThursday(thursdaySwitchCompat.isChecked());
        mNotificationSettings.setFriday(fridaySwitchCompat.isChecked());
        mNotificationSettings.setSaturday(saturdaySwitchCompat.isChecked());
        mNotificationSettings.setSunday(sundaySwitchCompat.isChecked());
        mNotificationSettings.setFixTimings(setTimingsSwitchCompat.isChecked());

        mNotificationSettings.setFromHour(fromHour);
        mNotificationSettings.setFromMinute(fromMinute);
        mNotificationSettings.setToHour(toHour);
        mNotificationSettings.setToMinute(toMinute);

        // Writes the record into Realm. It is a new object on the first save and the managed one
        // after that, and the reference kept in mNotificationSettings is used on later saves.
        mRealm.copyToRealmOrUpdate(mNotificationSettings);
        mRealm.commitTransaction();
    }

    @Override
    public void onDestroy() {
        // Closes the instance opened in onCreate; the null check covers the case where onCreate
        // did not reach the Realm call.
        if(mRealm != null) {
            mRealm.close();
        }
        super.onDestroy();
    }
}
