/*
 * Adapter for a popup class list that highlights one row. onrefresh records a position and redraws
 * the list. convert paints that row gray and every other row white, then sets the class name.
 */
package cn.miverix.teacher.ui.notice.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.notice.bean.BeNoticeClass;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

/**
 * 班级列表
 * 
 */

public class ApClass extends CommonAdapter<BeNoticeClass> {
	/**
	 * Index of the highlighted row; -1 matches no row, so nothing is highlighted until onrefresh
	 * is called.
	 */
	private int position = -1;

	public ApClass(Context context, List<BeNoticeClass> mDatas) {
		super(context, mDatas, new int[] { R.layout.pop_list_class });
	}

	public void onrefresh(int position) {
		this.position = position;
		this.notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder, int position, BeNoticeClass item) {
		// The row's root view is cast straight to TextView, so pop_list_class must be a single
		// TextView.
		TextView textView = (TextView) holder.getConvertView();

		if (this.position == position) {
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_line));
		} else {
			textView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		textView.setText(item.getClassName());
	}

}
