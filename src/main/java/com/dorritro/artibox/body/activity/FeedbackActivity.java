/*
 * Shows a feedback screen whose five rows each send the user to an outside channel: a mail
 * composer, an in-app web page, or a social app with a web or store fallback. onCreate inflates
 * the layout and has ButterKnife fill the annotated fields and route the five row clicks to
 * onViewClicked. onViewClicked switches on the clicked view's id and calls one of the private
 * helpers. No state is kept between clicks; each helper builds and starts its own Intent.
 */
package com.dorritro.artibox.body.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mob.tools.utils.Data;
import com.dorritro.artibox.R;
import com.dorritro.artibox.body.mine.view.WebViewActivity;
import com.dorritro.artibox.util.ActivityNavigator;
import com.dorritro.artibox.util.AppLauncher;

import java.util.List;

/**
 * 反馈界面
 */
public class FeedbackActivity extends AppCompatActivity {


    @BindView(R.id.feedback_email)
    RelativeLayout feedbackEmail;//邮箱反馈
    @BindView(R.id.feedback_message)
    RelativeLayout feedbackMessage;//消息反馈
    @BindView(R.id.ll_1)
    LinearLayout ll1;
    @BindView(R.id.feedback_facebook)
    RelativeLayout feedbackFacebook;//facebook
    @BindView(R.id.feedback_twitter)
    RelativeLayout feedbackTwitter;//twitter
    @BindView(R.id.ll_2)
    LinearLayout ll2;
    @BindView(R.id.feedback_pinterest)
    RelativeLayout feedbackPinterest;//pinterest


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before ButterKnife.bind, because binding looks the views up in
        // the inflated layout.
        setContentView(R.layout.activity_sale_feedback);
        ButterKnife.bind(this);
    }

    /**
     * Only these five ids reach this method; ll1 and ll2 are bound but get no click handling.
     */
    @OnClick({R.id.feedback_email, R.id.feedback_facebook, R.id.feedback_message, R.id.feedback_pinterest, R.id.feedback_twitter})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.feedback_email://邮箱
                sendEmail();
                break;
            case R.id.feedback_message:
                // The page address is passed under the key url_value through ActivityNavigator to
                // WebViewActivity, so it opens inside the app instead of an external browser.
                Bundle bundle = new Bundle();
                bundle.putString("url_value","http://203.0.113.10/site/contactus/30.htm");
                ActivityNavigator.startActivity(FeedbackActivity.this, WebViewActivity.class, bundle);

                break;
            case R.id.feedback_facebook://facebook
                openFacebook();
                break;
            case R.id.feedback_twitter:
                openTwitter();
                break;
            case R.id.feedback_pinterest:
                // What happens when that package is not installed is left entirely to AppLauncher.
                AppLauncher.launchApp(this, "com.pinterest");
                break;
        }
    }

    /*发送邮件*/
    private void sendEmail() {
        // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle mail addresses,
        // and the same address is also put in CC. Subject, body and chooser title come from string
        // resources, so they follow the device language.
        Uri uri = Uri.parse("mailto:support@mail.example");//邮箱地址
        String[] cc = {"support@mail.example"};//抄送
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, cc);//抄送
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_theme));//主题
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_body));//正文
        startActivity(Intent.createChooser(intent, getString(R.string.email_type)));

    }

    /*打开facebook*/
    private void openFacebook() {
        // getLaunchIntentForPackage returns null when the app is not installed or has no launch
        // activity. In that case a plain VIEW intent with the page address goes to whatever
        // handles web links.
        PackageManager packageManager = this.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
        if (intent == null) {
            Intent intent1 = new Intent();
            intent1.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse("http://facebook.com/ExamplePage/");
            intent1.setData(content_url);
            startActivity(intent1);
        } else {
            // These flags start the app in its own task and reuse one that is already running,
            // instead of stacking it on top of this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(intent);
        }
    }

    /**
     * Builds a tweet-intent web address with URL-encoded text and link, then asks the package
     * manager which activities can view it. If any match belongs to a package starting with
     * com.twitter, the intent is pinned to that package so the app opens it directly. With several
     * matches, the loop keeps going and the last one wins.
     */
    private void openTwitter() {
        String tweetUrl = String.format("https://twitter.com/intent/tweet?text=%s&url=%s", Data.urlEncode("Tweet text"), Data.urlEncode("https://www.google.fi/"));
        Uri uri = Uri.parse(tweetUrl);
        boolean installed = false;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
        for (final ResolveInfo app : list) {
            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.twitter"))) {
                final ActivityInfo activity = app.activityInfo;
                intent.setPackage(activity.packageName);
                installed = true;
            }
        }
        // With no matching app, the store listing is opened instead. The catch covers devices with
        // no handler for market links, where the tap then shows nothing.
        if (!installed) {
            Uri uri1 = Uri.parse("market://details?id=com.twitter");

            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri1);
            try {
                startActivity(intent2);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            startActivity(intent);
        }
    }
}
