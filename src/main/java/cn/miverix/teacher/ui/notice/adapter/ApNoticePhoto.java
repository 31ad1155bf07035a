/*
 * Adapter that shows notice photo thumbnails. Each item's thumbnail URL is loaded into the row by
 * GlideUtil.showNoneImage, which is also given the default user icon resource.
 */
package cn.miverix.teacher.ui.notice.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.album.bean.BePhoto;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * 通知提醒发布
 * 
 */

public class ApNoticePhoto extends CommonAdapter<BePhoto> {

	public ApNoticePhoto(Context context, List<BePhoto> mDatas) {
		super(context, mDatas, new int[] { R.layout.notice_de_photo_item });
	}

	@Override
	public void convert(ViewHolder holder, int position, BePhoto item) {
		// The layout root itself is cast to ImageView, so notice_de_photo_item must be a bare
		// ImageView.
		ImageView view = (ImageView) holder.getConvertView();
		GlideUtil.showNoneImage(mContext, item.getThumbUrl(), view, R.drawable.ico_default_user, false);
	}
}
