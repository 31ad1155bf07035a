/*
 * Shows scanned files with a check or empty mark depending on whether each is in the selection
 * list, and keeps at most five files selected. Taps go through addFile, which toggles membership
 * and redraws; the activity reads selectFile directly when confirming.
 */
package cn.miverix.teacher.ui.teaching.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.file.FileUtil;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimeUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择文件
 * 
 */
public class ApSelectFile extends CommonAdapter<File> {
	private FileUtil fileUtil = new FileUtil();
	/**
	 * Public selection list, possibly the caller's own list; the activity returns it on confirm.
	 */
	public ArrayList<File> selectFile;// 选中的文件
	
	public ApSelectFile(Context context, ArrayList<File> mDatas, ArrayList<File> selectFile) {
		super(context, mDatas, new int[] { R.layout.te_item_file });
		// A null selection from the caller becomes a new empty list so later contains/add calls
		// work.
		if(selectFile==null){
			this.selectFile=new ArrayList<>();
		}else {
			this.selectFile = selectFile;
		}
	}

	// file是否被选择了
	private boolean isSelectr(File item) {
		// File.equals compares path names, so a File read back from the cache matches a selected
		// File with the same path.
		return selectFile.contains(item);
	}

	/**
	 * Toggles a file: removal always succeeds, but adding when five are already selected only
	 * shows a toast and leaves the list unchanged.
	 */
	public void addFile(File file) {
		if (isSelectr(file)) {
			selectFile.remove(file);
			this.notifyDataSetChanged();// 更新状态
		} else {
			if (selectFile.size() == 5) {
				ToastUtil.showToast(mContext, R.string.file_max_size);
			} else {
				this.notifyDataSetChanged();// 更新状态
				selectFile.add(file);
			}
		}
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, File item) {
		TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
		TextView tvTime = (TextView) viewHolder.getView(R.id.tvTime);
		ImageView im = (ImageView) viewHolder.getView(R.id.im_user);
		tvName.setText(item.getName());
		if (isSelectr(item)) {
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_select_ok, 0);
		} else {
			tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_im_not, 0);
		}
		im.setImageResource(TeacherUtil.getFileIcon(item.getName()));
		// lastModified is passed as a millisecond string to TimeUtil, followed by the formatted
		// file size.
		tvTime.setText(TimeUtil.timeFormat(item.lastModified() + "", TimeUtil.yyMD) + " " + fileUtil.FormetFileSize(item.length()));
	}
}
