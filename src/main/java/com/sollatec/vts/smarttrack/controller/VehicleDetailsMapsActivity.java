/*
 * Shows one vehicle on a Google map, keeps its position current by polling the server, and can
 * overlay the vehicle's route history. onCreate reads the stored record from Realm. Once the map
 * is ready, initViews wires the controls, and setData draws the marker and fills the details
 * panel. setData ends by scheduling the next poll. That poll fetches fresh details, writes them to
 * Realm in the background and calls setData again, so each poll normally queues the next one after
 * its outcome. The history button draws a route with arrows, and the clear button wipes the map
 * and redraws the live marker.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.common.CustomInfoWindowAdapter;
import com.sollatec.vts.smarttrack.common.CustomTranslateAnimation;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.model.HistoryResponse;
import com.sollatec.vts.smarttrack.model.LocationModel;
import com.sollatec.vts.smarttrack.model.VehicleDetails;
import com.sollatec.vts.smarttrack.model.VehicleDetailsModel;
import com.sollatec.vts.smarttrack.model.VehicleRequest;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.MapUtils;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements OnMapReadyCallback so onMapReady receives the map. Until then mMap is null, and the
 * methods that guard on it do nothing.
 */
public class VehicleDetailsMapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    private GoogleMap mMap;

    private VehicleDetails mVehicleDetails;
    private String mVehicleNo;
    private FrameLayout mMapContainer;
    private LinearLayout mDetailsLL;
    private TextView mVehicleTypeTxt;
    private TextView mDriverNameTxt;
    private TextView mDriverMobileTxt;
    private TextView mDateTimeTxt;
    private TextView mLocationTxt;
    private Button mTrafficButton;
    private Button mSatelliteButton;
    /**
     * Map layer flags, changed only through setSatelliteOn and setTrafficOn. Those setters leave
     * the flags untouched while mMap is null, so the flags match the map's actual state.
     */
    private boolean satelliteOn = false;
    private boolean trafficOn = false;
    /**
     * Live vehicle marker. It is null before the first setData and right after
     * clearVehicleHistory, which makes setData add a new marker instead of moving this one.
     */
    private Marker mVehicleMarker;
    /**
     * Rotation carried across mMap.clear, so a recreated marker keeps the heading it had before.
     */
    private float mVehicleLastRotation = 0;
    private RelativeLayout mShowHideRL;
    private TextView mDistanceTxt;
    private TextView mSpeedTxt;
    private Polyline mRoutePolyline;
    private PolylineOptions mPolylineOptions;
    private GifImageView mGifImageView;
    /**
     * Created on the activity's main thread, so both the polling runnable and the delayed GIF hide
     * run there.
     */
    private Handler handler = new Handler();
    /**
     * True between onResume and onPause. The history callbacks and the delayed GIF hide do nothing
     * while it is false.
     */
    private boolean isVisible;
    /**
     * Panel height saved by the last hide animation. It stays 0 until the panel is first hidden,
     * which makes addRemoveMapPadding fall back to half the usable screen height.
     */
    private int mDetailsLLHeight;
    private Realm mRealm;
    private Call<VehicleDetailsModel> mDetailsCall;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy font library can apply its font settings to
        // the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_details_maps);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());

        // Realm instance owned by this activity and closed in onDestroy. The async writes in
        // getVehicleDetails and the re-reads after them go through it.
        mRealm = Realm.getDefaultInstance();
        // The vehicle number from the launching intent keys the Realm lookup and both server
        // requests. It also replaces the title set just above.
        mVehicleNo = getIntent().getStringExtra("vehicle_no");
        ((TextView) findViewById(R.id.toolbar_title)).setText(mVehicleNo);

        // The history action starts visible; it swaps with the clear action while a route is
        // drawn.
        showHideActionImg(true);

        mGifImageView = (GifImageView)findViewById(R.id.gifImageView);
        mGifImageView.setBytes(Utils.getBytesFromAssets(this, "images/flip_flop.gif"));

        // Queues a delayed hide rather than hiding at once. The runnable only acts if isVisible is
        // true when it fires.
        showHideRefreshing(false);

        // Cached record, or null if none is stored. While it is null, setData does nothing and
        // onResume starts no polling.
        mVehicleDetails = mRealm.where(VehicleDetails.class).equalTo("vehicleNo", mVehicleNo).findFirst();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
        // Padding goes on before initViews calls setData, so the first camera move already centres
        // the marker above the details panel.
        addRemoveMapPadding(true);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        mMapContainer = (FrameLayout) findViewById(R.id.mapContainer);
        mDetailsLL = (LinearLayout) findViewById(R.id.vehicleDetailsLL);
        mVehicleTypeTxt = (TextView) findViewById(R.id.vehicleTypeTxt);
        mDriverNameTxt = (TextView) findViewById(R.id.driverNameTxt);
        mDriverMobileTxt = (TextView) findViewById(R.id.driverMobileTxt);
        mDateTimeTxt = (TextView) findViewById(R.id.dateTimeTxt);
        mLocationTxt = (TextView) findViewById(R.id.locationTxt);
        mDistanceTxt = (TextView) findViewById(R.id.distanceTravelledTxt);
        mSpeedTxt = (TextView) findViewById(R.id.speedTxt);
        mShowHideRL = (RelativeLayout) findViewById(R.id.showHideDetailsRL);

        mShowHideRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The show icon is visible only while the panel is hidden, so true here means the
                // panel is about to be shown.
                boolean isShowing = findViewById(R.id.showDetailsImg).getVisibility() == View.VISIBLE;
                showHideDetails(isShowing);
            }
        });

        mDriverMobileTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call, so no call permission is needed.
                if (mVehicleDetails != null && !TextUtils.isEmpty(mVehicleDetails.getDriverMobile())) {
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mVehicleDetails.getDriverMobile()));
                    startActivity(callIntent);
                }
            }
        });

        mSatelliteButton = (Button) findViewById(R.id.satelliteButton);
        mTrafficButton = (Button) findViewById(R.id.trafficButton);

        // Applies the current flags now that mMap exists. Before the map was ready, both setters
        // would have ignored them.
        setTrafficOn(trafficOn);
        setSatelliteOn(satelliteOn);

        mSatelliteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSatelliteOn(!satelliteOn);
            }
        });

        mTrafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTrafficOn(!trafficOn);
            }
        });

        // Runs last because setData writes to the text views assigned above.
        setData();
    }

    private void addRemoveMapPadding(boolean setPadding) {
        if (setPadding) {
            // Without a saved panel height, the padding is half the screen minus the action bar
            // and status bar. For example, (1920 - 168 - 72) / 2 = 840 pixels.
            int height = mDetailsLLHeight == 0 ? (
                    getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.actionbar_height) - getResources().getDimensionPixelSize(R.dimen.status_bar_height))/2 : mDetailsLLHeight;

            // Bottom padding moves the map's centre and controls upward, so targets the camera
            // centres on sit above the panel covering the lower part of the screen.
            mMap.setPadding(0, 0, 0, height);
        } else {
            mMap.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Shows the panel when isShowing is true and hides it otherwise. It updates the map padding,
     * the toggle label and icons, and the camera to match.
     */
    private void showHideDetails(boolean isShowing) {
        // Padding is applied before the animation so the map and panel change together; hiding
        // removes the padding entirely.
        addRemoveMapPadding(isShowing);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.common_icon_size1);

        float scale = getResources().getDisplayMetrics().density;
        int height = (mDetailsLL.getHeight()>0) ? mDetailsLL.getHeight() : iconSize + (int)(16 * scale);
        if(!isShowing){
            height = iconSize;
        }

        ((TextView)findViewById(R.id.showHideDetailsTxt)).setText(getString(isShowing ? R.string.hide_details : R.string.show_details));
        findViewById(R.id.showDetailsImg).setVisibility(isShowing ? View.GONE : View.VISIBLE);
        findViewById(R.id.hideDetailsImg).setVisibility(isShowing ? View.VISIBLE : View.GONE);

        CustomTranslateAnimation animate;

        if(isShowing){
            // Showing reuses the height saved by the last hide, so the slide-in restores the
            // panel's earlier size.
            animate = new CustomTranslateAnimation(mDetailsLL,200,0);
            animate.setHeight(mDetailsLLHeight);
            mDetailsLL.startAnimation(animate);
        }
        else {
            animate = new CustomTranslateAnimation(mDetailsLL,200,1);
            // Saves the height as the panel collapses, for the next show and for
            // addRemoveMapPadding.
            mDetailsLLHeight = animate.getHeight();
            mDetailsLL.startAnimation(animate);
        }

        // Re-centres on the marker because changing the padding shifts where the map's centre
        // falls.
        if(mVehicleMarker != null)
            mMap.animateCamera(CameraUpdateFactory.newLatLng(mVehicleMarker.getPosition()));
    }

    private void showHideActionImg(boolean show){
        ImageView rightActionImg = (ImageView)findViewById(R.id.rightActionImg);
        rightActionImg.setImageResource(R.drawable.ic_history_white_24dp);
        rightActionImg.setVisibility(show ? View.VISIBLE : View.GONE);

        // Each call sets a fresh listener, replacing the previous one rather than adding another.
        rightActionImg.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                loadVehicleHistory();
            }
        });
    }

    /**
     * Clear action, shown only while a history route is drawn.
     */
    private void showHideAction2Img(boolean show){
        ImageView rightAction2Img = (ImageView)findViewById(R.id.rightAction2Img);
        rightAction2Img.setImageResource(R.drawable.ic_delete_white_24dp);
        rightAction2Img.setVisibility(show ? View.VISIBLE : View.GONE);

        rightAction2Img.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                clearVehicleHistory();
            }
        });
    }

    private void clearVehicleHistory(){
        if (mRoutePolyline != null) {
            mRoutePolyline.remove();
        }

        if (mVehicleMarker != null) {
            // Saves the heading first, because mMap.clear removes the vehicle marker along with
            // the route arrows.
            mVehicleLastRotation = mVehicleMarker.getRotation();
        }

        // Removes every marker and shape on the map, including the arrows added by
        // loadHistoryRoute.
        mMap.clear();

        // A null marker makes setData add a fresh one and zoom to it. setData also restarts the
        // poll timer.
        mVehicleMarker = null;
        setData();

        showHideAction2Img(false);
        showHideActionImg(true);
    }

    /**
     * Draws or moves the marker from mVehicleDetails and fills the panel. The mMap check also
     * ensures initViews has assigned the text views, since onMapReady calls initViews right after
     * setting mMap.
     */
    private void setData() {
        if (mVehicleDetails != null && mMap != null) {
            LatLng latLng = new LatLng(mVehicleDetails.getLatitude(), mVehicleDetails.getLongitude());

            // Icon choice: motion 1 with speed 0 gives orange, motion 1 with any other speed gives
            // green, and any other motion value stays red. For example, motion 1 at speed 42 shows
            // green.
            int iconId = R.drawable.car_icon_red2;
            if (mVehicleDetails.getMotion() == 1) {
                if (mVehicleDetails.getSpeed() == 0) {
                    iconId = R.drawable.car_icon_orange;
                } else {
                    iconId = R.drawable.car_icon_green;
                }
            }

            if (mVehicleMarker == null) {
                //To Load Marker first time. So that we can move it later when updating
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .title(mVehicleDetails.getLocation())
                        .icon(BitmapDescriptorFactory.fromResource(iconId));
                mVehicleMarker = mMap.addMarker(markerOptions);
                // Restores the rotation kept from before a clear; a first marker gets 0.
                mVehicleMarker.setRotation(mVehicleLastRotation);
                // Opens the marker's info window, which is drawn through the adapter set in
                // onMapReady.
                mVehicleMarker.showInfoWindow();
                // Jumps to the vehicle first, then animates the zoom, so the zoom starts from the
                // vehicle rather than from the map's previous centre.
                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.DEFAULT_ZOOM_LEVEL));
            } else {
                //To Update the already loaded marker if its need be
                mVehicleMarker.setTitle(mVehicleDetails.getLocation());
                mVehicleMarker.setIcon(BitmapDescriptorFactory.fromResource(iconId));
                LatLng oldLatlng = mVehicleMarker.getPosition();

                // Exact comparison: any difference in either coordinate, however small, takes the
                // animated path.
                if (oldLatlng.latitude == latLng.latitude && oldLatlng.longitude == latLng.longitude) {
                    //Update position without animation, as its not moved.
                    mVehicleMarker.setPosition(latLng);
                } else {
                    MapUtils.animateMarker(mMap, latLng, mVehicleMarker, 0.0f, false, false);
                }
                mMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }

            mVehicleTypeTxt.setText(mVehicleDetails.getVehicleType());
            mDriverNameTxt.setText(mVehicleDetails.getDriverName());
            mDriverMobileTxt.setText(mVehicleDetails.getDriverMobile());
            // Shows day, month and weekday, then 12-hour time with an AM/PM marker, both formatted
            // from the same stored value.
            mDateTimeTxt.setText(Utils.getFormattedDate(mVehicleDetails.getDateTime(), "dd MMM EEE") + " " + Utils.getFormattedDate(mVehicleDetails.getDateTime(), "hh:mm a"));
            mLocationTxt.setText(getString(R.string.at_c) + " " + mVehicleDetails.getLocation());
            mSpeedTxt.setText(Utils.getFormattedDoubleValue(mVehicleDetails.getSpeed(), true) + " " + getString(R.string.kmph));
            mDistanceTxt.setText(Utils.getFormattedDoubleValue(mVehicleDetails.getDayMileage(), true) + " " + getString(R.string.km));

            // Every successful poll ends here, so this call keeps the polling chain going.
            refreshData();
        }
    }

    /**
     * Draws consecutive history points as one blue polyline with arrow markers, frames the camera
     * on them, and swaps the history action for the clear action.
     */
    private void loadHistoryRoute(List<LocationModel> mapRoutes) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Only the previous polyline is removed here; arrow markers from an earlier load stay
        // until mMap.clear.
        if (mRoutePolyline != null) {
            mRoutePolyline.remove();
        }

        // Place a direction arrow roughly every 1/50th of the route
        int arrowInterval = Math.max(1, mapRoutes.size()/50);

        mPolylineOptions = new PolylineOptions();
        // Walks each pair (i, i+1). The second point of one pair is the first of the next, so
        // after i equals 0 only latLng2 is added and no point is added twice. A list of one point
        // skips the loop.
        for (int i = 0; i < mapRoutes.size() - 1; i++) {
            LocationModel locationModel1 = mapRoutes.get(i);
            LocationModel locationModel2 = mapRoutes.get(i + 1);
            boolean isLatLongSet2 = false;
            boolean isLatLongSet1 = false;
            double lat1 = 0;
            double lng1 = 0;
            double lat2 = 0;
            double lng2 = 0;
            // A null or non-numeric coordinate throws and is caught here, which only clears the
            // flag. The zero fallback is never drawn because the pair is then skipped.
            try {
                lat1 = Double.parseDouble(locationModel1.getLatitude());
                lng1 = Double.parseDouble(locationModel1.getLongitude());
                isLatLongSet1 = true;
            } catch (Exception e) {
                isLatLongSet1 = false;
                e.printStackTrace();
            }

            LatLng latLng1 = new LatLng(lat1, lng1);
            try {
                lat2 = Double.parseDouble(locationModel2.getLatitude());
                lng2 = Double.parseDouble(locationModel2.getLongitude());
                isLatLongSet2 = true;
            } catch (Exception e) {
                isLatLongSet2 = false;
                e.printStackTrace();
            }
            LatLng latLng2 = new LatLng(lat2, lng2);

            // A pair with an unparsable point adds nothing. Since latLng1 is added only when i is
            // 0, the line then runs straight from the last added point to the second point of the
            // next pair that parses.
            if (isLatLongSet1 && isLatLongSet2) {

                int angle = calculateAngle(latLng1, latLng2);

                if (i == 0) {
                    mPolylineOptions.add(latLng1);
                    builder.include(latLng1);
                }
                mPolylineOptions.add(latLng2);
                builder.include(latLng2);

                // With 230 points the interval is 230 / 50 = 4, so arrows sit at i = 0, 4, 8 up to
                // 228, 58 in all. Below 100 points the interval is 1, and every valid pair gets an
                // arrow.
                if (i % arrowInterval == 0) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    // Each arrow sits at its pair's first point, turned toward the second by
                    // calculateAngle.
                    markerOptions.position(latLng1).icon(BitmapDescriptorFactory.fromResource(R.drawable.arrow)).rotation(angle);
                    mMap.addMarker(markerOptions);
                }
            }
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPolylineOptions.color(Color.BLUE);
        }else {
            mPolylineOptions.color(Color.BLUE);
        }
        // Line width is in screen pixels.
        mPolylineOptions.width(6);

        // Kept so the next history load can remove this line before drawing another.
        mRoutePolyline = mMap.addPolyline(mPolylineOptions);
        // newLatLngBounds needs at least one point in the builder, so with no point the camera
        // stays. The 200 is edge padding in pixels.
        if (mPolylineOptions.getPoints().size() > 0)
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Constants.DEFAULT_MAP_PADDING));

        // Swaps the history action for the clear action while the route is shown.
        showHideAction2Img(true);
        showHideActionImg(false);
    }

    /**
     * Treats latitude and longitude as flat y and x and returns the atan2 angle in degrees plus
     * 360, truncated to int, so results run from 180 to 540. Moving from (0,0) to (1,0) gives
     * atan2(0, -1) = 180, returned as 540. Moving to (0,1) gives -90, returned as 270.
     */
    public int calculateAngle(LatLng startLatLng, LatLng endLatLng) {

        double startLat = startLatLng.latitude;
        double startLng = startLatLng.longitude;

        double endLat = endLatLng.latitude;
        double endLng = endLatLng.longitude;

        double angle = Math.atan2(startLng - endLng, startLat - endLat) / Math.PI * 180 + 360;
        return (int) angle;
    }

    final Runnable delayHideRunnable = new Runnable() {
        @Override
        public void run() {
            // By the time run() executes, this post has already left the queue, so this removes
            // only other pending hides; overlapping hide requests then act once.
            handler.removeCallbacks(delayHideRunnable);
            if(isVisible && mGifImageView != null) {
                mGifImageView.setVisibility(View.INVISIBLE);
                mGifImageView.stopAnimation();
            }
        }
    };

    /**
     * One poll: fetches current details, stores them and redraws through setData. On any error it
     * reports the problem and queues the next poll.
     */
    private void getVehicleDetails() {
        // Without connectivity no request is made, and the next poll is queued as after a failure.
        if (!Utils.isInternetAvailable(this)) {
            showHideRefreshing(false);
            DialogUtility.showCustomAlertDialog(this, getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
            refreshData();
            return;
        }

        showHideRefreshing(true);
        Call<VehicleDetailsModel> responseCall = RestAPIHelper.getInstance().fetchVehicleDetails(new VehicleRequest(mVehicleNo));
        // Kept so onDestroy can cancel it. A cancelled call's reply and write results are dropped.
        mDetailsCall = responseCall;
        responseCall.enqueue(new Callback<VehicleDetailsModel>() {
            @Override
            public void onResponse(Call<VehicleDetailsModel> call, final Response<VehicleDetailsModel> response) {
                if (response != null && response.isSuccessful()) {
                    final VehicleDetailsModel vehicleDetailsModel = response.body();
                    // The device type is read here on the calling thread, because the managed
                    // Realm object cannot be used inside the background transaction; the written
                    // record keeps the stored value.
                    final String deviceType = mVehicleDetails.getDeviceType();

                    // The write runs on a Realm background thread, while the success and error
                    // callbacks come back on this thread.
                    mRealm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            // Inserts or overwrites the record with the same primary key. It also
                            // stamps the vehicle's notification count and the current time into
                            // the record.
                            realm.copyToRealmOrUpdate(new VehicleDetails(vehicleDetailsModel.getVehicleNo(), vehicleDetailsModel.getVehicleType(),
                                    vehicleDetailsModel.getDriverName(), vehicleDetailsModel.getDriverMobile(), vehicleDetailsModel.getLocation(), Utils.parseDoubleFromString(vehicleDetailsModel.getLatitude()),
                                    Utils.parseDoubleFromString(vehicleDetailsModel.getLongitude()), vehicleDetailsModel.getDateTime(), Utils.parseDoubleFromString(vehicleDetailsModel.getSpeed()),
                                    Utils.parseDoubleFromString(vehicleDetailsModel.getDayMileage()), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getMotion().toLowerCase()),
                                    Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPanic().toLowerCase()), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPower().toLowerCase()),
                                    Utils.getIntValueOfBooleanString(vehicleDetailsModel.getAc().toLowerCase()), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getDoor().toLowerCase()),
                                    Utils.getNotificationCountForVehicle(mVehicleNo), Utils.getCurrentTimeMills(), deviceType));
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            if (call.isCanceled()) return;
                            // Re-reads the record so setData draws the freshly written values.
                            mVehicleDetails = mRealm.where(VehicleDetails.class).equalTo("vehicleNo", mVehicleNo).findFirst();
                            setData();
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            if (call.isCanceled()) return;
                            DialogUtility.showCustomAlertDialog(VehicleDetailsMapsActivity.this, getString(R.string.error_title), error.getLocalizedMessage(), false, false, true);
                            refreshData();
                        }
                    });
                } else {
                    // Uses the HTTP status message when there is a response, and the generic
                    // connection text otherwise.
                    String message = getString(R.string.connection_issue_desc);
                    if (response != null) {
                        message = response.raw().message();
                    }
                    DialogUtility.showCustomAlertDialog(VehicleDetailsMapsActivity.this, getString(R.string.connection_issue_title), message, false, false, true);
                    refreshData();
                }

                // Runs as soon as the write is queued, not when it finishes, so the hide is
                // requested before setData redraws.
                showHideRefreshing(false);
            }

            @Override
            public void onFailure(Call<VehicleDetailsModel> call, Throwable t) {
                // A cancelled call shows nothing and queues no further poll.
                if (call.isCanceled()) return;
                showHideRefreshing(false);
                DialogUtility.showCustomAlertDialog(VehicleDetailsMapsActivity.this, getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(), false, false, true);
                refreshData();
            }
        });
    }

    /**
     * Fetches past points and hands them to loadHistoryRoute, with a loading dialog shown while
     * the request is out.
     */
    private void loadVehicleHistory() {
        if (Utils.isInternetAvailable(this)) {
            DialogUtility.showLoadingProgress(VehicleDetailsMapsActivity.this, null, null, true);

            final Call<HistoryResponse> responseCall = RestAPIHelper.getInstance().history(new VehicleRequest(mVehicleNo));
            responseCall.enqueue(new Callback<HistoryResponse>() {
                @Override
                public void onResponse(Call<HistoryResponse> call, final Response<HistoryResponse> response) {
                    // A reply that arrives while the activity is paused is ignored entirely.
                    if (!isVisible) return;

                    if (response == null || !response.isSuccessful()) {
                        DialogUtility.dismissProgressDialog();
                        String errorMsg = getString(R.string.connection_issue_desc);
                        if (response != null) {
                            errorMsg = response.raw().message();
                        }
                        DialogUtility.showCustomAlertDialog(VehicleDetailsMapsActivity.this, getString(R.string.connection_issue_title), errorMsg, false, false, true);
                    } else {
                        HistoryResponse historyResponse = response.body();
                        List<LocationModel> mapRoutes = historyResponse.getLocationModels();
                        // A null or empty point list shows a no-records message and leaves the map
                        // unchanged.
                        if (mapRoutes == null || mapRoutes.size() <= 0) {
                            DialogUtility.dismissProgressDialog();
                            DialogUtility.showCustomAlertDialog(VehicleDetailsMapsActivity.this, null, getString(R.string.no_history_records_desc), false, false, true);
                        } else {
                            // The route is drawn before the dialog closes, so the loading dialog
                            // stays up while the markers are added.
                            loadHistoryRoute(mapRoutes);
                            DialogUtility.dismissProgressDialog();
                        }
                    }
                }

                @Override
                public void onFailure(Call<HistoryResponse> call, Throwable t) {
                    if (!isVisible) return;
                    DialogUtility.dismissProgressDialog();
                    DialogUtility.showCustomAlertDialog(VehicleDetailsMapsActivity.this, getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(), false, false, true);
                }
            });
        } else {
            if (!isVisible) return;
            DialogUtility.dismissProgressDialog();
            DialogUtility.showCustomAlertDialog(VehicleDetailsMapsActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling restarts on return because onStop removed the pending poll; with no stored
        // record there is nothing to poll.
        isVisible = true;
        if (mVehicleDetails != null) refreshData();
    }

    @Override
    protected void onPause() {
        // Cleared before super so the history callbacks ignore replies from this point on.
        isVisible = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops polling while the screen is not visible; onResume starts it again.
        handler.removeCallbacks(refreshRunnable);
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            getVehicleDetails();
        }
    };

    private void refreshData() {
        // Removing first keeps at most one poll pending. Calling this twice in a row leaves one
        // poll, due a full interval after the second call.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, Constants.DEFAULT_REFRESH_INTERVAL);
    }

    private void setSatelliteOn(boolean satelliteOn) {
        if (mMap != null){
            // The flag changes only once the map exists, so it cannot drift from the map's real
            // type.
            this.satelliteOn = satelliteOn;
            if (this.satelliteOn) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mSatelliteButton.setSelected(true);
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mSatelliteButton.setSelected(false);
            }
        }
    }

    private void setTrafficOn(boolean trafficOn) {
        if (mMap != null) {
            this.trafficOn = trafficOn;
            mMap.setTrafficEnabled(this.trafficOn);
            mTrafficButton.setSelected(this.trafficOn);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the activity's Realm instance, which the re-reads after async writes depend on.
        if (mRealm != null)
            mRealm.close();
        // A reply that comes after this would write through the closed Realm.
        if (mDetailsCall != null)
            mDetailsCall.cancel();

        if (mGifImageView != null && mGifImageView.isAnimating())
            mGifImageView.stopAnimation();

        // Drops a pending hide so it does not run after teardown.
        handler.removeCallbacks(delayHideRunnable);
        super.onDestroy();
    }

    /**
     * Shows the GIF at once but hides it only after MIN_REFRESH_PLAYING_DURATION, so even a quick
     * reply leaves the animation playing for that delay.
     */
    public void showHideRefreshing(boolean isShow){
        if(isShow){
            mGifImageView.setVisibility(View.VISIBLE);
            mGifImageView.startAnimation();
        } else {
            handler.postDelayed(delayHideRunnable, Constants.MIN_REFRESH_PLAYING_DURATION);
        }
    }
}
