/*
 * Tests MainActivity, the home screen: its three tabs and pages, the drawer header and items, the
 * floating action menu that opens the report screens, the overlay image shown once drawing over
 * other apps is allowed, client switching for a super admin, and logout and exit. Most tests start
 * from VehicleListFragmentTest.home and read results through Host.nextStarted or the latest
 * ShadowDialog, so each click is checked before the next one replaces that dialog or intent.
 * started and dialogView are shorthands for those two reads.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.github.clans.fab.FloatingActionMenu;
import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.model.Notification;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apphost.Host;
import io.realm.Realm;

import static com.sollatec.vts.smarttrack.controller.VehicleListFragmentTest.home;
import static com.sollatec.vts.smarttrack.controller.VehicleListFragmentTest.rows;
import static com.sollatec.vts.smarttrack.controller.VehicleListFragmentTest.setOnline;
import static com.sollatec.vts.smarttrack.controller.VehicleListFragmentTest.tap;
import static com.sollatec.vts.smarttrack.controller.VehicleListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    private static String started() {
        // Each call consumes one started intent, so calls must follow the order the activities
        // were started.
        return Host.nextStarted().getComponent().getClassName();
    }

    private static View dialogView(int id) {
        // Searches only the most recent dialog, so it must be called while the intended dialog is
        // the latest.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void homeHasThreeTabsProfileHeaderAndDrawerItems() {
        MainActivity activity = home();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Tab titles come in order from the tab_header string array, and exactly three are
        // expected.
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.tab_header)), titles);
        assertEquals(3, titles.size());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            pages.add(f.getClass());
        }
        // The fragment manager holds the pages in tab order: list, map, charts.
        assertEquals(Arrays.asList(VehicleListFragment.class, AllVehicleMapFragment.class, ChartFragment.class), pages);

        NavigationView nav = activity.findViewById(R.id.nav_view);
        View header = nav.getHeaderView(0);
        assertEquals("Fleet Desk", text(header, R.id.nameTxt));
        assertEquals("9876543210", text(header, R.id.mobileNoTxt));
        assertEquals("desk@example.com", text(header, R.id.emailTxt));
        // The company logo replaces the launcher-icon placeholder once loaded from the server.
        ImageView logo = header.findViewById(R.id.profileImg);
        // The drawable is matched by its class's simple name, polling until the logo load has
        // replaced the placeholder.
        assertTrue(Host.idleUntil(() -> logo.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")));

        // The client info row is hidden for this user; the super admin test taps it.
        assertEquals(View.GONE, nav.findViewById(R.id.clientInfoLL).getVisibility());
        nav.findViewById(R.id.notificationsLL).performClick();
        assertEquals(NotificationsActivity.class.getName(), started());
        nav.findViewById(R.id.settingsLL).performClick();
        // Settings is started for a result, so it is read from getNextStartedActivityForResult
        // rather than started.
        assertEquals(AppSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void fabMenuButtonsOpenTheReportScreens() {
        MainActivity activity = home();
        FloatingActionMenu menu = activity.findViewById(R.id.fabMenu);
        assertTrue(menu.isShown());
        // buttons and screens are parallel arrays: the button at index i opens the screen at index
        // i.
        int[] buttons = {R.id.rashDriveFab, R.id.speedViolationFab, R.id.startStopFab, R.id.tripSummaryFab, R.id.allVehicleTripDetailsFab};
        Class<?>[] screens = {RashDrivingActivity.class, SpeedViolationActivity.class, StartStopActivity.class,
                TripSummaryActivity.class, AllTripSummaryActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // The menu is reopened, without animation, before each click because a click closes
            // it, as the wait at the loop's end checks.
            menu.open(false);
            assertTrue(Host.idleUntil(menu::isOpened));
            click(activity, buttons[i]);
            assertEquals(screens[i].getName(), started());
            assertTrue(Host.idleUntil(() -> !menu.isOpened()));
        }
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, meta state is 0, and x and y are relative to the
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static int windowX(View view) {
        // The overlay's position is the x of its WindowManager layout params, a screen coordinate
        // rather than one inside a layout.
        return ((WindowManager.LayoutParams) view.getLayoutParams()).x;
    }

    @Test
    public void floatingImageAfterPermissionOpensMenuOnTapAndSnapsToNearerSide() {
        MainActivity activity = home();
        // Home first asks, in a dialog, for permission to draw over other apps.
        assertEquals(activity.getString(R.string.permission_required), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        dialogView(R.id.ok_btn_id).performClick();
        Intent ask = Host.nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The settings intent names this app through a package: URI.
        assertEquals("package:" + activity.getPackageName(), ask.getDataString());

        ShadowSettings.setCanDrawOverlays(true);
        // Overlays are allowed first, then the result is delivered so the activity adds the
        // floating view.
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, null);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        View floating = null;
        // Scans every view the window manager holds; the last one containing floatingImg is kept.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (v.findViewById(R.id.floatingImg) != null) {
                floating = v;
            }
        }
        assertNotNull(floating);
        FloatingActionMenu menu = activity.findViewById(R.id.fabMenu);
        // While the floating image is shown, the fab menu is gone.
        assertEquals(View.GONE, menu.getVisibility());

        // A tap hides the image and opens the menu; closing the menu brings the image back.
        View image = floating;
        // Waits for layout so the touch at (5, 5) lands inside the view; the wait's result is not
        // asserted.
        Host.idleUntil(() -> image.getWidth() > 0);
        touch(image, MotionEvent.ACTION_DOWN, 5, 5);
        touch(image, MotionEvent.ACTION_UP, 5, 5);
        assertTrue(Host.idleUntil(menu::isOpened));
        assertEquals(View.INVISIBLE, image.getVisibility());
        menu.close(false);
        assertTrue(Host.idleUntil(() -> image.getVisibility() == View.VISIBLE && menu.getVisibility() == View.GONE));

        // A drag released left of the middle snaps to the left edge, right of it to the right.
        Point screen = new Point();
        windowManager.getDefaultDisplay().getSize(screen);
        // The image starts on the right half of the screen.
        assertTrue(windowX(image) > screen.x / 2);
        touch(image, MotionEvent.ACTION_DOWN, screen.x - 20, 120);
        // Dragging from screen.x - 20 to x = 30 releases left of the middle, so the window snaps
        // to x = 0.
        touch(image, MotionEvent.ACTION_MOVE, 30, 140);
        touch(image, MotionEvent.ACTION_UP, 30, 140);
        assertTrue(Host.idleUntil(() -> windowX(image) == 0));
        touch(image, MotionEvent.ACTION_DOWN, 30, 140);
        touch(image, MotionEvent.ACTION_MOVE, screen.x - 20, 120);
        touch(image, MotionEvent.ACTION_UP, screen.x - 20, 120);
        // A right snap puts the window's left edge at screen width minus image width, so its right
        // edge meets the screen edge.
        assertTrue(Host.idleUntil(() -> windowX(image) == screen.x - image.getWidth()));
    }

    /** Picks a client in the client dialog that is showing. */
    private static void pickClient(String name) {
        RecyclerView clients = (RecyclerView) dialogView(R.id.recycler_view);
        // Both client rows must be laid out before one is picked.
        assertTrue(Host.idleUntil(() -> clients.getChildCount() == 2));
        // Row order is not assumed: row 0 is used if its title matches, otherwise row 1, and the
        // choice is then checked.
        int row = text(clients.findViewHolderForAdapterPosition(0).itemView, R.id.titleTxt).equals(name) ? 0 : 1;
        assertEquals(name, text(clients.findViewHolderForAdapterPosition(row).itemView, R.id.titleTxt));
        tap(clients, row);
    }

    @Test
    public void superAdminPicksAClientAndSwitchesToAnother() {
        MainActivity activity = Host.launch(MainActivity.class, logInAsAdmin());
        View screen = activity.getWindow().getDecorView();
        // A super admin with no client selected sees an empty view asking to select one.
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.noResultsLL).isShown()));
        assertEquals(activity.getString(R.string.please_select_a_client), text(screen, R.id.errorDescTxt));
        assertEquals(activity.getString(R.string.select_client), text(screen, R.id.errorRetryButton));
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_subtitle).getVisibility());

        click(activity, R.id.errorRetryButton);
        assertEquals(activity.getString(R.string.select_client), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        pickClient("Sunrise Logistics");
        assertEquals("Sunrise Logistics", text(screen, R.id.toolbar_subtitle));
        assertTrue(Host.idleUntil(() -> rows(activity).size() == 3));

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // A notification is stored before switching, to check that switching clients deletes it.
        realm.copyToRealm(new Notification());
        realm.commitTransaction();
        // The toolbar's second right action reopens the client dialog.
        click(activity, R.id.rightAction2Img);
        pickClient("Coastal Movers");
        assertEquals("Coastal Movers", text(screen, R.id.toolbar_subtitle));
        assertEquals("arjun", ClientListHelper.getInstance().getSelectedClient().getUserName());
        // Switching clients has removed every stored notification.
        assertEquals(0, realm.where(Notification.class).findAll().size());
        realm.close();
        // Only the new client's vehicles are left.
        assertTrue(Host.idleUntil(() -> rows(activity).equals(Arrays.asList("MH02GH3456", "MH02JK7890"))));

        activity.findViewById(R.id.clientInfoLL).performClick();
        assertEquals(ClientInfoActivity.class.getName(), started());
    }

    @Test
    public void logoutAfterConfirmOpensLoginAndOfflineShowsAnAlert() {
        MainActivity activity = home();
        // Offline, confirming logout shows the no-internet alert and the user stays stored.
        setOnline(false);
        click(activity, R.id.logoutLL);
        assertEquals(activity.getString(R.string.logout), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        dialogView(R.id.ok_btn_id).performClick();
        assertEquals(activity.getString(R.string.no_internet_title), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        assertNotNull(UserPreferenceHelper.getInstance().getUser(activity));

        setOnline(true);
        click(activity, R.id.logoutLL);
        dialogView(R.id.ok_btn_id).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        // Online, confirming logout clears the stored user, opens login and finishes the screen.
        assertNull(UserPreferenceHelper.getInstance().getUser(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitZeroesLastLoginTimeSoTheNextStartShowsLogin() {
        MainActivity activity = home();
        assertTrue(activity.getSharedPreferences("app_prefs", 0).getLong("LAST_LOGIN_TIME", 0) > 0);
        click(activity, R.id.exitLL);
        assertEquals(activity.getString(R.string.exitapplication), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));
        dialogView(R.id.ok_btn_id).performClick();
        // The time is read with default -1, so a removed key would fail; exit must store 0.
        assertEquals(0, activity.getSharedPreferences("app_prefs", 0).getLong("LAST_LOGIN_TIME", -1));
        assertTrue(activity.isFinishing());

        Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = Host.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra is read with default true, so this passes only if the splash put auto_login
        // false explicitly.
        assertFalse(next.getBooleanExtra("auto_login", true));
    }
}
