/*
 * Binds each BeParents to the audit_item_parent layout, showing a round avatar with the default
 * user icon as placeholder, the parent's name, the relationship text and the phone number.
 */
package cn.miverix.teacher.ui.opinion.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.opinion.bean.BeParents;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * 家长
 */

public class ApParent extends CommonAdapter<BeParents> {

    public ApParent(Context context, List<BeParents> mDatas) {
        super(context, mDatas, new int[]{R.layout.audit_item_parent});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeParents item) {
        TextView tvName = viewHolder.getView(R.id.tvName);
        TextView tvType = viewHolder.getView(R.id.tvType);
        TextView tvPhone = viewHolder.getView(R.id.tvPhone);
        ImageView imUser = viewHolder.getView(R.id.imUser);
        GlideUtil.showRoundImage(mContext, item.getAvator(), imUser, R.drawable.ico_default_user, true);
        tvName.setText(item.getRealName());
        // between holds the parent's relationship to the student, shown here as-is.
        tvType.setText(item.getBetween());
        tvPhone.setText(item.getPhone());
    }
}
