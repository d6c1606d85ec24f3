package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

/**
 * One bar of a chart: its value (a number as text, may be empty) and its date label.
 */
public class ChartData {
    @SerializedName("data")
    private String data;
    @SerializedName("datetime")
    private String dateTime;

    public ChartData() {
    }

    public String getData() {
        return data;
    }

    public String getDateTime() {
        return dateTime;
    }
}
