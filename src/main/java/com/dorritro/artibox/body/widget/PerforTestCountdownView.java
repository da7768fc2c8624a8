/*
 * A SurfaceView that chains its constructors to the three-argument form and implements the surface
 * lifecycle callbacks with empty bodies, so nothing is drawn onto the surface.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PerforTestCountdownView extends SurfaceView implements SurfaceHolder.Callback {

    public PerforTestCountdownView(Context context) {
        this(context, null);
    }

    public PerforTestCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PerforTestCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        getHolder();

        new Paint();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

}
