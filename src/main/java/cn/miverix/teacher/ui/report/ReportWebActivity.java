/*
 * Shows a feedback report page in a WebView with a share button and a 13-second load watchdog. The
 * WebChromeClient stores page progress in inProgress, starts TimeCount on the first progress
 * callback, and shows or hides the loading dialog. TimeCount reads the same progress: with under 3
 * s left it either pauses the page and shows a timeout message when progress is below 60, or hides
 * tvMesg. When the timer finishes it closes the screen if progress is still below 60. Sharing
 * combines the BeReport from the intent with the inherited title and url.
 */
package cn.miverix.teacher.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.report.bean.BeReport;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.platforms.umeng.BeShareContent;
import com.valbevik.framework.platforms.umeng.UmengShare;
import com.valbevik.framework.ui.base.WebActivity;
import com.umeng.socialize.UMShareAPI;

/**
 * 反馈报告web
 */
public class ReportWebActivity extends WebActivity {
    private BeReport report;
    private boolean isTime = true;
    private TimeCount time;
    private TextView tvMesg;
    /**
     * Last progress value from the WebView, 0 to 100, compared against 60 by the watchdog.
     */
    private int inProgress = 0;
    /**
     * Set once, by the first tick with under 3000 ms left. From then on progress callbacks stop
     * reopening the loading dialog or hiding tvMesg.
     */
    private boolean isTimeCount = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onRightBtn(R.drawable.ico_share, R.string.shart);
        report = (BeReport) getIntent().getSerializableExtra(Constant.bundle_id);
        // 13000 ms in total, ticking about once per second.
        time = new TimeCount(13000, 1000);
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        BeShareContent content = new BeShareContent();
        content.setShareTitle(title);
        // The share text joins name, lesson number, show time and page title with no separators.
        content.setShareContent(report.getName() + report.getLesson_num() + report.getShow_time() + title);
        content.setShareUrl(url);
        content.setThumbRes(R.mipmap.ic_launcher);
        UmengShare share = new UmengShare();
        share.shartShare(this, content);
    }

    @Override
    public void setInfoLayout() {
        setContentView(R.layout.activity_report_web);
        tvMesg = (TextView) getView(R.id.tvMore);
    }

    @Override
    public void infiWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                inProgress = newProgress;
                // isTime makes the watchdog start only once, on the first progress report of any
                // value.
                if (isTime)
                {
                    isTime = false;
                    time.start();
                }
                // Until the watchdog check runs, every progress update shows the loading dialog
                // again.
                if (!isTimeCount)
                {
                    showfxDialog();
                }
                if (newProgress == 100)
                {
                    dismissfxDialog();
                    // After the watchdog check, tvMesg keeps whatever visibility onTick gave it.
                    if (!isTimeCount)
                    {
                        tvMesg.setVisibility(View.GONE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Returning true after loading the URL here keeps every navigation inside this WebView
            // instead of passing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /* 使用本webview加载url */
                view.loadUrl(url);
                return true;
            }
        });
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * At the 13-second mark a page still below 60 closes the screen; otherwise nothing
         * happens.
         */
        @Override
        public void onFinish() {
            if (inProgress < 60)
            {
                dismissfxDialog();
                finishActivity();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished < 3000 && !isTimeCount)
            {
                isTimeCount = true;
                // A timeout pauses the page and replaces the dialog with the timeout message;
                // onFinish then closes the screen if progress is still below 60.
                if (inProgress < 60)
                {//超时
                    webView.onPause();
                    showfxDialog(ErrorCode.MSG_TIMEOUT);
                } else
                    {
                    tvMesg.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The watchdog would otherwise pause the page and finish the screen after it is gone.
        time.cancel();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the Umeng share SDK so that share flows that return through an
        // activity result can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
