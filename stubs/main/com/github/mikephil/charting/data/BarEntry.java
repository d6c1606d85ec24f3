package com.github.mikephil.charting.data;

/** Stand-in for MPAndroidChart 2.x's BarEntry: one bar's value and x index. */
public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
