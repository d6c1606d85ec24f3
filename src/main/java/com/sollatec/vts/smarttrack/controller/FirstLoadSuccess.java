/*
 * When a Realm transaction commits, reloads the fragment's vehicle list from Realm and passes the
 * callback's firstLoad flag through unchanged.
 */
package com.sollatec.vts.smarttrack.controller;

import io.realm.Realm;

class FirstLoadSuccess implements Realm.Transaction.OnSuccess {
    final RefreshCallback parent;

    @Override
    public void onSuccess() {
        parent.fragment.loadVehicleListFromRealm(parent.firstLoad);
    }

    FirstLoadSuccess(RefreshCallback callback)
    {
        parent = callback;
    }
}
