/*
 * Reuses FrReport's list and loading, but opens a report only when its score is zero or more. For
 * a negative score it shows a not-submitted toast instead.
 */
package cn.miverix.teacher.ui.report.fr;

import android.view.View;
import android.widget.AdapterView;

import cn.miverix.teacher.ui.report.bean.BeReport;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.log.ToastUtil;

public class FrTest extends FrReport {


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BeReport beReport = data.get(position);
        // Follows the same rule as ApReport, where a negative score means the report was not
        // submitted.
        if (beReport.getScore() >= 0) {
            // 跳转WebView界面
            DjhJumpUtil.getInstance().startReportWebActivity(getContext(), title, beReport.webViewUrl, false, beReport);
        } else
            ToastUtil.showToast(getContext(), "报告未提交");
    }
}
