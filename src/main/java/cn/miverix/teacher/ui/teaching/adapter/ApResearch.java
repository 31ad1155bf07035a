/*
 * Binds each teaching-research entry to a teaching_item row: the author's avatar loaded round with
 * the default user icon as fallback, the title, an end-date line, and a release line built from
 * the nickname and add time. Both dates are formatted with TimeUtil.yyMD and placed into string
 * resources.
 */
package cn.miverix.teacher.ui.teaching.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.teaching.bean.BeTeaching;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.time.TimeUtil;

import java.util.List;

/**
 * 
 * 教研活动
 * 
 */
public class ApResearch extends CommonAdapter<BeTeaching> {

	public ApResearch(Context context, List<BeTeaching> mDatas) {
		super(context, mDatas, new int[] { R.layout.teaching_item });
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, BeTeaching item) {
		ImageView  imageView = (ImageView) viewHolder.getView(R.id.imUser);
		TextView title = (TextView) viewHolder.getView(R.id.tvTitle);
		TextView tvEndTime = (TextView) viewHolder.getView(R.id.tvEndTime);
		TextView tvStarTime = (TextView) viewHolder.getView(R.id.tvStarTime);
		GlideUtil.showRoundImage(mContext, item.getAvator(), imageView, R.drawable.ico_default_user,true);

		title.setText(item.getTitle());
		// The formatted end time fills the single argument of the endtime string resource.
		tvEndTime.setText(mContext.getString(R.string.endtime, TimeUtil.timeFormat(item.getEndTime(), TimeUtil.yyMD)));
		// The releaseTime resource takes two arguments: the nickname first, then the formatted add
		// date.
		tvStarTime.setText(mContext.getString(R.string.releaseTime, item.getNickName(), TimeUtil.timeFormat(item.getAddTime(), TimeUtil.yyMD)));
	}
}
