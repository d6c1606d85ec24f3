/*
 * Realm transaction that upserts each VehicleModel in the list as a Vehicle row within a single
 * write, so rows with an existing primary key are overwritten.
 */
package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

import java.util.List;

class SearchSaveTransaction implements Realm.Transaction {

    final RefreshCallback parent;
    final List<VehicleModel> vehicles;

    @Override
    public void execute(Realm realm) {
        for (int i = 0; i < vehicles.size(); i++) {
            // Motion is lowercased and converted to the int ignition flag, so a null motion string
            // throws NullPointerException and aborts the transaction. An empty list writes
            // nothing.
            int ignition = Utils.getIntValueOfBooleanString(vehicles.get(i).getMotion().toLowerCase());
            realm.copyToRealmOrUpdate(new Vehicle(vehicles.get(i).getVehicleNo(), vehicles.get(i).getVehicleType(), ignition, vehicles.get(i).getDateTime(), vehicles.get(i).getSpeed(), vehicles.get(i).getDeviceType()));
        }
    }

    SearchSaveTransaction(RefreshCallback callback, List<VehicleModel> vehicles)
    {
        parent = callback;
        this.vehicles = vehicles;
    }
}
