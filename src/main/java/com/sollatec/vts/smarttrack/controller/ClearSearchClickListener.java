/*
 * Forwards every click on its view to the owning fragment's clearSearch with true, and keeps no
 * state beyond that fragment.
 */
package com.sollatec.vts.smarttrack.controller;

import android.view.View;

class ClearSearchClickListener implements View.OnClickListener {
    final VehicleListFragment fragment;

    ClearSearchClickListener(VehicleListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.clearSearch(true);
    }
}
