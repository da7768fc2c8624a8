/*
 * RelativeLayout on a timer background that draws a value string and a smaller unit string,
 * centered together horizontally. It also holds a spinner image that is invisible until
 * startSpinner rotates it endlessly; stopSpinner clears the rotation and hides it again. onDraw
 * recomputes the center from the current size before drawing, and setData and setUnit invalidate
 * so new values are redrawn.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorritro.artibox.R;

public class TestTimerView extends RelativeLayout {
    private Paint dataPaint;
    private Paint unitPaint;

    private String data;
    private String unit;

    /**
     * Y that the value text is centered on: the height minus half the width, which is the vertical
     * center for a square view.
     */
    private int baseline;
    private int centerX;

    private ImageView spinner;

    public TestTimerView(Context context) {
        this(context, null);
    }

    public TestTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TestTimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaints();
    }


    private void initPaints() {
        // Setting a background also lets this ViewGroup's onDraw run, which it would otherwise
        // skip.
        setBackgroundResource(R.mipmap.test_timer_background);

        int color = Color.parseColor("#58d4f8");

        dataPaint = new Paint();
        dataPaint.setAntiAlias(true);
        dataPaint.setTextSize(spToPx(40));
        dataPaint.setColor(color);

        unitPaint = new Paint();
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(spToPx(15));
        unitPaint.setColor(color);

        spinner = new ImageView(getContext());
        spinner.setBackgroundResource(R.mipmap.test_timer_background_anim);
        spinner.setVisibility(View.INVISIBLE);

        // Added with default layout params, so the spinner wraps its content at the top-left.
        addView(spinner);
    }


    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }


    public void updateCenter() {
        // For a 300 by 300 view, centerX and baseline are both 150.
        centerX = getWidth() / 2;

        baseline = getHeight() - centerX;
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }


    /**
     * 开始转圈动画
     */
    public void startSpinner() {
        spinner.setVisibility(View.VISIBLE);

        Animation animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);// 设置动画持续时间
        // Turns once per second with no end; only stopSpinner ends it.
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数

        animation.setInterpolator(new LinearInterpolator());

        animation.setStartOffset(0);// 执行前的等待时间

        spinner.setAnimation(animation);

        animation.startNow();
    }

    /**
     * 停止转圈动画
     */
    public void stopSpinner() {
        spinner.clearAnimation();
        spinner.setVisibility(View.INVISIBLE);
    }

    /**
     * 绘制回调
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        updateCenter();

        drawUnit(canvas, layoutText(canvas));
    }


    private int[] layoutText(Canvas canvas) {
        // Stays {0, 0} when data is null, so a unit alone is drawn at x 10dp and y 0.
        int[] endOfData = new int[2];

        if (data != null) {
            Rect bounds = new Rect();

            dataPaint.getTextBounds(data, 0, data.length(), bounds);

            int dataWidth = bounds.width();

            // Adds half the glyph height to the baseline so the glyphs center on it vertically.
            int dataMidLineY = baseline + bounds.height() / 2;

            int unitWidth = 0;

            if (unit != null) {
                unitPaint.getTextBounds(unit, 0, unit.length(), bounds);

                unitWidth = bounds.width();
            }

            // Centers the value, the 10dp gap and the unit as one block. For centerX 150, value
            // width 80, unit width 30 and a gap of 30px at density 3, startX is 150 - 70 = 80.
            int startX = centerX - (dataWidth + unitWidth + dpToPx(10)) / 2;

            canvas.drawText(data, startX, dataMidLineY, dataPaint);

            endOfData[0] = startX + dataWidth;

            endOfData[1] = dataMidLineY;
        }

        return endOfData;
    }

    private void drawUnit(Canvas canvas, int[] endOfData) {
        if (unit != null) {
            Rect bounds = new Rect();

            unitPaint.getTextBounds(unit, 0, unit.length(), bounds);

            // Uses the same 10dp gap that layoutText reserved when centering.
            canvas.drawText(unit, endOfData[0] + dpToPx(10), endOfData[1], unitPaint);
        }

    }

    public void setData(String data) {
        this.data = data;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    /**
     * Resolves the string resource and sets it as the unit.
     */
    public void setUnit(int stringId) {
        setUnit(getResources().getString(stringId));
    }
}
