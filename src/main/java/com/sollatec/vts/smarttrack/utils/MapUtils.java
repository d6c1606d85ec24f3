package com.sollatec.vts.smarttrack.utils;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sollatec.vts.smarttrack.intf.LatLngInterpolator;

/**
 * Map helpers.
 */
public class MapUtils {

    private static final long MOVE_DURATION_MS = 1000;
    private static final long FRAME_MS = 16;

    /**
     * Moves the marker from where it is to toPosition over about a second, in 16 ms steps posted
     * on the calling thread's Looper, and leaves it exactly at toPosition. With rotate the marker
     * also turns to rotation; with followCamera the camera moves to toPosition when the marker
     * arrives. Every caller passes 0, false, false.
     */
    public static void animateMarker(final GoogleMap map, final LatLng toPosition, final Marker marker,
                                     float rotation, boolean rotate, final boolean followCamera) {
        final LatLngInterpolator interpolator = new LatLngInterpolator.LinearFixed();
        final LatLng startPosition = marker.getPosition();
        final long start = SystemClock.uptimeMillis();
        final Handler handler = new Handler();
        if (rotate) {
            interpolator.rotateMarker(marker, rotation);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                float t = (SystemClock.uptimeMillis() - start) / (float) MOVE_DURATION_MS;
                if (t < 1) {
                    marker.setPosition(interpolator.interpolate(t, startPosition, toPosition));
                    handler.postDelayed(this, FRAME_MS);
                } else {
                    marker.setPosition(toPosition);
                    if (followCamera) {
                        map.animateCamera(CameraUpdateFactory.newLatLng(toPosition));
                    }
                }
            }
        });
    }
}
