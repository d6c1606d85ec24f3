package com.sollatec.vts.smarttrack.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.adapter.NotificationHeaderListAdapter;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.ErrorMessageHelper;
import com.sollatec.vts.smarttrack.helper.LoadingProgressHelper;
import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.model.Notification;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NotificationsActivity extends AppCompatActivity {

    private final String TAG = NotificationsActivity.class.getSimpleName();

    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecyclerView;
    private NotificationHeaderListAdapter mAdapter;
    private RealmResults<Notification> mNotificationRealmResults;
    private Realm mRealm;
    private Notification mNotification;
    private TextView mDeleteTxt;
    private CheckBox mAllCheckBox;
    private LinearLayout mAllLinearLayout;
    private Spinner mPeriodSpinner;
    private int mPeriodType;
    private long itemChangeDuration = 0;
    private boolean isVisible;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);

        //Setting ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mRealm = Realm.getDefaultInstance();

        //Initializing views
        initViews();

        // Loads period type 3 before the spinner's listener fires, which matches the default
        // spinner index 2 set in initViews (2 + 1). An id of -1 means no row is expanded.
        loadNotifications(getIntent().getIntExtra("notification_id", -1), Constants.NotificationPeriod.LAST_6_HOURS, true);

        // The selected flag is stored in Realm, so selections from an earlier visit would survive.
        // They are cleared here so the screen never opens with rows already ticked.
        if (mNotificationRealmResults != null && mNotificationRealmResults.size() > 0) {
            for (int i = 0; i < mNotificationRealmResults.size(); i++) {
                mRealm.beginTransaction();
                mNotificationRealmResults.get(i).setSelected(false);
                mRealm.commitTransaction();
            }
        }

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // This clears every notification this app has posted, not only the one that was tapped.
        manager.cancelAll();
    }

    /***
     * This method is invoked when the activity is already open and a new intent is delivered.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() returning the latest extras rather than the one
        // the activity was created with.
        setIntent(intent);
        int notificationId = intent.getIntExtra("notification_id", -1);
        int pos = -1;

        // -1 is the default when the intent carries no id. The search only covers the currently
        // filtered results, so a notification outside the selected period is not expanded.
        if (notificationId > -1) {
            if (mNotificationRealmResults != null && mNotificationRealmResults.size() > 0) {
                for (int i = 0; i < mNotificationRealmResults.size(); i++) {
                    if (notificationId == mNotificationRealmResults.get(i).getNotificationId()) {
                        pos = i;
                        break;
                    }
                }

                if (pos >= 0) {
                    mNotification = mNotificationRealmResults.get(pos);

                    // The position and item must be set on the adapter before notifyItemChanged,
                    // so the rebind draws the row expanded with the right data.
                    mAdapter.setCurrentDetailsPosition(pos);
                    mAdapter.setNotification(mNotification); //For rendering correct item on adapter

                    mAdapter.notifyItemChanged(pos);
                    // Offset 0 brings the expanded row to the top of the list.
                    mLayoutManager.scrollToPositionWithOffset(pos, 0);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        /***
         * Initializing views.
         */

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        //Recycler view
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setItemViewCacheSize(50);
        mRecyclerView.setDrawingCacheEnabled(true);
        mRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        ScaleInAnimator animator = new ScaleInAnimator();
        itemChangeDuration = animator.getChangeDuration();
        mRecyclerView.setItemAnimator(animator);

        // Returning false consumes nothing, so scrolling and the item touch listener still get
        // every event.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        //Recycler view row item event listener
        mRecyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, mRecyclerView, new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mAdapter.isShowCheckBox()) {
                    mDeleteTxt.setVisibility(View.VISIBLE);
                    mAllLinearLayout.setVisibility(View.VISIBLE);

                    mRealm.beginTransaction();
                    // Realm writes must run inside a transaction. The toggle is persisted, and the
                    // adapter is redrawn only for this row.
                    mNotificationRealmResults.get(position).setSelected(!mNotificationRealmResults.get(position).isSelected());
                    mRealm.commitTransaction();

                    mAdapter.notifyItemChanged(position);
                } else {

                    // Tapping the row that is already expanded collapses it. -1 means no row is
                    // expanded.
                    if (mAdapter.getCurrentDetailsPosition() == position) //Hide details if already visible
                    {
                        mAdapter.setCurrentDetailsPosition(-1);
                        mAdapter.notifyItemChanged(position);
                    } else {
                        mAdapter.setCurrentDetailsPosition(position);
                        // Guards against a stale position after the results shrank, for example
                        // after a delete.
                        if (mNotificationRealmResults.size() > position) {
                            mNotification = mNotificationRealmResults.get(position);
                            mAdapter.setNotification(mNotification); //For rendering correct item on adapter

                            //Marking the notification item read on click
                            mRealm.beginTransaction();
                            mNotificationRealmResults.get(position).setRead(true);
                            mRealm.commitTransaction();
                        }
                        mAdapter.notifyItemChanged(position);
                    }

                }
            }

            @Override
            public void onLongClick(View view, int position) {
                // A long click switches the list into checkbox mode and toggles the pressed row.
                if (mAdapter != null && mNotificationRealmResults.size() > position) {
                    mAdapter.setShowCheckBox(true);
                    mDeleteTxt.setVisibility(View.VISIBLE);
                    mAllLinearLayout.setVisibility(View.VISIBLE);

                    mRealm.beginTransaction();
                    mNotificationRealmResults.get(position).setSelected(!mNotificationRealmResults.get(position).isSelected());
                    mRealm.commitTransaction();

                    mAdapter.notifyItemChanged(position); //Notifying update to show checkbox selection

                    if (mAdapter.getCurrentDetailsPosition() >= 0) {
                        // The old position is kept before the reset so that row can be redrawn
                        // collapsed. Details and checkboxes are not shown at the same time.
                        int tempPos = mAdapter.getCurrentDetailsPosition();
                        mAdapter.setCurrentDetailsPosition(-1); //reset detailed view position and notify
                        mAdapter.notifyItemChanged(tempPos);
                    }
                }
            }
        }));

        //Delete text view
        mDeleteTxt = (TextView) findViewById(R.id.deleteTxt);

        //All check box
        mAllCheckBox = (CheckBox) findViewById(R.id.checkBox);

        //All checkbox layout
        mAllLinearLayout = (LinearLayout) findViewById(R.id.allLL);

        //Filter period spinner
        mPeriodSpinner = (Spinner) findViewById(R.id.periodSpinner);

        /**
         * Setting listeners to corresponding views and hiding the views which are not required.
         */
        mDeleteTxt.setVisibility(View.GONE);
        mAllLinearLayout.setVisibility(View.GONE);
        mAllCheckBox.setChecked(false);

        //ALL CheckBox CheckedChange listener event
        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (mNotificationRealmResults != null && mNotificationRealmResults.size() > 0) {
                    // All rows are updated in one transaction, so the change listener sees a
                    // single change.
                    mRealm.beginTransaction();
                    for (int i = 0; i < mNotificationRealmResults.size(); i++) {
                        mNotificationRealmResults.get(i).setSelected(checked);
                    }
                    mRealm.commitTransaction();

                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        //Spinner onItem select listener event
        mPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                //Adding 1 to position before passing it as the period type
                loadNotifications(-1, pos + 1, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                //DO nothing
            }
        });

        //Delete text view's on click listener for deleting the selected notifications.
        mDeleteTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mNotificationRealmResults != null && mNotificationRealmResults.size() > 0) {
                    //Deleting selected items from realmList.
                    int size = mNotificationRealmResults.size();
                    mRealm.beginTransaction();
                    // Walking from the last index down means a deleted row dropping out of the
                    // live results cannot shift the indexes still to be visited.
                    for (int i = (size - 1); i >= 0; i--) {
                        if (mNotificationRealmResults.get(i).isSelected()) {
                            mNotificationRealmResults.deleteFromRealm(i);
                        }
                    }
                    mRealm.commitTransaction();
                }

                mDeleteTxt.setVisibility(View.GONE);
                mAllLinearLayout.setVisibility(View.GONE);
                // Unchecking select-all here triggers its listener, which clears the selected flag
                // on any rows that were not deleted.
                mAllCheckBox.setChecked(false);

                if (mAdapter != null) {
                    mAdapter.setShowCheckBox(false);
                }
            }
        });

        //Setting default filter period
        mPeriodSpinner.setSelection(2);
    }

    /**
     * This method is used for querying notifications from realm into the realmList variable.
     *
     * @param periodType is filter type, which is used for specifying the number of days.
     */
    private void queryNotifications(int periodType) {
        // Opened from a vehicle's bell, the list keeps only that vehicle's notifications.
        RealmQuery<Notification> query = mRealm.where(Notification.class);
        String vehicleNo = getIntent().getStringExtra("vehicle_no");
        if (vehicleNo != null) {
            query.equalTo("vehicleNo", vehicleNo);
        }
        // Type 8 skips the date filter entirely. Every other type keeps only rows whose
        // dateTimeMillis is at or after the start time that Utils gives for that type.
        if (periodType == Constants.NotificationPeriod.ALL) //Showing all notifications
        {
            mNotificationRealmResults = query.sort(
                    "id", Sort.DESCENDING).findAll();
        } else {
            mNotificationRealmResults = query.greaterThanOrEqualTo(
                    "dateTimeMillis",
                    Utils.getStartTimeForPeriod(periodType))
                    .sort("id", Sort.DESCENDING)
                    .findAll();
        }
    }

    /**
     * This method is used for loading notification from RealmList to the views.
     *
     * @param notificationId is the notification item to be expanded when the item is available.
     * @param periodType     is filter type, which is used for specifying the number of days.
     */
    private void loadNotifications(int notificationId, final int periodType, boolean requery) {
        // The listener added below by an earlier load is removed, so each load leaves just one.
        if (mNotificationRealmResults != null) {
            mNotificationRealmResults.removeAllChangeListeners();
        }

        //(If requery is true) querying notifications and setting them to the variable.
        if (requery) {
            queryNotifications(periodType);
        }

        //Setting values of realm list to Detailed Adapter if it is null
        if (mAdapter == null) {

            //Setting values of RealmList to Adapters
            mAdapter = new NotificationHeaderListAdapter(mNotification, mNotificationRealmResults, mRealm, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.setRecyclerItemList(mNotificationRealmResults);
            // A period change closes the open row, as a new adapter starts with none.
            if (periodType != mPeriodType) {
                mAdapter.setCurrentDetailsPosition(-1);
            }
        }
        mPeriodType = periodType;

        final int finalNotificationId = notificationId;
        int pos = -1;

        // Only ids above 0 are looked up. Both -1 (no id) and 0 fall through and just refresh the
        // list.
        if (mNotificationRealmResults.size() > 0) {
            //If notification id passed then get the position of it within realm list.
            if (notificationId > 0) {
                for (int i = 0; i < mNotificationRealmResults.size(); i++) {
                    if (notificationId == mNotificationRealmResults.get(i).getNotificationId()) {
                        pos = i;
                        break;
                    }
                }
            }

            ErrorMessageHelper.getInstance().showHideErrorView(this, false);
            LoadingProgressHelper.getInstance().showHideProgressView(this, false);
            mRecyclerView.setVisibility(View.VISIBLE);

            if (pos >= 0) {
                // Kept in mNotification as well as on the adapter, so later clicks and new intents
                // share the same current item.
                mNotification = mNotificationRealmResults.get(pos);

                mAdapter.setCurrentDetailsPosition(pos);
                mAdapter.setNotification(mNotification); //For rendering correct item on adapter

                mAdapter.notifyItemChanged(pos);
                mLayoutManager.scrollToPositionWithOffset(pos, 0);
            } else {
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            //Showing error layout
            ErrorMessageHelper.getInstance().setErrorLayout(this, ErrorMessageHelper.TYPE_NO_RESULT);
            ErrorMessageHelper.getInstance().setErrorDescription(this, ErrorMessageHelper.TYPE_NO_RESULT, getString(R.string.no_notifications_msg));
            ErrorMessageHelper.getInstance().setErrorTitle(this, ErrorMessageHelper.TYPE_NO_RESULT, "   ");

            ErrorMessageHelper.getInstance().showHideErrorView(this, true);
            LoadingProgressHelper.getInstance().showHideProgressView(this, false);
            mRecyclerView.setVisibility(View.GONE);
        }

        //Auto update when data on realm is changed
        mNotificationRealmResults.addChangeListener(new RealmChangeListener<RealmResults<Notification>>() {
            @Override
            public void onChange(RealmResults<Notification> element) {
                if (mAdapter == null) {
                    loadNotifications(finalNotificationId, periodType, true);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves checkbox mode and hides the delete and select-all controls. Only when
        // the list is not in that mode does it close the activity.
        if (mDeleteTxt.getVisibility() == View.VISIBLE) {
            mDeleteTxt.setVisibility(View.GONE);
            mAllLinearLayout.setVisibility(View.GONE);
            // Rows ticked one by one are cleared here, as unchecking an unchecked select-all does
            // not call its listener.
            mRealm.beginTransaction();
            for (int i = 0; i < mNotificationRealmResults.size(); i++) {
                mNotificationRealmResults.get(i).setSelected(false);
            }
            mRealm.commitTransaction();
            mAllCheckBox.setChecked(false);

            if (mAdapter != null) {
                mAdapter.setShowCheckBox(false);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // This Realm was opened in onCreate, and closing it invalidates mNotificationRealmResults.
        // Nothing may read the results after this point.
        if (mRealm != null) {
            mRealm.close();
        }

        super.onDestroy();
    }
}
