/*
 * Screen for entering one person's scores on a paper. It loads the questions for the ids passed in
 * the intent. The grader can fill in each score, or use the adapter to set them all with the full
 * or zero buttons, and then submit with the toolbar button. The data list is filled by httpData
 * and read by both the adapter and getScoreParems, so it is refilled in place and followed by
 * notifyDataSetChanged. Submitting checks every entry first and sends nothing if any check fails;
 * a successful save closes the screen.
 */
package cn.miverix.teacher.ui.input;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.input.adapter.ApInput;
import cn.miverix.teacher.ui.input.bean.BeInput;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.ParseUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class InputActivity extends FxActivity {
    /**
     * Both are read from the intent in onCreate and sent with both the load request and the save
     * request.
     */
    private String id, userId;
    private ApInput adapter;
    /**
     * The adapter is built on this instance, so it is cleared and refilled instead of replaced.
     */
    private List<BeInput> data = new ArrayList<>();
    /*布局*/
    private ListView listview;
    private MaterialRefreshLayout refreshLayout;
    private TextView tvNull;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The empty view also works as a retry button: tapping it shows the loading dialog
                // and reloads.
                case R.id.tv_null:
                    showfxDialog();
                    httpData();
                    break;
                // tvFull passes true and tvZero passes false to the adapter's setAllScore.
                case R.id.tvFull:
                    adapter.setAllScore(true);
                    break;
                case R.id.tvZero:
                    adapter.setAllScore(false);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_input);
        refreshLayout = (MaterialRefreshLayout) getView(R.id.refresh);
        refreshLayout.setBackgroundResource(R.color.transparent);

        tvNull = (TextView) getView(R.id.tv_null);
        tvNull.setOnClickListener(onClick);
        listview = (ListView) getView(R.id.listview);
        listview.setDivider(new ColorDrawable(Color.BLUE));
        // tvNull is shown in place of the list while the data is empty.
        listview.setEmptyView(tvNull);
        listview.setDividerHeight(1);
        initRefresh(refreshLayout);

        adapter = new ApInput(context, data);
        listview.setAdapter(adapter);

        getView(R.id.tvZero).setOnClickListener(onClick);
        getView(R.id.tvFull).setOnClickListener(onClick);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids are read here before the first httpData call below, which sends them.
        id = getIntent().getStringExtra(Constant.bundle_obj);
        userId = getIntent().getStringExtra(Constant.bundle_id);
        onBackText();
        setfxTtitle(getIntent().getStringExtra(Constant.bundle_title) + "的考卷");
        onRightBtn(R.drawable.ico_updata, R.string.tv_submit);//右侧按钮
        showfxDialog();
        httpData();
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        tvNull.setText(R.string.not_data);
    }

    /*点击导航栏提交按钮*/
    @Override
    public void onRightBtnClick(View view) {
        // Submitting goes through httpSave, which returns without a request when checks fail.
        super.onRightBtnClick(view);
        httpSave();
    }

    @Override
    public void httpData() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                finishRefreshAndLoadMoer(refreshLayout, 1);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                // Flag 1 means success; any other flag shows the server message and keeps the
                // current rows.
                if (json.getFlag() == 1) {
                    List<BeInput> temp = json.parsingListArray(new GsonType<List<BeInput>>() {
                    });
                    // The list is cleared even when the parsed list is null, so an empty success
                    // response empties the screen and shows the empty view.
                    data.clear();
                    if (temp != null) {
                        data.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
                // Ends the refresh animation on the success path too, not only on error.
                finishRefreshAndLoadMoer(refreshLayout, 1);
            }
        };
        RequestUtill.getInstance().httpDlPaper(context, callback, id, userId);
    }


    /**
     * Builds the submit string as qid,score pairs joined by colons, or returns null when the list
     * is empty or any score fails a check. Checks run in list order and stop at the first bad
     * question, scrolling to it and showing the reason. For example, qid 5 with score 3 and qid 8
     * with score 4.5 give 5,3:8,4.5. The raw myScore text is sent; the parsed value is used only
     * for the range checks.
     */
    public String getScoreParems() {
        if (data.size() == 0) return null;
        StringBuffer stringBuffer = new StringBuffer();
        BeInput input;
        float score;
        for (int i = 0, max = data.size(); i < max; i++) {
            input = data.get(i);
            if (StringUtil.isEmpty(input.myScore)) {
                listview.setSelection(i);
                ToastUtil.showToast(context, "有题目未打分");
                return null;
            }
            // The score is parsed with argument 1 only to compare it with the question's bounds.
            // Both bounds are inclusive, so a score equal to either one passes.
            score = ParseUtil.parseScaleFloat(input.myScore, 1);
            if (score > input.getMaxScore()) {
                listview.setSelection(i);
                ToastUtil.showToast(context, "分数高于最高分");
                return null;
            }
            if (score < input.getMinScore()) {
                listview.setSelection(i);
                ToastUtil.showToast(context, "分数低于最低分");
                return null;
            }
            // A separator goes before every pair but the first, so there is no trailing colon.
            if (stringBuffer.length() > 0) {
                stringBuffer.append(":");
            }
            stringBuffer.append(input.qid).append(",").append(input.myScore);
        }
        return stringBuffer.toString();
    }

    public void httpSave() {
        // Null means the list was empty or a check already showed its reason; nothing is sent.
        String str = getScoreParems();
        if (str == null) return;
        showfxDialog();
        ResultCallback callback = new ResultCallback() {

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
                    ToastUtil.showToast(context, R.string.input_ok);
                    // The screen closes only after the server confirms the save; on failure it
                    // stays open so scores can be corrected.
                    finishActivity();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        };
        RequestUtill.getInstance().httpDlPaperSave(context, callback, id, userId, str);
    }


}
