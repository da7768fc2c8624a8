/*
 * Shows one labelled reading by inflating the meter_data_item layout into this LinearLayout and
 * filling its icon, name, value and unit views from XML attributes. The attributes are read before
 * inflating, and bindViews runs only afterwards because it looks the children up by id.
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

public class MeterDataItemView1 extends LinearLayout {

    private ImageView icon;

    private TextView nameView;

    private TextView valueView;

    private TextView unitView;

    private int iconResId;
    private String name;
    private String value;
    private String unit;

    public MeterDataItemView1(Context context) {
        this(context, null);
    }

    public MeterDataItemView1(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MeterDataItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read by position in the styleable: 0 is the icon resource, 1 the
        // name, 3 the value and 2 the unit. A missing icon gives 0, which leaves the icon with no
        // background.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MeterDataItemView1);
        iconResId = a.getResourceId(0, 0);
        name = a.getString(1);
        value = a.getString(3);
        unit = a.getString(2);
        a.recycle();
        inflate(context, R.layout.meter_data_item, this);
        bindViews();
    }

    /**
     * This is an unchecked cast to whatever type the caller assigns to, so a view of another type
     * fails with ClassCastException at the assignment.
     */
    private <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    private void bindViews() {
        icon = findView(R.id.iv_meter_data_item_icon);
        nameView = findView(R.id.tv_meter_data_item_name);
        valueView = findView(R.id.tv_meter_data_item_value);
        unitView = findView(R.id.tv_meter_data_item_unit);
        icon.setBackgroundResource(iconResId);
        nameView.setText(name);
        // A missing value shows "0", as setValue does for null, so getValue never returns null
        // here.
        if (value != null) {
            valueView.setText(value);
        } else {
            valueView.setText("0");
        }
        unitView.setText(unit);
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    public void setUnit(String unit) {
        // A null unit clears the unit text rather than leaving the old one.
        if (unit != null) {
            unitView.setText(unit);
        } else {
            unitView.setText("");
        }
        postInvalidate();
    }

    public void setValue(String value) {
        if (value != null) {
            valueView.setText(value);
        } else {
            valueView.setText("0");
        }
        postInvalidate();
    }

}
