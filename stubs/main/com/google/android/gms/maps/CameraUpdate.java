package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdate: a camera move as given to CameraUpdateFactory. A bounds
 * move looks at the centre of the bounds and keeps the zoom (nothing is drawn, so no zoom is fitted).
 */
public final class CameraUpdate {

    /** Where to look; null for a bounds move. */
    public final LatLng target;
    /** The new zoom, or NaN to keep the current one. */
    public final float zoom;
    /** The bounds to show, or null. */
    public final LatLngBounds bounds;
    public final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    CameraPosition applyTo(CameraPosition current) {
        return new CameraPosition(bounds != null ? bounds.getCenter() : target,
                Float.isNaN(zoom) ? current.zoom : zoom);
    }
}
