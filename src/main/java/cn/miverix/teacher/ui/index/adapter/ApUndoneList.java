/*
 * Binds a list of BeCommission items to rows inflated from the undone-item layout, showing each
 * item's title and type name; onRefreshList swaps in a whole new list and redraws every row.
 */
package cn.miverix.teacher.ui.index.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.index.bean.BeCommission;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

public class ApUndoneList extends CommonAdapter<BeCommission> {

    public ApUndoneList(Context context, List<BeCommission> mDatas) {
        super(context, mDatas, new int[]{R.layout.list_undone_item});
    }

    public void onRefreshList(List<BeCommission> datas) {
        // The passed list is assigned as it is, not copied, so later changes to it show on the
        // next redraw.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeCommission item) {
        TextView tv_title = viewHolder.getView(R.id.tv_undone_item_title);
        TextView tv_type = viewHolder.getView(R.id.undone_item_type);
        tv_title.setText(item.getTitle());
        tv_type.setText(item.getTypeName());
    }
}
