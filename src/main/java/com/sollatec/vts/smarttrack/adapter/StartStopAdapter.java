/*
 * Shows a list of StartStopModel records in a RecyclerView, one row per record. onCreateViewHolder
 * inflates the row layout, and MyViewHolder looks up its eight text views once. onBindViewHolder
 * then copies the record at the bound position into those views. The distance is reformatted as a
 * number when it parses, and the unit string from the activity passed in is appended to it. The
 * list is stored as given, so changes to it show only after the adapter is notified.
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

public class StartStopAdapter extends RecyclerView.Adapter<StartStopAdapter.MyViewHolder> {

    /**
     * Stored as passed in; its size gives the row count and its indexes match adapter positions
     * one to one.
     */
    private List<StartStopModel> recyclerItemList;
    /**
     * Used only to resolve the unit string resource appended to the distance.
     */
    private StartStopActivity startStopActivity;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per inflated row, so rebinding a recycled row does no view search.
         */
        public TextView stopNoTxt, distanceTravelledTxt, stoppedForTxt, timeTravelledTxt, startedAtTxt, stoppedAtTxt, startLocationTxt, stopLocationTxt;

        public MyViewHolder(View view) {
            super(view);
            stopNoTxt = (TextView) view.findViewById(R.id.stopNoTxt);
            distanceTravelledTxt = (TextView) view.findViewById(R.id.distanceTravelledTxt);
            stoppedForTxt = (TextView) view.findViewById(R.id.stoppedForTxt);
            timeTravelledTxt = (TextView) view.findViewById(R.id.timeTravelledTxt);
            startedAtTxt = (TextView) view.findViewById(R.id.startedAtTxt);
            stoppedAtTxt = (TextView) view.findViewById(R.id.stoppedAtTxt);
            startLocationTxt = (TextView) view.findViewById(R.id.startLocationTxt);
            stopLocationTxt = (TextView) view.findViewById(R.id.stopLocationTxt);
        }
    }


    public StartStopAdapter(List<StartStopModel> recyclerItemList, StartStopActivity startStopActivity) {
        this.recyclerItemList = recyclerItemList;
        this.startStopActivity = startStopActivity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_start_stop, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // The position maps directly to a list index; no header or offset is applied here.
        final StartStopModel item = recyclerItemList.get(position);
        holder.stopNoTxt.setText(item.getStopNo());
        holder.stoppedForTxt.setText(item.getStoppedFor());
        holder.timeTravelledTxt.setText(item.getTimeTravelled());
        holder.startedAtTxt.setText(item.getStartedAt());
        holder.stoppedAtTxt.setText(item.getStoppedAt());
        holder.startLocationTxt.setText(item.getStartLocation());
        holder.stopLocationTxt.setText(item.getStoppedLocation());

        // A non-empty distance is parsed as a double and formatted by Utils. If parsing or
        // formatting throws, the stack trace is printed and the raw text is kept, so a value such
        // as "abc" shows as "abc" plus the unit.
        String distance = item.getDistanceTravelled();
        if(!TextUtils.isEmpty(distance)) {
            try {
                distance = Utils.getFormattedDoubleValue(Double.parseDouble(distance), true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // The unit is appended in every case, including when the distance is empty.
        holder.distanceTravelledTxt.setText(distance + " "+startStopActivity.getString(R.string.kms));
    }

    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }
}
