/*
 * A web page activity that registers itself with page JavaScript under the name "app". The page
 * can ask to grade a question and can signal when loading starts and finishes, which shows or
 * hides the dialog. A grading result comes back through onActivityResult with request code 10001
 * and is pushed into the page by calling changeScoreOver.
 */
package cn.miverix.teacher.ui.paper;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import cn.miverix.teacher.http.PgHttp;

import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.base.WebActivity;

import java.io.Serializable;

/**
 * js调用
 *
 */

public class PageWebActivity extends WebActivity implements Serializable {

    @Override
    protected void initView() {
        super.initView();
        // Only the @JavascriptInterface methods of this object can be called by page script
        // through "app".
        webView.addJavascriptInterface(this, "app");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String detailId = data.getStringExtra("detailId"); //题目详情id
            String scor = data.getStringExtra("scor");//分数
            // The extras are read before this check, but they are used only for an OK result of
            // request 10001.
            if (resultCode == RESULT_OK && requestCode == 10001) {
                setScoreOver(detailId, scor);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Loads an empty page before teardown, which clears whatever the page was showing.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        super.onDestroy();
    }

    @JavascriptInterface
    public void correctQuestion(String detailId) {
        // The page passes the question's detail id, which PgHttp receives together with this
        // activity.
        PgHttp pgHttp = new PgHttp(this, detailId);
        pgHttp.getPgIngo();

    }

    public void setScoreOver(String detailId, String scor) {
        // Defaults of -1 and 0 ensure the script call always gets two arguments. The values are
        // inserted without quotes, so the page receives them as script expressions, as in
        // changeScoreOver(15,8).
        detailId = StringUtil.isEmpty(detailId) ? "-1" : detailId;
        scor = StringUtil.isEmpty(scor) ? "0" : scor;
        webView.loadUrl("javascript:changeScoreOver(" + detailId + "," + scor + ")");
    }

    @JavascriptInterface
    public void loadStart(){
        showfxDialog();
    }

    @JavascriptInterface
    public void loadFinish(){
        dismissfxDialog();
    }

}
