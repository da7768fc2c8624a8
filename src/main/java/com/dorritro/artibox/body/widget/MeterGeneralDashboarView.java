/*
 * Shows a speed gauge as a ViewGroup: an arc image and a needle image are child views, and the
 * speed and rpm numbers and their unit labels are painted in onDraw. setSpeedAndRpm clamps the
 * readings, switches between a green skin and an orange skin at 120 km/h, and starts or retargets
 * a sweep thread. That thread splits the needle's angle change into small steps and posts each one
 * to a main-looper handler, which adds it to the needle's rotation. The measured size comes from a
 * decoded background bitmap, and onLayout and onDraw take half of that width as the gauge center
 * on both axes.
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
    一般转速和车速组件
 */
public class MeterGeneralDashboarView extends ViewGroup {

    /**
     * Drawn by onDraw. It is set from the clamped float speed, so it reads like "88.0", while the
     * rpm text comes from an int and has no decimal part.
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

    /**
     * arcView shows the arc image and pointerView shows the needle, which is turned only by
     * changing its rotation.
     */
    private ImageView arcView,pointerView;

    /**
     * Set only in onMeasure. onLayout and onDraw read viewWidth / 2 as the center, so they rely on
     * a measure pass having run first.
     */
    private int viewWidth,viewHeight;

    private Paint paint;

    /**
     * Decoded only for their sizes: the background fixes the measured size, and the arc and
     * pointer sizes place the children and the needle pivot.
     */
    private Bitmap backgroundBitmap,arcBitmap,pointerBitmap;

    public MeterGeneralDashboarView(Context context) {
        this(context,null);
    }

    /*
       初始化控件
     */
    private void initViews() {
        // 获取车速单位
        int unit = (int) PrefsUtils.getValue("unit", 0);
        // Any nonzero stored unit selects MPH, and 0 or the default selects km/h. The rpm label is
        // the same either way.
        if (unit != 0) {
            this.speedUnitLabel = "MPH";
            this.rpmLabel = "RPM";
        } else {
            this.speedUnitLabel = "km/h";
            this.rpmLabel = "RPM";
        }

        this.valueColor = Color.parseColor("#58d4f8");
        this.unitColor = Color.parseColor("#035cf0");
        // The gauge starts in the green skin, the one setSpeedAndRpm keeps for speeds up to 120.
        setBackgroundResource(R.mipmap.meter_car_speed_bg_green);

        arcView = new ImageView(getContext());
        arcView.setBackgroundResource(R.mipmap.meter_car_speed_arc_bg_green);
        addView(arcView);
        this.arcBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.meter_car_speed_arc_bg_green);

        this.pointerBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.meter_point_green);
        this.pointerView = new ImageView(getContext());
        this.pointerView.setImageResource(R.mipmap.meter_point_green);
        // The rest angle for speed 0. The sweep adds 0.75 degrees per km/h, so 280 km/h ends at
        // -106 + 210 = 104 degrees.
        this.pointerView.setRotation(-106); /** 指针旋转角度设置为 -106 */
        // The pivot is in pointerView's own coordinates. The pointer is laid out with its bottom
        // on the arc's top edge, so its height plus half the arc height lands on the arc center,
        // and the needle turns around it. pivotX keeps the view default, its horizontal middle.
        this.pointerView.setPivotY((this.pointerBitmap.getHeight() + this.arcBitmap.getHeight() / 2));
        this.addView(pointerView);

        paint = new Paint();

        // Used only for sizing in onMeasure. It is the orange background, not the green one set on
        // the view above.
        this.backgroundBitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.meter_car_speed_bg);
    }

    /**
     * Re-reads the unit preference after it changes. Only the label text changes; the numbers are
     * not converted. postInvalidate lets a caller use this from any thread.
     */
    public void updateUnits() {
        int unit = (int) PrefsUtils.getValue("unit", 0);
        if (unit != 0) { // 英制
            speedUnitLabel = "MPH";
            rpmLabel = "RPM";
        }
        else { // 公制
            speedUnitLabel = "km/h";
            rpmLabel = "RPM";
        }

        postInvalidate();
    }

    /**
     * Uses the system display metrics, while spToPx uses this view's context resources.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Changes view backgrounds and calls invalidate, so it has to run on the main thread. Example:
     * speed 300 and rpm -50 are clamped to 280 and 0.
     */
    public void  setSpeedAndRpm(float speed,int rpm) {
        // 车速值范围0~280
        speed = Math.max(0, Math.min(280, speed));
        // 转速值范围是0~8000
        rpm = Math.max(0, Math.min(8000, rpm));

        // 更新车速文本
        this.speedText = String.valueOf(speed);
        // 更新转速文本
        this.rpmText = String.valueOf(rpm);

        // Above 120 km/h the orange images and colors are used; exactly 120 stays green.
        if(speed > 120) {
            setBackgroundResource(R.mipmap.meter_car_speed_bg);
            arcView.setBackgroundResource(R.mipmap.meter_car_speed_arc_bg);
            pointerView.setImageResource(R.mipmap.meter_point);
            this.valueColor = Color.parseColor("#fc8903");
            this.unitColor = Color.parseColor("#ff4800");
        }
        else {
            setBackgroundResource(R.mipmap.meter_car_speed_bg_green);
            arcView.setBackgroundResource(R.mipmap.meter_car_speed_arc_bg_green);
            pointerView.setImageResource(R.mipmap.meter_point_green);
            this.valueColor = Color.parseColor("#58d4f8");
            this.unitColor = Color.parseColor("#035cf0");
        }

        // The text and colors redraw right away, while the needle catches up over the next frames.
        invalidate();

        // A new sweep starts only when none exists or the last one has finished. The flag reads
        // true before start and after the loop, and false while sweeping. A call made mid-sweep
        // gives the running sweep a new target, which it sweeps on to next.
        if (this.sweepThread == null || this.sweepThread.isRunning()){
            this.sweepThread = new SpeedNeedleSweepThread(speed); /** 更新对应的指针对应到对应的 旋转角度 **/
            this.sweepThread.start();
        } else {
            this.sweepThread.targetSpeed = speed;
        }
    }
    /**
     * sp转px
     */
    public int spToPx(float value) {
        // Used for the text sizes and recomputed on every draw.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getContext().getResources().getDisplayMetrics());
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Half the width also serves as the vertical center, which matches the arc center chosen
        // in onLayout.
        float centerX = viewWidth/2;
        // 画车速文本
        paint.setColor(valueColor);
        paint.setTextSize(spToPx(40));
        paint.setFakeBoldText(true);
        Rect bounds = new Rect();
        paint.getTextBounds(speedText,0,speedText.length(),bounds);
        float speedX = centerX - bounds.width()/2;
        // The baseline sits half the text height below the center, so the digits are vertically
        // centered on it.
        float speedY =  + centerX + bounds.height()/2;
        canvas.drawText(speedText, speedX, speedY, paint);
        // The right edge of the speed text, used below to line up the unit labels.
        float speedTextWidth = speedX+ bounds.width();


        // 画转速文本
        paint.setTextSize(spToPx(25));
        // One paint serves all four texts, so bold must be switched off again before the smaller
        // rpm number.
        paint.setFakeBoldText(false);
        Rect bounds2 = new Rect();
        paint.getTextBounds(rpmText,0,rpmText.length(),bounds2);
        float RpmX = centerX  - bounds2.width()/2;
        // The rpm baseline is 18dp plus the rpm text height below the speed baseline, which leaves
        // an 18dp gap between the two numbers.
        float RpmY =  speedY + dpToPx(18) + bounds2.height();
        canvas.drawText(rpmText, RpmX, RpmY, paint);
        float rpmTextWidth=RpmX + bounds2.width();

        // 画车速单位文本
        paint.setColor(unitColor);
        paint.setTextSize(spToPx(11));
        // Both labels start 8dp right of whichever number ends further right, so they stay in one
        // column as the widths change. Example: speed ending at x 160 and rpm at 150 gives x = 160
        // + 8dp.
        float textX = Math.max(speedTextWidth,rpmTextWidth) + dpToPx(8);
        canvas.drawText(speedUnitLabel, textX, speedY, paint);

        // 画转速单位文本
        canvas.drawText(rpmLabel, textX, RpmY, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The arc is centered on (viewWidth/2, viewWidth/2). The l, t, r and b bounds are not
        // read.
        int centerX = viewWidth/2;
        //布局圆弧背景
        int arcWidth = arcBitmap.getWidth();
        int arcHeight = arcBitmap.getHeight();
        int arcLeft = centerX - arcWidth / 2;
        int arcTop = centerX - arcHeight / 2;
        arcView.layout(arcLeft, arcTop, arcLeft + arcWidth, arcTop + arcHeight);
        // 布局指针
        int pointerLeft = centerX - pointerBitmap.getWidth() / 2;
        // The pointer image stands on top of the arc with its bottom edge at arcTop, and the pivot
        // set in initViews depends on that.
        int pointerTop = arcTop - pointerBitmap.getHeight();
        int pointerRight = pointerLeft + pointerBitmap.getWidth();
        int pointerBottom = arcTop;
        pointerView.layout(pointerLeft, pointerTop, pointerRight, pointerBottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The children get measured sizes, but onLayout places them by the decoded bitmap sizes
        // instead.
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        // The parent's measure specs are ignored, so the view is always the background bitmap's
        // size.
        viewWidth = backgroundBitmap.getWidth();
        viewHeight = backgroundBitmap.getHeight();
        setMeasuredDimension(viewWidth,viewHeight);
    }

    /**
     * The speed the needle last reached, written only by sweep threads. Each sweep computes its
     * angle from here, which keeps this value in step with the needle's rotation.
     */
    private float currentSpeed;

    /*
        创建扫描针刀指定位置的线程
     */
    private SpeedNeedleSweepThread sweepThread;
    /**
     * Runs off the main thread. For each target it sends 30 rotation steps to uiHandler, sleeping
     * 16ms between them, so one move takes about half a second.
     */
    class SpeedNeedleSweepThread extends Thread{
        private boolean running = true;

        private volatile float targetSpeed;

        public SpeedNeedleSweepThread(float targetSpeed){
            this.targetSpeed = targetSpeed;
        }

        public boolean isRunning(){return running;}

        @Override
        public void run() {
            super.run();
            int times = 30;
            running = false;

            do {
                // Takes a snapshot of the target. A value set during these 30 steps is picked up
                // on the next round of the loop.
                float speedProgress = targetSpeed;
                // 0.75 degrees per km/h. Example: going from 60 to 100 gives 30 degrees, sent as
                // 30 steps of 1 degree each.
                float angerPerSpeed =(speedProgress-currentSpeed) * 0.75f;
                float averageSpeedAngle = angerPerSpeed/times;

                for (int i = 0; i < times; i++) {
                    Message m = new Message();
                    m.what = 1;
                    m.obj =averageSpeedAngle;
                    // Each message carries only a delta that the handler adds to the current
                    // rotation, so the order the messages run in does not change the final angle.
                    uiHandler.sendMessageAtFrontOfQueue(m);
                    try {
                        Thread.sleep(16L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // After its 30 steps the needle has moved the whole delta, so the snapshot becomes
                // the new starting point.
                currentSpeed = speedProgress;
            } while (targetSpeed != currentSpeed);
            running = true;
        }
    }



    /*
        创建UI线程刷新针刀指定位置
     */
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

    public MeterGeneralDashboarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. initViews runs after the field initializers, so uiHandler
     * already exists once the view is built.
     */
    public MeterGeneralDashboarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }
}
