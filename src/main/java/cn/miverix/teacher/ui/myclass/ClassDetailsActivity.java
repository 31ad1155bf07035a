/*
 * Shows one class's header above a tab area that switches among lesson, album and student
 * fragments. onCreate reads the class id and isMyClass from the intent, and initFragment builds
 * the fragments the user's access allows, all sharing one argument bundle. The lesson fragment
 * receives onClassDetails and reports the class back through it. That fills the title, the lesson
 * text and the progress ring, and enables the class-code button.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.ui.album.FrAlbum;
import cn.miverix.teacher.ui.mine.bean.BeAccess;
import cn.miverix.teacher.ui.myclass.bean.BeClass;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.TasksCompletedView;

public class ClassDetailsActivity extends FxActivity {

	private TasksCompletedView tTask;
	private TextView tvTitle, tvMsg;
	private RadioGroup group;
	private RadioButton rbLesson, rbPhoto, rbStudent;
	private FrLesson frLesson;
	private FrAlbum frAlbum;
	private FrStudent frStudent;
	private FxFragment currentFragment;
	private String classId;
	private BeClass beClass;
	private int isMyClass;

	/**
	 * Callback through which FrLesson hands the loaded class to this activity.
	 */
	public static interface OnClassDetails {
		public void initClassDetails(BeClass beClass);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until the lesson fragment has delivered a class, the class-code button does nothing.
			if (beClass == null) {
				return;
			}
			DjhJumpUtil.getInstance().startClassCodeActivity(context,
					beClass.getClassNo(), beClass.getClassName());
		}
	};
	OnClassDetails onClassDetails = new OnClassDetails() {
		@Override
		public void initClassDetails(BeClass bclass) {
			if (bclass != null) {
				beClass = bclass;
				tvTitle.setText(beClass.getClassName());
				tvMsg.setText(getString(R.string.tv_lesson,
						beClass.getOverLesson(), beClass.getCountLesson()));
				// Progress is the finished share as a percentage truncated to int: 3 of 8 lessons
				// gives 37.5, shown as 37.
				tTask.setProgress((int) ((double) beClass.getOverLesson()
						/ beClass.getCountLesson() * 100));
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_class_details);
		tTask = (TasksCompletedView) getView(R.id.vTask);
		rbLesson = (RadioButton) getView(R.id.rdLesson);
		rbPhoto = (RadioButton) getView(R.id.rdPhoto);
		rbStudent = (RadioButton) getView(R.id.rdStudent);
		tvTitle = (TextView) getView(R.id.tvTitle);
		tvMsg = (TextView) getView(R.id.tvMsg);
		getView(R.id.btn_code).setOnClickListener(onClick);
		group = (RadioGroup) getView(R.id.radiogroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A tab whose fragment was not created for lack of access passes null, and
				// switchContent ignores it.
				switch (checkedId) {
				case R.id.rdLesson:
					switchContent(currentFragment, frLesson);
					break;
				case R.id.rdPhoto:
					switchContent(currentFragment, frAlbum);
					break;
				case R.id.rdStudent:
					switchContent(currentFragment, frStudent);
					break;
				}
			}
		});
	}

	public void switchContent(FxFragment from, FxFragment to) {
		if (to != null && currentFragment != to) {
			// currentFragment is updated before the commit so the next switch hides this fragment.
			currentFragment = to;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The first visit adds the fragment to the container; later visits only show it, so
			// each fragment stays alive while hidden.
			if (!to.isAdded()) {
				ft.hide(from).add(R.id.tab_fragment, to).commit();
			} else {
				ft.hide(from).show(to).commit();
			}
		}
	}

	public void initFragment() {
		Bundle bundle = new Bundle();
		bundle.putString(Constant.bundle_id, classId);
		bundle.putInt(Constant.bundle_obj, isMyClass);
		// Access flags decide which tabs appear and which fragment opens first: student by
		// default, replaced by album if allowed, then by lesson if allowed, so lesson wins when
		// both are granted.
		BeAccess access = UserController.getInstance().getAccess();

		frStudent = new FrStudent();
		frStudent.setArguments(bundle);
		currentFragment = frStudent;
		if (access.isAlbum) {
			frAlbum = new FrAlbum();
			frAlbum.setArguments(bundle);
			rbPhoto.setVisibility(View.VISIBLE);
			currentFragment = frAlbum;
		}
		if (access.isClass) {
			frLesson = new FrLesson();
			frLesson.setOnClassDetails(onClassDetails);
			frLesson.setArguments(bundle);
			rbLesson.setVisibility(View.VISIBLE);
			currentFragment = frLesson;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace puts the starting fragment in the container; the others are added on their first
		// switch.
		ft.replace(R.id.tab_fragment, currentFragment).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onBackText();
		setfxTtitle(R.string.class_details);
		classId = getIntent().getStringExtra(Constant.bundle_id);
		// isMyClass defaults to -1 when the extra is absent; both values are read before
		// initFragment copies them into the bundle.
		isMyClass = getIntent().getIntExtra(Constant.bundle_obj, -1);
		initFragment();
	}

}
