/*
 * Title bar that inflates a shared layout and configures it from the CustomTitleBar attributes.
 * Those set the background, back icon and title, plus a right-side control that is an image button
 * (type 2, the default) or a text button (type 1). The back button finishes the hosting activity
 * unless setBackCkick replaces its listener. With the over-title flag, the bar moves down by the
 * status bar height; otherwise it fits system windows.
 */
package com.dorritro.artibox.body.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritro.artibox.R;

/**
 * description：搜索故障码界面标题
 */

public class SearchDtcTitleBar extends LinearLayout implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView otherButton;
    private Context context;
    private TextView otherTextView;
    /**
     * 2 selects the image button and 1 the text button; any other value leaves both unset, and
     * setOtherClick then does nothing.
     */
    private int otherButtonType = 2;

    public SearchDtcTitleBar(Context context) {
        this(context, null);
    }

    public SearchDtcTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchDtcTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default back click casts this to Activity, so the bar must be created with an
        // Activity context.
        this.context = context;
        //布局填充
        inflate(context, R.layout.custom_default_title, this);
        //从AttributeSet中获取定义的属性
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        int backButtonBack = obtainStyledAttributes.getResourceId(2, R.drawable.btn_back_selector);
        // 0 means no image was given, and the button keeps the layout's visibility.
        int otherButtonBack = obtainStyledAttributes.getResourceId(7, 0);
        // The title attribute is required: getString returns null when it is absent, and replace
        // would then throw. Line breaks in the title are removed.
        String title = obtainStyledAttributes.getString(4).replace("\n", "");
        int titleBarBack = obtainStyledAttributes.getResourceId(1, R.mipmap.title_bar_bg);
//      设置顶部是否悬浮在手机屏幕上
        boolean isOverTitle = obtainStyledAttributes.getBoolean(0, false);
        otherButtonType = obtainStyledAttributes.getInt(6, 2);
        String otherTextSetting = obtainStyledAttributes.getString(5);

        obtainStyledAttributes.recycle();

        setBackgroundResource(titleBarBack);

        backButton = (ImageView) findViewById(R.id.ib_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        backButton.setBackgroundResource(backButtonBack);

        if (otherButtonType == 2) {
            otherButton = (ImageView) findViewById(R.id.ib_other);
            if (otherButtonBack != 0) {
                otherButton.setBackgroundResource(otherButtonBack);
                otherButton.setVisibility(View.VISIBLE);
            }
        } else if (otherButtonType == 1) {
            otherTextView = (TextView) findViewById(R.id.tv_other);
            // The text button is shown only when text was given in the attributes.
            if (otherTextSetting != null) {
                otherTextView.setVisibility(View.VISIBLE);
                otherTextView.setText(otherTextSetting);
            }
        }

        backButton.setOnClickListener(this);
        if (isOverTitle) {
            // Moves the bar down by the status bar height through its Y translation; with a 72px
            // status bar, a bar at y 0 is drawn at y 72.
            setY(getY() + getStatusBarHeight());
        } else {
            setFitsSystemWindows(true);
        }
    }

    /**
     * Null unless the other-button type is 2.
     */
    public ImageView getOtherButton() {
        return otherButton;
    }

    public int getStatusBarHeight() {
        int res = 0;
        // Looks up the framework's status bar dimension by name and returns 0 when it is not
        // found.
        int identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (identifier > 0) {
            res = getResources().getDimensionPixelSize(identifier);
        }
        return res;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ib_back:
                ((Activity) context).finish();
                break;
            default:
                break;
        }
    }

    /**
     * 设置返回按钮点击事件
     * @param onClickListener
     */
    public void setBackCkick(OnClickListener onClickListener) {
        // Replaces the default listener, so the activity is no longer finished automatically.
        backButton.setOnClickListener(onClickListener);
    }

    /**
     * 设置标题栏右侧按钮事件
     *
     * @param onClickListener
     */
    public void setOtherClick(OnClickListener onClickListener) {
        if (otherButtonType == 2) {
            otherButton.setOnClickListener(onClickListener);
        } else if (otherButtonType == 1) {
            otherTextView.setOnClickListener(onClickListener);
        }
    }
}
