package com.sollatec.vts.smarttrack.controller;

import android.text.TextUtils;
import android.view.View;

import io.realm.Realm;

class RefreshSuccess implements Realm.Transaction.OnSuccess {
    final RefreshCallback parent;

    @Override
    public void onSuccess() {
        // While the search bar is open and holds text, the search is run again with that text
        // instead of showing the full list.
        if (parent.fragment.mAppbarSearch.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(parent.fragment.mEditSearchBox.getText().toString())) {
            parent.fragment.searchVehicles(parent.fragment.mEditSearchBox.getText().toString(), false);
        } else {
            parent.fragment.onVehicleListRequestSuccess(parent.firstLoad);
        }
    }

    RefreshSuccess(RefreshCallback callback)
    {
        parent = callback;
    }
}
