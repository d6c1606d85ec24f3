package com.github.mikephil.charting.components;

import android.graphics.Typeface;

/** Stand-in for MPAndroidChart's Legend: keeps its typeface, text size and word wrap. */
public class Legend {

    private Typeface typeface;
    private float textSize;
    private boolean wordWrapEnabled;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Stored as given; the library clamps it to 6–24 and stores pixels.
     */
    public void setTextSize(float size) {
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }
}
