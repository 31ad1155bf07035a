/*
 * Lists classes or courses for a user page by page and opens the one tapped. initView reads the
 * list kind, user id, title and item style from the intent. httpData picks one of three endpoints
 * by kind and shares one callback that merges each page into classList and ends the refresh. When
 * the list is empty, a text view shows a kind-specific message and reloads on tap.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApClass;
import cn.miverix.teacher.ui.myclass.bean.BeClass;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class ClassActivity extends FxActivity {

	private ListView listview;
	private MaterialRefreshLayout refresh;
	private List<BeClass> classList = new ArrayList<>();
	private ApClass adapter;
	private int classType;
	private String UserId, title;
	private int itemType;
	private TextView tvNUll;

	@Override
	protected void initView() {
		// classType decides the endpoint, the empty text and where a tap leads; values other than
		// 0, 2 and 4 send no request.
		classType = getIntent().getIntExtra(Constant.bundle_type, 0);
		UserId = getIntent().getStringExtra(Constant.bundle_id);
		title = getIntent().getStringExtra(Constant.bundle_title);
		// itemType is only handed to the adapter.
		itemType = getIntent().getIntExtra(Constant.bundle_obj, 0);
		setContentView(R.layout.activity_class);
		refresh = (MaterialRefreshLayout) getView(R.id.refresh);
		tvNUll = (TextView) getView(R.id.tv_null);
		listview = (ListView) getView(R.id.listview);
		initRefresh(refresh);
		adapter = new ApClass(this, classList, itemType);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BeClass beClass = adapter.getItem(position);
				// Type 4 opens the course screen with id and name; every other type opens class
				// selection, passing isMyClass and classType along.
				if (classType == 4) {// 微课
					DjhJumpUtil.getInstance().startCourseActivity(context,
							beClass.getObjectId(),
							beClass.getClassName());
				} else {
					DjhJumpUtil.getInstance()
							.startClassSelectActivity(context,
									beClass.getObjectId(),
									beClass.getIsMyClass(), classType);
				}
			}
		});
		listview.setEmptyView(tvNUll);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// title comes from the intent extra read in initView.
		setfxTtitle(title);
		onBackText();
		showfxDialog();
		httpData();
	}

	// 网络请求
	public void httpData() {
		ResultCallback call = new ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				dismissfxDialog();
				// A failed request finishes the refresh with 0 as the last-page flag.
				finishRefreshAndLoadMoer(refresh, 0);
			}

			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				HeadJson json = new HeadJson(response);
				if (json.getFlag() == 1) {
					// Page 1 replaces the list; later pages append to it.
					if (mPageNum == 1) {
						classList.clear();
					}
					List<BeClass> temp = json
							.parsingListArray(new GsonType<List<BeClass>>() {
							});
					if (temp != null && temp.size() > 0) {
						// mPageNum advances only when a page brought rows, so an empty page is
						// requested again on the next load.
						mPageNum++;
						classList.addAll(temp);
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(context, json.getMsg());
				}
				// Runs for both success and error flags and passes on the server's last-page
				// value.
				finishRefreshAndLoadMoer(refresh, json.getIsLastPage());
			}
		};
		// All three requests ask for 15 items per page, given as an int in the first call and as a
		// string in the others.
		if (classType == 0) {
			RequestUtill.getInstance().httpLessonClass(context, call, UserId,
					15, String.valueOf(mPageNum));// 直播班级
		} else if (classType == 2) {
			RequestUtill.getInstance().httpMyClassSityList(context, call,
					UserId, mPageNum, "15");// 教师授课班级,录播班级
		} else if (classType == 4) {
			RequestUtill.getInstance().httpMicroKwngList(context, call, UserId,
					mPageNum, "15");// 微课获取
		}
	}

	// 空数据提示，点击重新加载
	protected void dismissfxDialog(int flag) {
		// Sets the empty-view text by classType and makes that view a tap-to-reload that shows the
		// progress dialog and repeats httpData at the current page.
		super.dismissfxDialog(flag);
		if (classType == 0 || classType == 2) {
			tvNUll.setText(R.string.e_class_null);
		}
		if (classType == 4) {
			tvNUll.setText(R.string.e_course_null);
		}
		tvNUll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showfxDialog();
				httpData();
			}
		});
	}
}
