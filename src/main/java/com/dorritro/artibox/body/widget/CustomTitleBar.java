/*
 * A title bar that inflates its own layout and sets up a back button, title, left text, an extra
 * button and one "other" control from XML attributes. The other control is an image button or a
 * text view depending on the mode attribute. Only the view for the chosen mode is looked up, so
 * the setters that touch it need the matching mode. By default the back button finishes the
 * hosting Activity, and later setters can replace that listener and set the others.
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

public class CustomTitleBar extends LinearLayout implements View.OnClickListener {
    private Context context;
    private View titleLayout;
    private ImageView backButton;
    private TextView leftText;
    private TextView titleText;
    private int otherButtonMode=2;//1: other button shown as text, 2: other button shown as image
    private ImageView otherButton;//image button used when mode is 2
    private ImageView anotherButton;//extra image button, shown by setAnother
    private TextView otherText;

    public CustomTitleBar(Context context) {
        this(context, null);
    }

    public ImageView getOtherButton() {
        return otherButton;
    }

    public String getOtherText() {
        return otherText.getText().toString();
    }

    /**
     * Looks up the platform's status bar height dimension by name and returns 0 when it is not
     * found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public CustomTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflate(context, R.layout.custom_default_title, this);
        // Attributes are read by index with defaults: 2 back icon, 7 other icon (0 means none), 4
        // text, 1 background, 0 fit flag, 6 mode (default 2), 5 other text.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTitleBar);
        int backBtnRes = mTypedArray.getResourceId(2, R.drawable.btn_back_selector);
        int otherBtnRes = mTypedArray.getResourceId(7, 0);
        String leftText = mTypedArray.getString(4);
        // Line breaks are stripped from this text, which becomes the title below; the field of the
        // same name is assigned the tv_back view afterwards.
        if (leftText != null) {
            leftText = leftText.replace("\n", "");
        }
        int backBg = mTypedArray.getResourceId(1, R.mipmap.title_bar_bg);
        boolean isFitSystem = mTypedArray.getBoolean(0, false);
        otherButtonMode = mTypedArray.getInt(6, 2);
        String otherButtonText = mTypedArray.getString(5);
        mTypedArray.recycle();
        titleLayout = findViewById(R.id.title_lay);
        titleLayout.setBackgroundResource(backBg);
        backButton = (ImageView) findViewById(R.id.ib_back);
        anotherButton = (ImageView) findViewById(R.id.ib_another);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(leftText);
        backButton.setImageResource(backBtnRes);
        this.leftText = (TextView) findViewById(R.id.tv_back);
        // Mode 2 binds only otherButton and mode 1 only otherText, and each is shown only when its
        // attribute supplied an icon or text; any other mode leaves both unbound.
        if (otherButtonMode == 2) {
            otherButton = (ImageView) findViewById(R.id.ib_other);
            if (otherBtnRes != 0) {
                otherButton.setImageResource(otherBtnRes);
                otherButton.setVisibility(View.VISIBLE);
            }
        } else if (otherButtonMode == 1) {
            otherText = (TextView) findViewById(R.id.tv_other);
            if (otherButtonText != null) {
                otherText.setVisibility(VISIBLE);
                otherText.setText(otherButtonText);
            }
        }
        backButton.setOnClickListener(this);
        // When the flag is set the bar is moved down by the status bar height; otherwise it asks
        // the system to apply window insets as padding.
        if (isFitSystem) {
            setY(getY() + getStatusBarHeight());
        } else {
            setFitsSystemWindows(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Finishing needs the context to be an Activity; any other context makes the cast throw.
        if (v.getId() == R.id.ib_back) {
            ((Activity) context).finish();
        }
    }

    public void setAnother(OnClickListener onClickListener) {
        // Only GONE is switched to VISIBLE, so a button left INVISIBLE stays hidden while still
        // getting the listener.
        if (anotherButton.getVisibility() == View.GONE) {
            anotherButton.setVisibility(View.VISIBLE);
        }
        anotherButton.setOnClickListener(onClickListener);
    }

    /**
     * Replaces this bar as the back button's listener, so the default finish no longer runs.
     */
    public void setBackCkick(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftTextClick(OnClickListener onClickListener) {
        leftText.setOnClickListener(onClickListener);
    }

    /**
     * The back icon and left text swap places: true shows the text and removes the icon from
     * layout, false does the reverse.
     */
    public void setLeftTextVisibility(boolean isText) {
        if (isText) {
            backButton.setVisibility(View.GONE);
            leftText.setVisibility(VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            leftText.setVisibility(View.GONE);
        }
    }

    public void setOtherClick(OnClickListener onClickListener) {
        if (otherButtonMode == 2) {
            // Routes the listener to whichever view the constructor bound for the mode.
            otherButton.setOnClickListener(onClickListener);
        } else if (otherButtonMode == 1) {
            otherText.setOnClickListener(onClickListener);
        }

    }

    public void setOtherText(String title) {
        // Needs mode 1, the only mode in which otherText is bound; setOtherVisibility likewise
        // needs mode 2.
        otherText.setText(title);
    }

    public void setOtherVisibility(int visibility) {
        otherButton.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }
}
