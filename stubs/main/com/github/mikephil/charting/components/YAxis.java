package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's YAxis: keeps whether the axis is shown. */
public class YAxis {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
