/*
 * Shows a grid of the students passed in the intent's serialized bundle_obj extra. Each cell has
 * an avatar, a real name and a read or unread mark. The screen title comes from the intent's
 * bundle_title extra.
 */
package cn.miverix.teacher.ui.notice;

import android.os.Bundle;
import android.widget.GridView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;
import cn.miverix.teacher.ui.notice.adapter.ApNoticeStudent;

import com.valbevik.framework.ui.FxActivity;

import java.util.ArrayList;

/**
 * 通知已读回执或未读回执学生名单
 * 
 */
public class NoticeStudentActivity extends FxActivity {

	private GridView gridUser; // 成员列表
	private ArrayList<BeStudent> students;
	private ApNoticeStudent studentAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_notice_student);
		students = (ArrayList<BeStudent>) getIntent().getSerializableExtra(Constant.bundle_obj);
		gridUser = (GridView) getView(R.id.gridUser);
		// Passing true with type 0 makes the adapter show names and list every student rather than
		// capping the grid at five.
		studentAdapter = new ApNoticeStudent(context, students, true,0);
		gridUser.setAdapter(studentAdapter);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		setfxTtitle(getIntent().getStringExtra(Constant.bundle_title));
		// 返回按钮
		onBackText();
	}

}
