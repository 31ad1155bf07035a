/*
 * Binds BeData rows into the list and grid layouts given to the CommonAdapter base, filling an
 * icon, a name and a second text line. The mode set through setType decides that line: a sharer's
 * name in mode 3, a recipient's name in mode 2, otherwise a count or a file extension. Mode -2
 * hides the line for type 0 rows.
 */
package cn.miverix.teacher.ui.data.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.data.bean.BeData;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.text.StringUtil;

import java.util.List;

public class ApDataGrid extends CommonAdapter<BeData> {
    /**
     * Display mode, 0 until setType is called; only the values 3, 2 and -2 change how a row is
     * bound.
     */
    private int type = 0;

    public ApDataGrid(Context context, List<BeData> mDatas) {
        super(context, mDatas, new int[]{R.layout.data_item_list, R.layout.data_item_grid});
    }

    public void setType(int type) {
        this.type = type;
        // Rebinds the rows now on screen so the new mode shows at once, not only on rows scrolled
        // in later.
        notifyDataSetChanged();
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeData item) {
        ImageView imageView = viewHolder.getView(R.id.iv_item);
        TextView tvName = viewHolder.getView(R.id.tvName);
        TextView tvNum = viewHolder.getView(R.id.tvNum);
        tvName.setText(item.getName());
        // Type 0 items always get the fixed icon and by default their subCount with the 项 suffix,
        // so subCount 5 gives "5项".
        if (item.getType() == 0) {
            imageView.setImageResource(R.drawable.ico_all_data);
            if (type == 3) {
                if (StringUtil.isEmpty(item.getAddUserName())) {
                    tvNum.setText(item.getSubCount() + "项");
                } else {
                    tvNum.setText(item.getAddUserName() + "分享");
                }
            } else if (type == 2) {
                if (StringUtil.isEmpty(item.getReceiveUserName())) {
                    tvNum.setText(item.getSubCount() + "项");
                } else {
                    tvNum.setText("分享给" + item.getReceiveUserName());
                }
            } else {
                tvNum.setText(item.getSubCount() + "项");
            }
            // Mode -2 hides the count line for type 0 items; every other bind shows it again.
            tvNum.setVisibility(type == -2 ? View.GONE : View.VISIBLE);
        } else {
            // Views are recycled, so a row hidden earlier by mode -2 must be made visible again
            // for items of other types.
            tvNum.setVisibility(View.VISIBLE);
            if (type == 3) {
                if (StringUtil.isEmpty(item.getAddUserName())) {
                    tvNum.setText(item.getSubCount() + "项");
                } else {
                    tvNum.setText(item.getAddUserName() + "分享");
                }
            } else if (type == 2) {
                if (StringUtil.isEmpty(item.getReceiveUserName())) {
                    tvNum.setText(item.getSubCount() + "项");
                } else {
                    tvNum.setText("分享给" + item.getReceiveUserName());
                }
            } else {
                // Outside modes 2 and 3, non-type-0 items show their file extension rather than a
                // count.
                tvNum.setText(item.getFileExt());
            }
            imageView.setImageResource(TeacherUtil.getFileRes(item.getFileType(), true));
        }
    }
}
