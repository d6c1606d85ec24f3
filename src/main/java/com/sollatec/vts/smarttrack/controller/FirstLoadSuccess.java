package com.sollatec.vts.smarttrack.controller;

import io.realm.Realm;

/**
 * Runs once the first-load save has committed, telling the fragment the list is ready.
 */
class FirstLoadSuccess implements Realm.Transaction.OnSuccess {
    final FirstLoadCallback parent;

    @Override
    public void onSuccess() {
        parent.fragment.onVehicleListRequestSuccess(parent.firstLoad);
    }

    FirstLoadSuccess(FirstLoadCallback callback)
    {
        parent = callback;
    }
}
