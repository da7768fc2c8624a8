/*
 * Shows a web page whose address and optional title come in as intent extras, and closes at once
 * when no address is given. initView reads the extras, sets up the WebView with JavaScript, no
 * caching and zoom, then loads the page. The inner chrome client moves the progress bar and fills
 * the title bar as the page loads. The back key walks the page history before leaving, and
 * onDestroy tears the WebView down.
 */
package com.dorritro.lms.sdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorritro.lms.sdk.R;

/**
 * 声明性文档
 */
public class LmsStatementActivity extends LmsBaseActivity {

    private TextView mTvTitle;
    private String mTitle;
    private String mUrl;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    @Override
    public void initView() {
        // Both extras are read under the exact keys "URL" and "TITLE", so callers must put them
        // under these names.
        mUrl = getIntent().getStringExtra("URL");
        mTitle = getIntent().getStringExtra("TITLE");

        // With no address there is nothing to show, so the activity finishes and the return skips
        // all view setup, leaving mWebView null; onBackPressed and onDestroy check for that null.
        if (TextUtils.isEmpty(mUrl)) {
            finish();
            return;
        }

        mWebView = (WebView) findViewById(R.id.wv_webview);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_load);
        // An empty title keeps the layout's text until the page reports its own title in
        // onReceivedTitle.
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }

        // Returning false makes the WebView load each followed link itself, so navigation stays on
        // this screen and builds the history that onBackPressed walks.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                return false;
            }
        });
        mWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//启用js功能
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//打开新的窗口功能
        webSettings.setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network even though the app cache flag above is
        // on.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存, 只从网络获取数据.
        webSettings.setSupportZoom(true);//允许页面支持缩放
        webSettings.setUseWideViewPort(true);//支持viewport宽度
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//使其适应webview
        webSettings.setDisplayZoomControls(true);//显示缩放控件
        mWebView.loadUrl(mUrl);
    }

    @Override
    public int setLayoutResID() {
        return R.layout.lms_activity_webview;
    }

    @Override
    public void setListener() {
        super.setListener();
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    public class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // At 100 the bar is hidden; any lower value, such as 35 after a new link is followed,
            // shows it again and sets it to 35.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                }
                mProgressBar.setProgress(newProgress);//设置进度值
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A title passed in by the caller always wins over the title the page reports.
            if (!TextUtils.isEmpty(mTitle)) {
                mTvTitle.setText(mTitle);
            } else {
                mTvTitle.setText(title);
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            try {
                // The poster shown for a video before it plays is this drawable decoded from
                // resources; if decoding throws, the platform default is used instead.
                Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_lms_back);
                return bitmap;
            } catch (Exception exception) {
                return super.getDefaultVideoPoster();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first and leaves the screen only when there is none
        // left.
        if (null != mWebView && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }

    }

    @Override
    public void onDestroy() {
        if (null != mWebView) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back icon closes the screen directly, without walking page history.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
