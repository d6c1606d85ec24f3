package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

import java.util.List;

/**
 * Saves the vehicles of a refresh response as Vehicle rows. Rows with the same key are
 * overwritten, not added again.
 */
class VehicleRefreshSaveTransaction implements Realm.Transaction {
    final RefreshCallback parent;

    final List vehicles;

    @Override
    public void execute(Realm realm) {
        for (int i = 0; i < vehicles.size(); i++) {
            // Lowercased so letter case doesn't matter. A null motion throws and rolls back every
            // vehicle in the list.
            int ignition = Utils.getIntValueOfBooleanString(((VehicleModel) vehicles.get(i)).getMotion().toLowerCase());
            realm.copyToRealmOrUpdate(new Vehicle(((VehicleModel) vehicles.get(i)).getVehicleNo(), ((VehicleModel) vehicles.get(i)).getVehicleType(), ignition, ((VehicleModel) vehicles.get(i)).getDateTime(), ((VehicleModel) vehicles.get(i)).getSpeed(), ((VehicleModel) vehicles.get(i)).getDeviceType()));
        }
    }

    VehicleRefreshSaveTransaction(RefreshCallback callback, List vehicles)
    {
        parent = callback;
        this.vehicles = vehicles;
    }
}
