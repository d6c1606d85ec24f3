/*
 * Runs the app's main screen: a toolbar, a three-tab pager, a navigation drawer and a floating
 * action menu that opens the report screens. When the app may draw overlays, the menu on the first
 * tab is replaced by a round bubble in a separate overlay window. Dragging the bubble snaps it to
 * the nearer side edge with a damped bounce, and tapping it moves it to the menu's corner and
 * opens the menu. The flags mOverlayPermissionGranted, mFloatViewAdded and isVisible decide which
 * control shows. isVisible is true only between onResume and onPause: onPause detaches the overlay
 * and onResume re-adds it when the first tab is showing. Users of type "spadmin" also get a client
 * picker, and picking another client clears stored notifications and vehicles and posts a
 * ClientChangedEvent on the bus.
 */
package com.sollatec.vts.smarttrack.controller;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.felipecsl.gifimageview.library.GifImageView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.MapsInitializer;
import com.squareup.picasso.Picasso;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.adapter.ClientListAdapter;
import com.sollatec.vts.smarttrack.common.CustomAlertDialog;
import com.sollatec.vts.smarttrack.common.RecyclerTouchListener;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.event.ClientChangedEvent;
import com.sollatec.vts.smarttrack.event.SearchEvent;
import com.sollatec.vts.smarttrack.helper.BusProvider;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.intf.OnCustomDialogListener;
import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.model.BaseResponse;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.model.CompanyInfo;
import com.sollatec.vts.smarttrack.model.ForgotPasswordRequest;
import com.sollatec.vts.smarttrack.model.LogoutRequest;
import com.sollatec.vts.smarttrack.model.LogoutResponse;
import com.sollatec.vts.smarttrack.model.Notification;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.DividerItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.UnsupportedEncodingException;

import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

import retrofit2.Call;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private final String TAG = MainActivity.class.getSimpleName();
    /**
     * Request code for the overlay settings screen. needPermissionDialog passes it to
     * startActivityForResult, and onActivityResult matches it to check the permission again.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * Time in milliseconds of the last back press that reached the exit check. It is static, so
     * every instance of this activity in the process shares it.
     */
    private static long backPressed;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TextView mSubTitleTxt;
    private FloatingActionMenu mFloatingActionMenu;
    private FloatingActionButton mHarshDriveActionButton, mSpeedViolationsActionButton, mStartStopActionButton, mTripSummaryActionButton, mAllVehicleTripActionButton;
    private View mFullScreenView;
    /**
     * Opened in onCreate and closed in onDestroy. It is read for the company logo and written when
     * the selected client changes.
     */
    private Realm mRealm;
    private ImageView mRefreshingImg, mDropdownImg;
    /**
     * Preferences named "app_prefs", opened with mode 0. Other code reaches them through
     * getAppPrefs.
     */
    private SharedPreferences mAppPrefs;
    /**
     * Assigned in addFloatView just before mFloatViewRL, so whenever mFloatViewRL is non-null this
     * is set too.
     */
    private WindowManager mWindowManager;
    /**
     * Root view of the overlay bubble, inflated again on each addFloatView. It stays non-null
     * after the window is removed, so mFloatViewAdded, not this field, tells whether it is
     * attached.
     */
    private RelativeLayout mFloatViewRL;
    private CircleImageView mFloatImg;
    /**
     * Set to true in setUpFloatView and never set back to false here. Once true, onPageSelected,
     * the menu toggle, the drawer and the client dialog show the bubble instead of the FAB menu.
     */
    private boolean mOverlayPermissionGranted = false;
    /**
     * Display size in pixels, filled in by addFloatView. Every position helper and snap animation
     * measures against it, so it is (0, 0) until the overlay is first added.
     */
    private Point szWindow = new Point();
    private boolean isLeft = true;
    private double mTempY = 0;
    private double mTempX = 0;
    /**
     * Last saved bubble position, with -1 meaning nothing saved yet. A drag-release or a tap
     * (through moveToOrigin) sets it, and getFloatingViewLastX/Y turn it into the position used
     * when the bubble comes back.
     */
    private int mLastX = -1, mLastY = -1;
    /**
     * Raw touch point and window offset recorded at ACTION_DOWN. Each later move or release is
     * measured against them.
     */
    private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;
    private GifImageView mGifImageView;
    /**
     * mFloatViewAdded is true while the overlay window is attached; addFloatView and
     * showHideFloatingImg check it to avoid adding twice. isVisible is true only between onResume
     * and onPause, and the delayed runnables check it so they do nothing once the activity has
     * paused.
     */
    private boolean mFloatViewAdded = false, isVisible;
    /**
     * Main-thread handler shared by the delayed refresh hide and the delayed menu opening after a
     * bubble tap. onDestroy removes only delayHideRunnable from it.
     */
    private Handler handler = new Handler();
    /**
     * Hides and stops the refresh GIF. showHideRefreshing(false) posts it.
     */
    final Runnable delayHideRunnable = new Runnable() {
        @Override
        public void run() {
            // showHideRefreshing(false) may post this several times. Removing every queued copy
            // here means one run stands for all of them.
            handler.removeCallbacks(delayHideRunnable);
            // While the activity is not resumed the GIF is left as it is.
            if (isVisible) {
                if (mGifImageView != null) {
                    mGifImageView.setVisibility(View.INVISIBLE);
                    mGifImageView.stopAnimation();
                }
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // Calligraphy wraps the base context so its font handling applies to every view this
        // activity inflates. It has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getTitle());

        mGifImageView = (GifImageView) findViewById(R.id.gifImageView);
        mRefreshingImg = (ImageView) findViewById(R.id.rightActionImg);
        mDropdownImg = (ImageView) findViewById(R.id.rightAction2Img);
        mDropdownImg.setImageResource(R.drawable.ic_expand_more_white_24dp);
        // The GIF bytes are read from assets once. The view only plays them while
        // showHideRefreshing has it visible.
        mGifImageView.setBytes(Utils.getBytesFromAssets(this, "images/flip_flop.gif"));
        mSubTitleTxt = (TextView) findViewById(R.id.toolbar_subtitle);

        // Create the adapter that will return a fragment for each tab.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        // Must be opened before loadProfileInfo further down, which queries CompanyInfo through
        // it.
        mRealm = Realm.getDefaultInstance();

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // With three tabs, a limit of two keeps every page alive from any position, so the map and
        // chart fragments are not torn down when switching tabs.
        mViewPager.setOffscreenPageLimit(2);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab titles come from SectionsPagerAdapter.getPageTitle, that is, from the tab_header
        // string array.
        tabLayout.setupWithViewPager(mViewPager);
        MapsInitializer.initialize(getApplicationContext());

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The menu or bubble belongs to the first tab only. For example, selecting tab 1
                // hides it, collapses the app bar and hides the refresh icon, and returning to tab
                // 0 brings all of them back except the app bar.
                if (!mOverlayPermissionGranted) {
                    mFloatingActionMenu.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                } else {
                    showHideFloatingImg(position == 0);
                }
                if (position > 0) {
                    showHideAppBar(false);
                    mRefreshingImg.setVisibility(View.GONE);
                } else {
                    mRefreshingImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        mRefreshingImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A refresh is requested by posting a SearchEvent with an empty string on the
                // BusProvider bus, not by calling a fragment directly.
                BusProvider.getInstance().post(new SearchEvent(""));
            }
        });
        mFullScreenView = findViewById(R.id.mainFullScreenView);
        // Dim full-screen layer, hidden until the menu opens. The toggle listener shows it and a
        // tap on it closes the menu.
        mFullScreenView.setVisibility(View.GONE);
        mFloatingActionMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
        mHarshDriveActionButton = (FloatingActionButton) findViewById(R.id.rashDriveFab);
        mSpeedViolationsActionButton = (FloatingActionButton) findViewById(R.id.speedViolationFab);
        mStartStopActionButton = (FloatingActionButton) findViewById(R.id.startStopFab);
        mTripSummaryActionButton = (FloatingActionButton) findViewById(R.id.tripSummaryFab);
        mAllVehicleTripActionButton = (FloatingActionButton) findViewById(R.id.allVehicleTripDetailsFab);
        mFloatingActionMenu.setClosedOnTouchOutside(true);
        // In bubble mode, opening the menu hides the bubble. Closing waits 200 ms and then, if the
        // activity is still resumed, hides the menu and animates the bubble from the menu corner
        // back to its saved position.
        mFloatingActionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                mFullScreenView.setVisibility(opened ? View.VISIBLE : View.GONE);
                if (mOverlayPermissionGranted) {
                    if (opened) {
                        showHideFloatingImg(false);
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isVisible) {
                                    showHideFabButton(false);
                                    showHideFloatingImg(true);
                                    moveToLastPosition();
                                }
                            }
                        }, 200);
                    }
                }
            }
        });
        mFullScreenView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingActionMenu.close(true);
            }
        });
        mHarshDriveActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each action closes the menu without animation and then starts its report screen.
                mFloatingActionMenu.close(false);
                startActivity(new Intent(MainActivity.this, RashDrivingActivity.class));
            }
        });
        mSpeedViolationsActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingActionMenu.close(false);
                startActivity(new Intent(MainActivity.this, SpeedViolationActivity.class));
            }
        });
        mStartStopActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingActionMenu.close(false);
                startActivity(new Intent(MainActivity.this, StartStopActivity.class));
            }
        });
        mTripSummaryActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingActionMenu.close(false);
                startActivity(new Intent(MainActivity.this, TripSummaryActivity.class));
            }
        });
        mAllVehicleTripActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFloatingActionMenu.close(false);
                startActivity(new Intent(MainActivity.this, AllTripSummaryActivity.class));
            }
        });
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // In bubble mode on the first tab, the bubble is hidden while the drawer is fully open and
        // shown again when it fully closes, because the overlay window would otherwise sit over
        // the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                if (mOverlayPermissionGranted) {
                    if (mViewPager.getCurrentItem() == 0) {
                        showHideFloatingImg(true);
                    }
                }
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (mOverlayPermissionGranted) {
                    if (mViewPager.getCurrentItem() == 0) {
                        showHideFloatingImg(false);
                    }
                }
            }
        };
        drawer.addDrawerListener(toggle);
        // Puts the toolbar's drawer indicator in step with the drawer's current state.
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        mAppPrefs = this.getSharedPreferences("app_prefs", 0);
        // Only whether a token exists is logged, never its value.
        String fcmToken = Utils.getFCMToken(mAppPrefs);
        Log.i(TAG, "FCM Token available = " + !TextUtils.isEmpty(fcmToken));
        // Makes sure a device ID is created and stored early. Logout later fetches it through the
        // same call.
        Utils.setAndGetDeviceID(this, mAppPrefs);

        // loadProfileInfo may call finish() when no user is saved, but the rest of onCreate still
        // runs afterwards.
        try {
            loadProfileInfo(navigationView);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        initNavigationItems(navigationView);
        User user = UserPreferenceHelper.getInstance().getUser(this);
        // The client picker is offered only when the user type equals "spadmin", ignoring case.
        // The subtitle shows the currently selected client's name, or is hidden when none is
        // selected.
        if (user != null && user.getUserType().equalsIgnoreCase("spadmin")) {
            findViewById(R.id.clientInfoLL).setVisibility(View.VISIBLE);
            mDropdownImg.setVisibility(View.VISIBLE);
            mDropdownImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showClientListDialog();
                }
            });
            Client client = ClientListHelper.getInstance().getSelectedClient();
            if (client != null) {
                mSubTitleTxt.setText(client.getClientName());
                mSubTitleTxt.setVisibility(View.VISIBLE);
            } else {
                mSubTitleTxt.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.clientInfoLL).setVisibility(View.GONE);
            mDropdownImg.setVisibility(View.GONE);
            mSubTitleTxt.setVisibility(View.GONE);
        }
        Utils.deleteOldNotifications();
    }

    /**
     * Shows the client list in a generic list dialog whose icon and buttons are hidden, so a
     * choice is made only by tapping a row. Tapping the already selected client just closes the
     * dialog. Tapping another one switches the selection, clears client data and tells the rest of
     * the app.
     */
    public void showClientListDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_list_dialog);
        dialog.setCanceledOnTouchOutside(false);
        String title = getString(R.string.select_client);
        TextView titleTxt = (TextView) dialog.findViewById(R.id.title);
        titleTxt.setText(title);
        dialog.findViewById(R.id.error_icon).setVisibility(View.GONE);
        dialog.findViewById(R.id.cancel_btn_id).setVisibility(View.GONE);
        dialog.findViewById(R.id.ok_btn_id).setVisibility(View.GONE);
        final IndexFastScrollRecyclerView recyclerView = (IndexFastScrollRecyclerView) dialog.findViewById(R.id.recycler_view);
        recyclerView.setIndexBarColor("#4285f4");
        recyclerView.setIndexBarTextColor("#FFFFFF");
        recyclerView.setIndexbarMargin(0);
        recyclerView.setIndexBarTransparentValue(1);
        recyclerView.setIndexBarCornerRadius(0);
        // The adapter and the click handler share these live Realm results.
        final RealmResults<Client> clientRealmResults = ClientListHelper.getInstance().getClientList();
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new ScaleInAnimator());
        final ClientListAdapter clientListAdapter = new ClientListAdapter(clientRealmResults);
        recyclerView.setAdapter(clientListAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(this, recyclerView, new OnRecyclerItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                // needUpdate takes its value from the last selected row found. If row 2 is
                // selected, tapping row 2 gives false and tapping row 4 gives true. If no row is
                // selected, it stays true.
                boolean needUpdate = true;
                for (int i = 0; i < clientRealmResults.size(); i++) {
                    if (clientRealmResults.get(i).isSelected()) {
                        needUpdate = position != i;
                    }
                }
                final String id = clientRealmResults.get(position).getUserId();
                if (needUpdate) {
                    mSubTitleTxt.setText(clientRealmResults.get(position).getClientName());
                    mSubTitleTxt.setVisibility(View.VISIBLE);
                    ClientListHelper.getInstance().updateSelectedClient(id);
                    // The stored notifications are deleted inside a transaction, since Realm
                    // writes require one.
                    mRealm.beginTransaction();
                    mRealm.delete(Notification.class);
                    mRealm.commitTransaction();
                    VehicleListHelper.getInstance().deleteAllVehicles();
                    clientListAdapter.notifyDataSetChanged();
                    // The event carries the user id of the newly selected client.
                    BusProvider.getInstance().post(new ClientChangedEvent(id));
                }
                // The dialog is dismissed on every tap, which runs the dismiss listener below.
                dialog.dismiss();
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Brings the bubble back after the dialog closes, only in bubble mode and on the first
        // tab.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mOverlayPermissionGranted) {
                    if (mViewPager.getCurrentItem() == 0) {
                        showHideFloatingImg(true);
                    }
                }
            }
        });
        // The bubble is hidden while the dialog is open, because its overlay window would draw on
        // top of the dialog.
        showHideFloatingImg(false);
        Utils.setDialogAnimation(dialog, 0);
        dialog.show();
        // The window attributes are set after show(), making the dialog full width and as tall as
        // its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * With no saved user, the login screen is started and this activity finishes. Otherwise the
     * drawer header gets the name, mobile number and email from UserProfileHelper, plus the logo
     * URL from the first CompanyInfo row. The logo loads through Picasso, with the launcher icon
     * as placeholder and as error image.
     */
    private void loadProfileInfo(NavigationView navigationView) throws UnsupportedEncodingException {
        User user = UserPreferenceHelper.getInstance().getUser(this);
        if (user == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            View headerView = navigationView.getHeaderView(0);
            TextView nameTxt = (TextView) headerView.findViewById(R.id.nameTxt);
            TextView mobileNoTxt = (TextView) headerView.findViewById(R.id.mobileNoTxt);
            TextView emailTxt = (TextView) headerView.findViewById(R.id.emailTxt);
            final CircleImageView logoImg = (CircleImageView) headerView.findViewById(R.id.profileImg);
            nameTxt.setText(UserProfileHelper.getInstance().getProfileName(MainActivity.this));
            mobileNoTxt.setText(UserProfileHelper.getInstance().getMobileNo(MainActivity.this));
            emailTxt.setText(UserProfileHelper.getInstance().getEmailID(MainActivity.this));
            CompanyInfo companyInfo = mRealm.where(CompanyInfo.class).findFirst();
            if (companyInfo != null && !TextUtils.isEmpty(companyInfo.getLogo())) {
                final String companyLogoURL = companyInfo.getLogo();
                Picasso.with(this)
                        .load(companyLogoURL)
                        .error(com.sollatec.vts.smarttrack.R.mipmap.ic_launcher)
                        .placeholder(com.sollatec.vts.smarttrack.R.mipmap.ic_launcher)
                        .into(logoImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                Log.i("Splash", "Logo Load Success: " + companyLogoURL);
                            }

                            @Override
                            public void onError() {
                                // On error the launcher icon is also set directly on the view.
                                logoImg.setImageResource(com.sollatec.vts.smarttrack.R.mipmap.ic_launcher);
                                Log.w("Splash", "Logo Load Fail: " + companyLogoURL);
                            }
                        });
            }
        }
    }

    /**
     * Back presses are handled in order: an open drawer closes first, then an open FAB menu, and
     * only then the double-press exit check runs.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (mFloatingActionMenu.isOpened()) {
            mFloatingActionMenu.close(true);
        } else {
            // The first press shows a toast. A second press within Constants.BACK_PRESS_DELAY ms
            // of it exits. Because backPressed is updated on every press that reaches here, a
            // later press starts a new window. Since backPressed starts at 0, the very first press
            // always gets the toast.
            if (backPressed + Constants.BACK_PRESS_DELAY > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                Utils.showToast(this, getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT);
            }
            backPressed = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        item.getItemId();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void initNavigationItems(NavigationView navigationView) {
        // Each custom drawer row forwards its own view id to onCustomNavigationItemSelected.
        // finalI is copied because the anonymous listener can only capture effectively final
        // locals.
        final int[] navigationViews = {R.id.clientInfoLL, R.id.notificationsLL, R.id.settingsLL, R.id.logoutLL, R.id.exitLL};
        for (int i = 0; i < navigationViews.length; i++) {
            final int finalI = i;
            navigationView.findViewById(navigationViews[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCustomNavigationItemSelected(navigationViews[finalI]);
                }
            });
        }
    }

    /**
     * Closes the drawer and then routes by view id. Entries that start another screen hide the
     * bubble at once, and onPause then detaches it. Logout and exit only open a confirmation
     * dialog.
     */
    private void onCustomNavigationItemSelected(int id) {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        switch (id) {
            case R.id.clientInfoLL:
                startActivity(new Intent(MainActivity.this, ClientInfoActivity.class));
                showHideFloatingImg(false);
                break;
            case R.id.notificationsLL:
                startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
                showHideFloatingImg(false);
                break;
            case R.id.settingsLL:
                // onActivityResult acts only on OVERLAY_PERMISSION_REQ_CODE, so the result for
                // request code 100 is only passed to super.
                startActivityForResult(new Intent(this, AppSettingsActivity.class), 100);
                showHideFloatingImg(false);
                break;
            case R.id.logoutLL:
                showLogoutDialog();
                break;
            case R.id.exitLL:
                showExitDialog();
                break;
        }
    }

    /**
     * Gives code holding this activity access to the same "app_prefs" instance.
     */
    public SharedPreferences getAppPrefs() {
        return mAppPrefs;
    }

    /**
     * On "yes", LAST_LOGIN_TIME is written as 0 and the activity finishes. Nothing is sent to the
     * server and the stored user is not cleared.
     */
    private void showExitDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this, getString(R.string.exitapplication), getString(R.string.areusure));
        dialog.enableIcon(false);
        dialog.setCancelBtnText(getString(R.string.no));
        dialog.setOkBtnText(getString(R.string.yes));
        dialog.setOnCustomDialogListener(new OnCustomDialogListener() {
            @Override
            public void onOkClicked() {
                dialog.dismiss();
                mAppPrefs.edit().putLong("LAST_LOGIN_TIME", 0).apply();
                finish();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }

            @Override
            public void onBackPressed() {
                dialog.dismiss();
            }
        });
        Utils.setDialogAnimation(dialog, 0);
        dialog.show();
    }

    /**
     * Asks for confirmation before logoutProcess runs.
     */
    private void showLogoutDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this, getString(R.string.logout), getString(R.string.areusure));
        dialog.enableIcon(false);
        dialog.setCancelBtnText(getString(R.string.cancel));
        dialog.setOkBtnText(getString(R.string.logout));
        dialog.setOnCustomDialogListener(new OnCustomDialogListener() {
            @Override
            public void onOkClicked() {
                dialog.dismiss();
                logoutProcess();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }

            @Override
            public void onBackPressed() {
                dialog.dismiss();
            }
        });
        Utils.setDialogAnimation(dialog, 0);
        dialog.show();
    }

    private void showDeleteProfileDialog() {
        final CustomAlertDialog dialog = new CustomAlertDialog(this, getString(R.string.delete_profile), getString(R.string.areusure));
        dialog.enableIcon(false);
        dialog.setCancelBtnText(getString(R.string.no));
        dialog.setOkBtnText(getString(R.string.yes));
        dialog.setOnCustomDialogListener(new OnCustomDialogListener() {
            @Override
            public void onOkClicked() {
                dialog.dismiss();
                deleteProfileProcess();
            }

            @Override
            public void onCancelClicked() {
                dialog.dismiss();
            }

            @Override
            public void onBackPressed() {
                dialog.dismiss();
            }
        });
        Utils.setDialogAnimation(dialog, 0);
        dialog.show();
    }

    private void deleteProfileProcess() {
        if (Utils.isInternetAvailable(this)) {
            DialogUtility.showLoadingProgress(this, null, getString(R.string.sendingrequest), true);
            final User user = UserPreferenceHelper.getInstance().getUser(this);
            RestAPIHelper.getInstance().deactivateProfile(new ForgotPasswordRequest(user.getUsername(), Utils.setAndGetDeviceID(this, mAppPrefs), UserProfileHelper.getInstance().getProfileName(this)))
                    .enqueue(new retrofit2.Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            if (response != null && response.isSuccessful()) {
                                final BaseResponse body = response.body();
                                if (Integer.parseInt(body.getStatus()) == Constants.ResponseStatus.SUCCESS) {
                                    DialogUtility.dismissProgressDialog();
                                    UserPreferenceHelper.getInstance().deleteProfile(MainActivity.this, user.getUsername());
                                    UserProfileHelper.getInstance().deleteProfile(MainActivity.this);
                                    UserPreferenceHelper.getInstance().logoutUsers(MainActivity.this);
                                    startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                    finish();
                                } else {
                                    DialogUtility.dismissProgressDialog();
                                    DialogUtility.showCustomAlertDialog(MainActivity.this, getString(R.string.error_title), body.getDescription(), false, false, true);
                                }
                            } else {
                                DialogUtility.dismissProgressDialog();
                                String errorMessage = getString(R.string.connection_issue_desc);
                                if (response != null) {
                                    errorMessage = response.raw().message();
                                }
                                DialogUtility.showCustomAlertDialog(MainActivity.this, getString(R.string.connection_issue_title), errorMessage, false, false, true);
                            }
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            DialogUtility.dismissProgressDialog();
                            DialogUtility.showCustomAlertDialog(MainActivity.this, getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(), false, false, true);
                        }
                    });
        } else {
            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(this, getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
        }
    }

    /**
     * With no connection, a no-internet dialog is shown. Otherwise a LogoutRequest with the
     * username and device ID is sent asynchronously while a progress dialog shows. An HTTP failure
     * shows the raw response message, and a transport failure shows the exception text.
     */
    private void logoutProcess() {
        if (Utils.isInternetAvailable(this)) {
            DialogUtility.showLoadingProgress(this, null, getString(R.string.sendingrequest), true);
            // getUser is expected to return a user here, since onCreate sends users without one to
            // the login screen.
            final User user = UserPreferenceHelper.getInstance().getUser(this);
            RestAPIHelper.getInstance().logout(new LogoutRequest(user.getUsername(), Utils.setAndGetDeviceID(this, mAppPrefs)))
                    .enqueue(new retrofit2.Callback<LogoutResponse>() {
                        @Override
                        public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                            // Any successful HTTP response clears the stored users and returns to
                            // the login screen.
                            if (response != null && response.isSuccessful()) {
                                final LogoutResponse body = response.body();
                                DialogUtility.dismissProgressDialog();
                                UserPreferenceHelper.getInstance().logoutUsers(MainActivity.this);
                                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                                finish();
                            } else {
                                DialogUtility.dismissProgressDialog();
                                String errorMessage = getString(R.string.connection_issue_desc);
                                // When a response exists, its HTTP status message replaces the
                                // generic connection text.
                                if (response != null) {
                                    errorMessage = response.raw().message();
                                }
                                DialogUtility.showCustomAlertDialog(MainActivity.this, getString(R.string.connection_issue_title), errorMessage, false, false, true);
                            }
                        }

                        @Override
                        public void onFailure(Call<LogoutResponse> call, Throwable t) {
                            DialogUtility.dismissProgressDialog();
                            DialogUtility.showCustomAlertDialog(MainActivity.this, getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(), false, false, true);
                        }
                    });
        } else {
            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(this, getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
        }
    }

    /**
     * Shows the animated GIF while a refresh runs. For example, with show at t=0 and hide at t=2
     * s, the GIF stops MIN_REFRESH_PLAYING_DURATION ms after t=2 s, unless another show arrives
     * first and keeps it playing.
     */
    public void showHideRefreshing(boolean show) {
        if (show) {
            // A hide still pending from a refresh that just ended must not hide this one.
            handler.removeCallbacks(delayHideRunnable);
            mGifImageView.setVisibility(View.VISIBLE);
            mGifImageView.startAnimation();
        } else {
            // Hiding is delayed by one second. A show call within that second cancels it.
            handler.postDelayed(delayHideRunnable, Constants.MIN_REFRESH_PLAYING_DURATION);
        }
    }

    /**
     * Expands or collapses the app bar with animation. It is called with false whenever a tab
     * other than the first is selected.
     */
    public void showHideAppBar(boolean show) {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        appBarLayout.setExpanded(show, true);
    }

    /**
     * Closes the Realm opened in onCreate, stops the GIF, detaches the overlay and drops a pending
     * hide so the runnable cannot touch the GIF after destruction.
     */
    @Override
    public void onDestroy() {
        if (mRealm != null) {
            mRealm.close();
        }
        if (mGifImageView != null) {
            if (mGifImageView.isAnimating()) {
                mGifImageView.stopAnimation();
            }
        }
        removeFloatView();
        handler.removeCallbacks(delayHideRunnable);
        super.onDestroy();

        Log.d(TAG, "onDestroy");
    }

    private void showHideFabButton(boolean show) {
        if (show) {
            mFloatingActionMenu.setVisibility(View.VISIBLE);
        } else {
            mFloatingActionMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the system screen where the user can let this package draw over other apps. The result
     * comes back to onActivityResult under requestCode.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The overlay settings screen's result code is not relied upon. The permission is checked
        // again and the dialog repeats while it is still missing. On the first tab that is left to
        // onResume, which follows and asks again.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!Utils.canDrawOverlays(this)) {
                if (mViewPager.getCurrentItem() != 0) {
                    needPermissionDialog(requestCode);
                }
            } else {
                setUpFloatView();
            }
        }
    }

    /**
     * The dialog cannot be cancelled by the platform, so only its own buttons or back handler
     * close it. OK opens the overlay settings. Cancel only dismisses, leaving the FAB menu in use.
     * Since onResume calls initFloatView on the first tab, the dialog appears again after every
     * resume while the permission is missing.
     */
    private void needPermissionDialog(final int requestCode) {
        final CustomAlertDialog overlayDialog = new CustomAlertDialog(this, getString(R.string.permission_required), getString(R.string.overlay_permission_msg));
        overlayDialog.enableIcon(false);
        overlayDialog.setCancelBtnText(getString(R.string.cancel));
        overlayDialog.setOkBtnText(getString(R.string.ok));
        overlayDialog.setCancelable(false);
        overlayDialog.setOnCustomDialogListener(new OnCustomDialogListener() {
            @Override
            public void onOkClicked() {
                overlayDialog.dismiss();
                requestPermission(requestCode);
            }

            @Override
            public void onCancelClicked() {
                overlayDialog.dismiss();
            }

            @Override
            public void onBackPressed() {
                overlayDialog.dismiss();
            }
        });
        Utils.setDialogAnimation(overlayDialog, 0);
        overlayDialog.show();
    }

    /**
     * Asks for the overlay permission if it is missing, otherwise switches to bubble mode.
     */
    private void initFloatView() {
        if (!Utils.canDrawOverlays(this)) {
            needPermissionDialog(OVERLAY_PERMISSION_REQ_CODE);
        } else {
            setUpFloatView();
        }
    }

    /**
     * The flag is set first so the rest of the UI treats the bubble as the control. If adding the
     * window throws, the exception is logged and the FAB menu is shown again.
     */
    private void setUpFloatView() {
        mOverlayPermissionGranted = true;
        try {
            showHideFabButton(false);
            addFloatView();
        } catch (Exception e) {
            e.printStackTrace();
            showHideFabButton(true);
        }
    }

    /**
     * Adds the bubble as its own overlay window, at most once while attached. TYPE_PHONE is used
     * below API 26 and TYPE_APPLICATION_OVERLAY from API 26 on, since apps must use the latter
     * there. Not focusable keeps key input with the activity. No-limits lets the bounce animations
     * push the window past the screen edges, for example to negative x.
     */
    private void addFloatView() {
        if (mFloatViewAdded) {
            return;
        }
        mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflate the floating view layout we created
        mFloatViewRL = (RelativeLayout) inflater.inflate(R.layout.layout_floatview, null);
        mFloatImg = (CircleImageView) mFloatViewRL.findViewById(R.id.floatingImg);

        mWindowManager.getDefaultDisplay().getSize(szWindow);

        // Overlay window parameters
        WindowManager.LayoutParams params;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
        }
        // Top-left gravity makes params.x and params.y offsets from the screen corner, the same
        // frame as the raw touch coordinates in onTouch.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        // Starts at the saved side and height, or at the default right-hand spot when nothing is
        // saved.
        params.x = getFloatingViewLastX();
        params.y = getFloatingViewLastY();

        //Add the view to the window
        mWindowManager.addView(mFloatViewRL, params);
        // Set only after addView returns, so a throwing addView leaves it false.
        mFloatViewAdded = true;

        // DOWN records the start. MOVE sets the window offset to the start offset plus the
        // finger's travel. For example, down at raw (100, 500) with the window at (0, 400), then a
        // move to (160, 540), places the window at (60, 440). UP decides between a tap and a
        // drag-release.
        mFloatViewRL.setOnTouchListener(new View.OnTouchListener() {
            long time_start = 0, time_end = 0;
            boolean isLongclick = false, inBounded = false;
            Handler handler_longClick = new Handler();
            Runnable runnable_longClick = new Runnable() {
                @Override
                public void run() {
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mFloatViewRL.getLayoutParams();
                int x_cord = (int) event.getRawX();
                int y_cord = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        time_start = System.currentTimeMillis();
                        handler_longClick.postDelayed(runnable_longClick, 600);
                        x_init_cord = x_cord;
                        y_init_cord = y_cord;
                        x_init_margin = layoutParams.x;
                        y_init_margin = layoutParams.y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x_diff_move = x_cord - x_init_cord;
                        int y_diff_move = y_cord - y_init_cord;
                        int x_cord_Destination = x_init_margin + x_diff_move;
                        int y_cord_Destination = y_init_margin + y_diff_move;
                        layoutParams.x = x_cord_Destination;
                        layoutParams.y = y_cord_Destination;
                        mWindowManager.updateViewLayout(mFloatViewRL, layoutParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        isLongclick = false;
                        handler_longClick.removeCallbacks(runnable_longClick);
                        int x_diff = x_cord - x_init_cord;
                        int y_diff = y_cord - y_init_cord;
                        // Three density-independent pixels converted to pixels, for example 6 px
                        // at density 2.0.
                        double threhold = (3 * getApplicationContext().getResources().getDisplayMetrics().density);
                        // A short touch without movement counts as a click
                        boolean clicked = false;
                        // A tap needs less than the threshold of travel on both axes and under 300
                        // ms between down and up. Anything else counts as a drag.
                        if (Math.abs(x_diff) < threhold && Math.abs(y_diff) < threhold) {
                            time_end = System.currentTimeMillis();
                            if ((time_end - time_start) < 300) {
                                floatViewClick(layoutParams.x, layoutParams.y);
                                clicked = true;
                            }
                        }
                        Log.d(TAG, "onTouch=x_diff=" + x_diff + " y_diff=" + y_diff + " Clicked=" + clicked);
                        // The release height is clamped so the bubble stays on screen, with the
                        // status bar estimate added. Example: display height 1920, view height 150
                        // and a status bar of 50 allow at most 1720, so a release at 1800 becomes
                        // 1720, and a negative y becomes 0.
                        y_cord = y_diff + y_init_margin;
                        int statusBarHeight = getStatusBarHeight();
                        if (y_cord < 0) {
                            y_cord = 0;
                        } else if (y_cord + mFloatViewRL.getHeight() + statusBarHeight > szWindow.y) {
                            y_cord = szWindow.y - (mFloatViewRL.getHeight() + statusBarHeight);
                        }
                        // No updateViewLayout call here. The animation started next reads the
                        // view's same layout params and applies this y on its first update.
                        layoutParams.y = y_cord;
                        inBounded = false;
                        // Only a drag saves the position and snaps to an edge. A tap already went
                        // through floatViewClick. The saved x is the position before snapping,
                        // which getFloatingViewLastX later reduces to a side.
                        if (!clicked) {
                            mLastX = layoutParams.x;
                            mLastY = layoutParams.y;
                            resetPosition(x_cord);
                        }
                        break;
                    default:
                        Log.d(TAG, "mFloatViewRL.setOnTouchListener  -> event.getAction() : default");
                        break;
                }
                // Returning true consumes every touch, so the bubble view gets no separate click
                // callbacks.
                return true;
            }
        });
    }

    /**
     * Called by both onPause and onDestroy. When onPause has already detached the window, the
     * second removeView throws and the exception is caught here.
     */
    private void removeFloatView() {
        if (mFloatViewRL != null) {
            try {
                mWindowManager.removeView(mFloatViewRL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mFloatViewAdded = false;
        }
    }

    /**
     * The side is chosen by the release x against half the width. With a width of 1080, a release
     * at 540 snaps left and one at 541 snaps right.
     */
    private void resetPosition(int x_cord_now) {
        if (x_cord_now <= szWindow.x / 2) {
            isLeft = true;
            moveToLeft(x_cord_now);
        } else {
            isLeft = false;
            moveToRight(x_cord_now);
        }
    }

    /**
     * A 500 ms timer ticking every 5 ms gives steps of roughly 0 to 100. x starts at minus (width
     * minus release x) and swings around 0 with a decaying amplitude. Example: width 1080 and
     * release at 300 start at -780, reach about +90 near step 39, and shrink to about 3 px by step
     * 100. onFinish then sets exactly 0.
     */
    private void moveToLeft(final int current_x_cord) {
        final int x = szWindow.x - current_x_cord;
        new CountDownTimer(500, 5) {
            //get params of Floating View
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mFloatViewRL.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;
                mParams.x = 0 - (int) (bounceValue(step, x));
                try {
                    mWindowManager.updateViewLayout(mFloatViewRL, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                mParams.x = 0;
                try {
                    mWindowManager.updateViewLayout(mFloatViewRL, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * x starts at width plus release x minus view width and settles at the right edge. Example:
     * width 1080, release at 800 and view width 150 start at 1730 and finish at 930.
     */
    private void moveToRight(final int current_x_cord) {
        new CountDownTimer(500, 5) {
            //get params of Floating View
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mFloatViewRL.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;
                mParams.x = (szWindow.x + (int) (bounceValue(step, current_x_cord))) - mFloatViewRL.getWidth();
                try {
                    mWindowManager.updateViewLayout(mFloatViewRL, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                mParams.x = szWindow.x - mFloatViewRL.getWidth();
                try {
                    mWindowManager.updateViewLayout(mFloatViewRL, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void moveToPositionBounce(final int currentX, final int currentY, final int finalX, final int finalY, final boolean isFabPosition) {
        final boolean left = finalX <= szWindow.x / 2;
        new CountDownTimer(500, 5) {
            //get params of Floating View
            WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mFloatViewRL.getLayoutParams();

            public void onTick(long t) {
                long step = (500 - t) / 5;
                if (left) {
                    mParams.x = 0 - (int) (bounceValue(step, szWindow.x - currentX));
                } else if (isFabPosition) {
                    mParams.x = finalX + (int) (bounceValue(step, currentX));
                } else {
                    mParams.x = szWindow.x + (int) (bounceValue(step, currentX)) - mFloatViewRL.getWidth();
                }
                // Keep the view on the straight line between the current and the final position
                double m = (finalY * 1.0 - currentY * 1.0) / (finalX * 1.0 - currentX * 1.0);
                double c = finalY - finalX * m;
                double y = (m * mParams.x) + c;
                mParams.y = (int) y;
                try {
                    Log.v(TAG, "moveToPositionBounce onTick t=" + t + " Step=" + step + " X=" + mParams.x + " Y=" + mParams.y);
                    mWindowManager.updateViewLayout(mFloatViewRL, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFinish() {
                mParams.x = finalX;
                mParams.y = finalY;
                try {
                    Log.v(TAG, "moveToPositionBounce onFinish X=" + mParams.x + " Y=" + mParams.y);
                    mWindowManager.updateViewLayout(mFloatViewRL, mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Moves an overlay window from (fromX, fromY) to (toX, toY) over 200 ms, updating its layout
     * params on each animation frame.
     */
    public void animate(final View view, int fromX, int toX, int fromY, int toY) {
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("x", fromX, toX), PropertyValuesHolder.ofInt("y", fromY, toY));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                params.x = (int) animation.getAnimatedValue("x");
                params.y = (int) animation.getAnimatedValue("y");
                mWindowManager.updateViewLayout(view, params);
            }
        });
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    /**
     * Moves the bubble from the menu corner back to its saved position. It is used after the menu
     * closes in bubble mode.
     */
    private void moveToLastPosition() {
        animate(mFloatViewRL, getFloatingViewFinalX(), getFloatingViewLastX(), getFloatingViewFinalY(), getFloatingViewLastY());
    }

    /**
     * Saves the tapped position as the last position, then animates the bubble to the corner where
     * the FAB menu opens.
     */
    private void moveToOrigin(int x, int y) {
        mLastX = x;
        mLastY = y;
        int finalX = getFloatingViewFinalX();
        int finalY = getFloatingViewFinalY();
        animate(mFloatViewRL, x, finalX, y, finalY);
    }

    /**
     * Damped cosine: equal to scale at step 0, zero near step 19.6, about -0.115 × scale near step
     * 39, and close to zero by step 100. The snap animations use it to overshoot an edge and
     * settle back.
     */
    private double bounceValue(long step, long scale) {
        return scale * Math.exp(-0.055 * step) * Math.cos(0.08 * step);
    }

    private double bounceValueY(long step, long scale) {
        return scale * Math.exp(-0.055 * step) * Math.sin(0.08 * step);
    }

    /**
     * A fixed 25 dp estimate converted to pixels and rounded up, not read from the system. At
     * density 2.625 it gives ceil(65.625) = 66.
     */
    private int getStatusBarHeight() {
        return (int) Math.ceil(25 * getApplicationContext().getResources().getDisplayMetrics().density);
    }

    /**
     * Moves the bubble to the menu corner, then 300 ms later, longer than the 200 ms move, swaps
     * it for the opened FAB menu. The swap happens only if the activity is still resumed.
     */
    private void floatViewClick(int x, int y) {
        moveToOrigin(x, y);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible) {
                    showHideFloatingImg(false);
                    showHideFabButton(true);
                    mFloatingActionMenu.open(true);
                }
            }
        }, 300);
    }

    /**
     * Central switch for the bubble. Asking to show it while it is not attached and the activity
     * is resumed first calls initFloatView, which may only show the permission dialog. Showing
     * takes effect only while resumed. Hiding always applies and uses INVISIBLE, so the window
     * stays attached.
     */
    final void showHideFloatingImg(boolean show) {
        if (!mFloatViewAdded && show && isVisible) {
            initFloatView();
        }
        if (mFloatViewAdded) {
            if (show) {
                if (isVisible) {
                    mFloatViewRL.setVisibility(View.VISIBLE);
                }
            } else {
                mFloatViewRL.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The menu corner, where the bubble sits while the menu is open. With, say, width 1080, icon
     * 144, margin 24 and extra margin 12, this gives 1080 - 144 - 24 - 12 = 900.
     */
    private int getFloatingViewFinalX() {
        return szWindow.x - getResources().getDimensionPixelSize(R.dimen.common_icon_size_large) - getResources().getDimensionPixelSize(R.dimen.float_view_margin) - getResources().getDimensionPixelSize(R.dimen.float_view_margin_extra);
    }

    /**
     * The vertical margins count twice here. With height 1920 and the same sizes, this gives 1920
     * - 144 - 48 - 24 = 1704.
     */
    private int getFloatingViewFinalY() {
        return szWindow.y - getResources().getDimensionPixelSize(R.dimen.common_icon_size_large) - getResources().getDimensionPixelSize(R.dimen.float_view_margin) * 2
                - getResources().getDimensionPixelSize(R.dimen.float_view_margin_extra) * 2;
    }

    /**
     * Default right-hand spot, with the icon touching the right edge. For width 1080 and icon 144
     * this is 936.
     */
    private int getFloatingViewOrgX() {
        return szWindow.x - getResources().getDimensionPixelSize(R.dimen.common_icon_size_large);
    }

    /**
     * Same value as getFloatingViewFinalY, so the default height matches the menu corner.
     */
    private int getFloatingViewOrgY() {
        return szWindow.y - getResources().getDimensionPixelSize(R.dimen.common_icon_size_large) - getResources().getDimensionPixelSize(R.dimen.float_view_margin) * 2
                - getResources().getDimensionPixelSize(R.dimen.float_view_margin_extra) * 2;
    }

    /**
     * A saved x is reduced to a side. With width 1080, a saved 300 gives 0, while a saved 700 or
     * no saved value gives the right-hand default.
     */
    private int getFloatingViewLastX() {
        return (mLastX < 0 || mLastX > (szWindow.x / 2) ? getFloatingViewOrgX() : 0);
    }

    /**
     * A saved y is used as it is, and otherwise the default height applies.
     */
    private int getFloatingViewLastY() {
        return (mLastY < 0 ? getFloatingViewOrgY() : mLastY);
    }

    /**
     * Tab titles come from the tab_header array read at construction, and the tab count is that
     * array's length. Positions 0, 1 and 2 map to the vehicle list, the all-vehicle map and the
     * chart, and any other position gets null, so the array must hold at most three titles.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private String[] mTabArray = MainActivity.this.getResources().getStringArray(R.array.tab_header);

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return VehicleListFragment.newInstance(null, null);
                case 1:
                    return AllVehicleMapFragment.newInstance();
                case 2:
                    return ChartFragment.newInstance();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mTabArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabArray[position];
        }
    }

    @Override
    protected void onPause() {
        // An overlay window is not hidden along with the activity, so it is detached before the
        // activity leaves the foreground.
        removeFloatView();
        // Clearing isVisible stops pending delayed runnables and showHideFloatingImg from bringing
        // the bubble or menu back while paused.
        isVisible = false;
        super.onPause();
        Log.d(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before initFloatView, so later show calls on the bubble take effect. The overlay is
        // re-added only when the first tab is showing, at its saved position.
        isVisible = true;
        if (mViewPager.getCurrentItem() == 0) {
            initFloatView();
        }
        Log.d(TAG, "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
    }
}
