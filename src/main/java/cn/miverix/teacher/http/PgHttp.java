/*
 * Fetches one student's answer by its detail id and opens the grading screen that fits it. The
 * constructor keeps the calling activity and the id; getPgIngo posts the request, and the reply
 * callback parses the answer, tags it with the same id and picks the screen class from its answer
 * type. An error, a refused reply, an unparsable body or an unknown answer type ends in a toast,
 * and no screen opens.
 */
package cn.miverix.teacher.http;

import android.app.Activity;
import android.content.Intent;

import com.squareup.okhttp.Request;
import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;

import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.paper.PgImageActivity;
import cn.miverix.teacher.ui.paper.PgMp3Activity;
import cn.miverix.teacher.ui.paper.PgTextActivity;
import cn.miverix.teacher.ui.paper.bean.BePgObj;

/**
 * 批改: fetches one answer and opens the grading screen for its answer type
 * (1 picture, 2 text, 3 voice) for result 10001.
 */
public class PgHttp {

    private Activity activity;
    private String detailId;

    public PgHttp(Activity activity, String detailId) {
        this.activity = activity;
        this.detailId = detailId;
    }

    /**
     * Returns at once; RequestUtill posts both callbacks through a main-looper handler, so the
     * toasts and startActivityForResult below run on the UI thread.
     */
    public void getPgIngo() {
        RequestUtill.getInstance().httpPgInfo(activity, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(activity, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                HeadJson json = new HeadJson(response);
                // Any flag other than 1 counts as refused: the server message is shown and nothing
                // opens.
                if (json.getFlag() != 1) {
                    ToastUtil.showToast(activity, json.getMsg());
                    return;
                }
                BePgObj pgObj = json.parsingObject(BePgObj.class);
                // A flag of 1 whose body does not parse into a BePgObj also stops here, showing
                // the same server message.
                if (pgObj == null) {
                    ToastUtil.showToast(activity, json.getMsg());
                    return;
                }
                // The id used for the request is set on the object, so the grading screen gets it
                // together with the answer.
                pgObj.setDetailId(detailId);
                Class<?> cls;
                switch (pgObj.getAnswerType()) {
                    case 1:
                        cls = PgImageActivity.class;
                        break;
                    case 2:
                        cls = PgTextActivity.class;
                        break;
                    case 3:
                        cls = PgMp3Activity.class;
                        break;
                    default:
                        ToastUtil.showToast(activity, "无效的题型");
                        return;
                }
                Intent intent = new Intent(activity, cls);
                // putExtra needs BePgObj to be Serializable or Parcelable; the grading screen
                // reads it back under the same bundle_obj key.
                intent.putExtra(Constant.bundle_obj, pgObj);
                // The result of the grading screen comes back to this activity's onActivityResult
                // under request code 10001.
                activity.startActivityForResult(intent, 10001);
            }
        }, detailId);
    }
}
