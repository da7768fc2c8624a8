/*
 * Draws an instant fuel readout: a large value, a unit string centered under it, and a title of
 * one or more lines to its right, with the last title line bottom-aligned with the value. Each
 * label holds its own paint, text and computed baseline position. measureLabels must measure the
 * value first, because the title and unit positions are derived from the value's bounds; it runs
 * in both onMeasure and onDraw. setValue asks for a new layout and a redraw, while setUnit only
 * asks for a redraw.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MeterInstantFuelView extends View {

    /**
     * Kept so initLabels can pass it to the labels, which read resources and scale their sizes
     * through it.
     */
    private Context context;


    public MeterInstantFuelView(Context context) {
        this(context, null);
    }

    public MeterInstantFuelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterInstantFuelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initLabels();
    }

    private ValueLabel valueLabel; // 显示瞬时耗油量数值的标签
    private TitleLabels titleLabels; // 显示标题的文字
    private UnitLabel unitLabel; // 显示单位文字

    /**
     * The space the labels need, without padding. measureLabels sets these and onMeasure reads
     * them.
     */
    private int contentWidth;
    private int contentHeight;

    /*
        初始化标签
     */
    private void initLabels() {
        this.valueLabel = new ValueLabel(context);
        this.titleLabels = new TitleLabels(context);
        this.unitLabel = new UnitLabel(context);

        new TextPaint();
    }

    /*
        给一部分标签做测量
     */
    public void measureLabels() {
        // The order matters: layoutLines and layoutBelow read valueLabel.bounds, which measure()
        // replaces first.
        this.valueLabel.measure();
        this.titleLabels.layoutLines(this.valueLabel);
        this.unitLabel.layoutBelow(this.valueLabel);

        // Example: a value 100px wide, dp2px(11) of 22px and a widest title line of 60px give
        // 182px. The title starts 9dp after the value, so 2dp of this width is left on the title's
        // right.
        this.contentWidth = this.valueLabel.bounds.width() + Utils.dp2px(11) + this.titleLabels.maxLineWidth;
        // The unit baseline sits at the value height + 7dp + the unit height, so this total leaves
        // 2dp below it.
        this.contentHeight = this.valueLabel.bounds.height() + Utils.dp2px(9) + this.unitLabel.bounds.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Positions are recomputed on every draw, so new value or unit text is placed correctly
        // even without a layout pass.
        this.measureLabels();

        // 画数值文字
        canvas.drawText(this.valueLabel.value, (float) this.valueLabel.position.x, this.valueLabel.position.y, this.valueLabel.paint);
        // 画单位文字
        canvas.drawText(this.unitLabel.unitText, (float) this.unitLabel.position.x, this.unitLabel.position.y, this.unitLabel.paint);

        // 画标题文字
        for (int i = 0; i < this.titleLabels.lineCount; ++i) {
            // lineCount and linePositions come from layoutLines, which measureLabels has just run.
            // Every position is a baseline measured from the view's top-left corner.
            canvas.drawText(this.titleLabels.lines[i], (float) this.titleLabels.linePositions.get(i).x, this.titleLabels.linePositions.get(i).y, this.titleLabels.paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measure specs are ignored, and the size is the label content plus padding and 2dp of
        // extra width.
        measureLabels();
        setMeasuredDimension(this.contentWidth + getPaddingLeft() + getPaddingRight() + Utils.dp2px(2),
                this.contentHeight + getPaddingTop() + getPaddingBottom());
    }

    /*
        显示标题的text标签
     */
    static class TitleLabels {
        public List<Rect> lineBounds; // 每行标题文字的包围盒
        public List<Point> linePositions; // 每行标题文字的显示坐标，注意该坐标是指text文字的左下角坐标

        public TextPaint paint;
        public String text; // 显示的全部文字，行与行之间通过"\n"换行
        public String[] lines; // 分离出各行的文字
        int lineCount = 0; // 行数

        public int textColor; // 文字颜色
        public float textSize; // 文字大小，单位为px

        int maxLineWidth = 0; // 所有行中，文本宽度最大值

        /**
         * Reads the title from the instant_fuel string resource. The color and size set here are
         * not changed anywhere else.
         */
        public TitleLabels(Context context) {
            this.paint = new TextPaint();
            this.paint.setAntiAlias(true);

            this.text = context.getResources().getString(R.string.instant_fuel); // 默认文字
            this.textColor = Color.parseColor("#035cf0"); // 默认颜色
            this.textSize = Utils.sp2px(context, 14f); // 默认大小

            // 分离出每一行的字符串
            this.lines = this.text.split("\\n");

            this.paint.setTextSize(this.textSize); // 设置文字大小
            this.paint.setColor(this.textColor); // 设置文字颜色
        }

        /*
            一次性算出所有文字的位置和大小，注意这个函数必须在ValueLabel已经算出位置和大小后才能执行
            这里采用了ValueLabel的参数来计算
         */
        private void layoutLines(ValueLabel baseLabel) {
            // 初始化文字的坐标列表
            this.linePositions = new ArrayList<Point>();
            this.lineBounds = new ArrayList<Rect>();
            // The count of pieces from the split, which is one when the title has no newline.
            this.lineCount = this.lines.length;

            for (int i = 0; i < this.lines.length; ++i) {
                // 计算当前这一行字的包围盒
                Rect bounds = new Rect();
                this.paint.getTextBounds(this.lines[i], 0, this.lines[i].length(), bounds);
                this.lineBounds.add(bounds);

                // 如果有最大长度，就更新它
                if (bounds.width() > this.maxLineWidth) {
                    this.maxLineWidth = bounds.width();
                }

                Point linePosition = new Point();
                // Every title line starts 9dp to the right of the value text.
                linePosition.x = baseLabel.bounds.width() + Utils.dp2px(9);
                // Example: value height 50px, two lines each 20px high, and dp2px(2) of 4px. The
                // last line (i=1) gets baseline 46, and the first (i=0) gets 50 - 24 - 4 = 22.
                linePosition.y = baseLabel.bounds.height() - (bounds.height() + Utils.dp2px(2)) * (this.lineCount - i - 1)  - Utils.dp2px(2); // 行间距为2dp，最后一行底部与数值标签底部对齐
                this.linePositions.add(linePosition);
            }
        }
    }

    /*
        显示单位的text标签
     */
    static class UnitLabel {
        public Rect bounds; // 文字包围盒

        public TextPaint paint;
        public Point position; // 文字显示的坐标，注意该坐标是text文字的左下角坐标
        public String unitText; // 显示的单位文字

        public int textColor; // 文字颜色
        public float textSize; // 文字大小，单位为px

        /**
         * Shows l/100km until setUnit replaces it.
         */
        public UnitLabel(Context context) {
            this.paint = new TextPaint();
            this.position = new Point();
            this.unitText = "l/100km"; // 显示的单位文字
            this.textColor = Color.parseColor("#58d4f8"); // 默认颜色
            this.textSize = Utils.sp2px(context, 8.7f); // 默认大小

            this.paint.setTextSize(this.textSize); // 设置文字大小
            this.paint.setColor(this.textColor); // 设置文字颜色

            this.bounds = new Rect();
        }

        /*
            将单位放到 valueLabel标签下方
         */
        public void layoutBelow(ValueLabel baseLabel) {
            // 获取文本包围盒
            this.paint.getTextBounds(this.unitText, 0, this.unitText.length(), this.bounds);
            // 将单位放到数值标签的下方并居中
            this.position.x = baseLabel.bounds.width() / 2 - this.bounds.width() / 2 + Utils.dp2px(2);
            // Example: value 100x50, unit 40x12, dp2px(2) of 4 and dp2px(7) of 14 give x = 50 - 20
            // + 4 = 34 and baseline y = 50 + 14 + 12 = 76.
            this.position.y = baseLabel.bounds.height() + Utils.dp2px(7) + this.bounds.height();
        }
    }

    /*
        显示数值的text标签
     */
    static class ValueLabel {
        public Rect bounds; // 文字包围盒

        public TextPaint paint;

        public Point position; // 文字显示的坐标，注意该坐标是text文字的左下角坐标

        public String value; // 显示的数值文字

        public int textColor; // 文字颜色
        public float textSize; // 文字大小，单位为px

        public ValueLabel(Context context) {
            this.paint = new TextPaint();
            this.position = new Point();
            this.value = "0.0"; // 显示的数值文字
            this.textColor = Color.parseColor("#58d4f8"); // 默认颜色
            this.textSize = Utils.sp2px(context, 35f); // 默认大小

            this.paint.setTextSize(this.textSize); // 设置文字大小
            this.paint.setColor(this.textColor); // 设置文字颜色
        }

        /*
            测量文字包围盒和坐标
         */
        public void measure() {
            // A fresh Rect on each call, so the title and unit labels read the bounds of the
            // current value.
            bounds = new Rect();
            this.paint.getTextBounds(this.value, 0, this.value.length(), bounds);
            this.position.x = 0;
            // The baseline sits at the bounds height, so text with nothing below its baseline,
            // like the digits shown here, starts at the top edge.
            this.position.y = bounds.height();
        }
    }

    /**
     * null becomes an empty string so layoutBelow can still measure it. Only a redraw is
     * requested, because onDraw recomputes the unit position.
     */
    public void setUnit(String unit) {
        if(unit != null)
            unitLabel.unitText = unit;
        else
            unitLabel.unitText = "";
        this.postInvalidate();
    }

    public void setValue(String value) {
        // Must not be null: measure() calls value.length(). A new value may be wider, so the view
        // is measured again as well as redrawn.
        valueLabel.value = value;
        this.requestLayout();
        this.postInvalidate();
    }
}
