/*
 * Binds each filter label row: the title shows the name of the current choice and the label shows
 * the filter's caption.
 */
package cn.miverix.teacher.ui.data.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.data.bean.BeDataSearch;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

public class ApDataPopLv1 extends CommonAdapter<BeDataSearch>{

    public ApDataPopLv1(Context context, List<BeDataSearch> mDatas) {
        super(context, mDatas, new int[]{R.layout.data_item_pop1});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeDataSearch item) {
        TextView lable = viewHolder.getView(R.id.tvLable);
        TextView text = viewHolder.getView(R.id.tvTitle);
        text.setText(item.getKeyName());
        // textId goes to the int overload of setText, so it must be a string resource id, as given
        // by the BeDataSearch constructor that takes an int.
        lable.setText(item.getTextId());
    }
}
