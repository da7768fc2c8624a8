/*
 * Overrides only the layout of the inherited label, icon and valueView children. The title goes at
 * the top-left inside the padding. The icon is rescaled to half the view's width and centered
 * horizontally, and the value sits 21dp under the icon, starting at the icon's left edge.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MeterWaterTemperItemView extends MeterDataItemView {
    public MeterWaterTemperItemView(Context context) {
        this(context, null);
    }

    public MeterWaterTemperItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterWaterTemperItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // 布局标题的文字
        int labelLeft = getPaddingLeft();
        int labelTop = getPaddingTop();
        int labelRight = labelLeft + label.getMeasuredWidth();
        int labelBottom = labelTop + label.getMeasuredHeight();
        label.layout(labelLeft, labelTop, labelRight, labelBottom);

        // 布局数值图片
        int degree = getWidth() / 2;// 为了保证图片和文字，数字水平居中
        // Example: a width of 200 gives degree 100. An icon measured at 50x40 gets scale 2 and a
        // new height of 80.
        float scale = (float) (degree * 1.0 / icon.getMeasuredWidth());
        int height = (int) (icon.getMeasuredHeight() * scale);
        // The icon is measured again at its scaled size before layout, so the getMeasuredWidth and
        // getMeasuredHeight calls below return the new size.
        icon.measure(View.MeasureSpec.makeMeasureSpec(degree, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

        // Splits the height left over after the icon and value heights evenly above and below
        // them. The 21dp gap is not part of this sum.
        int top = (getHeight() - height - 0 - valueView.getMeasuredHeight()) / 2;
        // A half-width icon starts at a quarter of the width, which centers it.
        int left = getWidth() / 2 - degree / 2;
        icon.layout(left,
                top,
                left + icon.getMeasuredWidth(),
                top + icon.getMeasuredHeight());// 布局水温表图片

        //  布局数字
        int vtop = top + icon.getMeasuredHeight() + dpToPx(21);
        // The value starts at the icon's left edge instead of being centered on its own width.
        int vleft = left;
        valueView.layout(vleft,
                vtop,
                vleft + valueView.getMeasuredWidth(),
                vtop + valueView.getMeasuredHeight());// 布局水温表数字
    }
}
