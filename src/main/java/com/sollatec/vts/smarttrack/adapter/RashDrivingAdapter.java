/*
 * Shows harsh-driving events from a plain list, one row per HarshBrakeModel, with period,
 * location, event kind and start and end speeds. onBindViewHolder maps the two flags to a label,
 * formats each speed string through Utils and appends the km/h unit. It also wires a click on the
 * location text back to RashDrivingActivity.openMapForVehicle with the event and its position.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.RashDrivingActivity;
import com.sollatec.vts.smarttrack.model.HarshBrakeModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import java.util.List;

public class RashDrivingAdapter extends RecyclerView.Adapter<RashDrivingAdapter.MyViewHolder>
{
    /**
     * Used as given; adapter positions map one to one onto its indexes.
     */
    private List<HarshBrakeModel> recyclerItemList;
    private RashDrivingActivity rashDrivingActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView rashTypeTxt;
        public TextView dateTimeFromTxt;
        public TextView dateTimeToTxt;
        public TextView speedFromTxt;
        public TextView speedToTxt;
        public TextView locationTxt;

        public MyViewHolder(View view)
        {
            super(view);
            rashTypeTxt = (TextView) view.findViewById(R.id.rashTypeTxt);
            dateTimeFromTxt = (TextView) view.findViewById(R.id.dateTimeFromTxt);
            dateTimeToTxt = (TextView) view.findViewById(R.id.dateTimeToTxt);
            speedFromTxt = (TextView) view.findViewById(R.id.speedFromTxt);
            speedToTxt = (TextView) view.findViewById(R.id.speedToTxt);
            locationTxt = (TextView) view.findViewById(R.id.locationTxt);
        }
    }

    public RashDrivingAdapter(List<HarshBrakeModel> recyclerItemList, RashDrivingActivity rashDrivingActivity)
    {
        this.recyclerItemList = recyclerItemList;
        this.rashDrivingActivity = rashDrivingActivity;
    }

    @Override
    public RashDrivingAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_rash_driving, parent, false);

        return new RashDrivingAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RashDrivingAdapter.MyViewHolder holder, final int position)
    {
        final HarshBrakeModel harshBrakeModel = recyclerItemList.get(position);
        holder.locationTxt.setText(harshBrakeModel.getLocation());
        holder.dateTimeFromTxt.setText(harshBrakeModel.getDateTimeFrom());
        holder.dateTimeToTxt.setText(harshBrakeModel.getDateTimeTo());

        // Acceleration is tested first, so an event with both flags "Yes" is labelled as
        // acceleration; case is ignored, so "yes" also matches; any other pair shows the
        // not-available string.
        if (harshBrakeModel.getHarshAcceleration().equalsIgnoreCase("Yes"))
            holder.rashTypeTxt.setText(rashDrivingActivity.getString(R.string.acceleration));
        else if (harshBrakeModel.getHarshBrake().equalsIgnoreCase("Yes"))
            holder.rashTypeTxt.setText(rashDrivingActivity.getString(R.string.brake));
        else
            holder.rashTypeTxt.setText(rashDrivingActivity.getString(R.string.na));

        String speedFrom = harshBrakeModel.getSpeedFrom();
        String speedTo = harshBrakeModel.getSpeedTo();

        // Empty or null strings skip parsing and are shown as they are, so only a space and the
        // unit appear, or the text "null" before the unit when the value is null.
        if (!TextUtils.isEmpty(speedFrom))
        {
            // If the text is not a number, parseDouble throws, the trace is printed and the raw
            // string is kept for display instead of failing the bind.
            try
            {
                speedFrom = Utils.getFormattedDoubleValue(Double.parseDouble(speedFrom), true);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(speedTo))
        {
            try
            {
                speedTo = Utils.getFormattedDoubleValue(Double.parseDouble(speedTo), true);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        // The unit is appended whichever way the value was resolved above, formatted or raw.
        holder.speedFromTxt.setText(speedFrom + " " + rashDrivingActivity.getString(R.string.kmph));
        holder.speedToTxt.setText(speedTo + " " + rashDrivingActivity.getString(R.string.kmph));

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row; position is the value at bind time, captured because it is final.
        holder.locationTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                rashDrivingActivity.openMapForVehicle(harshBrakeModel, position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return recyclerItemList.size();
    }
}
