package com.sollatec.vts.smarttrack.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the chart calls. The list is null when "data_chart" is absent.
 */
public class ChartDataResponse {
    @SerializedName("data_chart")
    private List<ChartData> chartDatas;

    public ChartDataResponse() {
    }

    public List<ChartData> getChartDatas() {
        return chartDatas;
    }
}
