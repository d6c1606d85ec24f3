package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart's ViewPortHandler: the drawing area, which nothing measures here. */
public class ViewPortHandler {
}
