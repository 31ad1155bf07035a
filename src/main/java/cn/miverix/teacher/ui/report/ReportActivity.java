/*
 * Lists three fixed report kinds, each an icon and a label. A tap passes the chosen BeReportType
 * to ReportListActivity in the bundle_obj extra. Nothing is fetched from the server here.
 */
package cn.miverix.teacher.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.report.adapter.ApReportType;
import cn.miverix.teacher.ui.report.bean.BeReportType;

import com.valbevik.framework.ui.FxActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级报告: 报告类型列表
 */
public class ReportActivity extends FxActivity {
    private ListView listView;
    private ApReportType adapter;
    /**
     * Filled once in initView. The add order is the row order, so the tapped position maps
     * straight to an entry.
     */
    private List<BeReportType> types = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report);
        listView = (ListView) getView(R.id.listview);
        // The icon is also the kind sent to the server (see ReportListActivity and FrReport).
        types.add(new BeReportType(R.drawable.ico_re_lesson, getString(R.string.report_lesson)));
        types.add(new BeReportType(R.drawable.ico_re_homework, getString(R.string.report_homework)));
        types.add(new BeReportType(R.drawable.ico_re_test, getString(R.string.report_test)));
        adapter = new ApReportType(context, types);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ReportListActivity.class);
                // The whole entry, not just its label, goes in the extra, so the next screen gets
                // the icon as well.
                intent.putExtra(Constant.bundle_obj, types.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.report_title);
        onBackText();
    }
}
