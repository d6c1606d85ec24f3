/*
 * Animates a map marker between position updates: interpolate returns the point a given fraction
 * of the way from one coordinate to another, and rotateMarker turns the marker's heading toward a
 * new bearing over about one second. LinearFixed implements both. Its one flag is shared by all
 * calls on the same instance, so while a rotation runs, later rotateMarker calls on that instance
 * are dropped, not queued.
 */
package com.sollatec.vts.smarttrack.intf;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public interface LatLngInterpolator {
    LatLng interpolate(float fraction, LatLng a, LatLng b);
    void rotateMarker(Marker marker, float rotation);
    class LinearFixed implements LatLngInterpolator{
        /**
         * True from the moment a rotation is scheduled until its last frame; while set, any new
         * target bearing is discarded.
         */
        private boolean isMarkerRotating = false;

        /**
         * Latitude moves linearly, while longitude follows the shorter arc. Example: a at 170, b
         * at -170, fraction 0.5: the raw delta -340 becomes 20, giving 180. So the longitude
         * passed to LatLng can lie outside -180..180.
         */
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the shortest way across the antimeridian.
            if (Math.abs(lngDelta) > 180) {
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }

        @Override
        public void rotateMarker(final Marker marker, final float toRotation) {
            if (!isMarkerRotating) {
                // Set now, not in the posted runnable, so a second call before it runs is dropped.
                isMarkerRotating = true;
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, and every frame then runs on that thread.
                final Handler handler = new Handler();
                final long start = SystemClock.uptimeMillis();
                final float startRotation = marker.getRotation();
                // Example: turning from 350 to 10 gives delta -340 and absDelta 340, so the turn
                // is 20. Delta lies in -360..-180, so the sign is +1, and the marker ends at 370 %
                // 360 = 10.
                float delta = toRotation - startRotation;
                float absDelta = Math.abs(delta) % 360.0f;
                // Turn the shorter way round, keeping the direction of the change.
                final float rotation = (absDelta > 180.0f ? 360.0f - absDelta : absDelta)
                        * ((delta >= 0.0f && delta <= 180.0f) || (delta <= -180.0f && delta >= -360.0f) ? 1 : -1);

                final LinearInterpolator interpolator = new LinearInterpolator();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        isMarkerRotating = true;
                        long elapsed = SystemClock.uptimeMillis() - start;
                        // LinearInterpolator returns its input unchanged, so t is the elapsed time
                        // in seconds and the turn lasts about 1000 ms.
                        float t = interpolator.getInterpolation(elapsed / 1000.0f);

                        marker.setRotation((startRotation + rotation * t) % 360.0f);
                        if (t < 1.0) {
                            // Post again 16ms later.
                            handler.postDelayed(this, 16);
                        } else {
                            // Cleared only once t reaches 1; until then this instance accepts no
                            // new target.
                            isMarkerRotating = false;
                        }
                    }
                });
            }
        }
    }
}
