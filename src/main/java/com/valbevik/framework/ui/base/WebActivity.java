/*
 * Shows a web page whose title, address and zoom switch come from the intent extras TITLE, URL and
 * ZOOM, with JavaScript and DOM storage turned on and the page fitted to the screen width.
 */
package com.valbevik.framework.ui.base;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valbevik.framework.R;
import com.valbevik.framework.ui.FxActivity;

/**
 * 网页界面：标题和地址由intent传入
 */
public class WebActivity extends FxActivity {

    /**
     * 标题(String)
     */
    public static final String TITLE = "web_title";
    /**
     * 地址(String)
     */
    public static final String URL = "web_url";
    /**
     * 网页是否可以缩放(boolean)
     */
    public static final String ZOOM = "web_zoom";

    protected WebView webView;
    protected String title;
    protected String url;
    protected boolean isZoom;

    @Override
    protected void initView() {
        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(URL);
        // Zoom defaults to off when the extra is absent.
        isZoom = getIntent().getBooleanExtra(ZOOM, false);
        // Runs before getView because the WebView is looked up in the layout it sets.
        setInfoLayout();
        webView = getView(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(isZoom);
        settings.setBuiltInZoomControls(isZoom);
        // On-screen zoom buttons stay hidden even when pinch zoom is enabled.
        settings.setDisplayZoomControls(false);
        infiWebView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(title);
        onBackText();
        webView.loadUrl(url);
    }

    /**
     * 设置布局，布局中需有id为webView的WebView
     */
    public void setInfoLayout() {
        setContentView(R.layout.fx_activity_web);
    }

    /**
     * 设置WebView的client
     */
    public void infiWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 在本界面中打开链接
                view.loadUrl(url);
                // true tells the WebView the link was handled, after it has been loaded in this
                // same view rather than handed to another app.
                return true;
            }
        });
    }
}
