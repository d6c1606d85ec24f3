/*
 * Shows the latest position of every vehicle for the logged-in user, or for the selected client
 * when the user type is "spadmin", as markers on a Google MapView and keeps them current by
 * polling. onActivityCreated wires the buttons and spinner, requests the map and starts the first
 * load. Each loadVehicleMap call posts one REST request. Its callback either rebuilds the spinner
 * list and all markers or moves the existing markers, then schedules the next poll through
 * refreshData on a shared Handler. mAllVehicleMaps, mAllVehicleNos and mMarkerList are tied by
 * vehicle number and spinner index. onStop clears the map and stops polling, and onResume rebuilds
 * the markers and restarts polling.
 */
package com.sollatec.vts.smarttrack.controller;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.otto.Subscribe;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.common.CustomInfoWindowAdapter;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.event.ClientChangedEvent;
import com.sollatec.vts.smarttrack.helper.BusProvider;
import com.sollatec.vts.smarttrack.helper.ClientListHelper;
import com.sollatec.vts.smarttrack.helper.RestAPIHelper;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.model.AllMapRequest;
import com.sollatec.vts.smarttrack.model.AllMapResponseModel;
import com.sollatec.vts.smarttrack.model.AllVehicleMap;
import com.sollatec.vts.smarttrack.model.Client;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.utils.DialogUtility;
import com.sollatec.vts.smarttrack.utils.MapUtils;
import com.sollatec.vts.smarttrack.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//-----------------------------------------------------------------
// All Vehicle Fragment
//-----------------------------------------------------------------
public class AllVehicleMapFragment extends Fragment implements OnMapReadyCallback {
    /**
     * Map tab showing every vehicle of the current user, or of the selected client for "spadmin"
     * users. Spinner position 0 is "All" and position p stands for vehicle p - 1 in
     * mAllVehicleMaps, whose marker in mMarkerList has its vehicle number as title.
     */
    private static final String TAG = "AllVehicleMapF";
    /**
     * Set only in onMapReady, so every map operation here first checks for null.
     */
    private GoogleMap mMap;
    private MapView mMapView;
    /**
     * Backs the spinner: index 0 holds the "All" label and index i holds the vehicle number of
     * mAllVehicleMaps entry i - 1, rebuilt by setVehicleNoList.
     */
    private List<String> mAllVehicleNos;
    private ArrayAdapter mVehicleAdapter;
    /**
     * Latest non-empty vehicle list from the server. An empty or failed response leaves it and the
     * markers as they were. Null means no data has arrived yet.
     */
    private List<AllVehicleMap> mAllVehicleMaps;
    /**
     * Copied from setUserVisibleHint. It gates dialogs and the loading indicator, and decides
     * whether a poll hits the network.
     */
    private boolean isVisibleToUser = false;
    /**
     * True until the first onResume, so setUserVisibleHint does not start a second load while
     * onActivityCreated's initial load runs.
     */
    private boolean newStart = true;

    private Spinner mVehicleNoSpinner;
    private Button mTrafficButton;
    private Button mSatelliteButton;
    private ImageButton mRefreshButton;
    private GifImageView mGifImageView;

    /**
     * Markers currently on the map, each titled with its vehicle number. It can be shorter than
     * mAllVehicleMaps because vehicles without coordinates get no marker.
     */
    private List<Marker> mMarkerList;
    /**
     * Stored map layer choices, re-applied in onResume because onStop switches the map type to
     * none.
     */
    private boolean satelliteOn = false;
    private boolean trafficOn = false;
    /**
     * Main-thread handler that runs both the polling runnable and the delayed hide of the loading
     * indicator.
     */
    private Handler handler = new Handler();

    /**
     * Polling loop. When the tab is visible it loads data, and the request callbacks (or the
     * no-network branch) reschedule it through refreshData. When the tab is hidden it only
     * reschedules itself, with no network call.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            Log.d(TAG, "refreshRunnable");

            if (isVisibleToUser) {
                loadVehicleMap(false);
            } else {
                refreshData();
            }
        }
    };
    /**
     * Hides the refresh animation once a load has finished. It is posted with a delay by
     * showHideRefreshing(false).
     */
    final Runnable delayHideRunnable = new Runnable() {
        public void run() {
            // Drops any other queued copies of this runnable, so several finished loads in a row
            // lead to a single hide.
            handler.removeCallbacks(delayHideRunnable);
            // When the tab is not visible, the indicator is left showing.
            if (isVisibleToUser && mGifImageView != null) {
                mGifImageView.setVisibility(View.INVISIBLE);
                mGifImageView.stopAnimation();
            }
        }
    };

    /**
     * Creates the fragment without arguments. All state is built later in the lifecycle methods.
     */
    public static AllVehicleMapFragment newInstance() {
        AllVehicleMapFragment fragment = new AllVehicleMapFragment();

        Log.d(TAG, "newInstance");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        return inflater.inflate(R.layout.fragment_all_vehicle_map, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onViewCreated");

        // MapView needs the host's lifecycle forwarded to it, starting with onCreate here. The
        // later overrides pass on pause, resume, stop, destroy, save-state and low-memory.
        mMapView = (MapView) getView().findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);

        mVehicleNoSpinner = (Spinner) getView().findViewById(R.id.vehicleSpinner);
        mSatelliteButton = (Button) getView().findViewById(R.id.satelliteButton);
        mTrafficButton = (Button) getView().findViewById(R.id.trafficButton);
        mGifImageView = (GifImageView) getView().findViewById(R.id.gifImageView);
        mRefreshButton = (ImageButton) getView().findViewById(R.id.refreshButton);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated");

        // Refresh indicator animation
        mGifImageView.setBytes(Utils.getBytesFromAssets(getActivity(), "images/flip_flop.gif"));
        // The indicator starts visible and animating. It is hidden only through delayHideRunnable
        // after a load completes.
        mGifImageView.startAnimation();

        // Initialize the states
        setTrafficOn(trafficOn);
        // If the map is not ready yet, these calls do nothing and the toggles stay off. onResume
        // applies the stored flags once mMap exists.
        setSatelliteOn(satelliteOn);

        // Buttons
        mSatelliteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSatelliteOn(!satelliteOn);
            }
        });
        mTrafficButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTrafficOn(!trafficOn);
            }
        });
        mRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual refresh keeps the current spinner selection and reschedules polling from
                // now, because refreshData cancels the pending poll first.
                loadVehicleMap(false);
            }
        });

        // Created empty before the listeners, because onMarkerClick iterates it even before the
        // first response.
        mAllVehicleNos = new ArrayList<>();

        mVehicleNoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Setting a new adapter also fires this listener, usually with position 0. The
                // null check skips camera work while the map is still loading.
                if (mMap != null) {
                    if (position == 0) {
                        hideInfoWindow();
                        fitAllMarkers();
                    } else {
                        // Keeps the user's zoom when following one vehicle unless it is wider than
                        // 6. For example, zoom 4 becomes Constants.DEFAULT_ZOOM_LEVEL, and zoom 14
                        // stays 14.
                        float zoomLevel = mMap.getCameraPosition().zoom;

                        // Minimum zoom level
                        if (zoomLevel < 6) {
                            zoomLevel = Constants.DEFAULT_ZOOM_LEVEL;
                        }
                        // size >= position keeps position - 1 in range. Example: 3 vehicles with
                        // position 3 reads index 2. A vehicle with no coordinates has no marker.
                        if (mMarkerList != null && mAllVehicleMaps.size() >= position && !TextUtils.isEmpty(mAllVehicleMaps.get(position - 1).getLatitude()) && !TextUtils.isEmpty(mAllVehicleMaps.get(position - 1).getLongitude())) {
                            AllVehicleMap allVehicleMap = mAllVehicleMaps.get(position - 1);
                            double latitude = Double.parseDouble(allVehicleMap.getLatitude());
                            double longitude = Double.parseDouble(allVehicleMap.getLongitude());
                            LatLng vehiclePosition = new LatLng(latitude, longitude);
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(vehiclePosition, zoomLevel));
                            // Markers skip vehicles with no coordinates and polls append new ones,
                            // so the vehicle's marker is found by its number.
                            for (int i = 0; i < mMarkerList.size(); i++) {
                                if (mMarkerList.get(i).getTitle().equalsIgnoreCase(allVehicleMap.getVehicleNo())) {
                                    mMarkerList.get(i).showInfoWindow();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // onMapReady may run after the first response arrives. In that case loadMarkers has
        // nothing to draw on, and the next poll's refreshMarkers adds every marker.
        mMapView.getMapAsync(this);

        // newLoad true shows the progress dialog and resets the spinner to "All". Setting newStart
        // right after keeps it true until onResume.
        loadVehicleMap(true);
        newStart = true;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        // Info windows show each marker's title (vehicle number) and snippet (location) through
        // the custom adapter.
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(getActivity()));
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int i;

                // Loop index i lines up with the spinner position because mAllVehicleNos holds the
                // same entries as the adapter. Index 0, "All", could only match a marker titled
                // the same way.
                for (i = 0; i < mAllVehicleNos.size(); i++) {
                    if (marker.getTitle().equalsIgnoreCase(mAllVehicleNos.get(i))) {
                        // Selecting the spinner item routes the click through the spinner
                        // listener, which animates the camera and opens the info window.
                        mVehicleNoSpinner.setSelection(i);
                        // Returning true consumes the click, so the map's default marker handling
                        // does not also run. An unknown title returns false and leaves the default
                        // behaviour in place.
                        return true;
                    }
                }
                return false;
            }
        });

        Log.d(TAG, "onMapReady");
    }

    /**
     * Rebuilds the spinner from a fresh vehicle list. For 3 vehicles the list becomes ["All", v1,
     * v2, v3]. For a poll, the previous position is restored. For a new load, the fresh adapter
     * starts at "All".
     */
    private void setVehicleNoList(List<AllVehicleMap> allVehicleMaps, boolean newLoad) {
        int selectedIndex = 0;
        int i;

        if (!newLoad) {
            // The position is read before the list is cleared. If the new list is shorter,
            // restoring it can point past the end.
            selectedIndex = mVehicleNoSpinner.getSelectedItemPosition();
        }
        mAllVehicleNos.clear();
        mAllVehicleNos.add(getString(R.string.all)); // index 0
        for (i = 0; i < allVehicleMaps.size(); i++) {
            // Inserting at i + 1 appends, because the list already holds "All" plus i earlier
            // vehicles.
            mAllVehicleNos.add(i+1, allVehicleMaps.get(i).getVehicleNo());
        }
        mVehicleAdapter = new ArrayAdapter<>(getActivity(), R.layout.custom_simple_spinner_dropdown_item, mAllVehicleNos);
        mVehicleNoSpinner.setAdapter(mVehicleAdapter);
        if (!newLoad) {
            mVehicleNoSpinner.setSelection(selectedIndex);
        }
    }

    /**
     * Fetches all vehicles once. newLoad true means a full rebuild with dialogs, and false means a
     * quiet poll. Every path that gets past the user check ends with refreshData, which keeps the
     * polling loop alive.
     */
    private void loadVehicleMap(final boolean newLoad) {
        // Returns without scheduling another poll, so polling only resumes once another load is
        // triggered or the fragment resumes.
        if (!isVisible()) {
            return;
        }
        if (Utils.isInternetAvailable(getActivity())) {
            User user = UserPreferenceHelper.getInstance().getUser(getActivity());
            // A missing stored user also returns without scheduling a poll.
            if (user == null) return;
            if (isVisibleToUser && newLoad) {
                // The blocking progress dialog appears only for visible full loads. Polls only
                // show the small animated indicator.
                DialogUtility.showLoadingProgress(getActivity(), null, null, true);
            }
            showHideRefreshing(true);
            String userName = user.getUsername();
            // Only "spadmin" users query another account. They use the client picked in
            // ClientListHelper, or their own name when no client is selected.
            if (user.getUserType().equalsIgnoreCase("spadmin")) {
                Client selectedClient = ClientListHelper.getInstance().getSelectedClient();
                if (selectedClient != null) {
                    userName = selectedClient.getUserName();
                }
            }
            RestAPIHelper.getInstance().allMap(new AllMapRequest(userName)).enqueue(new Callback<AllMapResponseModel>() {
                @Override
                public void onResponse(Call<AllMapResponseModel> call, Response<AllMapResponseModel> response) {
                    // The reply can arrive after the fragment was detached. Calls such as
                    // getString need an attached fragment, so the callback stops here and no
                    // further poll is scheduled.
                    if (!isAdded()) return;

                    if (response != null && response.isSuccessful()) {
                        List<AllVehicleMap> allVehicleMaps = response.body().getAllVehicleMaps();
                        if (allVehicleMaps != null && allVehicleMaps.size() > 0) {
                            // The first data arriving through a poll is still treated as a full
                            // rebuild, because there are no markers or spinner entries to update
                            // yet.
                            boolean firstData = (mAllVehicleMaps == null);
                            mAllVehicleMaps = allVehicleMaps;
                            if (newLoad || firstData) { // Rebuild the vehicle list and all markers
                                setVehicleNoList(mAllVehicleMaps, newLoad);
                                loadMarkers();
                            } else {
                                // Polls move the existing markers in place instead of recreating
                                // them. This keeps an open info window and the spinner selection.
                                refreshMarkers(false);
                            }
                            DialogUtility.dismissProgressDialog();
                        } else {
                            DialogUtility.dismissProgressDialog();
                            if (isVisibleToUser) {
                                // Shown on every visible poll that returns an empty list, not only
                                // on the first load.
                                DialogUtility.showCustomAlertDialog(getActivity(), null, getString(R.string.no_vehicle_records_desc), false, false, true);
                            }
                        }
                    } else {
                        DialogUtility.dismissProgressDialog();
                        if (isVisibleToUser) {
                            String message = getString(R.string.connection_issue_desc);
                            if (response != null) {
                                // Uses the HTTP status message of the failed response in place of
                                // the generic text.
                                message = response.raw().message();
                            }
                            // Error dialogs for failed HTTP responses appear only for full loads,
                            // so background polls fail silently.
                            if (newLoad) {
                                DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.connection_issue_title), message, false, false, true);
                            }
                        }
                    }
                    // Scheduled on success and on error alike, so the next poll always follows
                    // this one.
                    refreshData();
                    showHideRefreshing(false);
                }

                @Override
                public void onFailure(Call<AllMapResponseModel> call, Throwable t) {
                    if (!isAdded()) return;
                    DialogUtility.dismissProgressDialog();
                    if (isVisibleToUser) {
                        // Network failures show a dialog on every visible attempt, including
                        // background polls.
                        DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.error_title), getString(R.string.connection_issue_desc) + ": " + t.getLocalizedMessage(), false, false, true);
                    }
                    refreshData();
                    showHideRefreshing(false);
                }
            });
        } else {
            if (!isAdded()) return;
            DialogUtility.dismissProgressDialog();
            if (isVisibleToUser) {
                DialogUtility.showCustomAlertDialog(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_desc), false, false, true);
            }
            // Without a connection nothing is sent, but the poll is still rescheduled, so loading
            // resumes once the network is back.
            refreshData();
            showHideRefreshing(false);
        }
    }

    /**
     * Full rebuild: removes every old marker from the map, adds one marker per vehicle with
     * coordinates, then fits the camera to all of them. It needs both the map and the data,
     * otherwise it does nothing.
     */
    private void loadMarkers() {
        if (mMap != null && mAllVehicleMaps != null) {
            if (mMarkerList != null && mMarkerList.size() > 0) {
                for (int i=0; i<mMarkerList.size(); i++) {
                   // remove() takes the marker off the map. Clearing the list alone would leave it
                   // drawn.
                   mMarkerList.get(i).remove();
                }
                mMarkerList.clear();
            } else {
                mMarkerList = new ArrayList<>();
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (int i = 0; i < mAllVehicleMaps.size(); i++) {
                if (!TextUtils.isEmpty(mAllVehicleMaps.get(i).getLatitude()) && !TextUtils.isEmpty(mAllVehicleMaps.get(i).getLongitude())) {
                    AllVehicleMap allVehicleMap = mAllVehicleMaps.get(i);
                    double latitude = Double.parseDouble(allVehicleMap.getLatitude());
                    double longitude = Double.parseDouble(allVehicleMap.getLongitude());
                    // Icon rule shared with refreshMarkers: red when not in motion, orange when in
                    // motion at speed 0, green otherwise. For example, motion "True" with speed
                    // "0" gives orange, speed "35" gives green, and an unparseable speed stays -1
                    // and gives green.
                    int iconId = R.drawable.car_icon_red2;

                    if (allVehicleMap.getMotion().equalsIgnoreCase("True")) { // running
                        float speed = -1;
                        try {
                            speed = Float.parseFloat(allVehicleMap.getSpeed());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (speed == 0) {
                            iconId = R.drawable.car_icon_orange;
                        } else {
                            iconId = R.drawable.car_icon_green;
                        }
                    }
                    LatLng position = new LatLng(latitude, longitude);
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(position)
                            .draggable(false)
                            .icon(BitmapDescriptorFactory.fromResource(iconId))
                            .title(allVehicleMap.getVehicleNo())
                            .snippet(allVehicleMap.getLocation());
                    Marker marker = mMap.addMarker(markerOptions);
                    mMarkerList.add(marker);

                    // Only vehicles that received a marker widen the bounds used for the camera
                    // fit below.
                    builder.include(position);
                }
            }
            // Fall back to an explicit size when fitting with padding fails. With no marker the
            // bounds are empty and the camera stays.
            if (mMarkerList.size() > 0) {
                try {
                    // The 200 px padding form needs the map view to be laid out already, and the
                    // library throws otherwise. The fallback fits the markers to the screen size.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Constants.DEFAULT_MAP_PADDING));
                } catch (Exception e) {
                    e.printStackTrace();
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, Constants.DEFAULT_MAP_PADDING));
                }
            }
        }
        Log.d(TAG, "loadMarkers done");
    }

    /**
     * Incremental update after a poll. It matches markers to vehicles by number, ignoring case,
     * updates their icon, position and snippet, and adds markers for vehicles it has not seen.
     * newLoad true also refits the camera when "All" is selected.
     */
    private void refreshMarkers(boolean newLoad) {
        LatLng position = null;
        double latitude = 0;
        double longitude = 0;
        int iconId = R.drawable.car_icon_red2;
        LatLng targetPosition = null;

        if (mMap != null && mAllVehicleMaps != null) {
            if (mMarkerList == null) {
                mMarkerList = new ArrayList<>();
            }
            // The count is taken before the loop, so markers added for new vehicles in this pass
            // are not searched again.
            int markerCount = mMarkerList.size();
            for (int i=0; i<mAllVehicleMaps.size(); i++) {
                boolean markerFound = false;
                for (int j=0; j<markerCount; j++) {
                    if (mMarkerList.get(j).getTitle().equalsIgnoreCase(mAllVehicleMaps.get(i).getVehicleNo())) {
                        markerFound = true;
                        // Update existing marker
                        if (!TextUtils.isEmpty(mAllVehicleMaps.get(i).getLatitude()) && !TextUtils.isEmpty(mAllVehicleMaps.get(i).getLongitude())) {
                            AllVehicleMap allVehicleMap = mAllVehicleMaps.get(i);
                            latitude = Double.parseDouble(allVehicleMap.getLatitude());
                            longitude = Double.parseDouble(allVehicleMap.getLongitude());
                            targetPosition = new LatLng(latitude, longitude);
                            position = mMarkerList.get(j).getPosition();
                            iconId = R.drawable.car_icon_red2;
                            if (allVehicleMap.getMotion().equalsIgnoreCase("True")) { // running
                                float speed = -1;
                                try {
                                    speed = Float.parseFloat(allVehicleMap.getSpeed());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (speed == 0) {
                                    iconId = R.drawable.car_icon_orange;
                                } else {
                                    iconId = R.drawable.car_icon_green;
                                }
                            }
                            mMarkerList.get(j).setIcon(BitmapDescriptorFactory.fromResource(iconId));
                            // Only a marker whose position changed is animated to the new point.
                            // An unchanged one is set directly.
                            if (position.latitude != targetPosition.latitude || position.longitude != targetPosition.longitude) {
                                MapUtils.animateMarker(mMap, targetPosition, mMarkerList.get(j), 0, false, false);
                            } else {
                                mMarkerList.get(j).setPosition(targetPosition);
                            }
                            mMarkerList.get(j).setSnippet(allVehicleMap.getLocation());
                        }
                    }
                }
                // This covers vehicles that are new since the last rebuild. After onStop has
                // emptied mMarkerList, it covers every vehicle.
                if (!markerFound) { // Add new marker
                    if (!TextUtils.isEmpty(mAllVehicleMaps.get(i).getLatitude()) && !TextUtils.isEmpty(mAllVehicleMaps.get(i).getLongitude())) {
                        AllVehicleMap allVehicleMap = mAllVehicleMaps.get(i);
                        latitude = Double.parseDouble(allVehicleMap.getLatitude());
                        longitude = Double.parseDouble(allVehicleMap.getLongitude());
                        targetPosition = new LatLng(latitude, longitude);
                        iconId = R.drawable.car_icon_red2;
                        if (allVehicleMap.getMotion().equalsIgnoreCase("True")) { // running
                            float speed = -1;
                            try {
                                speed = Float.parseFloat(allVehicleMap.getSpeed());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (speed == 0) {
                                iconId = R.drawable.car_icon_orange;
                            } else {
                                iconId = R.drawable.car_icon_green;
                            }
                        }
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(targetPosition)
                                .draggable(false)
                                .icon(BitmapDescriptorFactory.fromResource(iconId))
                                .title(allVehicleMap.getVehicleNo())
                                .snippet(allVehicleMap.getLocation());
                        Marker marker = mMap.addMarker(markerOptions);
                        mMarkerList.add(marker);
                    }
                }
            }
            // With "All" selected, a poll leaves the camera where the user put it, and only
            // newLoad refits to every vehicle.
            if (mVehicleNoSpinner.getSelectedItemPosition() == 0 && newLoad) {
                fitAllMarkers();
            } else if (mVehicleNoSpinner.getSelectedItemPosition() > 0) {
                int index = mVehicleNoSpinner.getSelectedItemPosition();
                // Same bounds rule as the spinner listener: index 2 reads vehicle 1, and the check
                // size >= index keeps index - 1 in range.
                if (mAllVehicleMaps.size() >= index && !TextUtils.isEmpty(mAllVehicleMaps.get(index - 1).getLatitude()) && !TextUtils.isEmpty(mAllVehicleMaps.get(index - 1).getLongitude())) {
                    AllVehicleMap allVehicleMap = mAllVehicleMaps.get(index - 1);

                    latitude = Double.parseDouble(allVehicleMap.getLatitude());
                    longitude = Double.parseDouble(allVehicleMap.getLongitude());
                    position = new LatLng(latitude, longitude);

                    // newLatLng pans without changing zoom, so a followed vehicle stays centred at
                    // the user's zoom level.
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(position));
                }
            }
        }
        Log.d(TAG, "refreshMarkers done");
    }

    /**
     * Builds the bounds from the vehicle data instead of mMarkerList, so it matches whatever the
     * last response held. It animates, unlike loadMarkers, which jumps.
     */
    private void fitAllMarkers() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean included = false;

        for (int i = 0; i < mAllVehicleMaps.size(); i++) {
            if (!TextUtils.isEmpty(mAllVehicleMaps.get(i).getLatitude()) && !TextUtils.isEmpty(mAllVehicleMaps.get(i).getLongitude())) {
                AllVehicleMap allVehicleMap = mAllVehicleMaps.get(i);
                double latitude = Double.parseDouble(allVehicleMap.getLatitude());
                double longitude = Double.parseDouble(allVehicleMap.getLongitude());

                LatLng position = new LatLng(latitude, longitude);
                builder.include(position);
                included = true;
            }
        }
        // With no vehicle coordinates the bounds are empty and the camera stays.
        if (included) {
            try {
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), Constants.DEFAULT_MAP_PADDING));
            } catch (Exception e) {
                e.printStackTrace();
                // Same screen-size fallback as in loadMarkers for the case where the padded bounds
                // update throws.
                mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels, Constants.DEFAULT_MAP_PADDING));
            }
        }
    }

    /**
     * Closes the open info window when "All" is chosen. It stops after the first shown window it
     * finds.
     */
    private void hideInfoWindow() {
        int i;

        if (mMarkerList != null && mMarkerList.size() > 0) {
            for (i = 0; i < mMarkerList.size(); i++) {
                if (mMarkerList.get(i).isInfoWindowShown()) {
                    mMarkerList.get(i).hideInfoWindow();
                    return;
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (mGifImageView != null) {
            mGifImageView.stopAnimation();
        }
        if (mMapView != null) {
            mMapView.onPause();
        }
        // The event bus is registered only between onResume and onPause, so client changes are
        // missed while paused.
        BusProvider.getInstance().unregister(this);
        super.onPause();

        Log.d(TAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, becoming visible through setUserVisibleHint triggers a reload.
        newStart = false;

        if (mGifImageView != null) {
            if (mGifImageView.getVisibility() == View.VISIBLE) {
                mGifImageView.startAnimation();
            }
        }
        BusProvider.getInstance().register(this);
        if (mMapView != null) {
            mMapView.onResume();
        }
        // Initialize the states
        if (mMap != null) {
            setSatelliteOn(satelliteOn);
            setTrafficOn(trafficOn);
        }
        // onStop cleared the markers but kept the data, so they are redrawn right away instead of
        // waiting for the next poll.
        if (mAllVehicleMaps != null && mAllVehicleMaps.size() > 0 && (mMarkerList == null || mMarkerList.size() == 0)) {
            refreshMarkers(true);
        }
        // Restarts polling, which onStop cancelled. Because refreshData cancels the pending poll
        // first, only one poll is queued.
        refreshData();
        Log.d(TAG, "onResume");
    }

    // Tracks tab visibility and reloads the map when the tab is shown again
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The result of getActivity() is not used.
        getActivity();

        this.isVisibleToUser = isVisibleToUser;

        // Showing the tab after the first resume refreshes the data at once, keeping the spinner
        // selection.
        if (isVisibleToUser && !newStart) {
            loadVehicleMap(false);
        }

        Log.d(TAG, "setUserVisibleHint: " + isVisibleToUser);
    }

    @Override
    public void onStop() {
        // Cancelling both runnables stops polling and any pending indicator hide while stopped.
        // onResume starts polling again.
        handler.removeCallbacks(refreshRunnable);
        handler.removeCallbacks(delayHideRunnable);
        if (mGifImageView != null) {
            if (mGifImageView.isAnimating()) {
                mGifImageView.stopAnimation();
            }
        }
        if (mMap != null) {
            mMap.clear();
            // MAP_TYPE_NONE stays until onResume calls setSatelliteOn, which restores normal or
            // satellite.
            mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
        }
        if (mMarkerList != null) {
            // Only the list is cleared here, since mMap.clear() has already removed the markers
            // from the map.
            mMarkerList.clear();
        }
        if (mMapView != null) {
            mMapView.onStop();
        }
        super.onStop();

        Log.d(TAG, "onStop");
    }

    /**
     * Schedules the next refreshRunnable after Constants.DEFAULT_REFRESH_INTERVAL. Removing first
     * keeps at most one poll queued however many loads finish.
     */
    private void refreshData() {
        Log.d(TAG, "refreshData");
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, Constants.DEFAULT_REFRESH_INTERVAL);
    }

    /**
     * The flag changes only when the map exists, so a click before onMapReady has no lasting
     * effect. The button's selected state mirrors the map type.
     */
    private void setSatelliteOn( boolean satelliteOn ) {
        if (mMap != null) {
            this.satelliteOn = satelliteOn;
            if (this.satelliteOn) {
                mMap.setMapType( GoogleMap.MAP_TYPE_SATELLITE );
                mSatelliteButton.setSelected(true);
            } else {
                mMap.setMapType( GoogleMap.MAP_TYPE_NORMAL );
                mSatelliteButton.setSelected(false);
            }
        }
    }

    private void setTrafficOn( boolean trafficOn ) {
        if (mMap != null) {
            this.trafficOn = trafficOn;
            mMap.setTrafficEnabled( this.trafficOn );
            // The button's selected state tracks the traffic layer.
            mTrafficButton.setSelected(this.trafficOn);
        }
    }

    @Subscribe
    public void onClientChangedEvent(ClientChangedEvent event) {
        Log.i("AllMapFragment", "onClientChangedEvent: " + event.getData());
        loadVehicleMap(true);
    }

    /**
     * Shows the indicator as soon as a load starts. Hiding is delayed by
     * Constants.MIN_REFRESH_PLAYING_DURATION after the load ends, so the animation stays visible
     * for a moment even on fast replies.
     */
    private void showHideRefreshing(boolean on) {
        if (on) {
            mGifImageView.setVisibility(View.VISIBLE);
            mGifImageView.startAnimation();
        } else {
            handler.postDelayed(delayHideRunnable, Constants.MIN_REFRESH_PLAYING_DURATION);
        }
    }

    @Override
    public void onDestroy() {
        if (mMapView != null) {
            try {
                // A NullPointerException from MapView.onDestroy is logged and ignored, so the
                // fragment still finishes destroying.
                mMapView.onDestroy();
            } catch (NullPointerException e) {
                Log.e("AllVehicleMap", "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
        }
        super.onDestroy();

        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            // Lets the MapView store its own state in the same bundle, which onViewCreated passes
            // back to mMapView.onCreate.
            mMapView.onSaveInstanceState(outState);
        }
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mMapView != null) {
            mMapView.onLowMemory();
        }
        Log.d(TAG, "onLowMemory");
    }
}
