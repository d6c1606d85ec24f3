package com.sollatec.vts.smarttrack.helper;

import com.squareup.otto.Bus;

/**
 * The one Otto bus of the process, so events posted by one screen reach the subscribers registered
 * by another. Otto's default enforcer requires every post and registration on the main thread.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private BusProvider() {
    }
}
