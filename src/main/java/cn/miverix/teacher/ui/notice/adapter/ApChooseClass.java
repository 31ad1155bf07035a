/*
 * Adapter for a class list in which at most one class is marked as chosen. Each row shows the
 * class name and an OK or not-OK icon, depending on whether its objectId matches beSelect. convert
 * reads beSelect again for every row, so a new choice only shows once the list is redrawn.
 */
package cn.miverix.teacher.ui.notice.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.notice.bean.BeNoticeClass;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.text.StringUtil;

import java.util.List;

/**
 * 通知提醒发布
 * 
 */

public class ApChooseClass extends CommonAdapter<BeNoticeClass> {

	/**
	 * The currently chosen class; while null, no row is marked.
	 */
	public BeNoticeClass beSelect;

	public ApChooseClass(Context context, List<BeNoticeClass> mDatas) {
		super(context, mDatas, new int[] { R.layout.item_chooseclass });
	}

	@Override
	public void convert(ViewHolder holder, int position, BeNoticeClass item) {

		TextView tvClass = (TextView) holder.getView(R.id.tv_className);
		ImageView isSureImg = (ImageView) holder.getView(R.id.id_item_select);

		tvClass.setText(item.getClassName());
		if (isSelect(item)) {
			isSureImg.setImageResource(R.drawable.ico_im_ok);
		} else {

			isSureImg.setImageResource(R.drawable.ico_im_not);
		}
	}

	/**
	 * 是否为已选择的班级
	 * 
	 * @param beNoticeClass
	 * @return
	 */
	public boolean isSelect(BeNoticeClass beNoticeClass) {
		// Matched by objectId through StringUtil.sameStr, so a different instance with the same id
		// still counts as selected.
		return beSelect != null && StringUtil.sameStr(beNoticeClass.getObjectId(), beSelect.getObjectId());
	}

}
