/*
 * Reloads one vehicle's details from the fragment's Realm and pushes them to the adapter, reaching
 * the fragment and vehicleNo through listener.parent.
 */
package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.VehicleDetails;

class SearchDetailsRunnable implements Runnable {
    final DetailsSuccess listener;

    @Override
    public void run() {
        // When no stored row has this vehicleNo, findFirst returns null and the adapter is given
        // null.
        listener.parent.fragment.mVehicleDetails = listener.parent.fragment.mRealm.where(VehicleDetails.class).equalTo("vehicleNo", listener.parent.vehicleNo).findFirst();
        listener.parent.fragment.mAdapter.setVehicleDetails(listener.parent.fragment.mVehicleDetails);
        // A full rebind makes the adapter redraw with the new details.
        listener.parent.fragment.mAdapter.notifyDataSetChanged();
    }

    SearchDetailsRunnable(DetailsSuccess listener)
    {
        this.listener = listener;
    }
}
