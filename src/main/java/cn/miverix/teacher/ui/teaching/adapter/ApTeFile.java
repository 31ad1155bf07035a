/*
 * Lists attached files with a type icon from the file name and a delete button per row. Deleting
 * removes the file from the backing list by position, calls removeList, then redraws.
 */
package cn.miverix.teacher.ui.teaching.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.io.File;
import java.util.ArrayList;

/**
 * 学习资料
 * 
 */
public class ApTeFile extends CommonAdapter<File> {

	public ApTeFile(Context context, ArrayList<File> mDatas) {
		super(context, mDatas, new int[] { R.layout.te_item_file1 });
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, File item) {
		TextView tvName = (TextView) viewHolder.getView(R.id.tvName);
		ImageView im = (ImageView) viewHolder.getView(R.id.im_user);
		tvName.setText(item.getName());
		im.setImageResource(TeacherUtil.getFileIcon(item.getName()));
        View  v=viewHolder.getView(R.id.imDelete);
		// The row position is re-tagged on every bind because rows are recycled.
		v.setTag(position);
		v.setOnClickListener(onClic);
	}
	private View.OnClickListener onClic =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Unboxing to int makes remove take an index, so tapping delete on the third row
			// removes index 2.
			int index =(Integer) v.getTag();
			mDatas.remove(index);
			removeList();
			ApTeFile.this.notifyDataSetChanged();
		}
	};

	/**
	 * Called after each removal; it does nothing here, and subclasses can override it to react.
	 */
	public void removeList(){

	}
}
