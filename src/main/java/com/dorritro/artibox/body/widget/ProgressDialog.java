/*
 * Builds a modal loading indicator: a spinning image with an optional message, sized to nearly the
 * full screen width. All setup happens in the constructor, so the animation is already running
 * before show is called.
 */
package com.dorritro.artibox.body.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.obdsdk.utils.Utils;

public class ProgressDialog extends Dialog {

    private ImageView animView;
    private String message;
    private TextView messageView;

    /**
     * 默认进度对话框
     *
     * @param context 上下文
     * @param message 提示语
     */
    public ProgressDialog(Context context, String message) {
        // Theme 0 makes Dialog resolve the default dialog theme from the context.
        super(context, 0);
        this.message = message;
        initViews();
    }

    /**
     * 初始化视图
     * */
    private void initViews() {
        setContentView(R.layout.default_progress_dialog); //引用自定义布局
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg_shape); //设置弹窗对象背景

        animView = findViewById(R.id.iv_dialog_anim); //获取加载条动画视图对象
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        // The linear interpolator keeps the rotation at a constant speed, so each turn joins the
        // next without slowing.
        animation.setInterpolator(new LinearInterpolator());
        animView.startAnimation(animation); //启动动画

        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // This leaves a 70dp margin split across both sides. For example, if dp2px(70) returns 210
        // on a 1080-pixel-wide screen, the window is 870 pixels wide.
        int width = screenWidth - Utils.dp2px(70);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = width;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params); //设置弹窗宽高

        messageView = findViewById(R.id.tv_dialog_message); //获取提示语句文本对象
        // A null message keeps whatever text the layout defines.
        if (this.message != null) {
            messageView.setText(message);
        }
    }
}
