/*
 * Shows one kind of report as a pageable list. The fragment bundle supplies a title and an id that
 * serves both as the row icon and as the report type sent with each request. httpData fetches the
 * page held in pagNum: page 1 replaces the list, later pages append, and pagNum advances only when
 * a page parses. Tapping a row opens that report's web page, and the empty view doubles as a retry
 * button.
 */
package cn.miverix.teacher.ui.report.fr;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.report.adapter.ApReport;
import cn.miverix.teacher.ui.report.bean.BeReport;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 四大报告
 */
public class FrReport extends FxFragment implements AdapterView.OnItemClickListener {

    private ApReport adapter;
    private ListView listView;
    private MaterialRefreshLayout refreshLayout;
    private TextView tvNull;

    /**
     * Shared with the adapter, so changes show only after notifyDataSetChanged. FrTest reads this
     * list and title in its own click handler.
     */
    protected List<BeReport> data = new ArrayList<>();
    protected String title;
    protected int icoId;


    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_report, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = getView(R.id.refresh);

        // bundle must carry both keys before the view is created. A missing id gives 0, which then
        // goes into both the request and the row icon.
        title = bundle.getString(Constant.bundle_title);
        icoId = bundle.getInt(Constant.bundle_id);

        tvNull = getView(R.id.tv_null);
        tvNull.setText(R.string.not_data);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting to page 1 makes the next successful response clear the list before
                // adding, instead of appending.
                pagNum = 1;
                showfxDialog();
                httpData();
            }
        });

        adapter = new ApReport(getContext(), data);
        // Set before the first load so that every row, and convert's test-report check, sees this
        // icon.
        adapter.ico = icoId;
        listView = getView(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        initRefresh(refreshLayout);// 上拉下拉
        showfxDialog();
        httpData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BeReport beReport = data.get(position);
        // 跳转WebView界面
        DjhJumpUtil.getInstance().startReportWebActivity(getContext(), title, beReport.webViewUrl, false, beReport);
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        // Attaching the empty view here, rather than in onViewCreated, ties the no-data text to
        // the end of a request.
        listView.setEmptyView(tvNull);
    }

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpReportDate(getContext(), new ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(getContext(), ErrorCode.error(e));
                finishRefreshAndLoadMoer(refreshLayout, 1);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(response);
                if (headJson.getFlag() == 1) {
                    // For example, with pagNum at 1 the list is cleared, the parsed rows are added
                    // and pagNum becomes 2. The next call then asks for page 2 and appends.
                    if (pagNum == 1)
                        data.clear();
                    List<BeReport> temp = headJson.parsingListArray(new GsonType<List<BeReport>>() {
                    });
                    // A null parse leaves pagNum unchanged, so the same page is requested again
                    // next time.
                    if (temp != null) {
                        data.addAll(temp);
                        pagNum++;
                    }
                    adapter.notifyDataSetChanged();
                }

                // Runs on every response, including flags other than 1, so the refresh indicators
                // stop even when nothing was added.
                finishRefreshAndLoadMoer(refreshLayout, headJson.getIsLastPage());
            }
        }, UserController.getInstance().getUserId(), icoId, pagNum);
    }
}
