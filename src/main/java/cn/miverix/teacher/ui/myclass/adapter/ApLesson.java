/*
 * Binds each BeLesson to a lesson_item row with a lesson-number title, a time range and a colored
 * status label. Both colors are resolved once in the constructor, so convert only applies them.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.time.TimeUtil;

import java.util.List;

/**
 * 课程数据适配器
 */
public class ApLesson extends CommonAdapter<BeLesson> {
    private int finishedColor;
    private int activeColor;

    public ApLesson(Context context, List<BeLesson> mDatas) {
        super(context, mDatas, new int[]{R.layout.lesson_item});
        // Colors are read from resources here once per adapter, not on every bind.
        finishedColor = context.getResources().getColor(R.color.whilte_gray);
        activeColor = context.getResources().getColor(R.color.color5A);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeLesson item) {
        TextView title = viewHolder.getView(R.id.tvTitle);
        TextView time = viewHolder.getView(R.id.tv_time);
        TextView tvMsg = viewHolder.getView(R.id.tvMsg);
        // tvCallroll is formatted with the lesson number and an empty string as its second
        // argument.
        title.setText(mContext.getString(R.string.tvCallroll, item.getLessonNum(), ""));
        // The start is formatted with YYYYMMDDHHMM and the end with HHmm, so the end shows only a
        // time of day and no date.
        time.setText(mContext.getString(R.string.text_time, TimeUtil.timeFormat(item.getStartTime(), TimeUtil.YYYYMMDDHHMM), TimeUtil.timeFormat(item.getEndTime(), TimeUtil.HHmm)));
        // A status of 2 shows finished in finishedColor and 1 shows in progress. Any other value,
        // unknown codes included, shows not started.
        if (item.getIsOver() == 2) {
            tvMsg.setTextColor(finishedColor);
            tvMsg.setText("已上完");
        } else if (item.getIsOver() == 1) {
            tvMsg.setTextColor(activeColor);
            tvMsg.setText("上课中");
        } else {
            tvMsg.setTextColor(activeColor);
            tvMsg.setText("未上课");
        }
    }
}
