/*
 * Binds one student per row with their name and round avatar. A badge's background and label are
 * chosen by lookOver indexing two parallel arrays.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * 资料查看详细 学生列表
 */
public class ApDataLookinfo extends
		CommonAdapter<BeStudent> {

	/**
	 * Indexed by lookOver: 0 is unseen, 1 is seen. This array and backgrounds must stay the same
	 * length, because only backgrounds is bounds-checked.
	 */
	private String[] lookLabels = { "未看", "已看" };

	/**
	 * Indexed the same way as lookLabels: 0 gives the unseen style and 1 gives the seen style.
	 */
	private int[] backgrounds = { R.drawable.sp_unsee,R.drawable.sp_see };

	public ApDataLookinfo(Context context,
			List<BeStudent> mDatas) {
		super(context, mDatas, new int[] { R.layout.call_stu_item });
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, BeStudent item) {
		// 名字
		TextView tvName = viewHolder.getView(R.id.tv_name);
		tvName.setText(item.getName());
		// 图像
		ImageView ivUser = viewHolder.getView(R.id.im_user);
		GlideUtil.showRoundImage(mContext, item.getAvator(),
				ivUser, R.drawable.ico_default_user, true);
		TextView tvType = viewHolder.getView(R.id.tvType);
		// A value outside 0 to 1, for example 2, skips setting the badge, so the row keeps
		// whatever it last showed.
		if (item.getLookOver() >= 0
				&& item.getLookOver() < backgrounds.length) {
			tvType.setBackgroundResource(backgrounds[item
					.getLookOver()]);
			tvType.setText(lookLabels[item.getLookOver()]);
		}
	}
}
