/*
 * Binds group rows for four tabs: micro lessons, materials, videos and papers. The branch is
 * chosen by the inherited itemSelect field. Only the first branch adds progress text, and all four
 * set the title and the round avatar with a default image. A value outside 0 to 3 binds nothing.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeClassGroup;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * 分组列表的Item
 */
public class ApClassGroup extends CommonAdapter<BeClassGroup> {

	public ApClassGroup(Context context, List<BeClassGroup> mDatas) {
		// Four view types are declared, but all of them use the same layout, so every tab's rows
		// share class_item.
		super(context, mDatas, new int[] {R.layout.class_item,
				R.layout.class_item, R.layout.class_item, R.layout.class_item});
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, BeClassGroup item) {
		if (itemSelect == 0) {
			// 微课
			ImageView imageView = viewHolder.getView(R.id.imClassico);
			TextView title = viewHolder.getView(R.id.tvTitle);
			title.setText(item.getName());
			TextView tvMsg = viewHolder.getView(R.id.tvMsg);
			// The formatted string is parsed as HTML, with overNum and allNum filling its two
			// placeholders.
			tvMsg.setText(Html.fromHtml(mContext.getString(R.string.text_class4,
					item.getOverNum(), item.getAllNum())));

			GlideUtil.showRoundImage(mContext, item.getAvator(), imageView,
					R.drawable.ico_default_user, false);

		} else if (itemSelect == 1) {
			// 资料
			ImageView imageView = viewHolder.getView(R.id.imClassico);
			TextView title = viewHolder.getView(R.id.tvTitle);
			title.setText(item.getName());

			GlideUtil.showRoundImage(mContext, item.getAvator(), imageView,
					R.drawable.ico_default_user, false);

		} else if (itemSelect == 2) {
			// 视频
			ImageView imageView = viewHolder.getView(R.id.imClassico);
			TextView title = viewHolder.getView(R.id.tvTitle);
			title.setText(item.getName());

			GlideUtil.showRoundImage(mContext, item.getAvator(), imageView,
					R.drawable.ico_default_user, false);

		} else if (itemSelect == 3) {
			// 试卷
			ImageView imageView = viewHolder.getView(R.id.imClassico);
			TextView title = viewHolder.getView(R.id.tvTitle);
			title.setText(item.getName());

			GlideUtil.showRoundImage(mContext, item.getAvator(), imageView,
					R.drawable.ico_default_user, false);
		}
	}

}
