/*
 * Reuses the homework details student list for score entry after an exam. Rows get entry-status
 * labels and the count line uses entry-specific text. Tapping a student opens the score entry
 * screen for that student on this paper.
 */
package cn.miverix.teacher.ui.input;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.paper.HomeWorkDetailsActivity;
import cn.miverix.teacher.ui.paper.bean.BeStudentHomeWork;
import cn.miverix.teacher.util.DjhJumpUtil;

/**
 * 学生考后录入
 */
public class InputStudentActivity extends HomeWorkDetailsActivity {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {//跳转到判断学生答案页面
        BeStudentHomeWork data = datas.get(position);
        if (datas != null && datas.size() > 0) {
            DjhJumpUtil.getInstance().startDLEditActivity(context, paperId, data.getObjectId(), data.getRealName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last two labels are identical, so both of those statuses read as entered.
        adapter.statusTexts = new String[]{"未录入", "已录入", "已录入"};
        adapter.realNameMsg = "的考卷";
    }

    @Override
    protected void setTvNum(int annCount, int StudentCount) {
        // Both counts fill the entry-specific string resource, which is rendered as HTML.
        tvNum.setText(Html.fromHtml(context.getString(R.string.test_num_input, annCount, StudentCount)));
    }
}
