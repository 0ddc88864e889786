/*
 * Stand-in for AChartEngine's DefaultRenderer: the slice renderers of a pie chart and whether and how
 * slice values are written. The stand-in chart has no labels, legend, pan or zoom, so those setters
 * keep nothing.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
    private boolean displayValues;
    private int labelsColor;
    private float labelsTextSize = 10;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public void setDisplayValues(boolean display) {
        displayValues = display;
    }

    public boolean isDisplayValues() {
        return displayValues;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setShowLabels(boolean show) {
    }

    public void setShowLegend(boolean show) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean enabled) {
    }
}
