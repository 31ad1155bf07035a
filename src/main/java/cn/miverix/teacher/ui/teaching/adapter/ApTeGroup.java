/*
 * List adapter that fills each row, inflated from te_item_group, with the name of one BeTeGroup.
 */
package cn.miverix.teacher.ui.teaching.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.teaching.bean.BeTeGroup;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

public class ApTeGroup extends CommonAdapter<BeTeGroup> {

    public ApTeGroup(Context context, List<BeTeGroup> mDatas) {
        super(context, mDatas, new int[]{R.layout.te_item_group});
    }

    @Override
    public void convert(final ViewHolder viewHolder, int position, BeTeGroup bean) {
        // The row's root view itself is cast to TextView, so the te_item_group layout must have a
        // TextView as its root or this cast throws.
        TextView textView = (TextView) viewHolder.getConvertView();
        textView.setText(bean.getName());

    }
}
