/*
 * Adapter for picking students: each row shows a round avatar and the real name, with a mark on
 * the right telling whether that user is in the selected list. addBeUser toggles a user in or out
 * of that list and redraws, so the row's mark flips on each call.
 */
package cn.miverix.teacher.ui.teaching.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.login.bean.BeUser;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学生
 *
 */
public class ApTeUser extends CommonAdapter<BeUser> {

    public ApTeUser(Context context, List<BeUser> mDatas) {
        super(context, mDatas, new int[]{R.layout.te_item_user});
    }

    @Override
    public void convert(final ViewHolder viewHolder, int position, BeUser bean) {
        TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
        ImageView im = (ImageView) viewHolder.getView(R.id.im_user);

        GlideUtil.showRoundImage(mContext, bean.getAvator(), im, R.drawable.ico_default, true);
        tvName.setText(bean.getRealName());

        if (isSelectr(bean)) {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_select_ok, 0);
        } else {
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_im_not, 0);
        }

    }

    /**
     * Membership is tested with contains and remove, so selection follows BeUser's equals; the
     * same user is never held twice through addBeUser.
     */
    public List<BeUser> users = new ArrayList<>();

    private boolean isSelectr(BeUser bean) {
        return users.contains(bean);
    }

    public void addBeUser(BeUser bean) {
        if (isSelectr(bean)) {
            users.remove(bean);
        } else {
            users.add(bean);
        }
        // Redraws every row so the toggled mark appears at once.
        notifyDataSetChanged();
    }

}
