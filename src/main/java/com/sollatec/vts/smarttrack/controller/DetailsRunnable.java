/*
 * Reloads a single vehicle's details from the fragment's Realm and pushes them into the adapter,
 * reaching the fragment through listener.parent.
 */
package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.VehicleDetails;

class DetailsRunnable implements Runnable {
    final DetailsSuccess listener;

    @Override
    public void run() {
        // The query matches on vehicleNo, and findFirst gives null when nothing is stored, so the
        // adapter can receive null.
        listener.parent.fragment.mVehicleDetails = listener.parent.fragment.mRealm.where(VehicleDetails.class).equalTo("vehicleNo", listener.parent.vehicleNo).findFirst();
        listener.parent.fragment.mAdapter.setVehicleDetails(listener.parent.fragment.mVehicleDetails);
        // Rebinds every item so the adapter redraws with the fresh details.
        listener.parent.fragment.mAdapter.notifyDataSetChanged();
    }

    DetailsRunnable(DetailsSuccess listener)
    {
        this.listener = listener;
    }
}
