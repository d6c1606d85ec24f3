/*
 * Realm transaction error callback with an empty onError, so a failed transaction leaves the
 * displayed details unchanged and unlogged.
 */
package com.sollatec.vts.smarttrack.controller;

import io.realm.Realm;

class DetailsError implements Realm.Transaction.OnError {
    final VehicleListFragment.OnDetailsClickListener parent;

    @Override
    public void onError(Throwable throwable) {
    }

    DetailsError(VehicleListFragment.OnDetailsClickListener parent)
    {
        this.parent = parent;
    }
}
