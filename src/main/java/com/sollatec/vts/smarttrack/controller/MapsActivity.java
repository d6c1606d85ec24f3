/*
 * Shows one vehicle report on a Google map: a single harsh-driving or speed-violation event as one
 * car marker, or a list of start/stop records as coloured markers joined by a route line. The
 * report type, vehicle number and parcelled data come from the launching intent. Nothing is drawn
 * until the map arrives asynchronously in onMapReady, which then calls initViews. initViews picks
 * the loader for the type and wires the satellite and traffic toggle buttons, whose on/off state
 * lives in two boolean fields.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.model.HarshBrakeModel;
import com.sollatec.vts.smarttrack.model.SpeedViolationModel;
import com.sollatec.vts.smarttrack.model.StartStopModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every load and toggle method depends on mMap, which is null until onMapReady runs.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Assigned only in onMapReady. Each loader and toggle checks it for null before touching the
     * map.
     */
    private GoogleMap mMap;
    private HarshBrakeModel mHarshBrakeModel;
    private SpeedViolationModel mSpeedViolationModel;
    /**
     * Trip records in the order they are drawn. Each entry's stop data is used again when the next
     * entry's start marker is labelled.
     */
    private List<StartStopModel> mStartStopModelList;
    private String mVehicleNo;
    /**
     * Collects the route points while loadStartStopData walks the list. Its point count also
     * decides whether the camera is moved.
     */
    private PolylineOptions mPolylineOptions;
    private Polyline mRoutePolyline;
    private Button mSatelliteButton, mTrafficButton;
    /**
     * These mirror the current map state. They change only inside the setters, and only once the
     * map exists.
     */
    private boolean satelliteOn = false, trafficOn = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its font handling to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar installed on the line above, so the up arrow
        // appears on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getTitle());
        // Read here but used only in initViews, where it prefixes the toolbar title.
        mVehicleNo = getIntent().getStringExtra("vehicle_no");
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Returns at once; the map is delivered later to onMapReady on this activity.
        mapFragment.getMapAsync(this);
    }

    /**
     * Called when the map is ready to be used.
     * Installs the custom info window adapter and sets up the views for the requested data type.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before initViews, because the loaders and toggle setters all return early while
        // mMap is null.
        mMap = googleMap;
        // Installed before any marker is added, so every info window opened later, including the
        // one addMarker opens, goes through this adapter.
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(this));
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow just finishes the activity. The item is still passed to the superclass, and
        // its result is returned.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews() {
        // A missing extra gives 0. A type that matches no case loads no data and only sets up the
        // toggle buttons.
        int type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case Constants.MapReportRequestType.RASH_DRIVING:
                // If the extra is absent this is null, and loadHarshDriveData then returns without
                // drawing.
                mHarshBrakeModel = getIntent().getParcelableExtra("data");
                ((TextView) findViewById(R.id.toolbar_title)).setText(mVehicleNo + " - " + getString(R.string.rashdrive));
                showHideActionImg(false);
                loadHarshDriveData();
                break;
            case Constants.MapReportRequestType.START_STOP:
                mStartStopModelList = getIntent().getParcelableArrayListExtra("data");
                ((TextView) findViewById(R.id.toolbar_title)).setText(mVehicleNo + " - " + getString(R.string.startstopdetails));
                showHideActionImg(false);
                loadStartStopData();
                break;
            case Constants.MapReportRequestType.SPEED_VIOLATION:
                mSpeedViolationModel = getIntent().getParcelableExtra("data");
                ((TextView) findViewById(R.id.toolbar_title)).setText(mVehicleNo + " - " + getString(R.string.speedviolation));
                showHideActionImg(false);
                loadSpeedViolationData();
                break;
        }
        // The buttons must be looked up before the two setters below, since the setters restyle
        // these fields.
        mSatelliteButton = (Button) findViewById(R.id.satelliteButton);
        mTrafficButton = (Button) findViewById(R.id.trafficButton);
        // Applies the initial false state, which selects the normal map type, turns traffic off
        // and gives both buttons their unselected style.
        setTrafficOn(trafficOn);
        setSatelliteOn(satelliteOn);
        // Each click flips the stored flag through the setter, so the flag, the map and the button
        // style stay in step.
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
    }

    // The argument tells whether the image is shown; false hides it
    private void showHideActionImg(boolean show) {
        ImageView rightActionImg = (ImageView) findViewById(R.id.rightActionImg);
        rightActionImg.setVisibility(show ? View.VISIBLE : View.GONE);
        // The listener does nothing, so clicking the image has no effect whether or not it is
        // visible.
        rightActionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    private void loadHarshDriveData() {
        if (mHarshBrakeModel == null || mMap == null) {
            return;
        }
        // The model's coordinates are strings and are parsed directly here. Unlike the start/stop
        // loader, there is no try/catch around them.
        double latitude = Double.parseDouble(mHarshBrakeModel.getLatitude());
        double longitude = Double.parseDouble(mHarshBrakeModel.getLongitude());
        LatLng markerLocation = new LatLng(latitude, longitude);
        String harshType = "";
        // Acceleration is checked first, so a record with both flags set to "Yes" is labelled as
        // acceleration. With neither set, the label is the n/a string.
        if (mHarshBrakeModel.getHarshAcceleration().equalsIgnoreCase("Yes")) {
            harshType = getString(R.string.acceleration);
        } else if (mHarshBrakeModel.getHarshBrake().equalsIgnoreCase("Yes")) {
            harshType = getString(R.string.brake);
        } else {
            harshType = getString(R.string.na);
        }
        String speedFrom = mHarshBrakeModel.getSpeedFrom();
        String speedTo = mHarshBrakeModel.getSpeedTo();
        // An empty or unparsable speed keeps its raw text. The unit is still appended below, so an
        // empty value gives just a space and the unit.
        if (!TextUtils.isEmpty(speedFrom)) {
            try {
                speedFrom = Utils.getFormattedDoubleValue(Double.parseDouble(speedFrom), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(speedTo)) {
            try {
                speedTo = Utils.getFormattedDoubleValue(Double.parseDouble(speedTo), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        speedFrom = speedFrom + " " + getString(R.string.kmph);
        speedTo = speedTo + " " + getString(R.string.kmph);
        // The title has the form type, ": ", speedfrom label, ": ", from value with unit, " - ",
        // to label, ": ", to value with unit. For example: "<acceleration>: <speedfrom>:
        // <formatted 40> <kmph> - <to>: <formatted 55> <kmph>".
        StringBuilder mssgBuilder = new StringBuilder(harshType);
        mssgBuilder.append(": ");
        mssgBuilder.append(getString(R.string.speedfrom));
        mssgBuilder.append(": ");
        mssgBuilder.append(speedFrom);
        mssgBuilder.append(" - ");
        mssgBuilder.append(getString(R.string.to));
        mssgBuilder.append(": ");
        mssgBuilder.append(speedTo);
        // The built message becomes the marker title, and the record's location text becomes the
        // snippet.
        addMarker(markerLocation, mssgBuilder.toString(), mHarshBrakeModel.getLocation());
    }

    private void loadSpeedViolationData() {
        if (mSpeedViolationModel == null || mMap == null) {
            return;
        }
        double latitude = Double.parseDouble(mSpeedViolationModel.getLatitude());
        double longitude = Double.parseDouble(mSpeedViolationModel.getLongitude());
        LatLng markerLocation = new LatLng(latitude, longitude);
        String speed = mSpeedViolationModel.getSpeed();
        // As in the harsh-drive loader, a value that fails to format is shown raw, followed by the
        // unit.
        if (!TextUtils.isEmpty(speed)) {
            try {
                speed = Utils.getFormattedDoubleValue(Double.parseDouble(speed), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        speed = speed + " " + getString(R.string.kmph);
        // The title reads speed with its unit, then " - ", then the date-time label and the
        // record's date-time as given.
        StringBuilder mssgBuilder = new StringBuilder();
        mssgBuilder.append(getString(R.string.speed));
        mssgBuilder.append(": ");
        mssgBuilder.append(speed);
        mssgBuilder.append(" - ");
        mssgBuilder.append(getString(R.string.datetime));
        mssgBuilder.append(": ");
        mssgBuilder.append(mSpeedViolationModel.getDateTime());
        addMarker(markerLocation, mssgBuilder.toString(), mSpeedViolationModel.getLocation());
    }

    private void loadStartStopData() {
        // An empty list returns here, so no polyline is added and the camera is not moved.
        if (mStartStopModelList == null || mStartStopModelList.size() == 0 || mMap == null) {
            return;
        }
        // Only points actually added to the polyline are included, so the camera bounds match the
        // drawn route.
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        mPolylineOptions = new PolylineOptions();
        for (int i = 0; i < mStartStopModelList.size(); i++) {
            StartStopModel startStopModel = mStartStopModelList.get(i);
            LatLng startLocation = null;
            double startLatitude = 0;
            double startLongitude = 0;
            boolean startLocationPresent = false;
            LatLng endLocation = null;
            double endLatitude = 0;
            double endLongitude = 0;
            boolean endLocationPresent = false;
            // A start pair that fails to parse leaves the flag false. The entry then gets no start
            // marker and adds no route point, but later entries still draw.
            try {
                startLatitude = Double.parseDouble(startStopModel.getStartLatitude());
                startLongitude = Double.parseDouble(startStopModel.getStartLongitude());
                startLocationPresent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The LatLng is built even when parsing failed, but it is used only when
            // startLocationPresent is true.
            startLocation = new LatLng(startLatitude, startLongitude);
            try {
                endLatitude = Double.parseDouble(startStopModel.getStopLatitude());
                endLongitude = Double.parseDouble(startStopModel.getStopLongitude());
                endLocationPresent = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            endLocation = new LatLng(endLatitude, endLongitude);
            if (startLocationPresent) {
                StringBuilder title = new StringBuilder();
                String snippet = startStopModel.getStartLocation();
                mPolylineOptions.add(startLocation);
                boundsBuilder.include(startLocation);
                MarkerOptions markerOptions = new MarkerOptions();
                // The title is empty at this point. It is replaced at the end of this block, once
                // the text has been built.
                markerOptions.position(startLocation).title(title.toString()).snippet(snippet + "");
                // After the first entry, each start marker describes the halt before it. It shows
                // the previous entry's stop time, this entry's start time and the previous entry's
                // halt duration. For entries A, B and C, the result is green at A's start and red
                // at B's and C's starts.
                if (i > 0) {
                    StartStopModel oldStartStopModel = mStartStopModelList.get(i - 1);
                    title.append(getString(R.string.stoppedat));
                    title.append(": ");
                    title.append(oldStartStopModel.getStoppedAt());
                    title.append("\n");
                    title.append(getString(R.string.startedat));
                    title.append(": ");
                    title.append(startStopModel.getStartedAt());
                    title.append("\n");
                    title.append(getString(R.string.halt_time));
                    title.append(": ");
                    title.append(oldStartStopModel.getStoppedFor());
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                } else {
                    title.append(getString(R.string.startedat));
                    title.append(": ");
                    title.append(startStopModel.getStartedAt());
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                }
                markerOptions.title(title.toString());
                mMap.addMarker(markerOptions);
            }
            // Only the last entry gets an end marker. In the A, B, C example that is a magenta
            // marker at C's stop, which makes four route points in all.
            boolean addLastMarker = (endLocationPresent && (i == mStartStopModelList.size() - 1)) ? true : false;
            // A stop time of "-" skips the final marker and its route point, so the route ends at
            // the last start.
            if (addLastMarker && !startStopModel.getStoppedAt().equalsIgnoreCase("-")) {
                String title = getString(R.string.stoppedat);
                String stoppedAt = startStopModel.getStoppedAt();
                title = title + ": " + stoppedAt;
                StringBuilder snippet = new StringBuilder();
                snippet.append(startStopModel.getStoppedLocation());
                // The final stop is appended after all start points, so the line runs through the
                // starts in list order and then ends here.
                mPolylineOptions.add(endLocation);
                boundsBuilder.include(endLocation);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(endLocation).title(title).icon(
                        BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA)).snippet(snippet.toString());
                mMap.addMarker(markerOptions);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPolylineOptions.color(Color.GREEN);
        } else {
            mPolylineOptions.color(Color.GREEN);
        }
        // Width is in screen pixels and applies to the whole route line.
        mPolylineOptions.width(8);
        // The route is added once, after the loop, as a single polyline joining all collected
        // points in order.
        mRoutePolyline = mMap.addPolyline(mPolylineOptions);

        // Width is the full screen width in pixels. Together with the height below, it gives
        // newLatLngBounds the size of the area the bounds are fitted into.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels - getResources().getDimensionPixelSize(R.dimen.status_bar_height) - getResources().getDimensionPixelSize(R.dimen.actionbar_height);
        // LatLngBounds.Builder.build() needs at least one included point, so with none the camera
        // stays. The height passed is the screen height minus the status bar and action bar
        // dimensions; for example 1920 - 63 - 147 = 1710 px. The camera then fits all points with
        // 200 px padding.
        if (mPolylineOptions.getPoints().size() > 0) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, Constants.DEFAULT_MAP_PADDING));
        }
    }

    /**
     * Shared by the two single-event loaders. It places a car icon, jumps the camera to the point
     * at the default zoom, and opens the info window.
     */
    private void addMarker(LatLng markerLocation, String title, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(markerLocation).title(title).icon(BitmapDescriptorFactory.fromResource(R.drawable.car_icon_red2)).snippet(snippet);
        Marker marker = mMap.addMarker(markerOptions);
        // moveCamera jumps without animation, unlike the animated fit used for start/stop routes.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(markerLocation, Constants.DEFAULT_ZOOM_LEVEL));
        // This opens the window at once, so the event details show without a tap. It uses the
        // adapter set in onMapReady.
        marker.showInfoWindow();
    }

    // Turns satellite view on the map on or off
    private void setSatelliteOn(boolean onOff) {
        // While the map is null, the call is ignored and satelliteOn is left unchanged.
        if (mMap != null) {
            satelliteOn = onOff;
            if (satelliteOn) {
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                mSatelliteButton.setBackgroundResource(R.drawable.blue2_border_button_selector);
                // Resources.getColor(int, Theme) exists only from API 23 (M). Older devices use
                // the single-argument form. Both branches resolve the same colour resource.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mSatelliteButton.setTextColor(getResources().getColor(R.color.white, null));
                } else {
                    mSatelliteButton.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                mSatelliteButton.setBackgroundResource(R.drawable.blue_border_button_selector);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mSatelliteButton.setTextColor(getResources().getColor(R.color.black, null));
                } else {
                    mSatelliteButton.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }
    }

    // Turns traffic view on the map on or off
    private void setTrafficOn(boolean onOff) {
        // As with satellite, a call made before the map is ready is dropped without updating
        // trafficOn.
        if (mMap != null) {
            trafficOn = onOff;
            // Traffic is a layer drawn over the current map type, so it works together with either
            // the satellite or the normal view.
            mMap.setTrafficEnabled(trafficOn);
            if (trafficOn) {
                mTrafficButton.setBackgroundResource(R.drawable.blue2_border_button_selector);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTrafficButton.setTextColor(getResources().getColor(R.color.white, null));
                } else {
                    mTrafficButton.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                mTrafficButton.setBackgroundResource(R.drawable.blue_border_button_selector);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mTrafficButton.setTextColor(getResources().getColor(R.color.black, null));
                } else {
                    mTrafficButton.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }
    }
}
