/*
 * Feeds a sectioned list in which each LessonActivity.BeEvCallClass is a class header and its
 * BeLesson entries are the rows. The header shows the class name with one of two icons chosen by
 * getIsMyClass. Each row shows the lesson number, the lesson's time period and a badge. The public
 * type field picks which count feeds the badge, so callers set it before the rows are drawn, and a
 * change takes effect on each row's next bind.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.LessonActivity;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;

import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.widgets.badge.BadgeTextView;
import com.valbevik.framework.widgets.listview.SectionedBaseAdapter;

import java.util.List;

/**
 * 上课按分组显示
 */
public class ApLessonEv extends SectionedBaseAdapter {


    private Context context;

    // 班级下面包含的
    private List<LessonActivity.BeEvCallClass> list;
    /**
     * Badge source: 1 shows getWdmCount, and any other value shows getWpjCount.
     */
    public int type;


    public ApLessonEv(List<LessonActivity.BeEvCallClass> list, Context context) {
        this.list = list;
        this.context = context;

    }

    @Override
    public BeLesson getItem(int section, int position) {
        return list.get(section).getList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    @Override
    public int getSectionCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getCountForSection(int section) {
        // Each section's getList() must be non-null here and in getItem, because neither method
        // checks it.
        return list.get(section).getList().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getHolder(context, convertView, parent, R.layout.lesson_item_msg, 1);

        BadgeTextView tvNum = (BadgeTextView) viewHolder.getView(R.id.tvLessonNum);
        TextView title = (TextView) viewHolder.getView(R.id.tvTitle);
        BeLesson lesson = getItem(section, position);
        title.setText(context.getString(R.string.tvCallroll, lesson.getLessonNum(), ""));
        TextView tvMsg = (TextView) viewHolder.getView(R.id.tvMsg);
        tvMsg.setText(TimeUtil.timePeriod(lesson.getStartTime(), lesson.getEndTime()));
        String num;
        if (type == 1) {
            num = lesson.getWdmCount();
        } else {
            num = lesson.getWpjCount();
        }
        // An empty count string hides the badge. Otherwise the string is shown as it is, so "3"
        // appears as a badge reading 3.
        if (StringUtil.isEmpty(num)) {
            tvNum.hiddenBadge();
        } else {
            tvNum.showTextBadge(num);
        }
        return viewHolder.getConvertView();
    }

    // 返回你想展示的View
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getHolder(context, convertView, parent, R.layout.lesson_item_text, 0);

        TextView textView = (TextView) viewHolder.getView(R.id.tv_class_name);
        ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_Class_ico);

        // Only a value of 1 gets the own-class icon; every other value gets the child-class icon.
        if (list.get(section).getIsMyClass() == 1) {
            imageView.setImageResource(R.drawable.ico_class_my);
        } else {
            imageView.setImageResource(R.drawable.ico_class_child);
        }
        textView.setText(list.get(section).getClassName());
        return viewHolder.getConvertView();
    }

}
