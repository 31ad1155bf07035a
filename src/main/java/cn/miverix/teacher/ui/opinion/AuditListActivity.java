/*
 * Lists students awaiting audit, grouped into sections, with pull-to-refresh. httpData fetches the
 * whole list for the current user and replaces audits with it. Tapping an item remembers its
 * section and position, then opens the details screen for that item's objectId. When the details
 * screen returns RESULT_OK for request 2002, only that item is removed locally, along with its
 * section if it becomes empty, so no refetch is made.
 */
package cn.miverix.teacher.ui.opinion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.opinion.adapter.ApAudit;
import cn.miverix.teacher.ui.opinion.bean.BeAudit;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.listview.PinnedHeaderListView;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核学生
 * 
 */
public class AuditListActivity extends FxActivity {

	private PinnedHeaderListView listview;
	private MaterialRefreshLayout refresh;
	private TextView tvNUll;// 空
	private ApAudit adapter;
	/**
	 * Modified in place by clear, addAll and remove, each followed by notifyDataSetChanged.
	 */
	private List<BeAudit> audits = new ArrayList<BeAudit>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_audit_list);
		listview = (PinnedHeaderListView) getView(R.id.pinnedListView);
		refresh = (MaterialRefreshLayout) getView(R.id.refresh);
		tvNUll = (TextView) getView(R.id.tv_null);
		// 初始化刷新
		initRefresh(refresh);
		// The empty view is shown whenever audits is empty, including before the first response.
		listview.setEmptyView(tvNUll);
		adapter = new ApAudit(context, audits);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

			@Override
			public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
				// Saved before navigating so onActivityResult knows which entry was audited; the
				// most recent tap wins.
				AuditListActivity.this.section = section;
				AuditListActivity.this.position = position;
				DjhJumpUtil.getInstance().startAuditDetailsActivity(AuditListActivity.this,
						adapter.getItem(section, position).getObjectId());
			}
		});
	}

	/**
	 * Indices of the last tapped item, valid only for the audits content present at that tap.
	 */
	private int section;
	private int position;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 审核详情页返回
			if (requestCode == 2002) {
				// Example: audits holds section A with two items and section B with one, and the
				// tap was section 1, position 0. B's list becomes empty, so B is dropped and only
				// A remains.
				BeAudit audit = audits.get(section);
				audit.getList().remove(position);
				if (audit.getList().size() == 0) {
					audits.remove(audit);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 返回
		onBackText();
		setfxTtitle(R.string.title_audit_student);
		// 显示进度条
		showfxDialog();
		// 请求网络
		httpData();
	}

	/**
	 * Each dismissal with a flag sets the empty text and makes the empty view tappable. A tap
	 * shows the dialog again and refetches.
	 */
	@Override
	protected void dismissfxDialog(int flag) {
		super.dismissfxDialog(flag);
		tvNUll.setText(R.string.e_audit_null);
		tvNUll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showfxDialog();
				httpData();
			}
		});
	}

	@Override
	public void httpData() {
		// 请求网络
		RequestUtill.getInstance().httpAuditList(context, new ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				// 关闭对话框
				dismissfxDialog();
				ToastUtil.showToast(context, ErrorCode.error(e));
				finishRefreshAndLoadMoer(refresh, 1);
			}

			@Override
			public void onResponse(String response) {
				// 关闭对话框
				dismissfxDialog();
				HeadJson headJson = new HeadJson(response);
				if (headJson.getFlag() == 1) {
					// A successful response replaces the whole list, even when it is empty. A
					// failed flag keeps the old entries.
					audits.clear();
					List<BeAudit> temp = headJson.parsingListArray(new GsonType<List<BeAudit>>() {
					});
					if (temp != null && temp.size() > 0) {
						// mPageNum grows only when entries arrive; the request shown here sends
						// only the user id, not a page number.
						mPageNum++;
						audits.addAll(temp);
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(context, headJson.getMsg());
				}
				// The refresh indicator is stopped on this path as well as in onError, so a
				// pull-to-refresh always ends.
				finishRefreshAndLoadMoer(refresh, 1);
			}
		}, UserController.getInstance().getUserId());
	}
}
