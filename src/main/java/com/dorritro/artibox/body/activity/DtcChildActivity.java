/*
 * Shows one trouble code passed from DtcActivity under the "childDtc" extra: the title and code
 * view get its code, the content view its indented description, and an icon follows its type
 * string. The radio group and both buttons are disabled, so the screen only displays data.
 */
package com.dorritro.artibox.body.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorritro.artibox.R;
import com.dorritro.artibox.body.widget.CustomTitleBar;
import com.dorritro.artibox.comm.base.BaseActivity;
import com.dorritro.artibox.annotation.RuntimeFieldValue;
import com.dorritro.obdsdk.io.DtcEntity;

public class DtcChildActivity extends BaseActivity {

    @RuntimeFieldValue(R.id.ctb_title_bar)
    private CustomTitleBar titleBar;

    @RuntimeFieldValue(R.id.child_dtc_rg)
    private RadioGroup typeGroup;

    @RuntimeFieldValue(R.id.child_dtc_rb)
    private RadioButton currentRadio;

    @RuntimeFieldValue(R.id.child_dtc_rb2)
    private RadioButton secondRadio;

    @RuntimeFieldValue(R.id.child_dtc_code_img)
    private ImageView statusImage;

    @RuntimeFieldValue(R.id.child_dtc_code)
    private TextView codeText;

    @RuntimeFieldValue(R.id.child_dtc_content)
    private TextView contentText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_dtc;
    }


    /**
     * 为 TextView 设置第一行文字缩进
     *
     * @param text             文字内容
     * @param firstIndentation 第一行文字缩进距离，单位：像素
     * @param restIndentation  余下行文字缩进距离，单位：像素
     * @return SpannableString
     */
    public SpannableString createIndentedText(String text, int firstIndentation, int restIndentation) {
        // The span covers the whole text with flags 0, so every line gets the indents; a null text
        // throws.
        SpannableString ss = new SpannableString(text);
        LeadingMarginSpan span = new LeadingMarginSpan.Standard(firstIndentation, restIndentation);
        ss.setSpan(span, 0, text.length(), 0);
        return ss;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The activity must be started with this extra; a missing extra leaves dtcEntity null and
        // the next calls throw.
        DtcEntity dtcEntity = (DtcEntity) getIntent().getSerializableExtra("childDtc");
        typeGroup.setEnabled(false);
        currentRadio.setEnabled(false);
        secondRadio.setEnabled(false);

        // A null or empty description shows "undefined" in its place; title and code are set the
        // same way in both branches.
        if (!TextUtils.isEmpty(dtcEntity.getDtcDes())) {
            titleBar.setTitle(dtcEntity.getDtcIdStr());
            codeText.setText(dtcEntity.getDtcIdStr());
            contentText.setText(createIndentedText(dtcEntity.getDtcDes(), 10, 10));
        } else {
            titleBar.setTitle(dtcEntity.getDtcIdStr());
            codeText.setText(dtcEntity.getDtcIdStr());
            contentText.setText(createIndentedText("undefined", 10, 10));
        }

        // Type "03" shows the nice icon and "07" the warning icon; "0a" or any other value,
        // including null, shows the error icon.
        if (TextUtils.equals(dtcEntity.getDtcType(), "03"))
            statusImage.setImageResource(R.mipmap.ic_dtc_nice);
        else if (TextUtils.equals(dtcEntity.getDtcType(), "07"))
            statusImage.setImageResource(R.mipmap.ic_dtc_warning);
        else
            statusImage.setImageResource(R.mipmap.ic_dtc_error);
    }

}
