/*
 * Realm transaction that maps one OBD details response onto a VehicleDetails object and writes it
 * with copyToRealmOrUpdate, which replaces any stored row that has the same primary key. The
 * parent listener supplies the vehicle number used for the notification count and the device type
 * stored with the row.
 */
package com.sollatec.vts.smarttrack.controller;

import com.sollatec.vts.smarttrack.model.VehicleDetails;
import com.sollatec.vts.smarttrack.model.VehicleDetailsOBDModel;
import com.sollatec.vts.smarttrack.utils.Utils;

import io.realm.Realm;

class ClearSearchDetailsTransaction implements Realm.Transaction {
    final VehicleListFragment.OnDetailsClickListener parent;
    final VehicleDetailsOBDModel vehicleDetailsModel;

    @Override
    public void execute(Realm realm) {
        // Latitude, longitude, speed and day mileage go through parseDoubleFromString. Motion,
        // panic, power, ac and door are lowercased before getIntValueOfBooleanString, so a null in
        // any of them throws NullPointerException and aborts the write. Seat belt is passed to
        // getIntValueOfBooleanString as it is. The notification count is looked up by
        // parent.vehicleNo rather than by the model's own vehicle number, and the stored time
        // comes from getCurrentTimeMills when the transaction runs.
        realm.copyToRealmOrUpdate(new VehicleDetails(vehicleDetailsModel.getVehicleNo(), vehicleDetailsModel.getVehicleType(), vehicleDetailsModel.getDriverName(), vehicleDetailsModel.getDriverMobile(), vehicleDetailsModel.getLocation(), Utils.parseDoubleFromString(vehicleDetailsModel.getLatitude()), Utils.parseDoubleFromString(vehicleDetailsModel.getLongitude()), vehicleDetailsModel.getDateTime(), Utils.parseDoubleFromString(vehicleDetailsModel.getSpeed()), Utils.parseDoubleFromString(vehicleDetailsModel.getDayMileage()), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getMotion().toLowerCase()),  Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPanic().toLowerCase()),  Utils.getIntValueOfBooleanString(vehicleDetailsModel.getPower().toLowerCase()), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getAc().toLowerCase()), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getDoor().toLowerCase()), Utils.getNotificationCountForVehicle(parent.vehicleNo), Utils.getCurrentTimeMills(), vehicleDetailsModel.getCoolant(), Utils.getIntValueOfBooleanString(vehicleDetailsModel.getSeatBelt()), vehicleDetailsModel.getFuel(), vehicleDetailsModel.getMil(), vehicleDetailsModel.getMileage(), vehicleDetailsModel.getRange(), vehicleDetailsModel.getTrip(), vehicleDetailsModel.getOdometer(), parent.deviceType));
    }

    ClearSearchDetailsTransaction(VehicleListFragment.OnDetailsClickListener parent, VehicleDetailsOBDModel vehicleDetailsModel)
    {
        this.parent = parent;
        this.vehicleDetailsModel = vehicleDetailsModel;
    }
}
