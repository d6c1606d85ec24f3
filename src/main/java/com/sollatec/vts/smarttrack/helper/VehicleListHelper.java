/*
 * Lazily created singleton over the default Realm that caches the vehicleNo of every stored
 * Vehicle row as a string list and can wipe Vehicle and VehicleDetails together. The cache is
 * built on a read that finds it null or empty and is reused afterward; deleteAllVehicles sets it
 * to null so the next read rebuilds it.
 */
package com.sollatec.vts.smarttrack.helper;

import com.sollatec.vts.smarttrack.model.Vehicle;
import com.sollatec.vts.smarttrack.model.VehicleDetails;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class VehicleListHelper {
    private static VehicleListHelper ourInstance;
    private List<String> mVehicleList = new ArrayList<>();
    private Realm mRealm;

    public static VehicleListHelper getInstance() {
        if (ourInstance == null) {
            ourInstance = new VehicleListHelper();
        }
        return ourInstance;
    }

    private VehicleListHelper() {
        mRealm = Realm.getDefaultInstance();
    }

    public List<String> getVehicleList() {
        // Null after deleteAllVehicles or empty before the first load, either case triggers a
        // fresh query; an empty table leaves an empty list, which is queried again on the next
        // call.
        if (mVehicleList == null || mVehicleList.size() == 0) {
            mVehicleList = new ArrayList<>();
            RealmResults<Vehicle> vehicleRealmResults = mRealm.where(Vehicle.class).findAll();
            if (vehicleRealmResults != null && vehicleRealmResults.size() > 0) {
                for (Vehicle vehicle : vehicleRealmResults) {
                    mVehicleList.add(vehicle.getVehicleNo());
                }
            }
        }

        return mVehicleList;
    }

    public void deleteAllVehicles() {
        if(mRealm == null){
            mRealm = Realm.getDefaultInstance();
        }
        mRealm.beginTransaction();
        // Both types are emptied within one transaction and committed together.
        mRealm.delete(Vehicle.class);
        mRealm.delete(VehicleDetails.class);
        mRealm.commitTransaction();
        mVehicleList = null;

    }
}
