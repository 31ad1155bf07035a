package cn.miverix.teacher.ui.chat.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.chat.bean.BeContactUser;

import com.bumptech.glide.Glide;
import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * Adapter that shows one contact per row, with a round avatar and the real name.
 */
public class ApContactDetail extends CommonAdapter<BeContactUser> {

    public ApContactDetail(Context context, List<BeContactUser> mDatas) {
        super(context, mDatas, new int[]{R.layout.contact_item_detail_child});
    }

    @Override
    public void convert(ViewHolder vh, final int position, final BeContactUser bean) {
        ImageView userAvtor = (ImageView) vh.getView(R.id.round_imge_child);
        TextView userName = (TextView) vh.getView(R.id.text_child_name);
        // The avatar is loaded only when the bean has one; with a null avatar a recycled row drops
        // the previous contact's avatar for the default one.
        if (bean.getAvator() != null) {
            GlideUtil.showRoundImage(mContext, bean.getAvator(), userAvtor, R.drawable.ico_default_user, true);
        } else {
            Glide.clear(userAvtor);
            userAvtor.setImageResource(R.drawable.ico_default_user);
        }
        userName.setText(bean.getRealName());
    }
}
