/*
 * Binds one class row for three lists, and listType chooses how the message line is filled. The
 * colors are resolved once in the constructor and reused for every row.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeClass;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.time.TimeUtil;

import java.util.List;

/**
 * 我的班级和首页班级item
 */
public class ApClass extends CommonAdapter<BeClass> {
	/**
	 * 0 is the home page, 1 is my classes and 2 is favorites. Any other value leaves the message
	 * line untouched.
	 */
	private int listType;
	private int finishedColor,activeColor,bgColor;

	public ApClass(Context context, List<BeClass> mDatas, int listType) {
		super(context, mDatas, new int[]{R.layout.class_item_lesson});
		this.listType = listType;
		// 完成颜色
		finishedColor = context.getResources().getColor(R.color.whilte_gray);
		// 进行颜色
		activeColor = context.getResources().getColor(R.color.color5A);
		//bg
		 bgColor = context.getResources().getColor(R.color.app_bg);
	}

	@Override
	public void convert(ViewHolder viewHolder, int position, BeClass item) {
		ImageView imageView = viewHolder.getView(R.id.imClassico);
		TextView title = viewHolder.getView(R.id.tvTitle), time = viewHolder
				.getView(R.id.tv_time), tvMsg = viewHolder.getView(R.id.tvMsg);
		title.setText(item.getClassName());
		time.setText(mContext.getString(R.string.text_time,
				TimeUtil.timeFormat(item.getStartTime(), TimeUtil.yyMD),
				TimeUtil.timeFormat(item.getEndTime(), TimeUtil.yyMD)));
		if (listType == 0) {
			// 首页班级
			tvMsg.setTextSize(13);
			// When all lessons are done, for example 10 of 10, the finished label is shown in
			// gray. Otherwise, for example 3 of 10, the HTML progress text is shown in the active
			// color.
			if(item.getOverLesson() == item.getCountLesson()) {
				tvMsg.setText(R.string.tv_overlesson);
				tvMsg.setTextColor(finishedColor);
			} else {
				tvMsg.setTextColor(activeColor);
				tvMsg.setText(Html.fromHtml(mContext.getString(R.string.text_class2,item.getOverLesson(), item.getCountLesson())));
			}
		} else if (listType == 1) {
			// 我的班级
			tvMsg.setTextSize(11);
			tvMsg.setText(mContext.getString(R.string.text_class1,
					item.getCountMicroKwng(), item.getCountVideo(),
					item.getCountPaper()));
		} else if (listType == 2) {
			// 全站收藏
			tvMsg.setText(item.getCountFavorateHttp());
			tvMsg.setTextColor(bgColor);
		}
		// Only isMyClass equal to 1 shows the own-class icon. Every other value shows the child
		// icon.
		if (item.getIsMyClass() == 1) {
			imageView.setImageResource(R.drawable.ico_class_my);
		} else {
			imageView.setImageResource(R.drawable.ico_class_child);
		}
	}
}
