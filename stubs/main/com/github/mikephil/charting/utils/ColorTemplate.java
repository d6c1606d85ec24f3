package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's ColorTemplate: three palettes of plain colours of our own. */
public final class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            0xFFE53935, 0xFFFB8C00, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5
    };
    public static final int[] JOYFUL_COLORS = {
            0xFFEC407A, 0xFFAB47BC, 0xFF26C6DA, 0xFF9CCC65, 0xFFFFA726
    };
    public static final int[] LIBERTY_COLORS = {
            0xFF80CBC4, 0xFF90CAF9, 0xFFB39DDB, 0xFFBCAAA4, 0xFFCFD8DC
    };

    private ColorTemplate() {
    }
}
