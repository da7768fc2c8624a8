// Stand-in for XCL-Charts' XEnum: the chart options that AreaChartView sets.
package org.xclcharts.renderer;

public class XEnum {

    /** Direction of an area's gradient fill. */
    public enum Direction {
        VERTICAL
    }

    /** How the data points of a line are marked. */
    public enum DotStyle {
        HIDE
    }

    /** Stroke of grid lines. */
    public enum LineStyle {
        DASH
    }
}
