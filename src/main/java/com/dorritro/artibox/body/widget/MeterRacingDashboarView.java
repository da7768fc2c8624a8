/*
 * Shows a racing gauge whose needle follows rpm: a large rpm number and a smaller speed number are
 * painted in onDraw, over an arc image and a needle image that are child views. setSpeedAndRpm
 * clamps the readings, switches between a green skin and an orange skin at 5000 rpm, and starts or
 * retargets an rpm sweep thread. That thread posts small rotation steps to a main-looper handler,
 * which adds them to the needle's rotation. The size comes from a decoded background bitmap, and
 * half of its width is the gauge center on both axes.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.util.PrefsUtils;

/*
   赛车转速和车速组件，指针显示转速
*/
public class MeterRacingDashboarView extends ViewGroup {
    /**
     * Set from the clamped float speed, so it reads like "88.0", while the rpm text comes from an
     * int. Here rpm is drawn large and speed smaller.
     */
    private String speedText = "0"; //车速
    private String rpmText   = "0"; //转速

    /**
     * Swapped between the green and orange skins by setSpeedAndRpm. valueColor paints both numbers
     * and unitColor paints both labels.
     */
    private int valueColor, unitColor;
    private String rpmLabel,
            speedUnitLabel;
    private ImageView arcView, pointerView;
    /**
     * Set only in onMeasure. onLayout and onDraw read viewWidth / 2 as the center, so a measure
     * pass must come first.
     */
    private int viewWidth, viewHeight;
    private Paint paint;
    private Bitmap backgroundBitmap, arcBitmap, pointerBitmap;
    public MeterRacingDashboarView(Context context) {
        this(context, null);
    }


    /*
        初始化控件
     */
    private void initViews() {
        // 获取车速单位
        int unit = (int) PrefsUtils.getValue("unit", 0);
        // Any nonzero stored unit selects MPH, and 0 or the default selects km/h. The rpm label is
        // the same either way.
        if (unit != 0) { // 英制
            this.speedUnitLabel = "MPH";
            this.rpmLabel = "RPM";
        } else { // 公制
            this.speedUnitLabel = "km/h";
            this.rpmLabel = "RPM";
        }

        this.valueColor = Color.parseColor("#58d4f8"); // 数值默认颜色
        this.unitColor = Color.parseColor("#035cf0");  // 单位默认颜色
        // The gauge starts in the green skin, which setSpeedAndRpm keeps up to 5000 rpm.
        setBackgroundResource(R.mipmap.meter_car_rpm_bd_green);

        arcView = new ImageView(getContext());
        arcView.setBackgroundResource(R.mipmap.meter_car_speed_arc_bg_green);
        addView(arcView);
        this.arcBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.meter_car_speed_arc_bg_green);

        this.pointerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.meter_point_green);
        this.pointerView = new ImageView(getContext());
        this.pointerView.setImageResource(R.mipmap.meter_point_green);
        // The rest angle for 0 rpm. The sweep adds 0.02725 degrees per rpm, so 8000 rpm adds 218
        // degrees and ends at 109, the mirror of the rest angle.
        this.pointerView.setRotation(-109); /** 指针旋转角度设置为 -109 */
        // The pivot sits at the pointer's horizontal middle and, in its own coordinates, on the
        // arc center: the pointer's bottom is at arcTop, so its height plus half the arc height
        // reaches the middle of the arc.
        this.pointerView.setPivotX(this.pointerBitmap.getWidth() / 2f);
        this.pointerView.setPivotY(this.pointerBitmap.getHeight() + this.arcBitmap.getHeight() / 2);
        this.addView(pointerView);

        this.paint = new Paint();

        // Decoded only for its size in onMeasure. It is the speed gauge image, not the rpm
        // background shown on the view.
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.meter_car_speed_bg);
    }

    /**
     * Re-reads the unit preference. Only the labels change, and postInvalidate lets a caller use
     * this from any thread.
     */
    public void updateUnits() {
        int unit = (int) PrefsUtils.getValue("unit", 0);
        if (unit != 0) { // 英制
            this.speedUnitLabel = "MPH";
            this.rpmLabel = "RPM";
        } else { // 公制
            this.speedUnitLabel = "km/h";
            this.rpmLabel = "RPM";
        }

        this.postInvalidate();
    }

    /**
     * Uses the system display metrics, while spToPx uses this view's context resources.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /*
        设置转速的数值和车速的数值，并刷新显示
    */
    public void setSpeedAndRpm(float speed, int rpm) {
        // 车速值范围0~280
        speed = Math.max(0, Math.min(280, speed));
        // 转速值范围是0~8000
        rpm = Math.max(0, Math.min(8000, rpm));

        // Example: speed 300 and rpm 9000 become "280.0" and "8000". The view changes below mean
        // this has to run on the main thread.
        this.speedText = String.valueOf(speed);
        this.rpmText = String.valueOf(rpm);

        // Only rpm picks the skin: above 5000 is orange, and exactly 5000 stays green.
        if (rpm > 5000) {
            setBackgroundResource(R.mipmap.meter_car_rpm_bd);
            arcView.setBackgroundResource(R.mipmap.meter_car_speed_arc_bg);
            pointerView.setImageResource(R.mipmap.meter_point);
            this.valueColor = Color.parseColor("#fc8903");
            this.unitColor = Color.parseColor("#ff4800");
        } else {
            setBackgroundResource(R.mipmap.meter_car_rpm_bd_green);
            arcView.setBackgroundResource(R.mipmap.meter_car_speed_arc_bg_green);
            pointerView.setImageResource(R.mipmap.meter_point_green);
            this.valueColor = Color.parseColor("#58d4f8");
            this.unitColor = Color.parseColor("#035cf0");
        }
        // The numbers and colors redraw now, and the needle follows over the next frames.
        invalidate();

        // A new sweep starts only when none exists or the last one has finished. A call made
        // mid-sweep gives the running sweep a new target, which it sweeps on to next.
        if (this.sweepThread == null || this.sweepThread.isRunning()) {
            this.sweepThread = new RpmNeedleSweepThread(rpm); /** 更新对应的指针对应到对应的 旋转角度 **/
            this.sweepThread.start();
        } else {
            this.sweepThread.targetRpm = rpm;
        }

    }

    /**
     * Used for the text sizes and recomputed on every draw.
     */
    public int spToPx(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width is also the vertical center, which matches the arc center chosen in
        // onLayout.
        float centerX = viewWidth / 2;
        // 画转速文本
        paint.setColor(valueColor);
        paint.setTextSize(spToPx(40));
        paint.setFakeBoldText(true);
        Rect bounds = new Rect(); // 用于保存文字长度信息的Rect变量
        paint.getTextBounds(rpmText, 0, rpmText.length(), bounds);
        float rpmX = centerX - bounds.width() / 2;
        // The baseline sits half the text height below the center, so the rpm digits are
        // vertically centered on it.
        float rpmY = centerX + bounds.height() / 2;
        canvas.drawText(rpmText, rpmX, rpmY, paint);
        float rpmTextWidth = rpmX + bounds.width();

        // 画车速文本
        paint.setTextSize(spToPx(25));
        // One paint serves all four texts, so bold is switched off again before the smaller speed
        // number.
        paint.setFakeBoldText(false);
        Rect bounds2 = new Rect();
        paint.getTextBounds(speedText, 0, speedText.length(), bounds2);
        float speedX = centerX - bounds2.width() / 2;
        // The speed baseline is 18dp plus the speed text height below the rpm baseline, which
        // leaves an 18dp gap.
        float speedY = rpmY + dpToPx(18) + bounds2.height();
        canvas.drawText(speedText, speedX, speedY, paint);
        float speedTextWidth = speedX + bounds2.width();

        // 画车速单位文本
        paint.setColor(unitColor);
        paint.setTextSize(spToPx(11));
        // Both labels start 8dp right of whichever number ends further right, so they form one
        // column. Example: rpm ending at x 170 and speed at 150 gives x = 170 + 8dp.
        float textX = Math.max(speedTextWidth, rpmTextWidth) + dpToPx(8);
        canvas.drawText(speedUnitLabel, textX, speedY, paint);

        // 画转速单位文本
        canvas.drawText(rpmLabel, textX, rpmY, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The arc is centered on (viewWidth/2, viewWidth/2). The l, t, r and b bounds are not
        // read.
        int centerX = viewWidth / 2;
        //布局圆弧背景
        int arcWidth = arcBitmap.getWidth();
        int arcHeight = arcBitmap.getHeight();
        int arcLeft = centerX - arcWidth / 2;
        int arcTop = centerX - arcHeight / 2;
        arcView.layout(arcLeft, arcTop, arcLeft + arcWidth, arcTop + arcHeight);

        // 布局指针
        int pointerLeft = centerX - pointerBitmap.getWidth() / 2;
        // The pointer image stands on the arc with its bottom at arcTop, and the pivot set in
        // initViews depends on that.
        int pointerTop = arcTop - pointerBitmap.getHeight();
        int pointerRight = pointerLeft + pointerBitmap.getWidth();
        int pointerBottom = arcTop;
        pointerView.layout(pointerLeft, pointerTop, pointerRight, pointerBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The children get measured sizes, but onLayout places them by the decoded bitmap sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // The parent's measure specs are ignored, so the view is always the background bitmap's
        // size.
        viewWidth = backgroundBitmap.getWidth();
        viewHeight = backgroundBitmap.getHeight();

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * The rpm the needle last reached, written only by sweep threads. Each sweep computes its
     * angle from here.
     */
    private float currentRpm;


    //additional thread to change indicator's position
    private RpmNeedleSweepThread sweepThread;

    /**
     * Runs off the main thread. For each target it sends 30 rotation steps to uiHandler, 16ms
     * apart, so one move takes about half a second.
     */
    class RpmNeedleSweepThread extends Thread {
        /**
         * Reads false from construction until the loop ends, then true, and setSpeedAndRpm treats
         * true as finished. volatile makes the change visible to the main thread.
         */
        private volatile boolean running = false;

        private volatile float targetRpm;
        public RpmNeedleSweepThread(int targetRpm) {
            this.targetRpm = targetRpm;
        }

        public boolean isRunning() {
            return running;
        }

        @Override
        public void run() {
            super.run();

            int times = 30;
            running = false;
            do {
                // Takes a snapshot of the target. A value set during these steps is picked up on
                // the next round of the loop.
                float rpmProgress = targetRpm;
                // 0.02725 degrees per rpm. Example: going from 1000 to 3000 rpm gives 54.5
                // degrees, sent as 30 steps of about 1.82 degrees.
                float angerPerSpeed =  (rpmProgress-currentRpm) * 0.02725f;
                float averageSpeedAngle = angerPerSpeed/times;


                for (int i = 0; i < times; i++) {
                    Message m = new Message();
                    m.what = 1;
                    m.obj =averageSpeedAngle;
                    // Each message carries only a delta that the handler adds to the rotation, so
                    // the order the messages run in does not change the final angle.
                    uiHandler.sendMessageAtFrontOfQueue(m);
                    try {
                        Thread.sleep(16L); //60fr/s
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // After its 30 steps the needle has moved the whole delta, so the snapshot becomes
                // the new starting point.
                currentRpm = rpmProgress;
            } while (targetRpm != currentRpm);
            // Marks the sweep as finished, so the next setSpeedAndRpm call starts a new thread
            // instead of retargeting this one.
            running = true;
        }
    }



    private Handler uiHandler = new Handler(getContext().getMainLooper()) {
        // Runs on the main looper, where changing a view is allowed. It adds the step carried in
        // the message to the needle's present rotation.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                // obj holds the boxed float sent by the sweep thread.
                float rotation = (float) msg.obj;
                rotation += pointerView.getRotation();
                pointerView.setRotation(rotation);
            }
        }
    };

    public MeterRacingDashboarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initViews runs after the field initializers, so uiHandler
     * already exists.
     */
    public MeterRacingDashboarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }
}
