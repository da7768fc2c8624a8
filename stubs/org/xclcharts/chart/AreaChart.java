// Stand-in for XCL-Charts' AreaChart (XCL-Charts has no Maven artifact): draws each series as a
// line over a filled area on the Canvas, with the data axis, grid lines and point hit records.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * Setters only store values; each render call lays out the plot again from the padding and the
 * chart range, and rebuilds the point records, so getPositionRecord answers only for the points of
 * the last render.
 */
public class AreaChart {
    private static final float DOT_RADIUS = 5;
    private static final float TICK_LENGTH = 10;

    private final DataAxis dataAxis = new DataAxis();
    private final Axis categoryAxis = new Axis();
    private final PlotGrid plotGrid = new PlotGrid();
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<PointPosition> positionRecords = new ArrayList<>();
    private List<String> categories = new ArrayList<>();
    private List<AreaData> dataSource = new ArrayList<>();
    private float paddingLeft;
    private float paddingTop;
    private float paddingRight;
    private float paddingBottom;
    private float width;
    private float height;
    private boolean listenItemClick;
    private int pointClickRange;

    public AreaChart() {
        axisPaint.setColor(Color.GRAY);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3);
        areaPaint.setStyle(Paint.Style.FILL);
    }

    /** One x slot per category, evenly spread from left to right. */
    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setDataSource(List<AreaData> dataSource) {
        this.dataSource = dataSource;
    }

    /** Space in pixels between the chart's edges and the plot area. */
    public void setPadding(float left, float top, float right, float bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /** This stand-in has no panning, so there is nothing to turn off. */
    public void disablePanMode() {
    }

    public void setChartRange(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public DataAxis getDataAxis() {
        return dataAxis;
    }

    public Axis getCategoryAxis() {
        return categoryAxis;
    }

    public PlotGrid getPlotGrid() {
        return plotGrid;
    }

    /** Records where each point is drawn, for getPositionRecord. */
    public void ActiveListenItemClick() {
        listenItemClick = true;
    }

    /** Widens the hit area around each point by range pixels. */
    public void extPointClickRange(int range) {
        pointClickRange = range;
    }

    /** The point drawn nearest (x, y) within its hit area, or null. */
    public PointPosition getPositionRecord(float x, float y) {
        float reach = DOT_RADIUS + pointClickRange;
        PointPosition nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (PointPosition record : positionRecords) {
            float distance = (float) Math.hypot(record.getX() - x, record.getY() - y);
            if (distance <= reach && distance < nearestDistance) {
                nearest = record;
                nearestDistance = distance;
            }
        }
        return nearest;
    }

    public boolean render(Canvas canvas) {
        positionRecords.clear();
        if (width <= 0 || height <= 0) {
            return false;
        }
        float left = paddingLeft;
        float top = paddingTop;
        float right = width - paddingRight;
        float bottom = height - paddingBottom;
        float xStep = (right - left) / Math.max(categories.size() - 1, 1);

        // Data axis: a grid line, tick and label every step from the minimum to the maximum.
        Paint labelPaint = dataAxis.getTickLabelPaint();
        labelPaint.setTextAlign(Paint.Align.RIGHT);
        for (double value = dataAxis.axisMin; value <= dataAxis.axisMax && dataAxis.axisSteps > 0; value += dataAxis.axisSteps) {
            float y = toY(value, top, bottom);
            canvas.drawLine(left, y, right, y, plotGrid.horizontalLinePaint);
            if (dataAxis.showTickMarks) {
                canvas.drawLine(left - TICK_LENGTH, y, left, y, axisPaint);
            }
            if (dataAxis.showAxisLabels) {
                canvas.drawText(dataAxis.formatLabel(String.valueOf(value)), left - dataAxis.tickLabelMargin,
                        y + labelPaint.getTextSize() / 3, labelPaint);
            }
        }
        if (dataAxis.showAxisLine) {
            canvas.drawLine(left, top, left, bottom, axisPaint);
        }

        // Category axis along the bottom.
        if (categoryAxis.showAxisLine) {
            canvas.drawLine(left, bottom, right, bottom, axisPaint);
        }
        categoryAxis.getTickLabelPaint().setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < categories.size(); i++) {
            float x = left + i * xStep;
            if (categoryAxis.showTickMarks) {
                canvas.drawLine(x, bottom, x, bottom + TICK_LENGTH, axisPaint);
            }
            if (categoryAxis.showAxisLabels) {
                canvas.drawText(categoryAxis.formatLabel(categories.get(i)), x,
                        bottom + categoryAxis.tickLabelMargin + categoryAxis.getTickLabelPaint().getTextSize(),
                        categoryAxis.getTickLabelPaint());
            }
        }

        // Series: values above the axis maximum run off the top of the plot area and are cut.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int dataId = 0; dataId < dataSource.size(); dataId++) {
            AreaData data = dataSource.get(dataId);
            List<Double> points = data.getLinePoint();
            if (points.isEmpty()) {
                continue;
            }
            Path line = new Path();
            Path area = new Path();
            area.moveTo(left, bottom);
            for (int i = 0; i < points.size(); i++) {
                float x = left + i * xStep;
                float y = toY(points.get(i), top, bottom);
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
                area.lineTo(x, y);
                if (listenItemClick) {
                    positionRecords.add(new PointPosition(dataId, i, x, y));
                }
            }
            area.lineTo(left + (points.size() - 1) * xStep, bottom);
            area.close();

            if (data.isApplyGradient()) {
                boolean vertical = data.getGradientDirection() == XEnum.Direction.VERTICAL;
                areaPaint.setShader(new LinearGradient(left, top, vertical ? left : right, vertical ? bottom : top,
                        data.getAreaFillColor(), data.getGradientColor(), Shader.TileMode.CLAMP));
            } else {
                areaPaint.setShader(null);
                areaPaint.setColor(data.getAreaFillColor());
            }
            canvas.drawPath(area, areaPaint);
            linePaint.setColor(data.getLineColor());
            canvas.drawPath(line, linePaint);

            if (data.getDotStyle() != XEnum.DotStyle.HIDE) {
                linePaint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < points.size(); i++) {
                    canvas.drawCircle(left + i * xStep, toY(points.get(i), top, bottom), DOT_RADIUS, linePaint);
                }
                linePaint.setStyle(Paint.Style.STROKE);
            }
        }
        canvas.restore();
        return true;
    }

    private float toY(double value, float top, float bottom) {
        // axisMin stays 0 here because DataAxis in this stub has no setter for it, unlike
        // XCL-Charts' DataAxis, which has setAxisMin; a value of 50 on a 0–100 axis lands halfway
        // between bottom and top.
        return (float) (bottom - (value - dataAxis.axisMin) / (dataAxis.axisMax - dataAxis.axisMin) * (bottom - top));
    }
}
