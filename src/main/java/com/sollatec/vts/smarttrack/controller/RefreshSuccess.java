/*
 * After a Realm transaction commits, either reruns the active search or reloads the whole vehicle
 * list from Realm.
 */
package com.sollatec.vts.smarttrack.controller;

import android.text.TextUtils;
import android.view.View;

import io.realm.Realm;

class RefreshSuccess implements Realm.Transaction.OnSuccess {
    final RefreshCallback parent;

    @Override
    public void onSuccess() {
        // The search is rerun only when the search bar is visible and its text is non-empty. For
        // example, with "ab" typed it calls performSearch("ab", false); an empty or hidden search
        // bar falls through to the list reload with firstLoad.
        if (parent.fragment.mSearchLL.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(parent.fragment.mSearchEditText.getText().toString())) {
            parent.fragment.performSearch(parent.fragment.mSearchEditText.getText().toString(), false);
        } else {
            parent.fragment.loadVehicleListFromRealm(parent.firstLoad);
        }
    }

    RefreshSuccess(RefreshCallback callback)
    {
        parent = callback;
    }
}
