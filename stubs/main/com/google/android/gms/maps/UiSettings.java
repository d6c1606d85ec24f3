package com.google.android.gms.maps;

/** Stand-in for Google Maps' UiSettings: keeps whether the map toolbar is enabled. */
public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }
}
