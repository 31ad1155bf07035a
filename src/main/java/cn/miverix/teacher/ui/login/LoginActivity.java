/*
 * Signs a teacher in. A button click takes the trimmed name and password and checks the name with
 * TeacherUtil.loginUserLenght; only then does it show the loading dialog and send the login
 * request. On a reply with flag 1, the user, permissions and counts go into UserController, the
 * chat database is set up, and MainActivity replaces this screen. Any other reply, or a network
 * error, closes the dialog and shows a message.
 */
package cn.miverix.teacher.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.chat.db.DemoDBManager;
import cn.miverix.teacher.ui.login.bean.BeNum;
import cn.miverix.teacher.ui.login.bean.BeUser;
import cn.miverix.teacher.ui.mine.bean.BeAccess;
import cn.miverix.teacher.util.DjhJumpUtil;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

/**
 * 登录
 */
public class LoginActivity extends FxActivity {
    private EditText edName;
    private EditText edPassword;

    /**
     * Set by the click handler and read by httpData, so httpData must run after a click has filled
     * them.
     */
    private String userName;
    private String password;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        edName = (EditText) getView(R.id.ed_name);
        edPassword = (EditText) getView(R.id.ed_password);
        getView(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and password are taken at the moment of the click.
                userName = edName.getText().toString().trim();
                password = edPassword.getText().toString().trim();
                // Only the name is checked here; the password is sent as entered, after trimming.
                if (!TeacherUtil.loginUserLenght(userName)) {
                    ToastUtil.showToast(context, R.string.login_name_error);
                    return;
                }
                // The dialog opened here is closed in both callbacks of httpData.
                showfxDialog();
                httpData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.login_title);
    }

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpLogin(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // The teacher, the permissions and the counts are kept for every later screen.
                    UserController.getInstance().setUser(json.parsingObject(BeUser.class));
                    UserController.getInstance().setAccess(json.parsingObject("access", BeAccess.class));
                    UserController.getInstance().setNum(json.parsingObject("num", BeNum.class));
                    // The chat database is set up only after the user, permissions and counts are
                    // stored, and before MainActivity starts.
                    DemoDBManager.init(context);
                    DjhJumpUtil.getInstance().startBaseActivity(LoginActivity.this, MainActivity.class);
                    finishActivity();
                } else {
                    // A flag other than 1 leaves UserController as it was and shows the server's
                    // message, and the fields keep their text for another try.
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        }, userName, password);
    }
}
