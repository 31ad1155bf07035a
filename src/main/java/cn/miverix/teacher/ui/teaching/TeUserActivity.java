/*
 * Lets the user choose members of a group and share one resource with them. onCreate reads the
 * group id, resource id and title from the intent and loads the group's users; pressing search on
 * the keyboard reloads with the typed text as a filter. Taps toggle users in the adapter's
 * selection. Confirm shows a dialog listing the selected names, and accepting it sends the
 * selected user ids with the resource id; on success the screen returns RESULT_OK and closes.
 */
package cn.miverix.teacher.ui.teaching;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.login.bean.BeUser;
import cn.miverix.teacher.ui.teaching.adapter.ApTeUser;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.InPutWatcher;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分享的分组人
 * 
 */
public class TeUserActivity extends FxActivity {
	private String groudId;//分组id
	private String dataId;//资料id
	private EditText edSearch;
	private MaterialRefreshLayout refresh;
	private ApTeUser adapter;
	private TextView tvNull;
	private ListView listview;
	/**
	 * Adapter's backing list; responses replace its contents in place rather than assigning a new
	 * list.
	 */
	private List<BeUser> userList = new ArrayList<>();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_te_user);
		edSearch = getView(R.id.edSearch);
		View vDelete = getView(R.id.vDelete);
		edSearch.addTextChangedListener(new InPutWatcher(vDelete, edSearch));
		edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed (true); other editor actions keep their
				// default handling.
				boolean result = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏输入法
					BaseUtil.hideSoftInput(TeUserActivity.this);
					showfxDialog();
					httpData();
					result = true;
				}
				return result;
			}
		});

		refresh = getView(R.id.refresh);
		tvNull = getView(R.id.tv_null);
		listview = getView(R.id.listview);

		initRefresh(refresh);
		adapter = new ApTeUser(this, userList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeUser user = adapter.getItem(position);
				adapter.addBeUser(user);
			}
		});
		// The tv_null view is shown whenever the adapter has no users, e.g. after a search with no
		// matches.
		listview.setEmptyView(tvNull);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The resource id arrives under the bundle_obj key as a plain string.
		groudId = getIntent().getStringExtra(Constant.bundle_id);
		dataId = getIntent().getStringExtra(Constant.bundle_obj);
		String title = getIntent().getStringExtra(Constant.bundle_title);

		setfxTtitle(title);
		// The progress dialog is dismissed in both request callbacks.
		showfxDialog();
		onBackText();
		httpData();
		onRightBtn(R.drawable.ico_select_ok, R.string.sure);
	}

	@Override
	public void onRightBtnClick(View view) {
		super.onRightBtnClick(view);
		// At least one user must be selected before sharing.
		if (adapter.users.size() == 0) {
			ToastUtil.showToast(context, R.string.shear_to_user);
		} else {
			FxDialog dialog = new FxDialog(context) {
				@Override
				public void onRightBtn(int flag) {
					httpShare();
				}

				@Override
				public void onLeftBtn(int flag) {
				}
			};
			dialog.setTitle(R.string.prompt);
			// Joins the selected real names with commas, e.g. two users become "A,B" in the
			// confirmation message.
			StringBuffer names = new StringBuffer();
			for (BeUser u : adapter.users) {
				if (names.length() != 0) {
					names.append(",");
				}
				names.append(u.getRealName());
			}
			dialog.setMessage("确定要分享给:" + names + "吗？");
			dialog.show();
		}
	}

	@Override
	public void httpData() {
		super.httpData();
		// Trimmed search text; an empty string is sent as-is to load the whole group.
		String search = edSearch.getText().toString().trim();
		// Request parameters are the current user id, the group id and the search text, in that
		// order.
		RequestUtill.getInstance().httpTeGroupUser(context, new ResultCallback() {
			// 请求失败
			@Override
			public void onError(Request request, Exception e) {
				ToastUtil.showToast(context, ErrorCode.error(e));
				dismissfxDialog();
				finishRefreshAndLoadMoer(refresh, 1);
			}

			// 请求成功的回调
			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				final HeadJson json = new HeadJson(response);
				// Flag 1 means success; the list is cleared even when the result is null or empty
				// so stale users disappear.
				if (json.getFlag() == 1) {
					List<BeUser> temp = json.parsingListArray(new GsonType<List<BeUser>>() {
					});
					userList.clear();
					if (temp != null && temp.size() > 0) {
						userList.addAll(temp);
					}
					adapter.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(context, json.getMsg());
				}
				// Stops the refresh animation on both success and failure flags.
				finishRefreshAndLoadMoer(refresh, 1);
			}
		}, UserController.getInstance().getUserId(), groudId, search);
	}

	private void httpShare() {
		showfxDialog();
		// Selected users' object ids joined by commas, e.g. "u1,u2", sent with the resource id.
		final StringBuffer sb=new StringBuffer();
		for (BeUser user : adapter.users) {
			if (sb.length() != 0) {
				sb.append(",");
			}
			sb.append(user.getObjectId());
		}
		RequestUtill.getInstance().httpDataShare(context, new ResultCallback() {
			@Override
			public void onError(Request request, Exception e) {
				dismissfxDialog();
				ToastUtil.showToast(context, ErrorCode.error(e));
			}

			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				final HeadJson json = new HeadJson(response);
				if (json.getFlag() == 1) {
					ToastUtil.showToast(context, R.string.share_msg);
					// Only a successful share sets RESULT_OK and closes; a failure keeps the
					// screen open with the message.
					setResult(RESULT_OK);
					finish();
				} else {
					ToastUtil.showToast(context, json.getMsg());
				}
			}
		}, sb.toString(), dataId);
	}

}
