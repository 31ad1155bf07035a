/*
 * Shows who has viewed one item. The id from the launching intent is sent through
 * RequestUtill.httpLookinfo. A successful response fills the name, time and three count labels,
 * and its student list replaces the grid's contents. onCreate shows the progress dialog before the
 * first request, and both callbacks dismiss it and end the refresh. Tapping the empty-state text
 * sends the same request again.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApDataLookinfo;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.BasicGridView;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 浏览详情
 */

public class DataReadDetailsActivity extends FxActivity {

    private MaterialRefreshLayout refreshLayout;
    private BasicGridView gridView;
    private TextView tvNull;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvStudentNum;
    private TextView tvSeeNum;
    private TextView tvUnSeeNum;
    /**
     * Handed to the adapter in initView, so each response clears and refills this same list
     * instead of replacing the reference.
     */
    private List<BeStudent> datas = new ArrayList<>();
    private ApDataLookinfo adapter;
    /**
     * Read once from the Constant.bundle_id extra and sent as the only request parameter on every
     * load and retry.
     */
    private String id;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_data_read_details);
        id = getIntent().getStringExtra(Constant.bundle_id);
        tvName = getView(R.id.tv_name);
        tvTime = getView(R.id.tv_time);
        tvStudentNum = getView(R.id.tv_student_num);
        tvSeeNum = getView(R.id.tv_see_num);
        tvUnSeeNum = getView(R.id.tv_unsee_num);

        refreshLayout = getView(R.id.refresh);
        gridView = getView(R.id.gridview);
        tvNull = getView(R.id.tv_null);
        initRefresh(refreshLayout);
        adapter = new ApDataLookinfo(context, datas);
        gridView.setAdapter(adapter);
        // While datas is empty the grid gives way to tvNull, whose click listener doubles as a
        // retry.
        gridView.setEmptyView(tvNull);
        tvNull.setText("暂无学生");
        tvNull.setOnClickListener(onClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        setfxTtitle(R.string.fx_see_list);
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request ends the refresh and closes the dialog, and the grid keeps
                // whatever it showed before.
                finishRefreshAndLoadMoer(refreshLayout, 1);
                ToastUtil.showToast(context, ErrorCode.error(e));
                dismissfxDialog();
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                finishRefreshAndLoadMoer(refreshLayout, 1);
                HeadJson headJson = new HeadJson(response);
                // A flag of 1 is taken as success; any other flag only shows the server's message
                // and leaves the labels and grid untouched.
                if (headJson.getFlag() == 1) {
                    tvName.setText(headJson.parsingString("name"));
                    tvTime.setText(headJson.parsingString("addTime"));
                    // Each count is substituted into a string resource and passed through
                    // Html.fromHtml, so markup in the resource styles the label around the number.
                    tvStudentNum.setText(Html.fromHtml(getString(R.string.fx_student_num,
                            headJson.parsingString("allStudentCount"))));
                    tvSeeNum.setText(Html.fromHtml(getString(R.string.fx_see_num,
                            headJson.parsingString("lookOverCount"))));
                    tvUnSeeNum.setText(Html.fromHtml(getString(R.string.fx_unsee_num,
                            headJson.parsingString("notLookCount"))));
                    List<BeStudent> list = headJson.parsingListArray("list", new
                            GsonType<List<BeStudent>>() {
                            });
                    // Only a non-null parsed list replaces the rows; if parsing yields null, the
                    // previous students stay even though the labels above were updated.
                    if (list != null) {
                        datas.clear();
                        datas.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToast(context, headJson.getMsg());
                }
            }
        };
        RequestUtill.getInstance().httpLookinfo(context, callback, id);
    }

    /**
     * Bound to the empty-state text; it calls httpData directly without showing the dialog first.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            httpData();
        }
    };


}
