/*
 * Binds each BeReport to one item_report row, showing the shared icon, title, key name, lesson
 * number and show time. The owner sets the public ico field once after construction, and convert
 * reads it for every row. Only when ico is the test-report icon does convert also widen and reveal
 * the status view, filling it with the score or a not-submitted string.
 */
package cn.miverix.teacher.ui.report.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.report.bean.BeReport;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.util.BaseUtil;

import java.util.List;

/**
 * 报告adpater
 */
public class ApReport extends CommonAdapter<BeReport> {

    /**
     * Drawable resource applied to every row. FrReport sets it from its bundle id before the list
     * is shown.
     */
    public int ico;

    public ApReport(Context context, List<BeReport> mDatas) {
        super(context, mDatas, R.layout.item_report);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeReport item) {

        ImageView imIco = viewHolder.getView(R.id.imIco);
        imIco.setImageResource(ico);

        TextView tvTitle = viewHolder.getView(R.id.tvTitle);
        tvTitle.setText(item.getName());

        TextView tvName = viewHolder.getView(R.id.tvName);
        tvName.setText(item.getKey_name());

        TextView tvLesson = viewHolder.getView(R.id.tvlesson);
        tvLesson.setText(item.getLesson_num());

        TextView tvTime = viewHolder.getView(R.id.tvTime);
        tvTime.setText(item.getShow_time());

        // 测试报告显示成绩
        if (ico == R.drawable.ico_re_test) {
            TextView tvSoce = viewHolder.getView(R.id.status);
            tvSoce.setWidth(BaseUtil.dip2px(mContext, 70));// 改变宽度
            tvSoce.setVisibility(View.VISIBLE);
            // A score of 85 prints as "85.0" because concatenating a float keeps the decimal. A
            // negative score selects the not-submitted string instead.
            if (item.getScore() >= 0) {// 分数大于等于0是表示报告已提交
                tvSoce.setText(item.getScore() + "");
            } else {
                tvSoce.setText(R.string.not_submit);// 未提交
            }
        }
    }
}
