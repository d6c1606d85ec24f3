/*
 * Formats chart values as whole numbers with the default locale's grouping separators. For
 * example, in an English locale 1234567 shows as "1,234,567", and 2.5 shows as "2" because
 * DecimalFormat rounds half to even by default.
 */
package com.sollatec.vts.smarttrack.common;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class ChartIntegerValueFormatter implements ValueFormatter {

    private DecimalFormat mFormat;

    public ChartIntegerValueFormatter() {
        mFormat = new DecimalFormat("###,###,##0");
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }
}
