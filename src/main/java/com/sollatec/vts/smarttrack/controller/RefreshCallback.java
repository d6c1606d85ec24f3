package com.sollatec.vts.smarttrack.controller;

/**
 * What the list-load callback of VehicleListFragment.loadVehicleList works with, for the
 * FirstLoad*, Refresh* and Search* classes and the *SaveTransaction classes of the vehicle list.
 */
class RefreshCallback {
    final VehicleListFragment fragment;
    final boolean firstLoad;

    RefreshCallback(VehicleListFragment fragment, boolean firstLoad) {
        this.fragment = fragment;
        this.firstLoad = firstLoad;
    }
}
