/*
 * Shows the same trip records as a summary list with one header row inserted at
 * currentHeaderPosition, which is 0 unless the caller sets it. getItemCount reserves one extra
 * slot for the header whenever the list is non-empty. getItemViewType marks only the slot equal to
 * currentHeaderPosition as the header. onBindViewHolder shifts every later slot back by one to
 * reach the data index. Nothing is bound to the header row. Item rows show the vehicle number plus
 * formatted max speed, distance and violations, with unit strings from the owning activity.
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

public class AllVehicleTripSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<AllVehicleTripModel> recyclerItemList;
    private AllTripSummaryActivity allTripSummaryActivity;
    /**
     * Adapter position of the header row. Rows after it read the data list one index lower. Rows
     * already laid out keep their old view type until the adapter is notified of a change.
     */
    private int currentHeaderPosition = 0;

    public AllVehicleTripSummaryAdapter(List<AllVehicleTripModel> recyclerItemList, AllTripSummaryActivity allTripSummaryActivity) {
        this.recyclerItemList = recyclerItemList;
        this.allTripSummaryActivity = allTripSummaryActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // viewType comes from getItemViewType; the header and item rows use different layouts and
        // holder classes.
        if (viewType == TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_vehicle_trip_summary_header, parent, false);
            return new MyHeaderViewHolder(itemView);
        } else if (viewType == TYPE_ITEM) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_vehicle_trip_summary, parent, false);
            return new MyViewHolder(itemView);
        }
        return null;
    }

    public int getCurrentHeaderPosition() {
        return currentHeaderPosition;
    }

    public void setCurrentHeaderPosition(int currentHeaderPosition) {
        this.currentHeaderPosition = currentHeaderPosition;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders have no fields, so only item rows are bound.
        if (!(holder instanceof MyHeaderViewHolder)) {
            // skip the header row when mapping to the data list
            int dPosition = position;
            // With the header at 0 and three records, positions 1, 2 and 3 read indexes 0, 1 and
            // 2. With the header at 2, positions 0 and 1 read directly and position 3 reads index
            // 2.
            if (position > currentHeaderPosition) {
                dPosition = position - 1;
            }

            final MyViewHolder itemHolder = (MyViewHolder) holder;
            final AllVehicleTripModel recyclerItem = recyclerItemList.get(dPosition);
            itemHolder.vehicleNo.setText(recyclerItem.getVehicleNo());

            String maxSpeed = recyclerItem.getMaxSpeed();
            String distance = recyclerItem.getDistance();
            String violation = recyclerItem.getViolation();

            // Empty values are left as they are. Unparseable text is caught and shown raw rather
            // than failing the bind.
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

            // Units are appended even to empty values; the violation count has none.
            itemHolder.maxSpeed.setText(maxSpeed + " " + allTripSummaryActivity.getString(R.string.kmph));
            itemHolder.distance.setText(distance + " " + allTripSummaryActivity.getString(R.string.km));
            itemHolder.violations.setText(violation);

        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the header; otherwise 5 records give 6
        // rows.
        return recyclerItemList.size() == 0 ? 0 : recyclerItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        // Exactly one position is the header, so every other position is an item row.
        return (position == currentHeaderPosition);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicleNo;
        public TextView distance;
        public TextView maxSpeed;
        public TextView violations;

        public MyViewHolder(View view) {
            super(view);
            vehicleNo = view.findViewById(R.id.vehicleNoTxt);
            distance = view.findViewById(R.id.totalDistanceTxt);
            maxSpeed = view.findViewById(R.id.maxSpeedTxt);
            violations = view.findViewById(R.id.speedViolationTxt);
        }
    }

    /**
     * Wraps the header layout only; no child views are looked up or filled.
     */
    public class MyHeaderViewHolder extends RecyclerView.ViewHolder {
        public MyHeaderViewHolder(View view) {
            super(view);
        }
    }
}
