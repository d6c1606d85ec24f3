/*
 * Shows speed-violation records from a plain list, one row per SpeedViolationModel with time,
 * location and speed. onBindViewHolder formats the speed text through Utils when it parses as a
 * number and appends the km/h unit. It also sets a click on the location that hands the record and
 * its position to SpeedViolationActivity.openMapForVehicle.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.SpeedViolationActivity;
import com.sollatec.vts.smarttrack.model.SpeedViolationModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import java.util.List;

public class SpeedViolationAdapter extends RecyclerView.Adapter<SpeedViolationAdapter.MyViewHolder>
{
    /**
     * Adapter positions map one to one onto this list's indexes.
     */
    private List<SpeedViolationModel> recyclerItemList;
    private SpeedViolationActivity speedViolationActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView dateTimeTxt;
        public TextView speedTxt;
        public TextView locationTxt;

        public MyViewHolder(View view)
        {
            super(view);
            dateTimeTxt = (TextView) view.findViewById(R.id.dateTimeTxt);
            speedTxt = (TextView) view.findViewById(R.id.speedTxt);
            locationTxt = (TextView) view.findViewById(R.id.locationTxt);
        }
    }

    public SpeedViolationAdapter(List<SpeedViolationModel> recyclerItemList, SpeedViolationActivity speedViolationActivity)
    {
        this.recyclerItemList = recyclerItemList;
        this.speedViolationActivity = speedViolationActivity;
    }

    @Override
    public SpeedViolationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_speed_violation, parent, false);

        return new SpeedViolationAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SpeedViolationAdapter.MyViewHolder holder, final int position)
    {
        final SpeedViolationModel speedViolationModel = recyclerItemList.get(position);
        holder.locationTxt.setText(speedViolationModel.getLocation());
        holder.dateTimeTxt.setText(speedViolationModel.getDateTime());

        String speed = speedViolationModel.getSpeed();

        // An empty or null speed skips formatting; a null value would print as the text "null"
        // before the unit.
        if (!TextUtils.isEmpty(speed))
        {
            // On a non-numeric string parseDouble throws, the trace is printed and the original
            // text is kept, so the bind still completes.
            try
            {
                speed = Utils.getFormattedDoubleValue(Double.parseDouble(speed), true);
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }

        holder.speedTxt.setText(speed + " " + speedViolationActivity.getString(R.string.kmph));

        // Replaced on each bind, so a recycled row never opens the map for its previous record;
        // position is fixed at bind time.
        holder.locationTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                speedViolationActivity.openMapForVehicle(speedViolationModel, position);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return recyclerItemList.size();
    }
}
