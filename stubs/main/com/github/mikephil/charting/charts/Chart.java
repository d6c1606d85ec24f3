package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart's Chart: a View that keeps its data, description and legend and
 * draws nothing. getValueTexts gives the texts the data set's formatter makes for its values.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private T data;
    private String description;
    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    /** Empties the chart. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Nothing is drawn, so there is nothing to animate. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** The value texts, in entry order, made by the data set's formatter; empty with no data. */
    public List<String> getValueTexts() {
        List<String> texts = new ArrayList<>();
        if (data != null) {
            DataSet<? extends Entry> dataSet = data.getDataSet();
            for (Entry entry : dataSet.getEntries()) {
                texts.add(dataSet.getValueFormatter().getFormattedValue(entry.getVal(), entry, 0, viewPortHandler));
            }
        }
        return texts;
    }
}
