/*
 * Adapter for files attached to a notice being published. Each row shows the file name, an icon
 * that TeacherUtil.getFileIcon picks from that name, and a delete button. A delete tap is passed
 * to the registered OnDelectFileListener with the row's position and File. The adapter itself does
 * not change its list.
 */
package cn.miverix.teacher.ui.notice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.io.File;
import java.util.List;

/**
 * 通知提醒发布附件
 * 
 */

public class ApNoticeFile extends CommonAdapter<File> {
	/**
	 * Receives delete taps; while it is null, taps do nothing.
	 */
	public OnDelectFileListener onDelectFileListener;

	public ApNoticeFile(Context context, List<File> mDatas) {
		super(context, mDatas, new int[] { R.layout.te_item_file1 });
	}

	@Override
	public void convert(ViewHolder holder, int position, File item) {
		TextView tvName = (TextView) holder.getView(R.id.tvName);
		ImageView im = (ImageView) holder.getView(R.id.im_user);
		tvName.setText(item.getName());
		im.setImageResource(TeacherUtil.getFileIcon(item.getName()));

		// 取消
		View v = holder.getView(R.id.imDelete);
		// A fresh listener is bound on every convert, so the captured position and file always
		// match the row currently shown in this view.
		v.setOnClickListener(new MyOnClickLisener(position, item));

	}

	public void setOnDelectFileListener(OnDelectFileListener onDelectFileListener) {
		this.onDelectFileListener = onDelectFileListener;
	}

	/**
	 * Carries the position and file captured when the row was bound.
	 */
	class MyOnClickLisener implements View.OnClickListener {
		private int position;
		private File file;

		public MyOnClickLisener(int position, File file) {
			this.position = position;
			this.file = file;
		}

		@Override
		public void onClick(View v) {
			if (onDelectFileListener != null) {
				onDelectFileListener.onDelect(position, file);
			}
		}
	}

	/**
	 * Called with the row's position and file when that row's delete button is tapped.
	 */
	public static interface OnDelectFileListener {
		public void onDelect(int position, File file);
	}

}
