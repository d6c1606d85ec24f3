package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

import java.util.List;

/**
 * Saves each vehicle from the first-load response as a Vehicle row. A stored row with the same key
 * is overwritten, not duplicated.
 */
class VehicleSaveFirstLoadTransaction implements Realm.Transaction {

    final RefreshCallback parent;
    final List vehicles;

    @Override
    public void execute(Realm realm) {
        for (int i = 0; i < vehicles.size(); i++) {
            // Lowercased so letter case doesn't matter. A null motion throws and rolls back the
            // whole list.
            int ignition = Utils.getIntValueOfBooleanString(((VehicleModel) vehicles.get(i)).getMotion().toLowerCase());
            realm.copyToRealmOrUpdate(new Vehicle(((VehicleModel) vehicles.get(i)).getVehicleNo(), ((VehicleModel) vehicles.get(i)).getVehicleType(), ignition, ((VehicleModel) vehicles.get(i)).getDateTime(), ((VehicleModel) vehicles.get(i)).getSpeed(), ((VehicleModel) vehicles.get(i)).getDeviceType()));
        }
    }

    VehicleSaveFirstLoadTransaction(RefreshCallback callback, List vehicles)
    {
        parent = callback;
        this.vehicles = vehicles;
    }
}
