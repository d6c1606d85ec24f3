/*
 * Shows StartStopModel records in a RecyclerView with one header row inserted, using a summary row
 * with four fields. getItemViewType marks the position equal to currentHeaderPosition as the
 * header, and onCreateViewHolder inflates the header or item layout for that type.
 * onBindViewHolder maps every other position back to a list index by skipping the header slot. The
 * header position is shared state read by both methods, so after changing it the adapter must be
 * notified to rebuild rows. An empty list yields no rows, not even the header.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.controller.StartStopActivity;
import com.sollatec.vts.smarttrack.model.StartStopModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import java.util.List;

public class StartStopSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType and checked in onCreateViewHolder.
     */
    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;

    /**
     * Adapter position of the single header row, 0 by default. Items before it keep their index,
     * and items after it are shifted by one. It should stay between 0 and the list size so that
     * each item still maps to a row.
     */
    private int currentHeaderPosition = 0;
    private List<StartStopModel> recyclerItemList;
    private StartStopActivity startStopActivity;

    /**
     * Holder for item rows; its fields are found once per inflated view.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView stopNoTxt, distanceTravelledTxt, stoppedForTxt, timeTravelledTxt;

        public MyViewHolder(View view) {
            super(view);
            stopNoTxt = (TextView) view.findViewById(R.id.stopNoTxt);
            distanceTravelledTxt = (TextView) view.findViewById(R.id.distanceTravelledTxt);
            stoppedForTxt = (TextView) view.findViewById(R.id.stoppedForTxt);
            timeTravelledTxt = (TextView) view.findViewById(R.id.timeTravelledTxt);
        }
    }

    /**
     * Header rows bind no data, so this holder keeps only the inflated view.
     */
    public class MyHeaderViewHolder extends RecyclerView.ViewHolder {

        public MyHeaderViewHolder(View view) {
            super(view);
        }
    }

    public StartStopSummaryAdapter(List<StartStopModel> recyclerItemList, StartStopActivity startStopActivity) {
        this.recyclerItemList = recyclerItemList;
        this.startStopActivity = startStopActivity;
    }

    public int getCurrentHeaderPosition() {
        return currentHeaderPosition;
    }

    public void setCurrentHeaderPosition(int currentHeaderPosition) {
        this.currentHeaderPosition = currentHeaderPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType, so only the two declared values are expected
        // here.
        if (viewType == TYPE_HEADER) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_start_stop_summary_header, parent, false);

            return new MyHeaderViewHolder(itemView);
        } else if (viewType == TYPE_ITEM) {
            // Inflating recycle view item layout
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_stop_summary, parent, false);
            return new MyViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Header holders are left as inflated; only item holders get data.
        if (!(holder instanceof MyHeaderViewHolder)) {
            int index = position;
            // Example with the header at 2: positions 0 and 1 read items 0 and 1, position 3 reads
            // item 2 and position 4 reads item 3.
            if (position > currentHeaderPosition)
                index = position - 1;
            MyViewHolder myViewHolder = (MyViewHolder) holder;

            final StartStopModel item = recyclerItemList.get(index);
            myViewHolder.stopNoTxt.setText(item.getStopNo());
            myViewHolder.stoppedForTxt.setText(item.getStoppedFor());
            myViewHolder.timeTravelledTxt.setText(item.getTimeTravelled());

            // Same handling as the detail list: a non-empty value is parsed and formatted, the raw
            // text is kept if that fails, and the unit is always appended.
            String distance = item.getDistanceTravelled();
            if(!TextUtils.isEmpty(distance)) {
                try {
                    distance = Utils.getFormattedDoubleValue(Double.parseDouble(distance), true);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            myViewHolder.distanceTravelledTxt.setText(distance + " "+startStopActivity.getString(R.string.kms));
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot is added for the header, so 5 items give 6 rows. With no items the header
        // is dropped too and the count is 0.
        return recyclerItemList.size() == 0 ? 0 : recyclerItemList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == currentHeaderPosition;
    }
}
