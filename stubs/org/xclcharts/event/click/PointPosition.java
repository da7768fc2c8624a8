// Stand-in for XCL-Charts' PointPosition: where AreaChart drew one data point.
package org.xclcharts.event.click;

public class PointPosition {
    private final int dataID;
    private final int dataChildID;
    private final float x;
    private final float y;

    public PointPosition(int dataID, int dataChildID, float x, float y) {
        this.dataID = dataID;
        this.dataChildID = dataChildID;
        this.x = x;
        this.y = y;
    }

    /** Index of the series in the chart's data source. */
    public int getDataID() {
        return dataID;
    }

    /** Index of the point in its series. */
    public int getDataChildID() {
        return dataChildID;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public String getPointInfo() {
        return "Point:" + dataChildID + " x:" + x + " y:" + y;
    }
}
