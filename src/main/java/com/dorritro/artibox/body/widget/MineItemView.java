/*
 * Builds a list row by inflating the mine_item layout into this LinearLayout. It then reads a
 * start icon, a title and an end icon from the MineItemView attributes and applies them to the
 * inflated views.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorritro.artibox.R;

public class MineItemView extends LinearLayout {

    private TextView titleView;
    private ImageView startIconView,endIconView;

    public MineItemView(Context context) {
        this(context,null);
    }

    public MineItemView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public MineItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 加载xml布局
        View.inflate(context, R.layout.mine_item,this);

        // The indices 0, 1 and 2 below are positions in the MineItemView styleable array.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MineItemView);

        // 获取属性值
        int startIcon = array.getResourceId(0,0);
        // A missing title attribute gives null, and a missing icon gives resource id 0.
        String title = array.getString(2);
        int endIcon = array.getResourceId(1,0);

        // Recycled once all values are copied into locals, before the views are touched.
        array.recycle();

        //获取控件对象
        startIconView = findViewById(R.id.iv_mine_item_icon);
        titleView = findViewById(R.id.tv_mine_item_name);
        endIconView = findViewById(R.id.iv_mine_item_icon2);

        // 根据上面的属性值。设置给控件
        startIconView.setBackgroundResource(startIcon);
        titleView.setText(title);
        endIconView.setBackgroundResource(endIcon);
    }


}
