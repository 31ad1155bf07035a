/*
 * Binds each BeFunction to one cell of a grid built from the fun_item_grid layout: the item's
 * image resource and name fill the cell's ImageView and TextView, TeacherUtil picks the cell
 * background by position, and the BadgeController singleton supplies the badge for the item's
 * type.
 */
package cn.miverix.teacher.ui.function.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.BadgeController;
import cn.miverix.teacher.ui.function.bean.BeFunction;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.widgets.badge.Badgeable;

import java.util.List;

public class ApAllGridView extends CommonAdapter<BeFunction> {
    public ApAllGridView(Context context, List<BeFunction> mDatas) {
        super(context, mDatas, new int[]{R.layout.fun_item_grid});
    }

    @Override
    public void convert(ViewHolder helper, int position, BeFunction item) {
        ImageView image = (ImageView) helper.getView(R.id.grid_im);
        TextView tv = (TextView) helper.getView(R.id.grid_tv);
        image.setImageResource(item.getImgId());
        tv.setText(item.getName());
        helper.getConvertView().setBackgroundResource(TeacherUtil.getDividerBg(position));
        // The cast requires the root view of fun_item_grid to implement Badgeable, otherwise this
        // throws ClassCastException.
        TeacherUtil.setBadge((Badgeable) helper.getConvertView(),
                BadgeController.getInstance().getTypeBadge(item.getType()));
    }
}
