/*
 * Shows one lesson's details and lets the teacher open its materials, practice and homework, call
 * the roll, or start student evaluation. initView inflates only the sections that the user's
 * access flags allow, and it binds each section's list to an adapter. onCreate reads the lesson
 * from the intent, fills the header, and then calls httpData. httpData fills the same lists the
 * adapters hold and stores lessonOver, which gates the evaluation button. When a homework paper is
 * opened through httpPaperStatus, the isHomePaper flag makes onRestart fetch the details again.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.mine.bean.BeAccess;
import cn.miverix.teacher.ui.myclass.adapter.ApLessonData;
import cn.miverix.teacher.ui.myclass.adapter.ApLessonPaper;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.ui.myclass.bean.BeLessonMaterial;
import cn.miverix.teacher.ui.myclass.bean.BeLessonPaper;
import cn.miverix.teacher.ui.paper.PageWebActivity;
import cn.miverix.teacher.ui.paper.bean.BePaperTitle;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.BasicListView;
import com.valbevik.framework.widgets.listview.PinnedHeaderListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 课次详情
 * 
 */
public class LessonDetailsActivity extends FxActivity {

	private TextView tvMonth, tvTitle, tvMsg;
	private PinnedHeaderListView listData;
	private BasicListView listPrctice, listHomework;
	private ApLessonData apData;
	private ApLessonPaper apPrctices, apHomework;
	private BeLesson lesson;
	private BeAccess access;
	private String lessonOver, classTitle;
	/**
	 * These three lists are handed to the adapters once, so httpData refills them in place with
	 * clear and addAll and never replaces them.
	 */
	private List<BeLessonMaterial> datas = new ArrayList<>();
	private List<BeLessonPaper> prctices = new ArrayList<>();
	private List<BeLessonPaper> homework = new ArrayList<>();
	/**
	 * Set just before the homework detail screen opens. onRestart checks it, and clears it after
	 * one use.
	 */
	private boolean isHomePaper = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_lesson_details);
		// onCreate reads access and the text views right after super.onCreate, so this method must
		// have set them by then. The same flags decide both which sections exist here and which
		// lists httpData fills.
		access = UserController.getInstance().getAccess();
		// Each optional section is inflated into this container, and the list lookups that follow
		// only work after their layout has been inflated.
		ViewGroup view = (ViewGroup) getView(R.id.lesson_d_ll);
		tvMonth = (TextView) getView(R.id.tvMonth);
		tvTitle = (TextView) getView(R.id.tvTitle);
		tvMsg = (TextView) getView(R.id.tvMsg);

		if (access.isStuEval) {
			View btnCode = getView(R.id.btn_code);
			btnCode.setVisibility(View.VISIBLE);
			btnCode.setOnClickListener(onCLick);
		}

		if (access.isMyFile) {
			// 资料
			getLayoutInflater().inflate(R.layout.em_data, view);
			listData = (PinnedHeaderListView) getView(R.id.list_data);
			listData.setEmptyView(getView(R.id.list_dataTv));
			listData.setHasScoll(true);
			apData = new ApLessonData(context, datas);
			listData.setPinHeaders(false);
			listData.setAdapter(apData);
			listData.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int section, int position, long id) {
					// Child rows come from the section's own nested list. A section header is
					// itself a material and opens the same way through onSectionClick.
					BeLessonMaterial beLessonMaterial = datas.get(section)
							.getList().get(position);
					DjhJumpUtil.getInstance().startFileWebActivity(context,
							beLessonMaterial.getMaterialName(),
							beLessonMaterial.getMaterialUrl(),
							beLessonMaterial.getMaterialFileExt());
				}

				@Override
				public void onSectionClick(AdapterView<?> adapterView,
						View view, int section, long id) {
					BeLessonMaterial beLessonMaterial = datas.get(section);
					DjhJumpUtil.getInstance().startFileWebActivity(context,
							beLessonMaterial.getMaterialName(),
							beLessonMaterial.getMaterialUrl(),
							beLessonMaterial.getMaterialFileExt());

				}
			});
		}

		if (access.isJob) {
			// 作业和练习
			getLayoutInflater().inflate(R.layout.em_prctice, view);
			// Both layouts are appended in this order, so practice appears above homework.
			getLayoutInflater().inflate(R.layout.em_homework, view);
			listPrctice = (BasicListView) getView(R.id.list_prctice);
			listHomework = (BasicListView) getView(R.id.list_homework);
			listPrctice.setEmptyView(getView(R.id.list_prcticeTv));
			listHomework.setEmptyView(getView(R.id.list_homeworkTv));
			listPrctice.setHaveScrollbar(false);
			listHomework.setHaveScrollbar(false);
			apPrctices = new ApLessonPaper(context, prctices, 1);
			apHomework = new ApLessonPaper(context, homework, 0);
			listPrctice.setAdapter(apPrctices);
			listHomework.setAdapter(apHomework);
			listPrctice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The URL is the base URL plus a fixed path and the trimmed id. For example,
					// objectId " 42 " gives ...workAta/single?cid=42.
					DjhJumpUtil.getInstance().startBaseWebActivity(
							context,
							prctices.get(position).getName(),
							RequestUtill.getInstance().getUrl() + "workAta/single?cid="
									+ prctices.get(position).getObjectId().trim(),
							false, PageWebActivity.class);
				}
			});
			listHomework.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Homework does not open directly. Its status is fetched first to decide
					// whether answers are shown.
					httpPaperStatus(homework.get(position).getObjectId().trim());
				}
			});
		}
	}

	private View.OnClickListener onCLick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 老师只能在课次结束之后才可以进行评价，否则弹出提示
			if (StringUtil.sameStr(lessonOver, "1")) {
				DjhJumpUtil.getInstance().startClassSelectActivity(context,
						lesson.getObjectId(), -1, 3);
			} else {
				ToastUtil.showToast(context, R.string.lesson_over_str);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		classTitle = getIntent().getStringExtra(Constant.bundle_title);
		lesson = (BeLesson) getIntent().getSerializableExtra(Constant.bundle_obj);
		// Every request and click handler below uses lesson.getObjectId(), so the screen closes
		// instead of continuing without a lesson.
		if (lesson == null) {
			ToastUtil.showToast(context, "课次数据非法");
			finishActivity();
		} else {
			onBackText();
			setfxTtitle(R.string.lesson_details);
			if (access.isAttend) {
				onRightBtn(R.drawable.ico_call, R.string.tv_call);
			}
			// Shown before the request starts. Both httpData callbacks dismiss it.
			showfxDialog();
			httpData();
			// The header uses only intent data, so it is filled without waiting for the network.
			setViewData();
		}
	}

	private void setViewData() {
		tvTitle.setText(classTitle);
		tvMsg.setText(getString(R.string.tvCallroll, lesson.getLessonNum(),
				""));
		tvMonth.setText(TimeUtil.timeDateFormat(lesson.getStartTime()));

	}

	/** 课次详情 */
	@Override
	public void httpData() {
		RequestUtill.getInstance().httpLessonDetail(context,
				new ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				dismissfxDialog();
			}

			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				HeadJson json = new HeadJson(response);
				// Only flag 1 is treated as success. Any other flag shows the server's message and
				// leaves the lists unchanged.
				if (json.getFlag() == 1) {
					lessonOver = json.parsingString("lessonOver");
					//资料
					if (access.isMyFile) {
						// The materials are parsed without a key, while practice and homework are
						// read from "list1" and "list2".
						List<BeLessonMaterial> temp = json
								.parsingListArray(new GsonType<List<BeLessonMaterial>>() {
								});
						// A null or empty result keeps whatever the list already held, so a
						// refresh that returns nothing does not clear the screen.
						if (temp != null && temp.size() > 0) {
							datas.clear();
							datas.addAll(temp);
							// apData exists only when isMyFile is set, and the same flag guards
							// this call.
							apData.notifyDataSetChanged();
						}
					}
					//作业和练习
					if(access.isJob) {
						List<BeLessonPaper> practiceList = json.parsingListArray(
								"list1", new GsonType<List<BeLessonPaper>>() {
								});
						if (practiceList != null && practiceList.size() > 0) {
							prctices.clear();
							prctices.addAll(practiceList);
							apPrctices.notifyDataSetChanged();
						}
						List<BeLessonPaper> homeworkList = json.parsingListArray(
								"list2", new GsonType<List<BeLessonPaper>>() {
								});
						if (homeworkList != null && homeworkList.size() > 0) {
							homework.clear();
							homework.addAll(homeworkList);
							apHomework.notifyDataSetChanged();
						}
					}

				} else {
					ToastUtil.showToast(context, json.getMsg());
				}
			}
		}, UserController.getInstance().getUserId(), lesson.getObjectId());
	}

	/** 点名 */
	@Override
	public void onRightBtnClick(View view) {
		// Opens the same selection screen as evaluation, but with a last argument of 1 instead of
		// 3.
		DjhJumpUtil.getInstance().startClassSelectActivity(context,
				lesson.getObjectId(), -1, 1);
	}

	/** 获取作业状态 */
	public void httpPaperStatus(final String paperId) {
		showfxDialog();
		ResultCallback callback = new ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				dismissfxDialog();
				ToastUtil.showToast(context, ErrorCode.error(e));
			}

			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				HeadJson json = new HeadJson(response);
				if (json.getFlag() == 1) {
					BePaperTitle bePaperTitle = json
							.parsingObject(BePaperTitle.class);
					if (bePaperTitle != null) {
						String status = bePaperTitle.getShowAnswer();
						String name = bePaperTitle.getName();
						Boolean isAnswer;
						// isAnswer is false only when status matches "0". Every other status gives
						// true.
						if (StringUtil.sameStr("0", status)) {
							isAnswer = false;
						} else {
							isAnswer = true;
						}
						// Set before the next screen starts, so returning to this activity
						// triggers a reload in onRestart.
						isHomePaper = true;
						DjhJumpUtil.getInstance().startHomeDetailActivity(context, paperId, name,
								isAnswer, false, 0, "job", bePaperTitle.getIsMyClass());
					}
				} else {
					ToastUtil.showToast(context, json.getMsg());
				}
			}
		};
		RequestUtill.getInstance().httppaperStatus(context, callback, paperId,
				UserController.getInstance().getUserId());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads only after a homework paper was opened. The flag is cleared first so that later
		// restarts do not refetch.
		if (isHomePaper) {
			isHomePaper = false;
			showfxDialog();
			httpData();
		}
	}
}
