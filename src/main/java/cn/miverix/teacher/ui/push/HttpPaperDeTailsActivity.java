/*
 * Resolves a paper id from the launch intent into a web page. It requests the paper's title over
 * HTTP, opens PageWebActivity on the homework URL for that id, and then closes itself. Each
 * outcome ends in finishActivity: a missing id, a request error, a flag other than 1, or success.
 * The screen therefore serves only as a loading step.
 */
package cn.miverix.teacher.ui.push;

import android.os.Bundle;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.index.bean.PaperName;
import cn.miverix.teacher.ui.paper.PageWebActivity;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

public class HttpPaperDeTailsActivity extends FxActivity {
    private String objectId;
    private String type;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_http_paper_details);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        objectId = getIntent().getStringExtra(Constant.bundle_id);
        type = getIntent().getStringExtra(Constant.bundle_type);
        // Without an id no request is sent, and a failure toast is shown before closing.
        if (!StringUtil.isEmpty(objectId)) {
            httpData();
        } else {
            ToastUtil.showToast(context, "获取试卷详情失败");
            finishActivity();
        }
    }

    @Override
    public void httpData() {
        // The progress dialog is shown before the request, and both callback paths dismiss it
        // before doing anything else.
        showfxDialog();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                finishActivity();
            }

            @Override
            public void onResponse(String data) {
                dismissfxDialog();
                HeadJson json = new HeadJson(data);
                // Flag 1 means success. The "info" object supplies the page title, and the URL is
                // homeworkUrl with "tid=" and the id appended; any other flag toasts the server's
                // message instead.
                if (json.getFlag() == 1) {
                    PaperName paperName = json.parsingObject("info", PaperName.class);
                    DjhJumpUtil.getInstance().startBaseWebActivity(HttpPaperDeTailsActivity.this, paperName.name, RequestUtill.getInstance().homeworkUrl + "tid=" + objectId, false, PageWebActivity.class);
                    finishActivity();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                    finishActivity();
                }
            }
        };
        RequestUtill.getInstance().getTitle(context, callback, objectId);
    }
}
