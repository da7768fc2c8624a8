/*
 * Draws a single-series area chart that grows as values arrive through addValue, built on the
 * XCL-Charts AreaChart that the inherited ChartView renders. Construction fills the category list
 * with blank labels and wraps the shared values list in one AreaData series. Only then does it
 * style the chart, so the chart is given categories and a series that already exist. Size changes
 * set the chart's drawing range. A released touch near a plotted point shows that point's value in
 * a toast.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dorritro.obdsdk.obd.data.DataArray;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.AreaChart;
import org.xclcharts.chart.AreaData;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class AreaChartView extends ChartView {

    private static final String logTag = AreaChartView.class.getSimpleName();

    private AreaChart chart = new AreaChart();
    /**
     * The series below plots this list, so values appended here are what the chart shows; both
     * lists are created with 50 as their size argument.
     */
    private List<Double> values = new DataArray<>(50);
    private List<String> categories = new DataArray<>(50);
    private List<AreaData> series = new LinkedList<>();;

    public AreaChartView(Context context) {
        this(context, null);
    }

    public AreaChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView();
    }


    private void initView() {
        fillCategories();
        initSeries();
        configureChart();
        bindTouch(this, chart);
    }


    /**
     * Adds one empty string per slot reported by getMaxSize, so the category axis has a position
     * for every point even though its labels are hidden later.
     */
    private void fillCategories() {
        for (int i = 0; i < ((DataArray) categories).getMaxSize(); ++i) {
            categories.add("");
        }
    }

    private void initSeries() {
        chart.setCategories(categories);

        int lineColor = Color.parseColor("#5adaff");

        // The series gets the same values list that addValue appends to.
        AreaData area = new AreaData("oil", values, lineColor, lineColor, Color.argb(0x0, 0, 0, 0));
        area.setApplayGradient(true);
        area.setGradientDirection(XEnum.Direction.VERTICAL);
        area.setDotStyle(XEnum.DotStyle.HIDE);
        area.setLabel(null);

        series.add(area);
    }

    private void configureChart() {
        chart.setPadding(dpToPx(30), dpToPx(20), 0, dpToPx(20));
        chart.disablePanMode();
        chart.setDataSource(series);
        chart.getDataAxis().setAxisMax(20f);
        chart.getDataAxis().setAxisSteps(5);
        chart.getDataAxis().hideAxisLine();
        chart.getDataAxis().hideTickMarks();
        chart.getCategoryAxis().hideAxisLine();
        chart.getCategoryAxis().hideTickMarks();
        chart.getCategoryAxis().setTickLabelMargin(dpToPx(20));
        chart.ActiveListenItemClick();
        chart.extPointClickRange(5);
        chart.getPlotGrid().setHorizontalLineStyle(XEnum.LineStyle.DASH);
        chart.getCategoryAxis().hideAxisLabels();
        // Tick labels arrive as text, are parsed back to a number and printed with no decimals, so
        // on the 0 to 20 axis in steps of 5 a value such as 15.0 shows as 15.
        chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
            @Override
            public String textFormatter(String s) {
                Double v = Double.parseDouble(s);
                DecimalFormat df = new DecimalFormat("#0");
                return df.format(v).toString();
            }
        });

        Paint p = chart.getDataAxis().getTickLabelPaint();
        p.setColor(Color.parseColor("#035cf0"));
        p.setTextSize(spToPx(11));
    }


    /**
     * Uses the system display metrics and truncates, so 30 dp on a 2.0-density screen gives 60 px.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the chart's drawing area equal to the view's new width and height.
        chart.setChartRange(w, h);
    }

    @Override
    public void render(Canvas canvas) {
        // An exception from the chart's draw is logged instead of propagating out of the view's
        // draw call.
        try {
            chart.render(canvas);
        } catch (Exception e) {
            Log.e(logTag, e.toString());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP) {
            showPointInfo(event.getX(), event.getY());
        }

        // Returning true for every event, ACTION_DOWN included, is what makes Android deliver the
        // later ACTION_UP that triggers the point lookup.
        return true;
    }

    private void showPointInfo(float x, float y) {
        PointPosition records = chart.getPositionRecord(x, y);

        // A null record means the release was not near any plotted point, so nothing is shown.
        if (null == records) return;

        // The record's data ID indexes the series list and its child ID indexes that series'
        // points, so the value is read back from the list the chart plots.
        AreaData lData = series.get(records.getDataID());
        Double lPoint = (Double) lData.getLinePoint().get(records.getDataChildID());

        String msg = records.getPointInfo() + " Key:" + lData.getLineKey() + " Label:" + lData.getLabel() + " Current Value:"
                + Double.toString(lPoint);

        Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Appends to the plotted list, then calls the inherited refreshChart so the new point is
     * drawn.
     */
    public void addValue(Double v) {
        values.add(v);
        refreshChart();
    }
}
