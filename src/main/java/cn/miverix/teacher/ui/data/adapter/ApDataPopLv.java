/*
 * Binds option rows for a filter where only one option is chosen, showing each option's name and a
 * tick beside the row whose name equals the public keyName field. The owner sets keyName and calls
 * notifyDataSetChanged to move the tick.
 */
package cn.miverix.teacher.ui.data.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.data.bean.BeDataSearch;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.text.StringUtil;

import java.util.List;

public class ApDataPopLv extends CommonAdapter<BeDataSearch> {
    public String keyName;

    public ApDataPopLv(Context context, List<BeDataSearch> mDatas) {
        super(context, mDatas, new int[]{R.layout.data_item_pop});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeDataSearch item) {
        ImageView im = viewHolder.getView(R.id.imSelect);
        TextView text = viewHolder.getView(R.id.tvTitle);
        if (StringUtil.sameStr(item.getKeyName(), keyName)) {
            im.setImageResource(R.drawable.ico_im_ok);
        } else {
            // Recycled rows may still carry a tick, so rows that do not match get a transparent
            // image explicitly.
            im.setImageResource(R.color.transparent);
        }
        text.setText(item.getKeyName());
    }
}
