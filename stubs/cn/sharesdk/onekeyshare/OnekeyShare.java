// Stand-in for ShareSDK's OnekeyShare (not served): nothing is shared; show() logs what was set.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

/**
 * Each setter only stores its value, and show ignores its context, which ShareSDK uses to open its
 * share screen.
 */
public class OnekeyShare {
    private static final String TAG = "OnekeyShare";

    private String imageUrl;
    private String text;
    private String title;
    private String platform;

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void show(Context context) {
        Log.i(TAG, "share to " + platform + ": title=" + title + ", text=" + text + ", image=" + imageUrl);
    }
}
