/*
 * Stand-in for AChartEngine's GraphicalView: draws a pie, one slice per series value, its angle
 * proportional to the value, in the colour of the slice's renderer, and writes the values on the slices
 * when the renderer says so. getSeries and getRenderer are stand-in only, for tests.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * Draws a pie on each onDraw, one slice per series value, each slice's angle proportional to its
 * share of the total, and nothing at all when the values add up to zero or less. AChartEngine's
 * pie chart, with its default renderer settings, also draws category labels and a legend; this
 * stub draws neither, only the slices and, when the renderer asks for it, their values.
 */
public class GraphicalView extends View {
    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
        super(context);
        this.series = series;
        this.renderer = renderer;
    }

    public CategorySeries getSeries() {
        return series;
    }

    public DefaultRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double total = 0;
        for (int i = 0; i < series.getItemCount(); i++) {
            total += series.getValue(i);
        }
        if (total <= 0) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) * 0.45f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float start = -90;
        for (int i = 0; i < series.getItemCount(); i++) {
            SimpleSeriesRenderer slice = renderer.getSeriesRendererAt(i);
            float sweep = (float) (series.getValue(i) / total * 360);
            paint.setColor(slice.getColor());
            canvas.drawArc(oval, start, sweep, true, paint);
            if (renderer.isDisplayValues() && slice.getChartValuesFormat() != null) {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(renderer.getLabelsColor());
                paint.setTextSize(renderer.getLabelsTextSize());
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(slice.getChartValuesFormat().format(series.getValue(i)),
                        cx + (float) Math.cos(middle) * radius * 0.6f, cy + (float) Math.sin(middle) * radius * 0.6f, paint);
            }
            start += sweep;
        }
    }
}
