/*
 * Shows a full-width popup at the bottom of the activity with two action buttons and a cancel
 * button. Every button click dismisses the popup. Clicks on the two action buttons are also
 * forwarded to the listener given to the constructor, which tells them apart by view id. A touch
 * released above the pop_layout container also dismisses it. Construct the popup once, then call
 * show as often as needed.
 */
package com.dorritro.artibox.body.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dorritro.artibox.R;

/**
 * description：两种拍照方式的选择弹出菜单
 */

public class BottomMenuPopup implements View.OnClickListener, View.OnTouchListener {
    private View.OnClickListener listener;
    private View contentView;
    private Activity activity;

    private Button takePictureButton, albumButton, cancelButton;
    private PopupWindow popupWindow;

    /**
     * 构造函数
     * @param listener 发生点击事件后的监听
     */
    public BottomMenuPopup(Activity activity,View.OnClickListener listener) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        this.listener = listener;
        this.activity = activity;
        //实例化底部弹窗布局
        contentView = layoutInflater.inflate(R.layout.dialog_bottom_menu, null);
        //直接拍照
        takePictureButton = (Button) contentView.findViewById(R.id.take_pictures);
        //从相册获取
        albumButton = (Button) contentView.findViewById(R.id.album_to_get);
        cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        takePictureButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        // The last argument makes the popup focusable, so it takes touch and key input while
        // shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.ccc)));

        contentView.setOnTouchListener(this);
    }

    /**
     * 显示弹出菜单
     */
    public void show() {
        // The popup is anchored to the first child of the activity's content frame, so the
        // activity must have set its content view before show is called.
        ViewGroup rootView = (ViewGroup) activity.findViewById(android.R.id.content);
        //展示在整个布局的底部
        popupWindow.showAtLocation(rootView.getChildAt(0), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void onClick(View v) {

        popupWindow.dismiss();

        // Cancel only dismisses, so the listener never sees the cancel button.
        if(v.getId() != R.id.btn_cancel) {
            listener.onClick(v);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The container's top and the touch Y are both measured in the inflated view's
        // coordinates, so a lower Y means the touch is in the area above the menu.
        int wrapLayout = contentView.findViewById(R.id.pop_layout).getTop();

        int wrapY = (int) event.getY();

        if(event.getAction() == MotionEvent.ACTION_UP) {
            if(wrapY < wrapLayout) {
                popupWindow.dismiss();
            }
        }

        // Every touch on the content view is consumed, including ones below the threshold.
        return true;
    }
}
