/*
 * Builds a title-less dialog in code with two stacked buttons, camera above gallery, and lets the
 * caller attach a click handler to each. The dialog never dismisses itself, so each handler must
 * call dismiss.
 */
package com.dorritro.lms.sdk.weiget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorritro.lms.sdk.R;

/**
 * Asks where a picture comes from: camera or gallery. The listeners decide when it closes.
 */
public class LmsChooseDialog extends Dialog {

    private final Button mBtnCamera;
    private final Button mBtnGallery;

    public LmsChooseDialog(Context context) {
        super(context);
        // Must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        mBtnCamera = new Button(context);
        mBtnCamera.setText(R.string.take_pictures);
        root.addView(mBtnCamera);
        mBtnGallery = new Button(context);
        mBtnGallery.setText(R.string.album_to_get);
        root.addView(mBtnGallery);
        setContentView(root);
    }

    /**
     * Replaces any earlier listener; with null, the button does nothing when tapped.
     */
    public void setCameraListener(View.OnClickListener listener) {
        mBtnCamera.setOnClickListener(listener);
    }

    public void setGalleryListener(View.OnClickListener listener) {
        mBtnGallery.setOnClickListener(listener);
    }
}
