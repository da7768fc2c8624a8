/*
 * Draws a speedometer-style gauge: a gradient arc, major and minor tick marks, numeric labels, a
 * unit caption and a needle at the current value. The constructor reads the range and tick counts
 * from XML attributes and builds the labels and colours. onMeasure then derives the radius, centre
 * and arc bounds that onDraw needs, so drawing is only valid after measuring. onDraw repeats each
 * tick by rotating the canvas about the centre. The value changes through setVelocity, which
 * ignores out-of-range input, or through setAnimatorVelocity, which steps it there over a short
 * linear animation.
 */
package com.dorritro.artibox.body.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.dorritro.artibox.R;

public class DashboardView extends View {

    private float centerX;
    private float centerY;
    private int velocity = 0;
    /**
     * Degrees clockwise from 3 o'clock, as Canvas measures them: the arc runs from 150 round the
     * top to 390, which is 30 degrees.
     */
    private int startAngle = 150;
    private int sweepAngle = 240;
    private int minValue = 0;
    private int maxValue;
    private String[] labels;
    private int majorTickCount;
    private int subTickCount = 5;
    /**
     * Labels show tick values divided by this: a 0..200 range with 10 ticks reads 0, 20, ..., 200
     * with divisor 1, or 0, 2, ..., 20 with divisor 10.
     */
    private int labelDivisor;
    private String unit = "km/h";
    private RectF bounds;
    private int padding, radius;
    private Paint paint;
    private RectF labelBounds;
    private Rect textBounds;
    private int needleLength;
    private int markInset;// inset between the mark and the rim
    private int labelInset;
    private int[] gradientColors;
    private int strokeWidth;
    private boolean canAnimate = true;

    public DashboardView(Context context) {
        this(context, null);
    }

    /**
     * Dp to pixels.
     *
     * @param dp the dp
     * @return the int
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Build the gradient for the arc
     *
     * @return the sweep gradient
     */
    private SweepGradient buildSweepGradient() {
        // SweepGradient begins at 3 o'clock, so the matrix rotates it to begin 3 degrees before
        // startAngle, lining green up with the arc's first end. Red is reached at sweepAngle/360
        // of the turn, about 0.667 for 240 degrees, which is where the arc ends.
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, gradientColors, new float[]{0, 0.3888889f, (float) sweepAngle / 360});
        Matrix gradientMatrix = new Matrix();
        gradientMatrix.setRotate(startAngle - 3, centerX, centerY);
        sweepGradient.setLocalMatrix(gradientMatrix);
        return sweepGradient;
    }

    /**
     * Initializes sizes, paint, rects, labels and gradient colors of the View
     */
    private void initialize() {
        strokeWidth = dpToPx(2);
        markInset = dpToPx(14) + strokeWidth;
        labelInset = markInset + dpToPx(4);

        paint = new Paint();
        paint.setAntiAlias(true);
        bounds = new RectF();
        labelBounds = new RectF();
        textBounds = new Rect();

        // The majorTickCount + 1 labels cover both ends. Integer division truncates the step: a
        // 0..255 range with divisor 1 and 10 ticks gives a step of 25, so the last label reads
        // 250. labelDivisor and majorTickCount must be non-zero.
        labels = new String[majorTickCount + 1];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(minValue + (maxValue - minValue) / labelDivisor / majorTickCount * i);
        }

        gradientColors = new int[]{
                ContextCompat.getColor(getContext(), R.color.color_green),
                ContextCompat.getColor(getContext(), R.color.color_yellow),
                ContextCompat.getColor(getContext(), R.color.color_red)
        };
    }

    /**
     * Sp to pixels.
     *
     * @param sp the sp value
     * @return the value in pixels
     */
    private int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Get a coordinate using degrees and radius.
     * The angle is measured clockwise from the position 3, as Canvas does.
     *
     * @param angle  the angle
     * @param radius the radius
     * @return x and y coordinates in a float array
     */
    public float[] getArcPoint(int radius, float angle) {
        // Every branch reduces to x = centerX + radius·cos(angle), y = centerY +
        // radius·sin(angle), with y growing downward. So angles past 360 work too: 390 lands at 30
        // degrees. Example: centre (200, 200), radius 100 and angle 150 give about (113.4, 250).
        float x, y;
        float[] result = new float[2];
        double radiansAngle = Math.toRadians(angle);
        if (angle < 90) {
            x = (float) (this.centerX + radius * Math.cos(radiansAngle));
            y = (float) (this.centerY + radius * Math.sin(radiansAngle));
        } else if (angle == 90) {
            x = this.centerX;
            y = this.centerY + radius;
        } else if (angle > 90 && angle < 180) {
            radiansAngle = (180 - angle) * Math.PI / 180;
            x = (float) (this.centerX - radius * Math.cos(radiansAngle));
            y = (float) (this.centerY + radius * Math.sin(radiansAngle));
        } else if (angle == 180) {
            x = this.centerX - radius;
            y = this.centerY;
        } else if (angle > 180 && angle < 270) {
            radiansAngle = (angle - 180) * Math.PI / 180;
            x = (float) (this.centerX - radius * Math.cos(radiansAngle));
            y = (float) (this.centerY - radius * Math.sin(radiansAngle));
        } else if (angle == 270) {
            x = this.centerX;
            y = this.centerY - radius;
        } else {
            radiansAngle = (360 - angle) * Math.PI / 180;
            x = (float) (this.centerX + radius * Math.cos(radiansAngle));
            y = (float) (this.centerY - radius * Math.sin(radiansAngle));
        }
        result[0] = x;
        result[1] = y;
        return result;
    }

    public int getVelocity() {
        return velocity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        // The cos and sin of startAngle - 180 are the negatives of those of startAngle, and
        // padding + strokeWidth + radius is the centre to within half a pixel. So the start point
        // is on the rim at startAngle, and the end point is markInset nearer the centre.
        double cosStartAngle = Math.cos(Math.toRadians(startAngle - 180));
        double sinStartAngle = Math.sin(Math.toRadians(startAngle - 180));
        float startX = (float) (padding + strokeWidth + radius * (1 - cosStartAngle));
        float startY = (float) (padding + strokeWidth + radius * (1 - sinStartAngle));
        float endX = (float) (padding + strokeWidth + radius - (radius - markInset) * cosStartAngle);
        float endY = (float) (padding + strokeWidth + radius - (radius - markInset) * sinStartAngle);
        //draw primary bars
        canvas.save();
        // The tick is drawn once, then again after each rotation by sweepAngle / majorTickCount,
        // giving 11 ticks 24 degrees apart by default. save/restore keeps the rotation off later
        // drawing.
        canvas.drawLine(startX, startY, endX, endY, paint);
        float sweep = 1f * sweepAngle / majorTickCount;
        for (int i = 0; i < majorTickCount; i++) {
            canvas.rotate(sweep, centerX, centerY);
            canvas.drawLine(startX, startY, endX, endY, paint);
        }
        canvas.restore();
        // draw secondary bars
        canvas.save();
        paint.setStrokeWidth(strokeWidth);
        // Minor ticks are two thirds as long as major ones. The loop skips every subTickCount-th
        // step, where a major tick stands: by default, 49 turns of 4.8 degrees draw 40 ticks.
        float endX2 = (float) (padding + strokeWidth + radius - (radius - ((float) markInset * 2 / 3)) * cosStartAngle);
        float endY2 = (float) (padding + strokeWidth + radius - (radius - ((float) markInset * 2 / 3)) * sinStartAngle);
        canvas.drawLine(startX, startY, endX2, endY2, paint);
        float sweep2 = 1f * sweepAngle / (majorTickCount * subTickCount);
        for (int i = 1; i < majorTickCount * subTickCount; i++) {
            canvas.rotate(sweep2, centerX, centerY);
            if (i % subTickCount != 0)
                canvas.drawLine(startX, startY, endX2, endY2, paint);
        }
        canvas.restore();
        // draw labels
        paint.setTextSize(spToPx(16));
        paint.setStyle(Paint.Style.FILL);
        float sweepAngle2 = 1f * sweepAngle / majorTickCount;
        // The angle is reduced mod 360 only to choose alignment. Left-side labels (135..225) are
        // left-aligned so their text runs inward, right-side ones (0..45, 315..360) are
        // right-aligned, and the rest are centred.
        for (int i = 0; i < majorTickCount + 1; i++) {
            float angle = startAngle + (i * sweepAngle2);
            float[] arcPoint = getArcPoint(radius - labelInset, angle);
            angle = angle % 360;
            if (angle > 135 && angle < 225) {
                paint.setTextAlign(Paint.Align.LEFT);
            } else if (angle >= 0 && angle < 45 || angle > 315 && angle <= 360) {
                paint.setTextAlign(Paint.Align.RIGHT);
            } else {
                paint.setTextAlign(Paint.Align.CENTER);
            }
            paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
            int h = textBounds.height();
            // The two labels at each end are centred vertically on their point, and the rest drop
            // a full text height h. Labels 3 and majorTickCount - 3 also shift h/2 right and left;
            // the end-label rule wins when the tick count is small.
            if (i <= 1 || i >= majorTickCount - 1) {
                canvas.drawText(labels[i], arcPoint[0], arcPoint[1] + h / 2, paint);
            } else {
                if (i == 3) {
                    canvas.drawText(labels[i], arcPoint[0] + h / 2, arcPoint[1] + h, paint);
                } else if (i == majorTickCount - 3) {
                    canvas.drawText(labels[i], arcPoint[0] - h / 2, arcPoint[1] + h, paint);
                } else {
                    canvas.drawText(labels[i], arcPoint[0], arcPoint[1] + h, paint);
                }
            }
        }
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(10));
        paint.setShader(buildSweepGradient());
        canvas.drawArc(bounds, startAngle, sweepAngle, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(null);

        if (!TextUtils.isEmpty(unit)) {
            paint.setTextSize(spToPx(16));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.getTextBounds(unit, 0, unit.length(), textBounds);
            canvas.drawText(unit, centerX, centerY - (textBounds.height() * 3), paint);
        }

        // draw needle
        float needleAngle = startAngle + (sweepAngle * (velocity - minValue) / (maxValue - minValue)) ;//需要占用的角度(占总角度比例 * 总角度)
        paint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        int outerRadius = radius / 10;
        int middleRadius = dpToPx(7);
        canvas.drawCircle(centerX, centerY, middleRadius, paint);
        paint.setColor(ContextCompat.getColor(getContext(), android.R.color.white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(1));
        canvas.drawCircle(centerX, centerY, middleRadius + dpToPx(6), paint);
        paint.setStrokeWidth(middleRadius / 3);
        float[] arcPoint = getArcPoint(needleLength, needleAngle);
        canvas.drawLine(arcPoint[0], arcPoint[1], centerX, centerY, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int maxPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        this.padding = maxPadding;
        setPadding(maxPadding, maxPadding, maxPadding, maxPadding);

        int width = MeasureSpec.getSize(widthMeasureSpec),
                height = MeasureSpec.getSize(heightMeasureSpec);

        getArcPoint(radius, startAngle);
        getArcPoint(radius, startAngle + sweepAngle);
        // The side is the smaller spec size plus 30dp, and the measured height is 30dp less than
        // the width. At density 3 with a 600 x 800 spec and no padding, this gives a 690 x 600
        // view, radius (690 - 12) / 2 = 339 and centre (345, 345).
        int min = Math.min(width, height) + dpToPx(30);
        int newHeight = (min - this.padding * 2 - strokeWidth * 2) / 2;
        radius = newHeight;
        setMeasuredDimension(min, min - dpToPx(30));
        centerX = centerY = ((float) getMeasuredWidth() / 2);
        // This is a square of the measured width, inset by padding and strokeWidth: the circle of
        // radius radius about the centre.
        bounds.set(getPaddingLeft() + strokeWidth,
                getPaddingTop() + strokeWidth,
                getMeasuredWidth() - getPaddingRight() - strokeWidth,
                getMeasuredWidth() - getPaddingBottom() - strokeWidth);

        paint.setTextSize(spToPx(16));
        paint.getTextBounds("0", 0, 1, this.textBounds);
        int labelRadius = textBounds.height();

        labelBounds.set(
                getPaddingLeft() + labelInset + labelRadius + dpToPx(30),
                getPaddingTop() + labelInset + labelRadius + dpToPx(30),
                getMeasuredWidth() - getPaddingRight() - labelInset - labelRadius - dpToPx(30),
                getMeasuredWidth() - getPaddingBottom() - labelInset - labelRadius - dpToPx(30)
        );

        needleLength = newHeight;
        dpToPx(25);
    }

    public void setDuration(int duration) {
    }

    public void setAnimatorVelocity(int targetVelocity) {
        // Only one animation runs at a time; a call made while one runs returns at once and does
        // not retarget the needle.
        if (!canAnimate) {
            return;
        }
        // The value runs linearly from the current value to the target in 100ms, with each frame
        // going through setVelocity. So an out-of-range target leaves the needle at the last
        // in-range frame.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "mRealTimeValue", getVelocity(), targetVelocity);
        animator.setDuration(100)
                .setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                canAnimate = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                canAnimate = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canAnimate = true;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                setVelocity(animatedValue);
            }
        });
        animator.start();
    }

    public void setVelocity(int targetVelocity) {
        // Out-of-range or unchanged values are ignored without error. postInvalidate queues a
        // redraw and may be called from a non-UI thread.
        if (velocity != targetVelocity && targetVelocity >= minValue && targetVelocity <= maxValue) {
            velocity = targetVelocity;
            postInvalidate();
        }
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read by position in the styleable: 0 is the maximum (default 200), 1
        // the minimum (0), 3 the major tick count (10) and 2 the label divisor (1). initialize
        // must follow because it builds the labels from them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashboardView);
        maxValue = a.getInteger(0, 200);
        minValue = a.getInteger(1, 0);
        majorTickCount = a.getInteger(3, 10);
        labelDivisor = a.getInteger(2, 1);
        a.recycle();
        initialize();
    }
}
