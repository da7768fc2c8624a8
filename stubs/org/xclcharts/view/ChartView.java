// Stand-in for XCL-Charts' ChartView: a View that hands its canvas to render() on each draw.
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import org.xclcharts.chart.AreaChart;

public abstract class ChartView extends View {

    public ChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void render(Canvas canvas);

    /**
     * Ties touch gestures on view to the chart's panning. This stand-in has no panning (its only
     * chart turns it off), so there is nothing to tie.
     */
    public void bindTouch(View view, AreaChart chart) {
    }

    /** Redraws the chart; may be called from any thread. */
    public void refreshChart() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }
}
