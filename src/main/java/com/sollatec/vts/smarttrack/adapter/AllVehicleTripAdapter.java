/*
 * Binds a list of per-vehicle trip records to RecyclerView rows, one row per list entry in list
 * order. Each row shows the vehicle number, type, driver name and mobile as given. Max speed,
 * distance and violation count are parsed as numbers and reformatted through
 * Utils.getFormattedDoubleValue. Speed and distance also get unit strings read from the owning
 * activity. The list is kept by reference, so changes made to it elsewhere appear only after the
 * adapter is notified.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.AllTripSummaryActivity;
import com.sollatec.vts.smarttrack.model.AllVehicleTripModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import java.util.List;

public class AllVehicleTripAdapter extends RecyclerView.Adapter<AllVehicleTripAdapter.MyViewHolder> {

    /**
     * Stored as passed, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private List<AllVehicleTripModel> recyclerItemList;
    /**
     * Used only to resolve the unit strings appended to speed and distance.
     */
    private AllTripSummaryActivity allTripSummaryActivity;

    public AllVehicleTripAdapter( List<AllVehicleTripModel> recyclerItemList, AllTripSummaryActivity allTripSummaryActivity) {
        this.recyclerItemList = recyclerItemList;
        this.allTripSummaryActivity = allTripSummaryActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_vehicle_trip, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Adapter position equals list index here because this adapter inserts no extra rows.
        final AllVehicleTripModel recyclerItem = recyclerItemList.get(position);

        holder.vehicleNo.setText(recyclerItem.getVehicleNo());
        holder.vehicleType.setText(recyclerItem.getVehicleType());
        holder.driverName.setText(recyclerItem.getDriverName());
        holder.driverMobileNo.setText(recyclerItem.getDriverMobile());

        String maxSpeed = recyclerItem.getMaxSpeed();
        String distance = recyclerItem.getDistance();
        String violation = recyclerItem.getViolation();

        // An empty value skips formatting. A value that fails to parse, e.g. "n/a", throws
        // NumberFormatException, which is caught so the raw text is shown instead of the bind
        // failing.
        if (!TextUtils.isEmpty(maxSpeed)) {
            try {
                maxSpeed = Utils.getFormattedDoubleValue(Double.parseDouble(maxSpeed), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(distance)) {
            try {
                distance = Utils.getFormattedDoubleValue(Double.parseDouble(distance), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(violation)) {
            try {
                violation = Utils.getFormattedDoubleValue(Double.parseDouble(violation), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The unit is appended whatever the value is, so an empty distance still shows a space
        // followed by the km string; violations get no unit.
        holder.maxSpeed.setText(maxSpeed + " " + allTripSummaryActivity.getString(R.string.kmph));
        holder.distance.setText(distance + " " + allTripSummaryActivity.getString(R.string.km));
        holder.violations.setText(violation);
    }

    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }

    /**
     * Caches the child TextViews once per inflated row so binding a recycled row does no view
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicleNo, vehicleType, driverName, driverMobileNo, distance, maxSpeed, violations;

        public MyViewHolder(View view) {
            super(view);
            vehicleNo = view.findViewById(R.id.vehicleNoTxt);
            vehicleType = view.findViewById(R.id.vehicleTypeTxt);
            driverName = view.findViewById(R.id.driverNameTxt);
            driverMobileNo = view.findViewById(R.id.driverMobileTxt);
            distance = view.findViewById(R.id.totalDistanceTxt);
            maxSpeed = view.findViewById(R.id.maxSpeedTxt);
            violations= view.findViewById(R.id.speedViolationTxt);
        }
    }
}
