// Stand-in for XCL-Charts' data (value) axis: a value range from 0 to the axis maximum, with a
// tick and a grid line every step.
package org.xclcharts.chart;

public class DataAxis extends Axis {
    double axisMin = 0;
    double axisMax = 100;
    double axisSteps = 10;

    DataAxis() {
    }

    public void setAxisMax(double axisMax) {
        this.axisMax = axisMax;
    }

    public void setAxisSteps(double axisSteps) {
        this.axisSteps = axisSteps;
    }
}
