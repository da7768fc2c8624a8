/*
 * Offers sharing to four social platforms through the OnekeyShare helper, plus a cancel row that
 * dismisses the dialog. Cancel is handled by the dialog's own onClick. Each platform button gets a
 * SharePlatformClickListener, which builds a share request and picks the target platform from the
 * button's id.
 */
package com.dorritro.artibox.body.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.instagram.Instagram;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.pinterest.Pinterest;
import cn.sharesdk.twitter.Twitter;

import com.dorritro.artibox.R;
import com.dorritro.artibox.annotation.RuntimeFieldValue;

public class ShareDialog extends BaseInjectDialog implements View.OnClickListener {

    @RuntimeFieldValue(R.id.ib_shared_instagram)
    private ImageButton instagramButton;

    @RuntimeFieldValue(R.id.ib_shared_facebook)
    private ImageButton facebookButton;

    @RuntimeFieldValue(R.id.ib_shared_twitter)
    private ImageButton twitterButton;

    @RuntimeFieldValue(R.id.ib_shared_pinterest)
    private ImageButton pinterestButton;

    @RuntimeFieldValue(R.id.ll_btn_cancel)
    private LinearLayout cancelLayout;

    public ShareDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_perfor_test_shared;
    }

    @Override
    protected void setupViews() {
        // setupViews dereferences every annotated field, so all five views must exist in the
        // layout and be non-null here.
        cancelLayout.setOnClickListener(this);
        instagramButton.setOnClickListener(new SharePlatformClickListener());
        facebookButton.setOnClickListener(new SharePlatformClickListener());
        pinterestButton.setOnClickListener(new SharePlatformClickListener());
        twitterButton.setOnClickListener(new SharePlatformClickListener());
    }

    /**
     * Only the cancel row is routed here; the platform buttons use their own listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_btn_cancel:
                this.dismiss();
                break;
        }
    }

    /**
     * The class holds no state, so a separate instance per button behaves the same as one shared
     * instance.
     */
    class SharePlatformClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            OnekeyShare oks = new OnekeyShare();
            // The same image, text and title are sent whichever platform is chosen.
            oks.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
            oks.setText("text");
            oks.setTitle("标题");
            switch (v.getId()) {
                case R.id.ib_shared_facebook:
                    oks.setPlatform(Facebook.NAME);
                    break;
                case R.id.ib_shared_instagram:
                    oks.setPlatform(Instagram.NAME);
                    break;
                case R.id.ib_shared_pinterest:
                    oks.setPlatform(Pinterest.NAME);
                    break;
                case R.id.ib_shared_twitter:
                    oks.setPlatform(Twitter.NAME);
                    break;
            }
            // Nothing dismisses this dialog after sharing starts, so it stays until cancel is
            // tapped or it is dismissed elsewhere.
            oks.show(getContext());
        }
    }
}
