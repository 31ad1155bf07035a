/*
 * Feeds a sectioned list of lesson materials. Each BeLessonMaterial is a section whose header
 * shows its own file, and the entries of its getList() are the rows beneath it. Counts and items
 * come from the same nested lists, so a section with a null or empty child list yields zero rows
 * and getItem returns null for it. Both kinds of view label a file as its name, a dot and its
 * extension, and set a left icon chosen by TeacherUtil.getFileRes from the file type.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeLessonMaterial;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.widgets.listview.SectionedBaseAdapter;

import java.util.List;

/**
 * 课资料分组
 */
public class ApLessonData extends SectionedBaseAdapter {
    // 上下文变量
    private Context context;
    // 分组资料
    private List<BeLessonMaterial> datas;

    /**
     * The caller's list is stored as given, with no copy, so later changes to it show up in this
     * adapter.
     */
    public ApLessonData(Context context, List<BeLessonMaterial> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public Object getItem(int section, int position) {
        if (datas.get(section).getList() != null && datas.get(section).getList().size() > 0)
            return datas.get(section).getList().get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the position within its section, so the same ids repeat in every section.
        return position;
    }

    @Override
    public int getSectionCount() {
        // A null list counts as zero sections. The other methods index datas directly and rely on
        // section being below this count.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public int getCountForSection(int section) {
        if (datas.get(section).getList() != null && datas.get(section).getList().size() > 0)
            return datas.get(section).getList().size();
        else
            return 0;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getHolder(context, convertView, parent, R.layout.lesson_item_data_child, 0);
        // The child layout's root view is itself the TextView, so it is cast directly instead of
        // being found by id.
        TextView textView = (TextView) viewHolder.getConvertView();
        // A material named notes with extension pdf, for example, is shown as notes.pdf.
        textView.setText(datas.get(section).getList().get(position).getMaterialName() + "." + datas.get(section).getList().get(position).getMaterialFileExt());
        textView.setCompoundDrawablesWithIntrinsicBounds(TeacherUtil.getFileRes(datas.get(section).getList().get(position).getMaterialFileType(), false), 0, 0, 0);
        return viewHolder.getConvertView();
    }

    // 返回你想展示的View
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.getHolder(context, convertView, parent, R.layout.lesson_item_data, 1);
        TextView textView = (TextView) viewHolder.getView(R.id.text_title);
        textView.setText(datas.get(section).getMaterialName() + "." + datas.get(section).getMaterialFileExt());
        textView.setCompoundDrawablesWithIntrinsicBounds(TeacherUtil.getFileRes(datas.get(section).getMaterialFileType(), false), 0, 0, 0);
        return viewHolder.getConvertView();
    }

}
