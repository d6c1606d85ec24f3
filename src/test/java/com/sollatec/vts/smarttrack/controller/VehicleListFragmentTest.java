/*
 * Robolectric tests that use the main screen's vehicle list the way a user would. They launch it
 * after a profile login, read rows from the RecyclerView's bound view holders, tap rows with
 * synthetic touch events and move the main looper's clock forward to trigger the 20 s poll. The
 * helpers build on each other: home and homeScreen wait for three rows, and openHeader taps a row
 * and waits until it becomes a loaded details header. stored and makeStale read and age the Realm
 * copy of a vehicle's details so that the next refresh or poll has to fetch again. Time passes
 * only through idleSeconds and Host.idleUntil, so each timing assertion follows an explicit
 * advance.
 */
package com.sollatec.vts.smarttrack.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.AppTest;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.adapter.VehicleHeaderListAdapter;
import com.sollatec.vts.smarttrack.helper.VehicleListHelper;
import com.sollatec.vts.smarttrack.model.VehicleDetails;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import apphost.Host;
import io.realm.Realm;

import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.alert;
import static com.sollatec.vts.smarttrack.service.SendNotificationServiceTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleListFragmentTest extends AppTest {

    /**
     * The three vehicle numbers of the logged-in test profile, in ascending number order. In the
     * tests AB is the moving truck, CD is a parked car on an OBD device and EF is a van whose
     * details show the silent-vehicle complaint section.
     */
    private static final String AB = "MH01AB1234", CD = "MH01CD5678", EF = "MH01EF9012";

    /** ravi's home screen once the list shows his three vehicles. */
    static MainActivity home() {
        MainActivity activity = Host.launch(MainActivity.class, logInWithProfile("SSPL01", "ravi", "ravi123"));
        // The size check also counts null entries, so it proves only that the list is shown with
        // three adapter items, not that every row is bound.
        assertTrue(Host.idleUntil(() -> rows(activity).size() == 3));
        return activity;
    }

    /** The same home screen with its controller, to stop or close it. */
    static ActivityController<MainActivity> homeScreen() {
        // Built with buildActivity(...).setup() instead of Host.launch, so the caller keeps the
        // controller and can pause, stop, restart or destroy the screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, logInWithProfile("SSPL01", "ravi", "ravi123")).setup();
        assertTrue(Host.idleUntil(() -> rows(screen.get()).size() == 3));
        return screen;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /** The vehicle numbers the list shows, top to bottom (a details header shows its own). */
    static List<String> rows(Activity activity) {
        RecyclerView list = list(activity);
        List<String> out = new ArrayList<>();
        // The condition is checked on every pass. A hidden list or a missing adapter gives an
        // empty result, which is what the no-result and deleted-list checks wait for.
        for (int i = 0; list.isShown() && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position without a bound holder adds null instead of throwing, so callers such as
            // sortBy can wait until the list holds no null.
            out.add(holder == null ? null : text(holder.itemView, R.id.vehicleNoTxt));
        }
        return out;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger tap on the row at this position. */
    static void tap(RecyclerView list, int position) {
        // This throws NullPointerException if the row is not bound. Left and top are relative to
        // the list, so for a row at left 0, width 480, top 120 and height 72 the tap lands at
        // (240, 156) in the list's own coordinates.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Both events share the down time t, and the up event comes 50 ms later, so the pair reads
        // as one short tap at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps a row and waits until it shows the vehicle's details header; returns the header view. */
    static View openHeader(Activity activity, int position, String vehicleNo) {
        tap(list(activity), position);
        RecyclerView list = list(activity);
        // The wait passes only when the holder is not the plain row type (MyViewHolder), shows the
        // expected number and has its progressBar GONE, which means the details request has
        // finished.
        assertTrue(Host.idleUntil(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            return h != null && !(h instanceof VehicleHeaderListAdapter.MyViewHolder)
                    && vehicleNo.equals(text(h.itemView, R.id.vehicleNoTxt))
                    && h.itemView.findViewById(R.id.progressBar).getVisibility() == View.GONE;
        }));
        // The holder is looked up again because the lambda's local holder is not kept.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static VehicleDetails stored(String vehicleNo) {
        Realm realm = Realm.getDefaultInstance();
        VehicleDetails details = realm.where(VehicleDetails.class).equalTo("vehicleNo", vehicleNo).findFirst();
        realm.close();
        return details;
    }

    /** Marks the stored details as loaded long ago, so the next look at them fetches again. */
    static void makeStale(String vehicleNo) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // stored() gets the thread's default Realm while this method's instance keeps it open, so
        // the object it returns can be written inside this transaction. A value of 0 dates the
        // load to the epoch.
        stored(vehicleNo).setLastDataLoaded(0);
        realm.commitTransaction();
        realm.close();
    }

    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline tests call this before launching, so the first list load already sees no active
        // network.
        shadowOf(cm).setDefaultNetworkActive(online);
    }

    static void idleSeconds(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs every task that falls due,
        // so a 20 s poll fires with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets the 20 s poll start a list load and waits until it ended (the toolbar GIF goes). */
    static void poll(Activity activity) {
        View gif = activity.findViewById(R.id.toolbar).findViewById(R.id.gifImageView);
        // First waits out any load that is already running, so the loop below waits for a new one.
        assertTrue(Host.idleUntil(() -> !gif.isShown()));
        // Steps one second at a time for up to 21 s, one poll period plus a second, and stops as
        // soon as the toolbar GIF shows that a load has started.
        for (int i = 0; i < 21 && !gif.isShown(); i++) {
            idleSeconds(1);
        }
        assertTrue(Host.idleUntil(() -> !gif.isShown()));
    }

    private static int color(Activity activity, int id) {
        // Passes a null theme, so the plain resource color is compared with the ColorDrawable
        // backgrounds.
        return activity.getResources().getColor(id, null);
    }

    @Test
    public void listShowsVehiclesAndRefreshesEvery20sWhileVisible() {
        MainActivity activity = home();
        assertEquals(Arrays.asList(AB, CD, EF), rows(activity));
        View moving = list(activity).findViewHolderForAdapterPosition(0).itemView;
        View parked = list(activity).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Truck", text(moving, R.id.vehicleTypeTxt));
        // getCreatedFromResId tells which drawable resource the image was loaded from: green for
        // the moving row and red for the parked one.
        assertEquals(R.drawable.ic_solid_circle_green_24dp, shadowOf(((ImageView) moving.findViewById(R.id.motionImg)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_solid_circle_red_24dp, shadowOf(((ImageView) parked.findViewById(R.id.motionImg)).getDrawable()).getCreatedFromResId());
        // Matches a speed such as "42 km/h": digits, whitespace, then the unit.
        assertTrue(text(moving, R.id.speedTxt).matches("\\d+\\s+km/h"));
        assertEquals(color(activity, R.color.green), ((ColorDrawable) moving.findViewById(R.id.speedTxt).getBackground()).getColor());
        assertEquals("", text(parked, R.id.speedTxt));
        assertEquals(color(activity, R.color.red), ((ColorDrawable) parked.findViewById(R.id.speedTxt).getBackground()).getColor());
        assertTrue(text(parked, R.id.dateTimeTxt).length() > 0);

        // The stored list is emptied; the next poll 20 s later fetches it again.
        VehicleListHelper.getInstance().deleteAllVehicles();
        // The visible list empties on its own after the delete, with no reload yet.
        assertTrue(Host.idleUntil(() -> rows(activity).isEmpty()));
        // Exactly one poll period passes before the list is expected to be back.
        idleSeconds(20);
        assertTrue(Host.idleUntil(() -> rows(activity).size() == 3));
    }

    @Test
    public void offlineShowsErrorWhoseRetryLoadsTheList() {
        Intent main = logInWithProfile("SSPL01", "ravi", "ravi123");
        setOnline(false);
        MainActivity activity = Host.launch(MainActivity.class, main);
        assertTrue(activity.findViewById(R.id.noResultsLL).isShown());
        // text() needs a parent view, so the error text is looked up from the window's decor view.
        assertEquals(activity.getString(R.string.connectionerror), text(activity.getWindow().getDecorView(), R.id.errorDescTxt));
        assertEquals(View.GONE, list(activity).getVisibility());

        setOnline(true);
        // The network is switched back on before the retry, so the retry's load can succeed.
        click(activity, R.id.errorRetryButton);
        assertTrue(Host.idleUntil(() -> rows(activity).size() == 3));
        assertEquals(View.GONE, activity.findViewById(R.id.noResultsLL).getVisibility());
    }

    @Test
    public void userWithoutVehiclesSeesNoResult() {
        MainActivity activity = Host.launch(MainActivity.class, logInWithProfile("SSPL01", "kiran", "kiran123"));
        assertTrue(Host.idleUntil(() -> activity.findViewById(R.id.noResultsLL).isShown()));
        assertEquals(activity.getString(R.string.no_result_title), text(activity.getWindow().getDecorView(), R.id.errorTitleTxt));
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void searchFiltersByNumberClearShowsAllCancelCloses() {
        MainActivity activity = home();
        click(activity, R.id.rightActionImg);
        assertTrue(activity.findViewById(R.id.searchLL).isShown());

        type(activity, R.id.searchEditText, "CD");
        // The result of the wait is not asserted; the assertion on the next line checks the
        // filtered row.
        Host.idleUntil(() -> rows(activity).size() == 1);
        assertEquals(Collections.singletonList(CD), rows(activity));
        // The row tapped is the one shown.
        openHeader(activity, 0, CD);

        // Clearing empties the field and brings back all three rows but keeps the search bar open.
        // Cancel, further down, also hides the bar.
        click(activity, R.id.clearImg);
        assertEquals("", text(activity.getWindow().getDecorView(), R.id.searchEditText));
        Host.idleUntil(() -> rows(activity).size() == 3);
        assertEquals(Arrays.asList(AB, CD, EF), rows(activity));
        assertTrue(activity.findViewById(R.id.searchLL).isShown());

        type(activity, R.id.searchEditText, "EF");
        Host.idleUntil(() -> rows(activity).size() == 1);
        assertEquals(Collections.singletonList(EF), rows(activity));
        click(activity, R.id.cancelImg);
        assertEquals(View.GONE, activity.findViewById(R.id.searchLL).getVisibility());
        Host.idleUntil(() -> rows(activity).size() == 3);
        assertEquals(Arrays.asList(AB, CD, EF), rows(activity));
    }

    @Test
    public void typingClosesTheOpenRowSoThePollKeepsToTheRowsShown() {
        MainActivity activity = home();
        // Opens the header on EF at position 2. The filter that follows leaves only AB at position
        // 0.
        openHeader(activity, 2, EF);
        click(activity, R.id.rightActionImg);
        type(activity, R.id.searchEditText, "AB");
        assertTrue(Host.idleUntil(() -> rows(activity).size() == 1));
        poll(activity);
        assertEquals(Collections.singletonList(AB), rows(activity));
        // The single row that stays after the poll is the plain row type, so typing closed the
        // open header.
        assertTrue(list(activity).findViewHolderForAdapterPosition(0) instanceof VehicleHeaderListAdapter.MyViewHolder);
    }

    @Test
    public void emptySearchAsksForTextAndNoMatchShowsNoResult() {
        MainActivity activity = home();
        click(activity, R.id.rightActionImg);
        EditText field = activity.findViewById(R.id.searchEditText);
        // Sends the keyboard's search action directly, the same path the IME search key takes.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // String.valueOf turns a missing error into "null", so the assertion fails cleanly instead
        // of throwing.
        assertEquals(activity.getString(R.string.emptysearchfield), String.valueOf(field.getError()));
        assertEquals(3, rows(activity).size());

        field.setText("ZZ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.idleUntil(() -> activity.findViewById(R.id.noResultsLL).isShown());
        assertTrue(activity.findViewById(R.id.noResultsLL).isShown());
        // Unlike the offline error, a search without a match hides the retry button.
        assertEquals(View.GONE, activity.findViewById(R.id.errorRetryButton).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    private static List<String> sortBy(Activity activity, int icon) {
        // Each click on the same icon flips the direction. The wait makes sure no row is null
        // before the order is read.
        click(activity, icon);
        Host.idleUntil(() -> !rows(activity).contains(null));
        return rows(activity);
    }

    @Test
    public void sortTogglesAscendingDescendingAndARefreshKeepsTapsOnTheShownRow() {
        MainActivity activity = home();
        assertEquals(Arrays.asList(AB, CD, EF), sortBy(activity, R.id.vehicleNoSortImg));
        assertEquals(Arrays.asList(EF, CD, AB), sortBy(activity, R.id.vehicleNoSortImg));
        // The test data does not fix a date order, so the second click is checked only as the
        // reverse of the first.
        List<String> byDate = sortBy(activity, R.id.dateTimeSortImg);
        Collections.reverse(byDate);
        assertEquals(byDate, sortBy(activity, R.id.dateTimeSortImg));
        // Status: moving first, then last.
        assertEquals(AB, sortBy(activity, R.id.statusSortImg).get(0));
        assertEquals(AB, sortBy(activity, R.id.statusSortImg).get(2));
        // Car, Truck, Van.
        assertEquals(Arrays.asList(CD, AB, EF), sortBy(activity, R.id.vehicleTypeSortImg));
        // The descending type order is Van, Truck, Car, which is EF, AB, CD.
        assertEquals(Arrays.asList(EF, AB, CD), sortBy(activity, R.id.vehicleTypeSortImg));

        // After the next refresh a tap still opens the vehicle shown in that row.
        poll(activity);
        String shown = rows(activity).get(0);
        openHeader(activity, 0, shown);
    }

    @Test
    public void tapOpensArcOrObdHeaderWithStoredDetailsRefreshCallAndClose() {
        MainActivity activity = home();
        View arc = openHeader(activity, 0, AB);
        // AB's device type is GPS, and it gets HeaderViewHolder. CD on OBD gets
        // OBDHeaderViewHolder further down.
        assertTrue(list(activity).findViewHolderForAdapterPosition(0) instanceof VehicleHeaderListAdapter.HeaderViewHolder);
        assertEquals("Suresh Patil", text(arc, R.id.driverNameTxt));
        assertEquals(View.GONE, arc.findViewById(R.id.vehicleDetailsRL6).getVisibility());
        assertEquals("GPS", stored(AB).getDeviceType());

        arc.findViewById(R.id.callImg).performClick();
        Intent dial = Host.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the driver's number as a tel: URI and is only started, not
        // placed as a call.
        assertEquals("tel:9820012345", dial.getDataString());

        // Aging the stored load time to 0 before the refresh click means that a nonzero time
        // afterwards proves a fetch happened.
        makeStale(AB);
        arc.findViewById(R.id.refreshImg).performClick();
        assertTrue(Host.idleUntil(() -> stored(AB).getLastDataLoaded() > 0));

        arc.findViewById(R.id.closeImg).performClick();
        // Closing turns position 0 back into a plain row, and the list order stays the same.
        assertTrue(Host.idleUntil(() -> list(activity).findViewHolderForAdapterPosition(0) instanceof VehicleHeaderListAdapter.MyViewHolder));
        assertEquals(Arrays.asList(AB, CD, EF), rows(activity));

        View obd = openHeader(activity, 1, CD);
        assertTrue(list(activity).findViewHolderForAdapterPosition(1) instanceof VehicleHeaderListAdapter.OBDHeaderViewHolder);
        assertEquals("Anil Desai", text(obd, R.id.driverNameTxt));
        assertEquals("OBD", stored(CD).getDeviceType());
    }

    @Test
    public void pollingRefreshesTheOpenHeader() {
        MainActivity activity = home();
        openHeader(activity, 0, AB);
        // 20 s later the details are still fresh: nothing is fetched, the poll goes on.
        idleSeconds(20);
        // Aged only after the first 20 s, so the second poll is the one that must fetch.
        makeStale(AB);
        idleSeconds(20);
        assertTrue(Host.idleUntil(() -> stored(AB).getLastDataLoaded() > 0));
    }

    @Test
    public void aLoadEndingAfterTheScreenStopsLeavesPollingStoppedUntilItReturns() {
        ActivityController<MainActivity> screen = homeScreen();
        MainActivity activity = screen.get();
        // The details request is still running when the screen stops.
        tap(list(activity), 0);
        // Pause comes before stop to follow the real lifecycle order.
        screen.pause().stop();
        // Waits for the details request that was already running to store AB.
        assertTrue(Host.idleUntil(() -> stored(AB) != null));
        View gif = activity.findViewById(R.id.toolbar).findViewById(R.id.gifImageView);
        // The GIF is forced to INVISIBLE, so any later load that shows it would change this value.
        gif.setVisibility(View.INVISIBLE);
        makeStale(AB);
        // Sixty seconds covers three poll periods while the screen is stopped.
        idleSeconds(60);
        // No poll started a request.
        assertEquals(View.INVISIBLE, gif.getVisibility());

        // Restart and resume follow the lifecycle order back to a visible screen. One poll period
        // later the aged details are fetched again.
        screen.restart().resume();
        idleSeconds(20);
        assertTrue(Host.idleUntil(() -> stored(AB).getLastDataLoaded() > 0));
    }

    @Test
    public void silentVehicleRegistersAComplaint() {
        MainActivity activity = home();
        View header = openHeader(activity, 2, EF);
        assertTrue(header.findViewById(R.id.vehicleDetailsRL6).isShown());
        header.findViewById(R.id.registerComplaintButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Mode 0 is MODE_PRIVATE. The expected message is built from the same stored charges
        // value, whatever it is, even null.
        String charges = activity.getSharedPreferences("app_prefs", 0).getString("SERVICE_CHARGES", null);
        assertEquals(activity.getString(R.string.register_complaint) + ": " + EF, text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals(activity.getString(R.string.register_complaint_msg, stored(EF).getDateTime(), charges),
                text(dialog.getWindow().getDecorView(), R.id.msg));

        dialog.findViewById(R.id.ok_btn_id).performClick();
        // Passes only when a dialog other than the confirm dialog is showing, it has a msg view,
        // and its title is complaint_sent.
        assertTrue(Host.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title).equals(activity.getString(R.string.complaint_sent))));
        assertEquals("Complaint 1001 registered for " + EF + ". Service charges " + charges + " apply.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg));
    }

    @Test
    public void complaintAnsweredAfterTheScreenClosedOnlyEndsItsProgress() {
        ActivityController<MainActivity> screen = homeScreen();
        openHeader(screen.get(), 2, EF).findViewById(R.id.registerComplaintButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_id).performClick();
        // After OK the latest dialog is the progress dialog, and it must be showing before the
        // screen goes away.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The screen is destroyed while the request is still running; the wait checks that the
        // late answer still dismisses the progress dialog.
        screen.pause().stop().destroy();
        assertTrue(Host.idleUntil(() -> !progress.isShowing()));
    }

    @Test
    public void headerBellOpensThatVehiclesNotifications() {
        MainActivity activity = home();
        long now = System.currentTimeMillis();
        push(alert(1, "Speed", "Speed 61", now));
        // alert() always writes AB's number, so replace moves the second alert to CD.
        push(alert(2, "Speed", "Speed 62", now).replace(AB, CD));
        openHeader(activity, 0, AB).findViewById(R.id.notificationImg).performClick();
        Intent bell = Host.nextStarted();
        assertEquals(NotificationsActivity.class.getName(), bell.getComponent().getClassName());
        // The bell on AB's header opens the notification list filtered to AB, so only the first
        // alert is shown.
        assertEquals(List.of("Speed 61"), NotificationsActivityTest.shown(Host.launch(NotificationsActivity.class, bell)));

        // The open header is closed first, so position 1 can be opened as CD's header.
        list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.closeImg).performClick();
        assertTrue(Host.idleUntil(() -> list(activity).findViewHolderForAdapterPosition(0) instanceof VehicleHeaderListAdapter.MyViewHolder));
        openHeader(activity, 1, CD).findViewById(R.id.notificationImg).performClick();
        assertEquals(List.of("Speed 62"), NotificationsActivityTest.shown(Host.launch(NotificationsActivity.class, Host.nextStarted())));
    }
}
