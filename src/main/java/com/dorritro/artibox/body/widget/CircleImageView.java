/*
 * Shows its image cropped to a circle, with an optional ring border around it. Each overridden
 * image setter turns the image into a bitmap. setupShader wraps that bitmap in a clamped
 * BitmapShader, sizes the image and border circles from the view size and border width, and scales
 * the shader so the bitmap covers the inner circle as CENTER_CROP would. onDraw paints two circles
 * at the view centre, one filled through the shader and one stroked with the border paint. Setup
 * reruns when the bitmap, size or border width changes.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.dorritro.artibox.R;

/**
 * 概述
 * 帮助我们完成圆形头像展示的控件，同时具有可设置边框大小，颜色的功能。
 *
 */
public class CircleImageView extends AppCompatImageView {

    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF imageBounds = new RectF();
    private final RectF viewBounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();

    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    /**
     * -16777216 是不透明黑色的 ARGB color
     */
    private int borderColor = -16777216;
    /**
     * 边框的宽度
     */
    private int borderWidth = 0;
    private boolean ready;
    private BitmapShader bitmapShader;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * 图片的绘制半径
     */
    private float imageRadius;
    /**
     * 边框的绘制半径
     */
    private float borderRadius;
    /**
     * 源图片
     */
    private Bitmap bitmap;
    private boolean pendingSetup;

    public CircleImageView( Context context) {
        this(context, null);
    }

    public CircleImageView( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView( Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //强制这个图片控件为`ScaleType`设置CENTER_CROP的样式，用于源图片的缩放
        super.setScaleType(DEFAULT_SCALE_TYPE);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // Reads styleable entries by position: index 1 is the border width in pixels (default 0)
        // and index 0 the border colour (default opaque black).
        borderWidth = array.getDimensionPixelSize(1, 0);
        borderColor = array.getColor(0, -16777216);
        array.recycle();

        // An overridden image setter can run from the superclass constructor before this class's
        // field initialisers, while ready is still false; setupShader then only records
        // pendingSetup, and the setup is replayed here once the border attributes are known.
        ready = true;
        if (pendingSetup) {
            setupShader();
            pendingSetup = false;
        }
    }

    private Bitmap drawableToBitmap( Drawable drawable) {
        if (null == drawable) return null;

        if (drawable instanceof BitmapDrawable) return ((BitmapDrawable) drawable).getBitmap();

        try {
            Bitmap bitmap;

            // Colour drawables and drawables without a positive intrinsic size are drawn into a
            // 1x1 bitmap, which the shader matrix later scales up to cover the circle.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0)
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            else
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), BITMAP_CONFIG);

            Canvas canvas = new Canvas(bitmap);

            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            drawable.draw(canvas);

            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void setupShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        if (null == bitmap) return;

        bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(bitmapShader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewBounds.set(0, 0, getWidth(), getHeight());

        // The stroke is centred on its radius, so subtracting the border width keeps the ring
        // inside the shorter side: a 100x80 view with a 4 px border gives min(38, 48) = 38, whose
        // outer edge reaches 40.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);

        // The image circle sits inside the border: for that view the bounds run from 4,4 to 96,76,
        // which is 92 by 72, so imageRadius is 36.
        imageBounds.set(borderWidth, borderWidth, viewBounds.width() - borderWidth, viewBounds.height() - borderWidth);
        imageRadius = Math.min(imageBounds.height() / 2, imageBounds.width() / 2);

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Compares aspect ratios by cross-multiplying. A bitmap relatively wider than the bounds
        // is scaled to their height and centred horizontally; otherwise it is scaled to their
        // width and centred vertically. For a 200x100 bitmap in 92x72 bounds, 14400 > 9200, so
        // scale is 0.72 and dx is (92 - 144) / 2 = -26.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / (float) bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageBounds.width() / (float) bitmapWidth;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating toward zero, then shifted by the border
        // width so the image starts inside the ring; dx -26 becomes -25 + 4 = -21.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    protected void onDraw( Canvas canvas) {
        // Nothing is drawn until a drawable has been set.
        if (null == getDrawable()) return;

        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setupShader();
    }

    public void setBorderColor(int borderColor) {
        // Only the paint colour changes, so a redraw is enough and the geometry is kept.
        if (borderColor == this.borderColor) return;

        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) return;

        // The width changes both radii and the image bounds, so the whole setup is rebuilt.
        this.borderWidth = borderWidth;
        setupShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        bitmap = bm;
        setupShader();
    }

    @Override
    public void setImageDrawable( Drawable drawable) {
        super.setImageDrawable(drawable);

        bitmap = drawableToBitmap(drawable);
        setupShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        bitmap = drawableToBitmap(getDrawable());
        setupShader();
    }

    @Override
    public void setScaleType( ScaleType scaleType) {
        // Only CENTER_CROP is accepted; the constructor sets it through super, and any other type
        // throws.
        if (scaleType != DEFAULT_SCALE_TYPE) throw new IllegalArgumentException(String.format("ScaleType %s not " +
                "supported.", scaleType));
    }
}
