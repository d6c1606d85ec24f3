package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' BitmapDescriptor: remembers the drawable resource id it was made
 * from (0 for a default marker) and the hue of a default marker, so icons can be told apart.
 */
public final class BitmapDescriptor {

    private final int resourceId;
    private final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }

    public int getResourceId() {
        return resourceId;
    }

    public float getHue() {
        return hue;
    }
}
