/*
 * Realm transaction error callback whose onError ignores the throwable, so a failed transaction
 * changes nothing on screen and logs nothing.
 */
package com.sollatec.vts.smarttrack.controller;

import io.realm.Realm;

class ClearSearchDetailsError implements Realm.Transaction.OnError {
    final VehicleListFragment.OnDetailsClickListener parent;

    @Override
    public void onError(Throwable throwable) {
    }

    ClearSearchDetailsError(VehicleListFragment.OnDetailsClickListener parent)
    {
        this.parent = parent;
    }
}
