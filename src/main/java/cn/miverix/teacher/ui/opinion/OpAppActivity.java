/*
 * Collects free-text feedback about the app, up to maxLenght characters, and sends it for the
 * current user. A TextWatcher keeps the remaining-count label in step and trims input that runs
 * over the limit. The title-bar right button checks the trimmed text and asks for confirmation in
 * a reusable FxDialog, whose confirm button calls httpData. httpData shows a progress dialog,
 * sends content with the user id from UserController, and closes the screen when the response flag
 * is 1.
 */
package cn.miverix.teacher.ui.opinion;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.squareup.okhttp.Request;

/**
 * app评价界面
 */
public class OpAppActivity extends  FxActivity {
    private EditText text;

    private TextView tvNum;

    /**
     * Used both for the counter label and for the trim in afterTextChanged, so changing it changes
     * both.
     */
    private int maxLenght = 200;// 最大输入数量

    private FxDialog dia;

    /**
     * Set in onRightBtnClick before the dialog shows and read by httpData, so it holds the trimmed
     * text as of the last submit tap.
     */
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.text_opinion);
        onBackText();
        onRightBtn(R.drawable.ico_updata, R.string.tv_submit);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_opinion);

        text = (EditText) getView(R.id.et_opinion);
        tvNum = (TextView) getView(R.id.tv_opinion_num);
        tvNum.setText(getString(R.string.text_max, maxLenght));

        text.addTextChangedListener(new TextWatcher() {
            // Holds the full text from the last onTextChanged; afterTextChanged uses its length
            // for the limit check.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The label can briefly go negative: at 205 characters it shows -5 until the
                // trimming edit below runs this watcher again and it shows 0.
                int number = maxLenght - s.length();
                tvNum.setText(getString(R.string.text_max, number));
                selectionStart = text.getSelectionStart();
                selectionEnd = text.getSelectionEnd();
                // Over the limit, the characters just before the cursor that pass it (plus any
                // selection) are removed in one edit and the cursor restored. The edit runs this
                // watcher again, which then finds the length fits.
                if (temp.length() > maxLenght) {
                    // Example with maxLenght 200: a paste brings the text to 205 with the cursor
                    // at 150, so characters 145 to 150 are deleted, leaving 200.
                    s.delete(selectionStart - (temp.length() - maxLenght), selectionEnd);
                    int tempSelection = selectionStart;
                    text.setText(s);
                    text.setSelection(tempSelection);
                }
            }
        });
    }

    /*************************************************************
     * 提交意见
     *************************************************************/
    @Override
    public void onRightBtnClick(View view) {
        // Trimmed so that input made only of whitespace counts as empty and is rejected with a
        // toast.
        content = text.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(context, R.string.opinion_info);
        } else {
            // Built on the first valid tap and reused afterwards, so its confirm handler is set up
            // once.
            if (dia == null) {
                dia = new FxDialog(context) {
                    @Override
                    public void onRightBtn(int floag) {
                        httpData();
                    }

                    @Override
                    public void onLeftBtn(int floag) {
                    }
                };
            }
            dia.setTitle(R.string.msg_op);
            if (!dia.isShowing()) dia.show();
        }
    }

    @Override
    public void httpData() {
        super.httpData();
        // The progress dialog stays up until one of the two callbacks dismisses it.
        showfxDialog();
        RequestUtill.getInstance().httpOpinion(context, new ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }


            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                // A flag of 1 means success: the user is told and the screen closes. Any other
                // flag shows the server message and keeps the typed text for another try.
                if (json.getFlag() == 1) {
                    ToastUtil.showToast(context, R.string.ts_op);
                    finishActivity();
                } else
                    ToastUtil.showToast(context, json.getMsg());
            }
        }, UserController.getInstance().getUserId(), content);
    }
}
