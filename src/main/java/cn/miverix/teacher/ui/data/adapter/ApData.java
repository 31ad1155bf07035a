/*
 * Binds each BeDataType row to the single data_item layout. Only the item's name is shown, in
 * tv_mydata, and every other field of the bean is ignored here.
 */
package cn.miverix.teacher.ui.data.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.data.bean.BeDataType;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

public class ApData extends CommonAdapter<BeDataType> {

    public ApData(Context context, List<BeDataType> mDatas) {
        super(context, mDatas, new int[]{R.layout.data_item});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeDataType item) {

        TextView mData = viewHolder.getView(R.id.tv_mydata);
        mData.setText(item.getName());
    }
}
