/*
 * Shows the report list for the BeReportType passed in the intent by placing one fragment in
 * R.id.tab_fragment. The type's title becomes the screen title and a fragment argument, and its
 * icon resource id is passed under bundle_id. The ico_re_test icon selects FrTest, and any other
 * icon selects FrReport.
 */
package cn.miverix.teacher.ui.report;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.report.bean.BeReportType;
import cn.miverix.teacher.ui.report.fr.FrReport;
import cn.miverix.teacher.ui.report.fr.FrTest;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;

/**
 * 反馈报告列表
 */
public class ReportListActivity extends FxActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report_fr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        BeReportType type = (BeReportType) getIntent().getSerializableExtra(Constant.bundle_obj);
        // Without the extra the screen toasts and finishes, and the return keeps it from starting
        // a fragment transaction while closing.
        if (type == null)
        {
            ToastUtil.showToast(context, R.string.not_data);
            finishActivity();
            return;
        }
        setfxTtitle(type.title);
        Bundle bundle = new Bundle();
        bundle.putString(Constant.bundle_title, type.title);
        bundle.putInt(Constant.bundle_id, type.icon);
        FragmentManager fm = getSupportFragmentManager();
        // The icon resource id doubles as the selector between the two fragment types.
        if (R.drawable.ico_re_test == type.icon)
        {
            FragmentTransaction ft = fm.beginTransaction();
            FrTest frTest = new FrTest();
            frTest.setArguments(bundle);
            // replace swaps out whatever fragment the container already holds.
            ft.replace(R.id.tab_fragment, frTest).commit();
        } else
            {
            FragmentTransaction ft = fm.beginTransaction();
            FrReport frReport = new FrReport();
            frReport.setArguments(bundle);
            ft.replace(R.id.tab_fragment, frReport).commit();
        }
    }
}
