/*
 * Realm transaction that upserts every VehicleModel in the list as a Vehicle row, so a vehicle
 * already stored under the same primary key is replaced rather than added twice.
 */
package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

import java.util.List;

class VehicleSaveFirstLoadTransaction implements Realm.Transaction {

    final RefreshCallback parent;
    final List<VehicleModel> vehicles;

    @Override
    public void execute(Realm realm) {
        for (int i = 0; i < vehicles.size(); i++) {
            // The ignition value comes from the lowercased motion string, so a null motion throws
            // NullPointerException inside the write. An empty list leaves Realm untouched.
            int ignition = Utils.getIntValueOfBooleanString(vehicles.get(i).getMotion().toLowerCase());
            realm.copyToRealmOrUpdate(new Vehicle(vehicles.get(i).getVehicleNo(), vehicles.get(i).getVehicleType(), ignition, vehicles.get(i).getDateTime(), vehicles.get(i).getSpeed(), vehicles.get(i).getDeviceType()));
        }
    }

    VehicleSaveFirstLoadTransaction(RefreshCallback callback, List<VehicleModel> vehicles)
    {
        parent = callback;
        this.vehicles = vehicles;
    }
}
