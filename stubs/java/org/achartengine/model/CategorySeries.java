/*
 * Stand-in for AChartEngine's CategorySeries (not served): the values of a pie chart, in the order added.
 * Categories and the title are not drawn by the stand-in chart, so only the values are kept.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    private final List<Double> values = new ArrayList<>();

    public CategorySeries(String title) {
    }

    public void add(String category, double value) {
        values.add(value);
    }

    public int getItemCount() {
        return values.size();
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
