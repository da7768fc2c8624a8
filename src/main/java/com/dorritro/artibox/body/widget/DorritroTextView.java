/*
 * Custom view that draws a primary string and, to its right and 2dp away, a secondary string whose
 * baseline sits near the top. Sizes, colors and both texts come from the DorritroTextView
 * styleable, and both colors fall back to white. When any text is set, onMeasure takes the size
 * from the text bounds plus padding and ignores the parent's constraints. onDraw then uses the
 * sizes cached by measureText.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dorritro.artibox.R;

/**
 * 自定义文本控件
 */
public class DorritroTextView extends View {
    private String primaryText;
    private String secondaryText;
    
    private float primarySize;
    private float secondarySize;
    
    /**
     * Fallback for both text colors when their attributes are absent.
     */
    private int defaultColor;
    
    private int primaryColor;
    private int secondaryColor;
    
    private Paint paint;
    
    /**
     * Text bounds cached by measureText and read by onDraw, so drawing depends on a measure pass
     * having run.
     */
    private int primaryTextWidth;
    private int primaryTextHeight;
    
    private int secondaryTextWidth;
    private int secondaryTextHeight;
    
    /**
     * Size of the text block, which also sets the primary baseline in onDraw.
     */
    private int totalWidth;
    private int totalHeight;
    
    public DorritroTextView(Context context) {
        this(context, null);
    }
    
    public DorritroTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public DorritroTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.DorritroTextView);
        
        // Attributes are read by index into the DorritroTextView styleable; the defaults 30 and 20
        // are raw pixels.
        primarySize = attributes.getDimension(2, 30);
        
        secondarySize = attributes.getDimension(5, 20);
        
        defaultColor = attributes.getColor(6, getResources().getColor(android.R.color.white));
        
        primaryColor = attributes.getColor(1, defaultColor);
        
        secondaryColor = attributes.getColor(4, defaultColor);
        
        secondaryText = attributes.getString(3);
        
        primaryText = attributes.getString(0);
        
        attributes.recycle();
        
        initPaint();
    }
    
    private void initPaint() {
        paint = new Paint();
        
        paint.setAntiAlias(true);
        
        // The white set here is replaced by primaryColor below, and onDraw resets size and color
        // before each string anyway.
        paint.setColor(getResources().getColor(android.R.color.white));
        
        paint.setStyle(Paint.Style.FILL);
        
        paint.setTextSize(primarySize);
        
        paint.setColor(primaryColor);
    }
    
    /**
     * Uses system display metrics and truncates; at density 3, 2dp gives 6px.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
    
    /**
     * 绘制回调
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    
        if (primaryText != null) {
            paint.setTextSize(primarySize);
            paint.setColor(primaryColor);
            
            int primaryTextX = 0;
            // Baseline 1dp above the bottom of the text block; with totalHeight 40 and density 2
            // that is y 38. The x of 0 does not include left padding.
            int primaryTextY = totalHeight - dpToPx(1);
            
            canvas.drawText(primaryText, primaryTextX, primaryTextY, paint);
        }
    
        if (secondaryText != null) {
            paint.setTextSize(secondarySize);
            paint.setColor(secondaryColor);
    
            // primaryTextWidth is only set by measureText, and only when primaryText is not null.
            int secondaryTextX = primaryTextWidth + dpToPx(2);
            // The baseline equals the secondary text's bounds height, which places it at the top
            // of the view.
            int secondaryTextY = secondaryTextHeight;
            
            canvas.drawText(secondaryText, secondaryTextX, secondaryTextY, paint);
        }
    }
    
    /**
     * 测量
     *
     * @param widthMeasureSpec  宽度测量
     * @param heightMeasureSpec 高度测量
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    
        // The 100 by 30dp default is only used when both texts are null.
        int desiredWidth = dpToPx(100);
        int desiredHeight = dpToPx(30);
    
        int width = View.resolveSize(desiredWidth, widthMeasureSpec);
        int height = View.resolveSize(desiredHeight, heightMeasureSpec);
    
        if (primaryText != null || secondaryText != null){
            measureText();
        }
        else{
            totalWidth = width;
            totalHeight = height;
        }
    
        // With text set, the parent's measure spec is ignored. For primary width 60, secondary
        // width 20 and density 2, totalWidth is 84 and the measured width is 88 plus the
        // horizontal padding.
        setMeasuredDimension(totalWidth + getPaddingLeft() + getPaddingRight() + dpToPx(2),
                totalHeight + getPaddingTop() + getPaddingBottom());
    }
    
    private void measureText() {
        Rect bounds = new Rect();
    
        if (primaryText != null) {
            paint.setTextSize(primarySize);
        
            paint.getTextBounds(primaryText, 0, primaryText.length(), bounds);
        
            primaryTextWidth = bounds.width();
        
            primaryTextHeight = bounds.height();
        }
    
        if (secondaryText != null) {
            paint.setTextSize(secondarySize);
        
            paint.getTextBounds(secondaryText, 0, secondaryText.length(), bounds);
        
            secondaryTextWidth = bounds.width();
        
            secondaryTextHeight = bounds.height();
        }
    
        // The 2dp gap matches the offset onDraw puts between the two strings.
        totalWidth = primaryTextWidth + secondaryTextWidth + dpToPx(2);
    
        // The taller of the two strings, so a secondary text taller than the primary raises the
        // block height.
        totalHeight = Math.max(primaryTextHeight, secondaryTextHeight);
    }
    
    /**
     * 设置文本
     *
     * @param text 文本
     */
    public void setText(String text) {
        this.primaryText = text;
        // Only the primary text changes; requestLayout re-measures so the width follows the new
        // text, and invalidate redraws it when the size stays the same.
        requestLayout();
        invalidate();
    }
}
