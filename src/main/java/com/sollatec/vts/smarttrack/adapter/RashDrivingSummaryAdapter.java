/*
 * Lists harsh-driving events with one extra header row placed at currentHeaderPosition, which
 * defaults to 0 so the header sits on top. getItemViewType marks that single position as the
 * header, onCreateViewHolder inflates a static header layout for it and onBindViewHolder leaves it
 * untouched. Every other position is shifted back to a list index and filled with the event kind,
 * start time and speeds. The count adds one for the header only when the list is non-empty, so an
 * empty list shows nothing at all.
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

public class RashDrivingSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<HarshBrakeModel> recyclerItemList;
    private RashDrivingActivity rashDrivingActivity;
    /**
     * Adapter position of the header; for the index mapping to stay inside the list it must lie
     * between 0 and the list size.
     */
    private int currentHeaderPosition = 0;

    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        public TextView rashTypeTxt;
        public TextView dateTimeFromTxt;
        public TextView speedFromTxt;
        public TextView speedToTxt;

        public MyViewHolder(View view)
        {
            super(view);
            rashTypeTxt = (TextView) view.findViewById(R.id.rashTypeTxt);
            dateTimeFromTxt = (TextView) view.findViewById(R.id.dateTimeFromTxt);
            speedFromTxt = (TextView) view.findViewById(R.id.speedFromTxt);
            speedToTxt = (TextView) view.findViewById(R.id.speedToTxt);
        }
    }

    /**
     * The header layout is static, so this holder keeps no views and nothing is bound to it.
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
     * No notify call follows here; the view must be refreshed for the header to move.
     */
    public void setCurrentHeaderPosition(int currentHeaderPosition)
    {
        this.currentHeaderPosition = currentHeaderPosition;
    }

    public RashDrivingSummaryAdapter(List<HarshBrakeModel> recyclerItemList, RashDrivingActivity rashDrivingActivity)
    {
        this.recyclerItemList = recyclerItemList;
        this.rashDrivingActivity = rashDrivingActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        if (viewType == TYPE_HEADER)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_rash_driving_summary_header, viewGroup, false);
            return new MyHeaderViewHolder(view);
        }
        else if (viewType == TYPE_ITEM)
        {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_rash_driving_summary, viewGroup, false);
            return new MyViewHolder(view);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position)
    {
        // Header positions skip binding entirely since the header shows fixed content.
        if (!(viewHolder instanceof MyHeaderViewHolder))
        {
            // Example with the header at 2 in a five-event list: positions 0 and 1 read indexes 0
            // and 1, position 2 is the header, and positions 3 to 5 read indexes 2 to 4.
            int index = 0;

            // positions after the header are shifted by one
            if (position > currentHeaderPosition)
                index = position - 1;
            else
                index = position;

            final MyViewHolder holder = (MyViewHolder) viewHolder;
            final HarshBrakeModel harshBrakeModel = recyclerItemList.get(index);

            holder.dateTimeFromTxt.setText(harshBrakeModel.getDateTimeFrom());

            // Same labelling as the detailed list: acceleration wins over brake, case is ignored,
            // and neither flag gives the not-available string.
            if (harshBrakeModel.getHarshAcceleration().equalsIgnoreCase("Yes"))
                holder.rashTypeTxt.setText(rashDrivingActivity.getString(R.string.acceleration));
            else if (harshBrakeModel.getHarshBrake().equalsIgnoreCase("Yes"))
                holder.rashTypeTxt.setText(rashDrivingActivity.getString(R.string.brake));
            else
                holder.rashTypeTxt.setText(rashDrivingActivity.getString(R.string.na));

            String speedFrom = harshBrakeModel.getSpeedFrom();
            String speedTo = harshBrakeModel.getSpeedTo();

            // A speed that is empty or fails to parse stays as the raw text; only a numeric string
            // is reformatted through Utils.
            if (!TextUtils.isEmpty(speedFrom))
            {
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

            // Summary rows show no location and set no click listener, unlike the detailed list.
            holder.speedFromTxt.setText(speedFrom + " " + rashDrivingActivity.getString(R.string.kmph));
            holder.speedToTxt.setText(speedTo + " " + rashDrivingActivity.getString(R.string.kmph));
        }
    }

    @Override
    public int getItemCount()
    {
        // Example: 4 events give 5 positions, one of them the header; 0 events give 0, so no
        // header is drawn over an empty list.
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
        // Exactly one position can match, so the list has a single header.
        return position == currentHeaderPosition;
    }
}
