/*
 * Feeds a RecyclerView with a list of vehicles in which one row, the one at
 * currentDetailsPosition, is replaced by an expanded details card holding a small Google map.
 * getItemViewType picks the card layout from deviceType: 0 gives the plain card, and any other
 * value gives the OBD card with fuel, range, coolant and odometer. onCreateViewHolder inflates the
 * card and creates its MapView. onBindViewHolder fills the card from the single shared
 * vehicleDetails object, or shows a blinking placeholder until that object is valid. Buttons on
 * the card call back into VehicleListFragment or open the dialer, and closing the card resets
 * currentDetailsPosition so the row rebinds as an ordinary vehicle. Every created MapView is kept
 * in mapViewList, and the host must forward its own onResume, onPause, onDestroy and onLowMemory
 * to the matching adapter methods so those maps follow the screen's lifecycle.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.felipecsl.gifimageview.library.GifImageView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.controller.VehicleListFragment;
import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleDetails;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * The item count never changes when a card opens: the card takes the place of the vehicle row at
 * its position rather than being inserted next to it.
 */
public class VehicleHeaderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Realm realm;
    /**
     * Live query results backing every row; their size is the item count, and the entry at
     * currentDetailsPosition is drawn as the details card instead of as its vehicle.
     */
    private RealmResults<Vehicle> recyclerItemList;
    /**
     * -1 means no card is open, because no adapter position equals -1; a value of 3 turns position
     * 3 into the card while positions 0 to 2 and 4 onward stay plain rows.
     */
    private int currentDetailsPosition = -1; // Item position
    private VehicleListFragment vehicleListFragment;
    /**
     * Only one details object is held, so only one card can show real data at a time; every card
     * bind reads this field and shows the placeholder while it is null or no longer valid in
     * Realm.
     */
    private VehicleDetails vehicleDetails; // Details of the vehicle
    /**
     * Only zero selects the plain card layout; any other value, not just 1, selects the OBD layout
     * in getItemViewType.
     */
    private int deviceType; // 0: Arc, 1: OBD
    /**
     * Each MapView created in onCreateViewHolder is appended here, so the adapter's lifecycle
     * methods reach all of them, including maps in holders not currently on screen.
     */
    private List<MapView> mapViewList; // List of MapView to onResume and other life cycle callbacks
    /**
     * One Animation instance is shared by every placeholder image it is started on, including both
     * the background and odometer images of the OBD card.
     */
    private Animation fadeInOutAnimation;
    /**
     * The no-argument constructor binds to the looper of the thread building the adapter; it runs
     * the delayed restore of the refresh icon after a tap.
     */
    private Handler handler = new Handler();

    private static final int TYPE_HEADER = 0; // View type
    private static final int TYPE_ITEM = 1; // View type
    private static final int TYPE_HEADER_OBD = 2; // View type

    /**
     * The fragment is kept for the adapter's lifetime and supplies strings, colours, the activity
     * for intents and the target of all button callbacks.
     */
    public VehicleHeaderListAdapter(VehicleDetails vehicleDetails, RealmResults<Vehicle> recyclerItemList, Realm realm, VehicleListFragment vehicleListFragment) {
        this.vehicleDetails = vehicleDetails;
        this.recyclerItemList = recyclerItemList;
        this.realm = realm;
        this.vehicleListFragment = vehicleListFragment;
        // Alpha goes from opaque to transparent in 700 ms, then REVERSE plays it back to opaque,
        // repeating forever, so one full blink takes 1400 ms; it stops only when clearAnimation is
        // called in the valid-data branch of onBindViewHolder.
        fadeInOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInOutAnimation.setDuration(700); //You can manage the time of the blink with this parameter
        fadeInOutAnimation.setRepeatMode(Animation.REVERSE);
        fadeInOutAnimation.setRepeatCount(Animation.INFINITE);
        mapViewList = new ArrayList<>();
    }

    public int getCurrentDetailsPosition() {
        return currentDetailsPosition;
    }

    /**
     * Changing the position does not notify the RecyclerView; the caller must notify the old and
     * new positions so both rows rebind with the right view type.
     */
    public void setCurrentDetailsPosition(int currentDetailsPosition) {
        this.currentDetailsPosition = currentDetailsPosition;
    }

    /**
     * Swaps the backing results without any notify call, so the count and bindings follow the new
     * list only after the caller refreshes the adapter.
     */
    public void setRecyclerItemList(RealmResults<Vehicle> recyclerItemList) {
        this.recyclerItemList = recyclerItemList;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Existing holders are not recreated here; the card switches layout only when its row is
     * rebound after a notify, because getItemViewType reads this value.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public VehicleDetails getVehicleDetails() {
        return vehicleDetails;
    }

    /**
     * Replaces the data the card reads on its next bind; a null or invalid object makes the card
     * fall back to the placeholder.
     */
    public void setVehicleDetails(VehicleDetails vehicleDetails) {
        this.vehicleDetails = vehicleDetails;
    }

    /**
     * Creates one of three layouts. Both card holders call mapViewOnCreate at once with no saved
     * state, which also registers their MapView in mapViewList, so each card holder adds at most
     * one map to the list. Any other view type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vehicle_details, parent, false);
            HeaderViewHolder viewHolder = new HeaderViewHolder(itemView);
            viewHolder.mapViewOnCreate(null);
            return viewHolder;
        } else if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vehicle, parent, false);
            return new MyViewHolder(itemView);
        } else if (viewType == TYPE_HEADER_OBD) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_vehicle_details_obd, parent, false);
            OBDHeaderViewHolder viewHolder = new OBDHeaderViewHolder(itemView);
            viewHolder.mapViewOnCreate(null);
            return viewHolder;
        } else
            return null;
    }

    /**
     * Dispatches on the holder class rather than on the view type, so each branch matches whatever
     * onCreateViewHolder built. Because holders are reused between rows, every branch sets each
     * view it touches in both the data case and the placeholder case.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // isValid is false once the Realm object is deleted or its Realm is closed; in that
            // case, as when no details have arrived yet, the else branch shows the loading
            // placeholder instead of reading fields.
            if (vehicleDetails != null && vehicleDetails.isValid()) {
                headerViewHolder.vehicleNo.setText(vehicleDetails.getVehicleNo());
                headerViewHolder.vehicleType.setText(vehicleDetails.getVehicleType());
                headerViewHolder.driverName.setText(vehicleDetails.getDriverName());
                headerViewHolder.driverMobile.setText(vehicleDetails.getDriverMobile());
                headerViewHolder.location.setText(vehicleDetails.getLocation());
                // Speed and day mileage are cast to int, which truncates: 59.9 is shown as 59 and
                // 0.4 as 0.
                headerViewHolder.speed.setText(String.valueOf((int) vehicleDetails.getSpeed()));
                headerViewHolder.mileage.setText(String.valueOf((int) vehicleDetails.getDayMileage()));
                // The same timestamp is formatted twice, once with the day, month and weekday
                // pattern and once with the 12-hour clock pattern.
                headerViewHolder.dateTxt.setText(Utils.getFormattedDate(vehicleDetails.getDateTime(), "dd MMM EEE"));
                headerViewHolder.timeTxt.setText(Utils.getFormattedDate(vehicleDetails.getDateTime(), "hh:mm a"));

                // Motion
                headerViewHolder.engine.setImageResource(vehicleDetails.getMotion() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
                // Power
                headerViewHolder.power.setImageResource(vehicleDetails.getPower() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
                // Panic
                headerViewHolder.panic.setImageResource(vehicleDetails.getPanic() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
                // Door
                headerViewHolder.door.setImageResource(vehicleDetails.getDoor() == 1 ? R.drawable.ic_solid_circle_red_24dp : R.drawable.ic_solid_circle_green_24dp);
                // Notification
                headerViewHolder.notification.setImageResource(vehicleDetails.getNotifications() >= 1 ? R.drawable.ic_notifications_green_24dp : R.drawable.ic_notifications_dark_grey_24dp);

                // Hiding the progress bar and showing the map frame undoes any placeholder state a
                // reused holder may carry. The AC and panic rows appear only when their value is
                // exactly 1. The status icons just above are green for 1 and red otherwise, except
                // the door, which is red when its value is 1.
                headerViewHolder.progressBar.setVisibility(View.GONE);
                headerViewHolder.acLL.setVisibility(vehicleDetails.getAc() == 1 ? View.VISIBLE : View.GONE);
                headerViewHolder.panicLL.setVisibility(vehicleDetails.getPanic() == 1 ? View.VISIBLE : View.GONE);

                headerViewHolder.frameLayout.setVisibility(View.VISIBLE);

                // The complaint row appears only when Utils.isVehicleTimeToOld reports the last
                // report time as too old; otherwise it is hidden, which matters when a reused
                // holder showed it before.
                if (Utils.isVehicleTimeToOld(vehicleDetails.getDateTime()))
                    headerViewHolder.registerComplaintRL.setVisibility(View.VISIBLE);
                else
                    headerViewHolder.registerComplaintRL.setVisibility(View.GONE);

                // Closing resets currentDetailsPosition to -1 before notifyItemChanged, so
                // getItemViewType then returns TYPE_ITEM for this position and the row is rebuilt
                // as a plain vehicle row with a different holder.
                headerViewHolder.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentDetailsPosition = -1;
                        notifyItemChanged(position);
                    }
                });

                // The map, notification and complaint buttons hand the fragment the adapter's
                // vehicleDetails field and the bind-time position. The field is read at click
                // time, so a details object set after binding is the one passed.
                headerViewHolder.viewMapArc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.openMapForVehicle(vehicleDetails, position);
                    }
                });

                headerViewHolder.notification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.openNotifications(vehicleDetails, position);
                    }
                });

                headerViewHolder.registerComplaint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.registerComplaint(vehicleDetails, position);
                    }
                });

                // The MapView is resumed on every bind before the map is requested; the marker and
                // camera are then placed asynchronously once the GoogleMap is ready.
                LatLng latLng = new LatLng(vehicleDetails.getLatitude(), vehicleDetails.getLongitude());
                headerViewHolder.mapViewOnResume();
                headerViewHolder.mapViewOnMapReady(position, latLng);

                // With AC on, the background becomes a frame animation, and the cast expects
                // R.drawable.ac_animation to be an AnimationDrawable; a fresh Handler starts it
                // 500 ms after binding. Any value above 0 counts as on here, while acLL above is
                // shown only for exactly 1.
                if (vehicleDetails.getAc() > 0) {
                    headerViewHolder.ac.setBackgroundResource(R.drawable.ac_animation);
                    final AnimationDrawable frameAnimation = (AnimationDrawable) headerViewHolder.ac.getBackground();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    }, 500);
                } else {
                    headerViewHolder.ac.setBackgroundResource(R.drawable.ac_off);
                }

                // ACTION_DIAL opens the phone app with the number filled in but does not place the
                // call; nothing happens when the number is empty. The details are read at click
                // time.
                headerViewHolder.callImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vehicleDetails != null && !TextUtils.isEmpty(vehicleDetails.getDriverMobile())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vehicleDetails.getDriverMobile()));
                            vehicleListFragment.getActivity().startActivity(intent);
                        }
                    }
                });

                // Refresh asks the fragment to reload by vehicle number, then shows the loading
                // GIF from assets in place of the refresh icon. After
                // Constants.MIN_REFRESH_PLAYING_DURATION the icon returns whether or not the
                // reload has finished, but only while the fragment is visible; otherwise the GIF
                // state is left as it is.
                headerViewHolder.refreshImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.getVehicleDetails(vehicleDetails.getVehicleNo());
                        headerViewHolder.refreshImg.setVisibility(View.GONE);
                        headerViewHolder.loadingGif.setVisibility(View.VISIBLE);
                        headerViewHolder.loadingGif.setBytes(Utils.getBytesFromAssets(vehicleListFragment.getActivity(), "images/flip_flop.gif"));
                        headerViewHolder.loadingGif.startAnimation();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (vehicleListFragment.isVisible() && headerViewHolder.loadingGif != null) {
                                    headerViewHolder.loadingGif.stopAnimation();
                                    headerViewHolder.loadingGif.setVisibility(View.GONE);
                                    headerViewHolder.refreshImg.setVisibility(View.VISIBLE);
                                }
                            }
                        }, Constants.MIN_REFRESH_PLAYING_DURATION);
                    }
                });

                // Stops the placeholder blink; without this, a holder that once showed the
                // placeholder would keep blinking after real data arrives, because the animation
                // repeats forever.
                headerViewHolder.backgroundImg.clearAnimation();
            } else {
                // Placeholder state: the map frame is hidden and the progress bar shown, text
                // views get generic label strings, and every status icon turns dark grey, so
                // nothing from a previously bound vehicle stays visible.
                headerViewHolder.frameLayout.setVisibility(View.GONE);
                headerViewHolder.progressBar.setVisibility(View.VISIBLE);
                headerViewHolder.registerComplaintRL.setVisibility(View.GONE);
                headerViewHolder.acLL.setVisibility(View.GONE);
                headerViewHolder.vehicleNo.setText(vehicleListFragment.getString(R.string.vehicleno));
                headerViewHolder.vehicleType.setText(vehicleListFragment.getString(R.string.vehicletype));
                headerViewHolder.driverName.setText(vehicleListFragment.getString(R.string.driver));
                headerViewHolder.driverMobile.setText(vehicleListFragment.getString(R.string.mobile_no));
                headerViewHolder.location.setText(vehicleListFragment.getString(R.string.location));
                headerViewHolder.speed.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.mileage.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.dateTxt.setText(vehicleListFragment.getString(R.string.date));
                headerViewHolder.timeTxt.setText(vehicleListFragment.getString(R.string.time));

                headerViewHolder.engine.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.power.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.panic.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.ac.setBackgroundResource(R.drawable.ac_off);
                headerViewHolder.door.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.notification.setImageResource(R.drawable.ic_notifications_dark_grey_24dp);

                // The background blinks until a later bind with valid details clears it.
                headerViewHolder.backgroundImg.startAnimation(fadeInOutAnimation);
            }
        } else if (holder instanceof MyViewHolder) {
            // Plain rows index recyclerItemList directly by position, because the card replaces a
            // row rather than shifting the others. The serial number is 1-based, so position 0
            // shows 1.
            Vehicle vehicle = recyclerItemList.get(position);
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            myViewHolder.srNo.setText(String.valueOf(position + 1));
            myViewHolder.vehicleNo.setText(vehicle.getVehicleNo());
            myViewHolder.vehicleType.setText(vehicle.getVehicleType());
            myViewHolder.motion.setImageResource(vehicle.getMotion() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);

            myViewHolder.progressLayoutRL.setVisibility(View.GONE);
            // The date view is hidden when the time string is empty, but its text is still set
            // from Utils.getFormattedDate below, so visibility and text are handled separately.
            if (TextUtils.isEmpty(vehicle.getDateTime())) {
                myViewHolder.dateTime.setVisibility(View.GONE);
            } else {
                myViewHolder.dateTime.setVisibility(View.VISIBLE);
            }
            myViewHolder.dateTime.setText(Utils.getFormattedDate(vehicle.getDateTime(), "dd MMM hh:mm a"));

            // Draw the speed view
            int color = R.color.green;
            // Speed colour: moving vehicles are green and stopped ones red, but a moving vehicle
            // whose parsed speed is 0 turns orange. For example, motion 1 with speed "0.0" gives
            // orange, motion 1 with "42.7" gives green and the label 42 plus kmph, and motion 0
            // gives red with empty text.
            if (vehicle.getMotion() == 1)
                color = R.color.green;
            else
                color = R.color.red;

            // The speed arrives as a string; a null or non-numeric value throws, is caught and
            // printed, and leaves speedValue at 0, so a moving vehicle with an unreadable speed is
            // drawn orange.
            int speedValue = 0;
            try {
                speedValue = (int) Double.parseDouble(vehicle.getSpeed());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (speedValue == 0 && vehicle.getMotion() == 1) {
                color = R.color.orange;
            }

            // Resources.getColor(int, Theme) exists only from API 23; older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                myViewHolder.speed.setBackgroundColor(vehicleListFragment.getResources().getColor(color, null));
            } else {
                myViewHolder.speed.setBackgroundColor(vehicleListFragment.getResources().getColor(color));
            }

            // setLastWordOnNewLine runs after each text is set because it is passed the view's
            // current text; the flags and size value differ per view and are passed as they stand.
            Utils.setLastWordOnNewLine(myViewHolder.vehicleNo, myViewHolder.vehicleNo.getText().toString(), true, false, 0f);
            Utils.setLastWordOnNewLine(myViewHolder.dateTime, myViewHolder.dateTime.getText().toString(), false, false, 0f);
            // Only moving vehicles get a speed label; the else branch clears it so a reused row
            // does not keep another vehicle's speed.
            if (vehicle.getMotion() == 1) {
                myViewHolder.speed.setText(speedValue + " " + vehicleListFragment.getString(R.string.kmph));
                Utils.setLastWordOnNewLine(myViewHolder.speed, myViewHolder.speed.getText().toString(), true, true, 1.5f);
            } else {
                myViewHolder.speed.setText("");
            }
        } else if (holder instanceof OBDHeaderViewHolder) {
            final OBDHeaderViewHolder headerViewHolder = (OBDHeaderViewHolder) holder;
            // The OBD card follows the same split between valid data and placeholder as the plain
            // card, with extra engine readings.
            if (vehicleDetails != null && vehicleDetails.isValid()) {
                headerViewHolder.vehicleNo.setText(vehicleDetails.getVehicleNo());
                headerViewHolder.vehicleType.setText(vehicleDetails.getVehicleType());
                headerViewHolder.driverName.setText(vehicleDetails.getDriverName());
                headerViewHolder.driverMobile.setText(vehicleDetails.getDriverMobile());
                headerViewHolder.location.setText(vehicleDetails.getLocation());
                headerViewHolder.speed.setText(String.valueOf((int) vehicleDetails.getSpeed()));
                // Unlike the plain card, day mileage keeps one decimal place through
                // Utils.getFormattedDoubleValueOnePlace and gets the kms suffix.
                headerViewHolder.mileage.setText(Utils.getFormattedDoubleValueOnePlace(vehicleDetails.getDayMileage(), false) + " " + vehicleListFragment.getString(R.string.kms));
                headerViewHolder.dateTxt.setText(Utils.getFormattedDate(vehicleDetails.getDateTime(), "dd MMM EEE"));
                headerViewHolder.timeTxt.setText(Utils.getFormattedDate(vehicleDetails.getDateTime(), "hh:mm a"));

                // Motion
                headerViewHolder.engine.setImageResource(vehicleDetails.getMotion() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
                // Power
                headerViewHolder.power.setImageResource(vehicleDetails.getPower() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
                // Panic
                headerViewHolder.panic.setImageResource(vehicleDetails.getPanic() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
                // Door
                headerViewHolder.door.setImageResource(vehicleDetails.getDoor() == 1 ? R.drawable.ic_solid_circle_red_24dp : R.drawable.ic_solid_circle_green_24dp);
                // Notification
                headerViewHolder.notification.setImageResource(vehicleDetails.getNotifications() >= 1 ? R.drawable.ic_notifications_green_24dp : R.drawable.ic_notifications_dark_grey_24dp);

                headerViewHolder.progressBar.setVisibility(View.GONE);
                // The extra alerts row is always shown on this card once data is valid.
                headerViewHolder.extraAlertsRL.setVisibility(View.VISIBLE);
                headerViewHolder.panicLL.setVisibility(vehicleDetails.getPanic() == 1 ? View.VISIBLE : View.GONE);

                headerViewHolder.frameLayout.setVisibility(View.VISIBLE);

                if (Utils.isVehicleTimeToOld(vehicleDetails.getDateTime()))
                    headerViewHolder.registerComplaintRL.setVisibility(View.VISIBLE);
                else
                    headerViewHolder.registerComplaintRL.setVisibility(View.GONE);

                // Device types TOBDC and TOBDL, compared ignoring case, hide the range, AC and
                // seat-belt groups; every other type shows them. getDeviceType is dereferenced
                // directly, so a valid object must carry a non-null type.
                if (vehicleDetails.getDeviceType().equalsIgnoreCase("TOBDC") || vehicleDetails.getDeviceType().equalsIgnoreCase("TOBDL")) {
                    headerViewHolder.rangeLL.setVisibility(View.GONE);
                    headerViewHolder.acLL.setVisibility(View.GONE);
                    headerViewHolder.seatBeltLL.setVisibility(View.GONE);
                } else {
                    headerViewHolder.rangeLL.setVisibility(View.VISIBLE);
                    headerViewHolder.acLL.setVisibility(View.VISIBLE);
                    headerViewHolder.seatBeltLL.setVisibility(View.VISIBLE);
                }

                // Same close behaviour as the plain card: resetting to -1 turns this position back
                // into an ordinary row when it rebinds.
                headerViewHolder.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        currentDetailsPosition = -1;
                        notifyItemChanged(position);
                    }
                });

                // These three buttons pass the current vehicleDetails and the bind-time position
                // to the fragment, exactly as on the plain card.
                headerViewHolder.viewMapArc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.openMapForVehicle(vehicleDetails, position);
                    }
                });

                headerViewHolder.notification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.openNotifications(vehicleDetails, position);
                    }
                });

                headerViewHolder.registerComplaint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.registerComplaint(vehicleDetails, position);
                    }
                });

                LatLng latLng = new LatLng(vehicleDetails.getLatitude(), vehicleDetails.getLongitude());
                headerViewHolder.mapViewOnResume();
                headerViewHolder.mapViewOnMapReady(position, latLng);
                // The seat-belt icon is green only for a value of exactly 1 and red otherwise.
                headerViewHolder.seatBelt.setImageResource(vehicleDetails.getSeatBelt() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
                // MIL arrives as a string and is truncated after parsing: "2.0" gives 2 and starts
                // the red blink, while "0.5" gives 0 and shows green. A null or unparsable value
                // is caught and treated as 0.
                int milValue = 0;
                try {
                    milValue = (int) Float.parseFloat(vehicleDetails.getMil());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (milValue > 0) {
                    headerViewHolder.mil.setBackgroundResource(R.drawable.red_blink_animation);
                    final AnimationDrawable frameAnimation = (AnimationDrawable) headerViewHolder.mil.getBackground();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    }, 500);
                } else {
                    headerViewHolder.mil.setBackgroundResource(R.drawable.ic_solid_circle_green_24dp);
                }

                // Text size follows the formatted length: a result longer than four characters
                // uses 26, and four or fewer use 32. When the fuel string is empty the size is
                // left alone and keeps whatever a previous bind set.
                if (!TextUtils.isEmpty(vehicleDetails.getFuel())) {
                    if (Utils.getFormattedDoubleValue(vehicleDetails.getFuel(), false).length() > 4) {
                        headerViewHolder.fuelQuantity.setTextSize(26);
                    } else {
                        headerViewHolder.fuelQuantity.setTextSize(32);
                    }
                }
                headerViewHolder.fuelQuantity.setText(Utils.getFormattedDoubleValue(vehicleDetails.getFuel(), false));

                // Only TOBDC labels the fuel figure as used; every other device type, TOBDL
                // included, labels it as in the tank.
                if (vehicleDetails.getDeviceType().equalsIgnoreCase("TOBDC")) {
                    headerViewHolder.fuelQuantityCLTxt.setText(R.string.used);
                } else {
                    headerViewHolder.fuelQuantityCLTxt.setText(R.string.in_tank);
                }

                // Economy, range, coolant and odometer are shown only when Utils.getDoubleValue
                // gives a value above 0; otherwise economy shows the literal 0 and the other three
                // show the not-available string.
                if (Utils.getDoubleValue(vehicleDetails.getMileage())>0) {
                    headerViewHolder.fuelEconomy.setText(Utils.getFormattedDoubleValue(vehicleDetails.getMileage(), false) + " " + vehicleListFragment.getString(R.string.kmpl));
                }else{
                    headerViewHolder.fuelEconomy.setText("0");
                }

                if (Utils.getDoubleValue(vehicleDetails.getRange())>0) {
                    headerViewHolder.range.setText(Utils.getFormattedDoubleValue(vehicleDetails.getRange(), false) + " " + vehicleListFragment.getString(R.string.kms));
                }else{
                    headerViewHolder.range.setText(vehicleListFragment.getString(R.string.na));
                }

                if (Utils.getDoubleValue(vehicleDetails.getCoolant())>0) {
                    // The coolant figure is inserted into the temperature_placeholder format
                    // string with String.format.
                    headerViewHolder.coolant.setText(String.format(vehicleListFragment.getString(R.string.temperature_placeholder), Utils.getFormattedDoubleValue(vehicleDetails.getCoolant(), false)));
                }else{
                    headerViewHolder.coolant.setText(vehicleListFragment.getString(R.string.na));
                }

                if (Utils.getDoubleValue(vehicleDetails.getOdometer())>0) {
                    // The odometer uses the integer formatter, unlike the decimal formatter used
                    // for the other readings.
                    headerViewHolder.odometer.setText(Utils.getFormattedIntegerValue(vehicleDetails.getOdometer(), false));
                }else{
                    headerViewHolder.odometer.setText(vehicleListFragment.getString(R.string.na));
                }

                // AC works as on the plain card: any value above 0 starts the frame animation
                // after 500 ms, and otherwise the static off image is set.
                if (vehicleDetails.getAc() > 0) {
                    headerViewHolder.ac.setBackgroundResource(R.drawable.ac_animation);
                    final AnimationDrawable frameAnimation = (AnimationDrawable) headerViewHolder.ac.getBackground();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            frameAnimation.start();
                        }
                    }, 500);
                } else {
                    headerViewHolder.ac.setBackgroundResource(R.drawable.ac_off);
                }

                headerViewHolder.callImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vehicleDetails != null && !TextUtils.isEmpty(vehicleDetails.getDriverMobile())) {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + vehicleDetails.getDriverMobile()));
                            vehicleListFragment.getActivity().startActivity(intent);
                        }
                    }
                });

                // This refresh calls getVehicleOBDDetails with both the vehicle number and the
                // device type, then runs the same timed GIF swap as the plain card.
                headerViewHolder.refreshImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        vehicleListFragment.getVehicleOBDDetails(vehicleDetails.getVehicleNo(), vehicleDetails.getDeviceType());
                        headerViewHolder.refreshImg.setVisibility(View.GONE);
                        headerViewHolder.loadingGif.setVisibility(View.VISIBLE);
                        headerViewHolder.loadingGif.setBytes(Utils.getBytesFromAssets(vehicleListFragment.getActivity(), "images/flip_flop.gif"));
                        headerViewHolder.loadingGif.startAnimation();

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (vehicleListFragment.isVisible() && headerViewHolder.loadingGif != null) {
                                    headerViewHolder.loadingGif.stopAnimation();
                                    headerViewHolder.loadingGif.setVisibility(View.GONE);
                                    headerViewHolder.refreshImg.setVisibility(View.VISIBLE);
                                }
                            }
                        }, Constants.MIN_REFRESH_PLAYING_DURATION);
                    }
                });

                // Both placeholder images share the infinite fade animation, so both must be
                // cleared here or one would keep blinking over real data.
                headerViewHolder.backgroundImg.clearAnimation();
                headerViewHolder.odometerImg.clearAnimation();
            } else {
                // Placeholder for the OBD card: besides the shared fields it greys the MIL and
                // seat-belt icons and resets every engine reading to the not-available string. The
                // range, AC and seat-belt groups keep whatever visibility the last valid bind gave
                // them.
                headerViewHolder.frameLayout.setVisibility(View.GONE);
                headerViewHolder.progressBar.setVisibility(View.VISIBLE);
                headerViewHolder.registerComplaintRL.setVisibility(View.GONE);
                headerViewHolder.vehicleNo.setText(vehicleListFragment.getString(R.string.vehicleno));
                headerViewHolder.vehicleType.setText(vehicleListFragment.getString(R.string.vehicletype));
                headerViewHolder.driverName.setText(vehicleListFragment.getString(R.string.driver));
                headerViewHolder.driverMobile.setText(vehicleListFragment.getString(R.string.mobile_no));
                headerViewHolder.location.setText(vehicleListFragment.getString(R.string.location));
                headerViewHolder.speed.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.mileage.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.dateTxt.setText(vehicleListFragment.getString(R.string.date));
                headerViewHolder.timeTxt.setText(vehicleListFragment.getString(R.string.time));

                headerViewHolder.engine.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.power.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.panic.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.ac.setBackgroundResource(R.drawable.ac_off);
                headerViewHolder.door.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);
                headerViewHolder.notification.setImageResource(R.drawable.ic_notifications_dark_grey_24dp);
                headerViewHolder.mil.setBackgroundResource(R.drawable.ic_solid_circle_dark_grey_24dp);

                headerViewHolder.seatBelt.setImageResource(R.drawable.ic_solid_circle_dark_grey_24dp);

                headerViewHolder.fuelQuantity.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.fuelEconomy.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.range.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.coolant.setText(vehicleListFragment.getString(R.string.na));
                headerViewHolder.odometer.setText(vehicleListFragment.getString(R.string.na));

                headerViewHolder.backgroundImg.startAnimation(fadeInOutAnimation);
                // The odometer image blinks alongside the background until a valid bind clears
                // both.
                headerViewHolder.odometerImg.startAnimation(fadeInOutAnimation);
            }
        }
    }

    /**
     * The count equals the number of vehicles; opening a card does not add a row.
     */
    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }

    /**
     * Only the position equal to currentDetailsPosition becomes a card, and deviceType picks which
     * layout; with -1, every position is TYPE_ITEM.
     */
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return deviceType == 0 ? TYPE_HEADER : TYPE_HEADER_OBD;
        }
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {

        return position == currentDetailsPosition;
    }

    /**
     * Holder for the plain card. It is an inner class so that mapViewOnCreate can register its
     * MapView in the adapter's mapViewList. googleMap stays null until the first onMapReady, and
     * onViewRecycled clears that map.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicleNo, vehicleType, dateTxt, timeTxt,
                driverName, driverMobile, location, speed, mileage;
        public FrameLayout frameLayout;
        public ImageView power, panic, notification, ac, door, engine;
        public Button registerComplaint;
        public ImageView close;
        public ProgressBar progressBar;
        public View viewMapArc;
        public RelativeLayout registerComplaintRL;
        public LinearLayout extraAlertsRL, panicLL, acLL;
        public ImageView callImg, refreshImg, backgroundImg;
        public GifImageView loadingGif;
        private GoogleMap googleMap;
        private MapView mapView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            vehicleNo = (TextView) itemView.findViewById(R.id.vehicleNoTxt);
            vehicleType = (TextView) itemView.findViewById(R.id.vehicleTypeTxt);
            dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            timeTxt = (TextView) itemView.findViewById(R.id.timeTxt);
            driverName = (TextView) itemView.findViewById(R.id.driverNameTxt);
            driverMobile = (TextView) itemView.findViewById(R.id.driverMobileTxt);
            location = (TextView) itemView.findViewById(R.id.locationTxt);
            speed = (TextView) itemView.findViewById(R.id.speedTxt);
            mileage = (TextView) itemView.findViewById(R.id.dayMileageTxt);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.mapContainer);
            power = (ImageView) itemView.findViewById(R.id.powerImg);
            panic = (ImageView) itemView.findViewById(R.id.panicImg);
            notification = (ImageView) itemView.findViewById(R.id.notificationImg);
            ac = (ImageView) itemView.findViewById(R.id.acImg);
            door = (ImageView) itemView.findViewById(R.id.doorImg);
            engine = (ImageView) itemView.findViewById(R.id.engineImg);
            registerComplaint = (Button) itemView.findViewById(R.id.registerComplaintButton);
            registerComplaintRL = (RelativeLayout) itemView.findViewById(R.id.vehicleDetailsRL6);
            extraAlertsRL = (LinearLayout) itemView.findViewById(R.id.vehicleDetailsRL4);
            panicLL = (LinearLayout) itemView.findViewById(R.id.panicLL);
            acLL = (LinearLayout) itemView.findViewById(R.id.acLL);
            close = (ImageView) itemView.findViewById(R.id.closeImg);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            viewMapArc = (View) itemView.findViewById(R.id.viewMapView);
            callImg = (ImageView) itemView.findViewById(R.id.callImg);
            refreshImg = (ImageView) itemView.findViewById(R.id.refreshImg);
            backgroundImg = (ImageView) itemView.findViewById(R.id.backgroundImg);
            loadingGif = (GifImageView) itemView.findViewById(R.id.gifImageView);
            // Every map method checks this reference for null before using it, so a layout without
            // R.id.mapView simply gets no map.
            mapView = (MapView) itemView.findViewById(R.id.mapView);
        }

        /**
         * Must run once per holder before any resume; onCreateViewHolder calls it with null,
         * meaning no saved state, and it also adds the view to the list the adapter's lifecycle
         * methods iterate.
         */
        public void mapViewOnCreate(Bundle savedInstanceState) {
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
                mapViewList.add(mapView);
            }
        }

        /**
         * Called on every bind, so a map that was paused shows content again when its card is
         * bound.
         */
        public void mapViewOnResume() {
            if (mapView != null) {
                mapView.onResume();
            }
        }

        /**
         * The callback may run after binding returns. It keeps the GoogleMap for onViewRecycled,
         * clears the previous marker, and sets the map type back to normal, which recycling had
         * set to none. It then drops one marker at latLng with the camera at
         * Constants.DEFAULT_ZOOM_LEVEL.
         */
        public void mapViewOnMapReady(final int position, final LatLng latLng) {
            if (mapView != null) {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        HeaderViewHolder.this.googleMap = googleMap;
                        HeaderViewHolder.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                        HeaderViewHolder.this.googleMap.clear();
                        HeaderViewHolder.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        HeaderViewHolder.this.googleMap.addMarker(new MarkerOptions().position(latLng));
                        HeaderViewHolder.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.DEFAULT_ZOOM_LEVEL));

                        HeaderViewHolder.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                // Returning false leaves the Maps SDK's default marker-tap
                                // handling in place, so the tap is not consumed here.
                                return false;
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Holder for a plain vehicle row; onBindViewHolder hides progressLayoutRL on every bind and
     * fills the remaining text and icon views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicleNo, vehicleType;
        public ImageView motion;
        public RelativeLayout progressLayoutRL;
        public TextView dateTime, speed, srNo;
        public LinearLayout contentView;

        public MyViewHolder(View view) {
            super(view);
            vehicleNo = (TextView) view.findViewById(R.id.vehicleNoTxt);
            vehicleType = (TextView) view.findViewById(R.id.vehicleTypeTxt);
            motion = (ImageView) view.findViewById(R.id.motionImg);
            progressLayoutRL = (RelativeLayout) view.findViewById(R.id.progressBarLL);
            dateTime = (TextView) view.findViewById(R.id.dateTimeTxt);
            speed = (TextView) view.findViewById(R.id.speedTxt);
            contentView = (LinearLayout) view.findViewById(R.id.contentView);
            srNo = (TextView) view.findViewById(R.id.srNoTxt);
        }
    }

    /**
     * Holder for the OBD card: the plain card's views plus engine readings, the groups hidden for
     * some device types and a second blinking image. Its map handling mirrors HeaderViewHolder.
     */
    public class OBDHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicleNo, vehicleType, dateTxt, timeTxt,
                driverName, driverMobile, location, speed, mileage, fuelQuantity,
                fuelEconomy, range, coolant, odometer, fuelQuantityCLTxt;
        public FrameLayout frameLayout;
        public ImageView power, panic, notification, ac, door, engine, mil, seatBelt;
        public Button registerComplaint;
        public ImageView close;
        public ProgressBar progressBar;
        public View viewMapArc;
        public RelativeLayout registerComplaintRL;
        public LinearLayout extraAlertsRL, panicLL, rangeLL, seatBeltLL, acLL;
        public ImageView callImg, refreshImg, backgroundImg, odometerImg;
        public GifImageView loadingGif;
        private GoogleMap googleMap;
        private MapView mapView;

        public OBDHeaderViewHolder(View itemView) {
            super(itemView);
            vehicleNo = (TextView) itemView.findViewById(R.id.vehicleNoTxt);
            vehicleType = (TextView) itemView.findViewById(R.id.vehicleTypeTxt);
            dateTxt = (TextView) itemView.findViewById(R.id.dateTxt);
            timeTxt = (TextView) itemView.findViewById(R.id.timeTxt);
            driverName = (TextView) itemView.findViewById(R.id.driverNameTxt);
            driverMobile = (TextView) itemView.findViewById(R.id.driverMobileTxt);
            location = (TextView) itemView.findViewById(R.id.locationTxt);
            speed = (TextView) itemView.findViewById(R.id.speedTxt);
            mileage = (TextView) itemView.findViewById(R.id.dayMileageTxt);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.mapContainer);
            power = (ImageView) itemView.findViewById(R.id.powerImg);
            panic = (ImageView) itemView.findViewById(R.id.panicImg);
            notification = (ImageView) itemView.findViewById(R.id.notificationImg);
            ac = (ImageView) itemView.findViewById(R.id.acImg);
            door = (ImageView) itemView.findViewById(R.id.doorImg);
            engine = (ImageView) itemView.findViewById(R.id.engineImg);
            registerComplaint = (Button) itemView.findViewById(R.id.registerComplaintButton);
            registerComplaintRL = (RelativeLayout) itemView.findViewById(R.id.vehicleDetailsRL6);
            extraAlertsRL = (LinearLayout) itemView.findViewById(R.id.vehicleDetailsRL4);
            panicLL = (LinearLayout) itemView.findViewById(R.id.panicLL);
            rangeLL = (LinearLayout) itemView.findViewById(R.id.rangeGroupLL);
            seatBeltLL = (LinearLayout) itemView.findViewById(R.id.seatBeltLL);
            acLL = (LinearLayout) itemView.findViewById(R.id.acGroupLL);
            fuelQuantityCLTxt = (TextView) itemView.findViewById(R.id.fuelQuantityCLTxt);
            close = (ImageView) itemView.findViewById(R.id.closeImg);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            viewMapArc = (View) itemView.findViewById(R.id.viewMapView);
            mil = (ImageView) itemView.findViewById(R.id.milImg);
            seatBelt = (ImageView) itemView.findViewById(R.id.seatBeltImg);
            fuelQuantity = (TextView) itemView.findViewById(R.id.fuelQuantityTxt);
            fuelEconomy = (TextView) itemView.findViewById(R.id.fuelEconomyTxt);
            range = (TextView) itemView.findViewById(R.id.rangeTxt);
            coolant = (TextView) itemView.findViewById(R.id.coolantTxt);
            odometer = (TextView) itemView.findViewById(R.id.odometerTxt);
            callImg = (ImageView) itemView.findViewById(R.id.callImg);
            refreshImg = (ImageView) itemView.findViewById(R.id.refreshImg);
            backgroundImg = (ImageView) itemView.findViewById(R.id.backgroundImg);
            odometerImg = (ImageView) itemView.findViewById(R.id.odometerImg);
            loadingGif = (GifImageView) itemView.findViewById(R.id.gifImageView);
            mapView = (MapView) itemView.findViewById(R.id.mapView);
        }

        public void mapViewOnCreate(Bundle savedInstanceState) {
            if (mapView != null) {
                mapView.onCreate(savedInstanceState);
                mapViewList.add(mapView);
            }
        }

        public void mapViewOnResume() {
            if (mapView != null) {
                mapView.onResume();
            }
        }

        /**
         * Same drawing as the plain card's callback: store the map, clear it, set the normal type,
         * add one marker and move the camera to the default zoom.
         */
        public void mapViewOnMapReady(int position, final LatLng latLng) {
            if (mapView != null) {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        OBDHeaderViewHolder.this.googleMap = googleMap;
                        OBDHeaderViewHolder.this.googleMap.getUiSettings().setMapToolbarEnabled(false);
                        OBDHeaderViewHolder.this.googleMap.clear();
                        OBDHeaderViewHolder.this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        OBDHeaderViewHolder.this.googleMap.addMarker(new MarkerOptions().position(latLng));
                        OBDHeaderViewHolder.this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.DEFAULT_ZOOM_LEVEL));

                        OBDHeaderViewHolder.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                            @Override
                            public boolean onMarkerClick(Marker marker) {
                                return false;
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Draw map on GoogleMap
     */
    private void drawMap(GoogleMap googleMap, int position, LatLng latLng) {
        // Draws like the holders' callbacks but leaves the map type unchanged; clearing first
        // means repeated calls leave only one marker.
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.clear();
        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, Constants.DEFAULT_ZOOM_LEVEL));

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });
    }

    /**
     * Carries a position and a point into the asynchronous map callback and hands them to drawMap
     * once the map is ready.
     */
    private class MyMapReady implements OnMapReadyCallback {
        int position;
        LatLng latLng;

        MyMapReady(int position, LatLng latLng) {
            this.position = position;
            this.latLng = latLng;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            drawMap(googleMap, position, latLng);
        }
    }

    /**
     * Pauses every registered MapView; the host screen's onPause must call this, because a MapView
     * only receives lifecycle events forwarded to it.
     */
    public void onPause() {
        Log.v("VehicleAdapter", "onPause called");
        int mapsPaused = 0;
        for (MapView mapView : mapViewList) {
            mapView.onPause();
            mapsPaused++;
        }
        Log.v("VehicleAdapter", "onPause DONE stop maps=" + mapsPaused);
    }

    /**
     * Resumes every registered map, including maps that were already resumed when their card was
     * bound.
     */
    public void onResume() {
        Log.v("VehicleAdapter", "onResume called");
        int mapsResumed = 0;
        for (MapView mapView : mapViewList) {
            mapView.onResume();
            mapsResumed++;
        }
        Log.v("VehicleAdapter", "onResume DONE stop maps=" + mapsResumed);
    }

    /**
     * removeAllViews runs before onDestroy for each map; a NullPointerException from one map is
     * logged and skipped, so the remaining maps are still destroyed and counted.
     */
    public void onDestroy() {
        Log.v("VehicleAdapter", "onDestroy called");
        int mapsDestroyed = 0;
        for (MapView mapView : mapViewList) {
            mapView.removeAllViews();
            try {
                mapView.onDestroy();
            } catch (NullPointerException e) {
                Log.e("VehicleAdapter", "Error while attempting MapView.onDestroy(), ignoring exception", e);
            }
            mapsDestroyed++;
        }
        Log.v("VehicleAdapter", "onDestroy DONE destroyed maps=" + mapsDestroyed);
    }

    /**
     * Forwards the low-memory signal to every registered map; the count only feeds the log line.
     */
    public void onLowMemory() {
        Log.v("VehicleAdapter", "onLowMemory called");
        int mapsMemoryLow = 0;
        for (MapView mapView : mapViewList) {
            mapView.onLowMemory();
            mapsMemoryLow++;
        }
        Log.v("VehicleAdapter", "onLowMemory DONE maps=" + mapsMemoryLow);
    }


    /**
     * When a card holder returns to the pool, its marker is removed and its map type set to none,
     * so the next vehicle does not briefly show the old location; mapViewOnMapReady sets the type
     * back to normal. Holders whose map never became ready have a null googleMap and are skipped.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            if (viewHolder.googleMap != null) {
                viewHolder.googleMap.clear();
                viewHolder.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                Log.d("VehicleAdapter", "onViewRecycled: HeaderViewHolder: "+viewHolder.googleMap);
            }
        } else if (holder instanceof OBDHeaderViewHolder) {
            OBDHeaderViewHolder viewHolder = (OBDHeaderViewHolder) holder;
            if (viewHolder.googleMap != null) {
                viewHolder.googleMap.clear();
                viewHolder.googleMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                Log.d("VehicleAdapter", "onViewRecycled: OBDHeaderViewHolder: "+viewHolder.googleMap);
            }
        }
    }
}
