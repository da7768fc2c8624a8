/*
 * Draws a number as a large bold integer part followed by a smaller fractional part on the same
 * baseline, both in one theme colour. setValue splits the number's text at the decimal point,
 * onMeasure sizes the view to fit both parts, and onDraw places them from the top-left corner.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class MeterDataItemTextView extends View {
    private String integerPart;
    private String decimalPart;
    private Paint valuePaint;
    private Paint unitPaint;
    private int measuredWidth;
    private int measuredHeight;

    public MeterDataItemTextView(Context context) {
        this(context, null);
    }

    public MeterDataItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterDataItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private void initPaints() {
        int theme = Color.rgb(0x4A, 0xC1, 0xF1);
        valuePaint = new Paint();
        valuePaint.setColor(theme);
        // The integer part is 50sp bold and the fractional part 20sp. Both sizes use system
        // display metrics, truncated to whole pixels.
        valuePaint.setTextSize(spToPx(50));
        valuePaint.setAntiAlias(true);
        valuePaint.setTypeface(Typeface.DEFAULT_BOLD);

        unitPaint = new Paint();
        unitPaint.setColor(theme);
        unitPaint.setTextSize(spToPx(20));
    }

    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        if (this.integerPart != null) {
            valuePaint.getTextBounds(integerPart, 0, integerPart.length(), rect);
            int h = rect.height();
            float  w = rect.width();
            // The baseline sits at the text's bounding height, so the digits touch the top edge.
            // The fractional part starts 5dp past the integer part's width.
            canvas.drawText(integerPart, 0, h, valuePaint);
            if (this.decimalPart != null) {
                Rect rec = new Rect();
                unitPaint.getTextBounds(decimalPart, 0, decimalPart.length(), rec);
                int xOffset = measuredHeight/2;
                int yOffset = rec.height() / 2;
                canvas.drawText(decimalPart,w+dpToPx(5), h, unitPaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Until a value is set, the spec sizes are used as given. After that, the height is the
        // integer text height plus 2dp, and the width is both text widths plus 10dp, which covers
        // the 5dp gap.
        if (this.integerPart != null) {
            Rect integerRect = new Rect();
            valuePaint.getTextBounds(integerPart, 0, integerPart.length(), integerRect);
            int w = integerRect.width();
            measuredHeight = integerRect.height() + dpToPx(2);

            Rect decimalRect = new Rect();
            if (this.decimalPart != null) {
                unitPaint.getTextBounds(decimalPart, 0, decimalPart.length(), decimalRect);
                w += decimalRect.width();
            }
            measuredWidth = w + dpToPx(10);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setValue(double value) {
        // String.valueOf gives text such as "12.5", split into "12" and ".5" with the dot kept in
        // the fraction. 1.0E10 splits into "1" and ".0E10", while NaN and Infinity have no dot and
        // leave the old parts in place.
        String valueStr = String.valueOf(value);
        if (valueStr.indexOf('.') != -1) {
            this.integerPart = valueStr.substring(0, valueStr.indexOf('.'));
            this.decimalPart = valueStr.substring(valueStr.indexOf('.'), valueStr.length());
        }
    }
}
