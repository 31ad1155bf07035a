/*
 * Shows the per-student results of one paper in a list. Intent extras from the launching screen
 * supply the paper id, title, answer flag and display mode. httpData fetches the paper detail on
 * create and again on every restart. A successful reply replaces datas, refreshes the adapter and
 * updates the count line above the list. Tapping a student whose paper status is "1" or "2" opens
 * PageWebActivity for that student's test. The right button only shows a prompt dialog whose
 * buttons do nothing.
 */
package cn.miverix.teacher.ui.paper;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.paper.adapter.ApStudentHomeWork;
import cn.miverix.teacher.ui.paper.bean.BePaperCommit;
import cn.miverix.teacher.ui.paper.bean.BeStudentHomeWork;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业详情
 *
 */
public class HomeWorkDetailsActivity extends FxActivity implements AdapterView.OnItemClickListener {
    protected ListView lv;
    protected List<BeStudentHomeWork> datas = new ArrayList<>();
    protected ApStudentHomeWork adapter;
    private MaterialRefreshLayout refreshLayout;
    protected int curPosition;
    protected String title;
    protected String paperId;
    protected Boolean isAnwser;
    protected TextView tvNull;
    protected Boolean isTest;
    protected int typeCanAsk = 0;
    protected String jobOrCp;
    protected TextView tvNum;
    protected int isMyClass;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_homework_detail);
        // The boolean "index" extra becomes isTest, which is handed to the adapter; it defaults to
        // false.
        isTest = getIntent().getBooleanExtra("index", false);
        typeCanAsk = getIntent().getIntExtra("typeCanAsk", 0);
        // When this extra equals "cp", setTvNum uses the alternate count text.
        jobOrCp = getIntent().getStringExtra(Constant.bundle_id);
        // Set to -1 when the extra is missing.
        isMyClass = getIntent().getIntExtra("ISMYCLASS",-1);
        refreshLayout = (MaterialRefreshLayout) getView(R.id.refresh);
        lv = (ListView) getView(R.id.listview);
        tvNull = (TextView) getView(R.id.tv_null);
        initRefresh(refreshLayout);
        tvNum = (TextView) getView(R.id.tv_num);
        // The ListView shows tvNull by itself whenever the adapter has no rows.
        lv.setEmptyView(tvNull);
        adapter = new ApStudentHomeWork(context, datas);
        adapter.setIsTest(isTest);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        // paperId is sent with every detail request made by httpData.
        paperId = getIntent().getStringExtra(Constant.bundle_obj);
        title = getIntent().getStringExtra(Constant.bundle_title);
        isAnwser = getIntent().getBooleanExtra(Constant.bundle_type, false);
        setfxTtitle(title);
        showfxDialog();
        httpData();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Unlike onCreate, this reload runs without opening the dialog first.
        httpData();
    }

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpPaperDetail(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
                dismissfxDialog();
                finishRefreshAndLoadMoer(refreshLayout, 1);
            }

            @Override
            public void onResponse(String response) {
                // The dialog and the refresh indicator are closed before parsing, so they end
                // whatever the flag turns out to be.
                dismissfxDialog();
                finishRefreshAndLoadMoer(refreshLayout, 1);
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    // The payload is read from the "info" member of the response.
                    BePaperCommit commit = json.parsingObject("info", BePaperCommit.class);
                    if (commit != null){
                        setTvNum(commit.getAnnCount(), commit.getStudentCount());
                        List<BeStudentHomeWork> data = commit.getList();
                        // A null list keeps the old rows, while an empty list clears them.
                        if (data != null) {
                            datas.clear();
                            datas.addAll(data);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        }, paperId);
    }

    protected void setTvNum(int annCount, int StudentCount) {
        // Html.fromHtml renders markup held in the string resources; with annCount 12 and
        // StudentCount 40, the two numbers fill the format's two arguments in that order.
        if (StringUtil.sameStr(jobOrCp, "cp")) {
            tvNum.setText(Html.fromHtml(context.getString(R.string.test_num_cp, annCount , StudentCount)));
        } else {
            tvNum.setText(Html.fromHtml(context.getString(R.string.test_num_home, annCount ,StudentCount)));
        }
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        FxDialog dialog = new FxDialog(context) {
            @Override
            public void onRightBtn(int tag) {

            }

            @Override
            public void onLeftBtn(int tag) {
            }
        };
        // Both button handlers are empty, so the dialog only shows the message.
        dialog.setMessage(R.string.answer_paper);
        dialog.setTitle(R.string.prompt);
        dialog.show();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        curPosition = position;
        if (datas != null && datas.size() > 0) {
            // Only statuses "1" and "2" open the web view; taps on rows with any other status do
            // nothing.
            switch (datas.get(position).getPaperStatus()) {
                case "1": //阅卷中
                case "2": //被点评
                    // The page address is homeworkUrl followed by "tid=" and the student's test
                    // id.
                    DjhJumpUtil.getInstance().startBaseWebActivity(this, title, RequestUtill.getInstance().homeworkUrl + "tid=" + datas.get(position).getMyTestId(), false, PageWebActivity.class);
                    break;
            }
        }
    }

}
