/*
 * Adapter for student avatars, each with a read or unread mark and an optional real name. isName
 * decides whether names are shown. Together, isName and type decide how many rows getCount
 * reports.
 */
package cn.miverix.teacher.ui.notice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * 通知提醒发布
 * 
 */

public class ApNoticeStudent extends CommonAdapter<BeStudent> {
	public boolean isName;
	public int type;

	public ApNoticeStudent(Context context, List<BeStudent> mDatas, boolean isName, int type) {
		super(context, mDatas, new int[] { R.layout.notice_stu_item });
		this.isName = isName;
		this.type = type;

	}

	/**
	 * A null list gives 0. Otherwise the count is capped at five unless names are shown and type
	 * is not 1. Example with 12 students: isName true and type 0 gives 12; isName true and type 1
	 * gives 5; isName false gives 5.
	 */
	@Override
	public int getCount() {
		if (isName) {

			if (type == 1) {
				return mDatas != null ? mDatas.size() > 5 ? 5 : mDatas.size() : 0;
			}
			return mDatas != null ? mDatas.size() : 0;
		} else {

			return mDatas != null ? mDatas.size() > 5 ? 5 : mDatas.size() : 0;
		}

	}

	@Override
	public void convert(ViewHolder holder, int position, BeStudent item) {

		TextView tvName = (TextView) holder.getView(R.id.tv_name);
		if (isName) {
			tvName.setVisibility(View.VISIBLE);
			tvName.setText(item.getRealName());
		} else {
			tvName.setVisibility(View.GONE);

		}

		ImageView ivUser = (ImageView) holder.getView(R.id.im_user);

		// The avatar is loaded as a rounded image, with the default user icon resource passed to
		// GlideUtil.
		GlideUtil.showRoundImage(mContext, item.getAvator(), ivUser, R.drawable.ico_default_user, true);
		ImageView imType = (ImageView) holder.getView(R.id.imType);
		// Only isRead equal to 1 shows the OK icon; every other value shows the not-read icon.
		if (item.getIsRead() == 1) {// 已读
			imType.setImageResource(R.drawable.ico_im_ok);
		} else {
			imType.setImageResource(R.drawable.ico_im_not);
		}

	}

}
