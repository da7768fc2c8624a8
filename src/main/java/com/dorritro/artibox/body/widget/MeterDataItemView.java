/*
 * Lays out a card with an icon and caption along the top and a MeterDataItemTextView value in the
 * middle, over a white rounded rectangle. The constructor creates and adds the three children.
 * onMeasure takes the size the parent offers and measures the children, and onLayout positions
 * them using the padding that onMeasure sets.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class MeterDataItemView extends ViewGroup {
    protected MeterDataItemTextView valueView;
    protected TextView label;
    private int measuredWidth;
    private int measuredHeight;
    private Context context;
    private int iconId;
    protected ImageView icon;

    public MeterDataItemView(Context context) {
        this(context, null);
    }

    public MeterDataItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterDataItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * EXACTLY and AT_MOST both take the offered size, so under AT_MOST the view fills the limit;
     * UNSPECIFIED gives 0.
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int specSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int specMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int specSize = View.MeasureSpec.getSize(widthMeasureSpec);

        if (specMode == View.MeasureSpec.EXACTLY || specMode == View.MeasureSpec.AT_MOST) {
            result = specSize;
        }
        return result;
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    protected void initViews() {
        // The view's own background is transparent; the visible card is the rectangle painted in
        // dispatchDraw.
        setBackgroundColor(0);
        icon = new ImageView(context);
        addView(icon);
        label = new TextView(context);
        addView(label);
        valueView = new MeterDataItemTextView(context);
        addView(valueView);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Painting before super.dispatchDraw puts the white card, with 4dp corners, beneath the
        // children.
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setAntiAlias(true);
        RectF r2 = new RectF();
        r2.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(r2, dpToPx(4), dpToPx(4), paint);
        super.dispatchDraw(canvas);
    }

    protected int getIconId() {
        return this.iconId;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The icon is centred on the label's height, and the label starts 4dp after the icon. The
        // value view is centred in the whole view, then moved down by the label height. For
        // example, height 200, value 60 and label 40 give a top of 100 - 30 + 40 = 110.
        int iconTop = (label.getMeasuredHeight() - icon.getMeasuredHeight()) / 2 + getPaddingTop();
        icon.layout(getPaddingLeft(), iconTop, icon.getMeasuredWidth() + getPaddingLeft(), icon.getMeasuredHeight() + iconTop);
        label.layout(icon.getMeasuredWidth()+getPaddingLeft() + dpToPx(4), getPaddingTop(), icon.getMeasuredWidth()+label.getMeasuredWidth()+getPaddingLeft() + dpToPx(4), label.getMeasuredHeight() + getPaddingTop());
        int valueOffsetLeft = (getWidth() / 2) - (this.valueView.getMeasuredWidth() / 2);
        int valueOffsetTop = (getHeight() / 2) - (this.valueView.getMeasuredHeight() / 2) + label.getMeasuredHeight();
        this.valueView.layout(
                valueOffsetLeft,
                valueOffsetTop,
                valueOffsetLeft + this.valueView.getMeasuredWidth(),
                valueOffsetTop + this.valueView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = width;
        measuredHeight = height;
        // Padding is fixed at 10dp on every side here, replacing any padding from XML; onLayout
        // reads it to inset the icon and label.
        setPadding(dpToPx(10), dpToPx(10), dpToPx(10), dpToPx(10));
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
