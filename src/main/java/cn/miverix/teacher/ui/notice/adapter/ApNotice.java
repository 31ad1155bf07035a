/*
 * Adapter for received notices. Each row shows the add time formatted with TimeUtil.yyMD, the
 * title, the content and a label for the notice type.
 */
package cn.miverix.teacher.ui.notice.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.notice.bean.BeNotice;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.time.TimeUtil;

import java.util.List;

/**
 * 接收的提醒
 * 
 */

public class ApNotice extends CommonAdapter<BeNotice> {

	public ApNotice(Context context, List<BeNotice> mDatas) {
		super(context, mDatas, new int[] { R.layout.notice_item });
	}

	@Override
	public void convert(ViewHolder holder, int position, BeNotice item) {
		TextView type = (TextView) holder.getView(R.id.tvType);
		TextView tvTitle = (TextView) holder.getView(R.id.tv_title);
		TextView tvMsg = (TextView) holder.getView(R.id.tv_msg);
		TextView tvTime = (TextView) holder.getView(R.id.tv_time);
		tvTime.setText(TimeUtil.timeFormat(item.getAddTime(), TimeUtil.yyMD));
		tvTitle.setText(item.getTitle());
		tvMsg.setText(item.getContent());
		// Type 1 shows the system notice label, 2 the school notice label and 3 the class notice
		// label. Any other value sets no label text here.
		switch (item.getType()) {
		case 1:
			type.setText(R.string.system_notice);
			break;
		case 2:
			type.setText(R.string.school_notice);
			break;
		case 3:
			type.setText(R.string.class_notice);
			break;

		}
	}
}
