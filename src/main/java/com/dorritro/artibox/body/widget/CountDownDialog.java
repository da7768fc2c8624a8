/*
 * Non-cancelable dialog that plays a countdown. Each one-second animation shrinks the image from
 * full size to zero about its center. When an animation ends, the dialog loads the mipmap
 * count_downN for the current counter, sets the view's width to that bitmap, restarts the
 * animation and decrements the counter. From 4 this shows count_down4, 3, 2 and 1 after the
 * layout's own image, and the end after count_down1 dismisses.
 */
package com.dorritro.artibox.body.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.dorritro.artibox.R;

public class CountDownDialog extends Dialog {
    private ImageView countView;
    /**
     * Number of images still to show; 0 means the next animation end dismisses.
     */
    private int countdown = 4;
    private Context context;

    ScaleAnimation scaleAnimation;

    public CountDownDialog(Context context) {
        // Uses the count_down_dialog theme unless another is given.
        this(context, R.style.count_down_dialog);
    }

    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_perfor_test_countdown);

        setCancelable(false);

        countView = (ImageView) findViewById(R.id.iv);

        scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        scaleAnimation.setDuration(1000);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (countdown == 0){
                    dismiss();
                }else{
                    //reset
                    scaleAnimation.reset();

                    // Requires mipmaps named count_down1 to count_down4; the name is built from
                    // the current counter before it is decremented.
                    int resourceId = getContext().getResources().getIdentifier("count_down" + countdown, "mipmap", context.getPackageName());

                    Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), resourceId);

                    int height = bitmap.getHeight();

                    int width = bitmap.getWidth();

                    ViewGroup.LayoutParams layoutParams = countView.getLayoutParams();

                    // Only the width follows the bitmap; the height stays as in the layout.
                    layoutParams.width = width;

                    countView.setLayoutParams(layoutParams);

                    countView.measure(width, height);

                    countView.setBackgroundResource(resourceId);

                    scaleAnimation.startNow();

                    countdown--;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        countView.startAnimation(scaleAnimation);
    }

    @Override
    public void show() {
        super.show();

        // Restarts the animation started in initViews, so the countdown begins when the dialog is
        // visible.
        scaleAnimation.startNow();
    }

    public CountDownDialog(Context context, int themeResId) {
        super(context, themeResId);

        // Kept for the package name used when resolving the countdown images.
        this.context = context;

        initViews();
    }
}
