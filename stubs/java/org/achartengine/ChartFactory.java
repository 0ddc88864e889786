/*
 * Stand-in for AChartEngine's ChartFactory: makes the pie chart view.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class ChartFactory {
    private ChartFactory() {
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries series, DefaultRenderer renderer) {
        return new GraphicalView(context, series, renderer);
    }
}
