// Stand-in for XCL-Charts' AreaData: one area series (key, values, colours) drawn by AreaChart.
package org.xclcharts.chart;

import org.xclcharts.renderer.XEnum;

import java.util.List;

/**
 * Holds one area series: key, values and colours fixed in the constructor, plus gradient, dot
 * style and label set afterwards; the colour and option getters are package-private, for the chart
 * classes.
 */
public class AreaData {
    private final String lineKey;
    private final List<Double> linePoint;
    private final int lineColor;
    private final int areaFillColor;
    private final int gradientColor;
    private boolean applyGradient;
    private XEnum.Direction gradientDirection;
    private XEnum.DotStyle dotStyle;
    private String label;

    /**
     * With the gradient applied, the area fades from areaFillColor to gradientColor.
     */
    public AreaData(String key, List<Double> dataSeries, int lineColor, int areaFillColor, int gradientColor) {
        this.lineKey = key;
        this.linePoint = dataSeries;
        this.lineColor = lineColor;
        this.areaFillColor = areaFillColor;
        this.gradientColor = gradientColor;
    }

    public void setApplayGradient(boolean applyGradient) {
        this.applyGradient = applyGradient;
    }

    public void setGradientDirection(XEnum.Direction gradientDirection) {
        this.gradientDirection = gradientDirection;
    }

    public void setDotStyle(XEnum.DotStyle dotStyle) {
        this.dotStyle = dotStyle;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getLineKey() {
        return lineKey;
    }

    public List<Double> getLinePoint() {
        return linePoint;
    }

    int getLineColor() {
        return lineColor;
    }

    int getAreaFillColor() {
        return areaFillColor;
    }

    int getGradientColor() {
        return gradientColor;
    }

    boolean isApplyGradient() {
        return applyGradient;
    }

    XEnum.Direction getGradientDirection() {
        return gradientDirection;
    }

    XEnum.DotStyle getDotStyle() {
        return dotStyle;
    }
}
