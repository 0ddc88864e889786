/*
 * Stand-in for AChartEngine's SimpleSeriesRenderer: the colour of one pie slice and how its value is written.
 */
package org.achartengine.renderer;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    private int color;
    private NumberFormat chartValuesFormat;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setChartValuesFormat(NumberFormat format) {
        chartValuesFormat = format;
    }

    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }
}
