/*
 * Expandable list adapter in which each group is a course and its children are that course's
 * material files. Group rows show a title and a divider. Child rows show the file details, an icon
 * chosen by file type, and for images a preview loaded over that icon.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeCourse;
import cn.miverix.teacher.ui.myclass.bean.BeCourseFile;
import cn.miverix.teacher.util.TeacherUtil;

import com.bumptech.glide.Glide;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * 课表带资料的列表
 * 
 */
public class ApCourse extends BaseExpandableListAdapter {

	private List<BeCourse> courseList;
	private Context context;

	public ApCourse(List<BeCourse> courseList, Context context) {
		this.courseList = courseList;
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups, and then the other methods are not called with any
		// position.
		return courseList != null ? courseList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Requires each course's material list to be non-null.
		return courseList.get(groupPosition).getMaterialList().size();
	}

	@Override
	public BeCourse getGroup(int groupPosition) {
		return courseList.get(groupPosition);
	}

	@Override
	public BeCourseFile getChild(int groupPosition, int childPosition) {
		return courseList.get(groupPosition).getMaterialList()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, and hasStableIds returns true alongside them.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, and reused from convertView when a row is recycled.
			convertView = LinearLayout.inflate(context,
					R.layout.course_item_text, null);
		}
		View v = convertView.findViewById(R.id.line1);
		// The divider line is hidden only above the first group, so lines appear only between
		// groups.
		if (groupPosition != 0) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tvTitle);
		BeCourse bean = getGroup(groupPosition);
		textView.setText(bean.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = RelativeLayout.inflate(context, R.layout.course_item,
					null);
		}
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_title),
				tvName = (TextView) convertView.findViewById(R.id.tvName), tvMsg = (TextView) convertView
				.findViewById(R.id.tv_msg), tvTime = (TextView) convertView
				.findViewById(R.id.tvTime), tvNum = (TextView) convertView
				.findViewById(R.id.tvNum);
		ImageView im = (ImageView) convertView.findViewById(R.id.imType);
		BeCourseFile bean = getChild(groupPosition, childPosition);
		tvTitle.setText(bean.getName());
		tvName.setText(bean.getAddUserName());
		tvTime.setText(bean.getAddTime());
		// The icon is chosen by fileType and set as the background. For images (type 0) the file
		// itself is then loaded over it; any picture a recycled row still holds is cleared first.
		im.setBackgroundResource(TeacherUtil.getFileTypeIcon(bean.getFileType()));
		Glide.clear(im);
		switch (bean.getFileType()) {
		case 0:
			tvMsg.setVisibility(View.GONE);
			GlideUtil.showNoneImage(context, bean.getFileUrl(), im,
					R.color.transparent, true);
			break;
		case 5:
		case 6:
			tvMsg.setVisibility(View.GONE);
			break;
		case 7:
			// Type 7 shows its question count with a suffix. For example, 12 gives "12题". Types 5
			// and 6, and any type not listed, hide the message.
			tvMsg.setVisibility(View.VISIBLE);
			tvMsg.setText(bean.getQuestionNum() + "题");
			break;
		default:
			tvMsg.setVisibility(View.GONE);
			break;
		}
		// Shows the download count as the view count. For example, 3 becomes "3次观看".
		tvNum.setText(bean.getDownloadCount() + "次观看");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the list's child click listener receives all material
		// rows.
		return true;
	}

}
