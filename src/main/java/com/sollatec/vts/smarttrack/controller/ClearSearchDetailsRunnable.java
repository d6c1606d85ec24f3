/*
 * Rereads one vehicle's details from the fragment's Realm and hands them to the adapter. It
 * reaches the fragment and the vehicle number through the success callback's parent chain.
 */
package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.VehicleDetails;

class ClearSearchDetailsRunnable implements Runnable {
    final ClearSearchDetailsSuccess listener;

    @Override
    public void run() {
        // findFirst returns null when no row matches vehicleNo, and that null is still stored and
        // passed to the adapter.
        listener.parent.fragment.mVehicleDetails = listener.parent.fragment.mRealm.where(VehicleDetails.class).equalTo("vehicleNo", listener.parent.vehicleNo).findFirst();
        listener.parent.fragment.mAdapter.setVehicleDetails(listener.parent.fragment.mVehicleDetails);
        // notifyDataSetChanged rebinds every item, so the new details appear wherever the adapter
        // shows them.
        listener.parent.fragment.mAdapter.notifyDataSetChanged();
    }

    ClearSearchDetailsRunnable(ClearSearchDetailsSuccess listener)
    {
        this.listener = listener;
    }
}
