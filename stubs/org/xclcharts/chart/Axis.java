// Stand-in for an XCL-Charts axis: what AreaChart draws for an axis (line, tick marks, labels).
package org.xclcharts.chart;

import android.graphics.Color;
import android.graphics.Paint;

import org.xclcharts.common.IFormatterTextCallBack;

public class Axis {
    boolean showAxisLine = true;
    boolean showTickMarks = true;
    boolean showAxisLabels = true;
    int tickLabelMargin = 10;
    IFormatterTextCallBack labelFormatter;
    final Paint tickLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Axis() {
        tickLabelPaint.setColor(Color.DKGRAY);
        tickLabelPaint.setTextSize(18);
    }

    public void hideAxisLine() {
        showAxisLine = false;
    }

    public void hideTickMarks() {
        showTickMarks = false;
    }

    public void hideAxisLabels() {
        showAxisLabels = false;
    }

    /** Gap in pixels between the axis and its labels. */
    public void setTickLabelMargin(int margin) {
        tickLabelMargin = margin;
    }

    public void setLabelFormatter(IFormatterTextCallBack formatter) {
        labelFormatter = formatter;
    }

    public Paint getTickLabelPaint() {
        return tickLabelPaint;
    }

    String formatLabel(String text) {
        return labelFormatter == null ? text : labelFormatter.textFormatter(text);
    }
}
