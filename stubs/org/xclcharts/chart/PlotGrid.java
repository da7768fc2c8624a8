// Stand-in for XCL-Charts' plot grid: the horizontal lines AreaChart draws at each data-axis step.
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import org.xclcharts.renderer.XEnum;

public class PlotGrid {
    final Paint horizontalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    PlotGrid() {
        horizontalLinePaint.setColor(Color.LTGRAY);
        horizontalLinePaint.setStrokeWidth(1);
    }

    public void setHorizontalLineStyle(XEnum.LineStyle style) {
        horizontalLinePaint.setPathEffect(style == XEnum.LineStyle.DASH ? new DashPathEffect(new float[]{10, 5}, 0) : null);
    }
}
