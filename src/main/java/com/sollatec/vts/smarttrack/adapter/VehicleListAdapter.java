/*
 * Binds a RealmResults list of Vehicle records to RecyclerView rows showing vehicle number, type,
 * a motion indicator and a progress overlay. onCreateViewHolder inflates the item layout,
 * MyViewHolder caches its views, and onBindViewHolder reads the record at each position straight
 * from the results. Rows show the record fields as they were at bind time, so the adapter must be
 * notified when the results or a record's shown flag change.
 */
package com.sollatec.vts.smarttrack.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.model.Vehicle;

import io.realm.Realm;
import io.realm.RealmResults;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.MyViewHolder> {

    /**
     * Read by position on every bind and sized on every count.
     */
    private RealmResults<Vehicle> recyclerItemList;
    private Realm realm;
    private FragmentManager fragmentManager;

    /**
     * Callback that keeps the row position it was created for; its onMapReady takes no action.
     */
    public class MyMapReady implements OnMapReadyCallback {
        int position;
        MyMapReady(int position) {
            this.position = position;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView vehicleNo, vehicleType;
        public ImageView motion;
        /**
         * Overlay shown while a record's shown flag is true.
         */
        public RelativeLayout progressLayoutRL;

        public MyViewHolder(View view) {
            super(view);
            vehicleNo = (TextView) view.findViewById(R.id.vehicleNoTxt);
            vehicleType = (TextView) view.findViewById(R.id.vehicleTypeTxt);
            motion = (ImageView) view.findViewById(R.id.motionImg);
            progressLayoutRL = (RelativeLayout) view.findViewById(R.id.progressBarLL);
        }
    }


    public VehicleListAdapter(RealmResults<Vehicle> recyclerItemList, Realm realm,FragmentManager fragmentManager) {
        this.recyclerItemList = recyclerItemList;
        this.realm = realm;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating recycle view item layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vehicle, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        final Vehicle item = recyclerItemList.get(position);
        holder.vehicleNo.setText(item.getVehicleNo());
        holder.vehicleType.setText(item.getVehicleType());
        // A motion value of 1 selects the green circle; any other value, including 0, selects red.
        holder.motion.setImageResource(item.getMotion() == 1 ? R.drawable.ic_solid_circle_green_24dp : R.drawable.ic_solid_circle_red_24dp);
        // GONE rather than INVISIBLE, so a hidden overlay takes no space in the row.
        holder.progressLayoutRL.setVisibility(item.isShown() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return recyclerItemList.size();
    }
}
