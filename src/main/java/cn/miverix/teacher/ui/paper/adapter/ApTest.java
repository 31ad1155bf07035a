/*
 * Sectioned adapter in which each section is a BeTestFirst class entry and each row is a
 * BePaperTitle from that class's paperList. A section header shows the class name and an icon; a
 * row shows the paper name and a completion count. The adapter reads the list it was given by
 * reference, so a caller that changes that list must then call notifyDataSetChanged.
 * onRefreshListData instead swaps in a new list and notifies by itself.
 */
package cn.miverix.teacher.ui.paper.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.paper.bean.BePaperTitle;
import cn.miverix.teacher.ui.paper.bean.BeTestFirst;

import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.widgets.listview.SectionedBaseAdapter;

import java.util.List;

/**
 * 试卷列表
 */
public class ApTest extends SectionedBaseAdapter {
    private Context context;
    private List<BeTestFirst> data;


    public ApTest(Context context, List<BeTestFirst> data) {
        this.context = context;
        this.data = data;
    }

    public void onRefreshListData(Context context, List<BeTestFirst> data) {
        this.context = context;
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public BePaperTitle getItem(int sectionIndex, int itemIndex) {
        return data.get(sectionIndex).getPaperList().get(itemIndex);
    }

    @Override
    public long getItemId(int sectionIndex, int itemIndex) {
        // Ids restart at 0 in each section, so they are unique only within one section.
        return itemIndex;
    }

    @Override
    public int getSectionCount() {
        // A null list gives zero sections; per-section counts and items read paperList directly.
        return data != null ? data.size() : 0;
    }

    @Override
    public int getCountForSection(int sectionIndex) {
        return data.get(sectionIndex).getPaperList().size();
    }

    @Override
    public View getItemView(int sectionIndex, int itemIndex, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getHolder(context, convertView, parent, R.layout.test_item_second, 1);
        TextView tv_second_name = (TextView) holder.getView(R.id.test_second_name);
        TextView tv_second_status = (TextView) holder.getView(R.id.test_second_status);
        // The test_num string is formatted with finishedNum and then actualNum, and the result is
        // rendered as HTML, so the resource may contain markup.
        tv_second_status.setText(Html.fromHtml(context.getString(R.string.test_num, getItem(sectionIndex, itemIndex).getFinishedNum(), getItem(sectionIndex, itemIndex).getActualNum())));
        tv_second_name.setText(getItem(sectionIndex, itemIndex).getName());
        return holder.getConvertView();
    }

    @Override
    public View getSectionHeaderView(int sectionIndex, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.getHolder(context, convertView, parent, R.layout.test_item_first, 0);
        TextView tv_first_name = (TextView) holder.getView(R.id.test_first_name);
        tv_first_name.setText(data.get(sectionIndex).getClassName());
        ImageView imageView = (ImageView) holder.getView(R.id.iv_Class_ico);
        // Only a value of 1 gets the own-class icon; every other value gets the other icon.
        if (data.get(sectionIndex).getIsMyClass() == 1) {
            imageView.setImageResource(R.drawable.ico_class_my);
        } else {
            imageView.setImageResource(R.drawable.ico_class_child);
        }

        return holder.getConvertView();
    }
}
