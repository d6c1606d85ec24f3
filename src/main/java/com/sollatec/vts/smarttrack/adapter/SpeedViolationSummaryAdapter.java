/*
 * Speed-violation summary list with one header row inserted at currentHeaderPosition, 0 by
 * default. getItemViewType marks that single position, and the header gets a static layout that is
 * never bound. Every other position is mapped back to a list index and shown with time, location
 * and formatted speed. There is one more position than the list has records, except that an empty
 * list yields no rows at all, header included.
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

public class SpeedViolationSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<SpeedViolationModel> recyclerItemList;
    private SpeedViolationActivity speedViolationActivity;
    /**
     * Must stay within 0 to the list size so every non-header position maps to a valid index.
     */
    private int currentHeaderPosition = 0;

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

    /**
     * Static header layout; no views are held or bound.
     */
    public class MyHeaderViewHolder extends RecyclerView.ViewHolder
    {
        public MyHeaderViewHolder(View view)
        {
            super(view);
        }
    }

    public int getCurrentHeaderPosition()
    {
        return currentHeaderPosition;
    }

    /**
     * No notify call follows; the view must be refreshed after moving the header.
     */
    public void setCurrentHeaderPosition(int currentHeaderPosition)
    {
        this.currentHeaderPosition = currentHeaderPosition;
    }

    public SpeedViolationSummaryAdapter(List<SpeedViolationModel> recyclerItemList, SpeedViolationActivity speedViolationActivity)
    {
        this.recyclerItemList = recyclerItemList;
        this.speedViolationActivity = speedViolationActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if (viewType == TYPE_HEADER)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_speed_violation_summary_header, viewGroup, false);
            return new MyHeaderViewHolder(view);
        }
        else if (viewType == TYPE_ITEM)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_speed_violation_summary, viewGroup, false);
            return new MyViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        // Header holders fall through untouched.
        if (!(viewHolder instanceof MyHeaderViewHolder))
        {
            // Example with the header at the default 0: position 0 is the header, position 1 reads
            // index 0 and position 3 reads index 2.
            int index = 0;

            // positions after the header are shifted by one
            if (position > currentHeaderPosition)
                index = position - 1;
            else
                index = position;

            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final SpeedViolationModel speedViolationModel = recyclerItemList.get(index);

            holder.locationTxt.setText(speedViolationModel.getLocation());
            holder.dateTimeTxt.setText(speedViolationModel.getDateTime());

            String speed = speedViolationModel.getSpeed();

            // Non-empty text is reformatted only if it parses as a double; otherwise the raw value
            // is shown.
            if (!TextUtils.isEmpty(speed))
            {
                try
                {
                    speed = Utils.getFormattedDoubleValue(Double.parseDouble(speed), true);
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }
            }

            // This adapter sets no click listener on the location, unlike the detailed list.
            holder.speedTxt.setText(speed + " " + speedViolationActivity.getString(R.string.kmph));
        }
    }

    @Override
    public int getItemCount()
    {
        // Example: 3 records give 4 positions; 0 records give 0, so the header disappears along
        // with the data.
        return recyclerItemList.size() == 0 ? 0 : recyclerItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    // we check the current position
    private boolean isPositionHeader(int position)
    {
        return position == currentHeaderPosition;
    }
}
