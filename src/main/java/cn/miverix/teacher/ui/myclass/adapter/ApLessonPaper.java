/*
 * Binds BeLessonPaper entries in one of two modes, chosen by the selectItem passed at
 * construction. The base adapter receives that value together with two layouts. In mode 0 a row
 * shows the name, a badge of getCorrectNum and the formatted end date. In any other mode it shows
 * the name and the question count.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeLessonPaper;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.widgets.badge.BadgeTextView;

import java.util.List;

/**
 * 课程数据适配器
 */
public class ApLessonPaper extends CommonAdapter<BeLessonPaper> {


    public ApLessonPaper(Context context, List<BeLessonPaper> mDatas, int selectItem) {
        super(context, selectItem, mDatas, new int[]{R.layout.lesson_item_hwork, R.layout.lesson_item_p});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeLessonPaper item) {
        TextView title = (TextView) viewHolder.getView(R.id.tvLessonTitle);
        title.setText(item.getName());
        if (itemSelect == 0) {
            TextView tvTime = (TextView) viewHolder.getView(R.id.tv_time);
            BadgeTextView tv = (BadgeTextView) viewHolder.getView(R.id.tvLessonNum);
            // A count of zero or less hides the badge, and a count of 4, for example, shows a
            // badge reading 4.
            if (item.getCorrectNum() > 0) {
                tv.showTextBadge(item.getCorrectNum() + "");
            } else {
                tv.hiddenBadge();
            }
            tvTime.setText(mContext.getString(R.string.tv_endTime, TimeUtil.timeFormat(item.getEndTime(), TimeUtil.yyMD)));
        } else {
            // In this mode the same tvLessonNum id is read as a plain TextView.
            TextView tvNum = (TextView) viewHolder.getView(R.id.tvLessonNum);
            tvNum.setText(mContext.getString(R.string.tv_lessonNum, item.getQuestionNum()));
        }
    }

}
