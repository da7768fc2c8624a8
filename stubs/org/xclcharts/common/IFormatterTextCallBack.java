// Stand-in for XCL-Charts' IFormatterTextCallBack (XCL-Charts has no Maven artifact): formats an
// axis label.
package org.xclcharts.common;

public interface IFormatterTextCallBack {
    String textFormatter(String text);
}
