/*
 * Handles taps on vehicle rows. A tap on a row other than the one whose details are current
 * records that row, then asks the fragment to load details for the vehicle at that position, using
 * the vehicle number and device type from mVehiclesRealmResults. Long presses are ignored.
 */
package com.sollatec.vts.smarttrack.controller;

import android.util.Log;
import android.view.View;

import com.sollatec.vts.smarttrack.intf.OnRecyclerItemClickListener;
import com.sollatec.vts.smarttrack.utils.Utils;

class VehicleItemClickListener implements OnRecyclerItemClickListener {
    final VehicleListFragment fragment;

    VehicleItemClickListener(VehicleListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view, int position) {
        Log.w("VehicleListFragment", "onItemClick position=" + position);

        // Tapping the row that is already current does nothing, so repeated taps never trigger a
        // reload. The position is recorded before the bounds check below.
        if (fragment.mAdapter.getCurrentDetailsPosition() != position) {
            fragment.mAdapter.setCurrentDetailsPosition(position);
            Log.w("VehicleListFragment", "onItemClick RealmResultsSize=" + fragment.mVehiclesRealmResults.size());

            // Skips positions outside the results; for example, position 5 with 5 results loads
            // nothing, though it has already been recorded as current.
            if (position >= 0 && fragment.mVehiclesRealmResults.size() > position) {
                fragment.mAdapter.setDeviceType(Utils.getGPSOBDDeviceType(fragment.mVehiclesRealmResults.get(position).getDeviceType()));
                fragment.loadVehicleDetails(fragment.mVehiclesRealmResults.get(position).getVehicleNo(), position, fragment.mVehiclesRealmResults.get(position).getDeviceType());
            }
        }
    }

    @Override
    public void onLongClick(View view, int position) {
    }
}
