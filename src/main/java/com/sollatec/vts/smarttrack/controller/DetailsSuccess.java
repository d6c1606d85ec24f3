package com.sollatec.vts.smarttrack.controller;

import android.os.Handler;

import io.realm.Realm;

/**
 * After the save commits, posts the details reread to this thread's looper, delayed by
 * itemChangeDuration milliseconds.
 */
class DetailsSuccess implements Realm.Transaction.OnSuccess {
    final VehicleListFragment.OnDetailsClickListener parent;

    @Override
    public void onSuccess() {
        new Handler().postDelayed(new DetailsRunnable(this), parent.fragment.itemChangeDuration);
    }

    DetailsSuccess(VehicleListFragment.OnDetailsClickListener parent)
    {
        this.parent = parent;
    }
}
