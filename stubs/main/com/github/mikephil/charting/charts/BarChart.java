package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

/** Stand-in for MPAndroidChart's BarChart: also keeps the right y axis. */
public class BarChart extends Chart<BarData> {

    /**
     * Disabling this axis changes nothing on screen, since the stub chart draws nothing.
     */
    private final YAxis axisRight = new YAxis();

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisRight() {
        return axisRight;
    }
}
