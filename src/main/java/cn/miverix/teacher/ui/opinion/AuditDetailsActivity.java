/*
 * Shows one student's application for review and sends the teacher's decision. onCreate shows a
 * progress dialog and calls httpData. httpData fetches the details by student id and fills the
 * header, plus the parents list when there are parents. Tapping agree or refuse calls httpAudit
 * with "1" or "2". On success the audit badge count is decremented, RESULT_OK is set and the
 * screen closes. Each network callback dismisses the dialog before it does anything else.
 */
package cn.miverix.teacher.ui.opinion;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.BadgeController;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.opinion.adapter.ApParent;
import cn.miverix.teacher.ui.opinion.bean.BeAuditDetails;
import cn.miverix.teacher.ui.opinion.bean.BeParents;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.BasicListView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 审核详情页
 * 
 */
public class AuditDetailsActivity extends FxActivity {

	private TextView tvParent; // 家长信息
	private TextView tvName; // 姓名
	/**
	 * Bound to R.id.tvType; it shows the age followed by 岁.
	 */
	private TextView tvAge; // sex age
	private TextView tvPhone; // 手机号
	private ImageView imUser;// 头像
	private TextView tvClass; // 班级
	private TextView tvTime; // 申请时间
	private BasicListView listView;// 家长列表
	private Button btnAgree; // 同意
	private Button btnRefuse; // 拒绝
	private ApParent adapter;

	/**
	 * Read from the intent's bundle_id extra in initView. It is the id used both to fetch the
	 * details and to submit the decision, so httpData depends on initView having set it.
	 */
	private String studentId; // 学生id
	/**
	 * Replaced wholesale by the list parsed from a successful details response.
	 */
	private List<BeParents> parents = new ArrayList<BeParents>();// 家长信息

	@Override
	protected void initView() {
		setContentView(R.layout.activity_audit_details);
		studentId = getIntent().getStringExtra(Constant.bundle_id);

		tvParent = (TextView) getView(R.id.tvParent);
		tvName = (TextView) getView(R.id.tvName);
		tvAge = (TextView) getView(R.id.tvType);
		tvPhone = (TextView) getView(R.id.tvPhone);
		imUser = (ImageView) getView(R.id.imUser);
		tvClass = (TextView) getView(R.id.tvClass);

		tvTime = (TextView) getView(R.id.tvTime);
		listView = (BasicListView) getView(R.id.listview);
		listView.setHaveScrollbar(false);

		btnAgree = (Button) getView(R.id.btn_agreed);
		btnAgree.setOnClickListener(onCick);
		btnRefuse = (Button) getView(R.id.btn_refused);
		btnRefuse.setOnClickListener(onCick);

	}

	/**
	 * Does nothing when details is null, leaving every view as it was laid out.
	 */
	private void setViewData(BeAuditDetails details) {
		if (details != null) {

			// A true isMale result shows the boy icon to the right of the name, anything else the
			// girl icon.
			if (StringUtil.isMale(details.getSex())) {
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_boy, 0);
			} else {
				tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ico_girl, 0);
			}

			tvName.setText(details.getRealName());
			// The number is concatenated with the unit, so an age of 6 shows "6岁".
			tvAge.setText(details.getAge() + "岁");
			tvPhone.setText(details.getPhone());

			tvClass.setText(details.getClassName());
			tvTime.setText(TimeUtil.timeFormat(details.getAddTime(), TimeUtil.YYYYMMDDHHMMSS));

			GlideUtil.showRoundImage(context, details.getAvator(), imUser, R.drawable.ico_default_user, true);
			// Status 1 hides refuse and turns agree into a non-clickable "已同意" label. Status 2
			// does the reverse with "已拒绝". Any other status keeps both buttons active for a
			// pending application.
			if (1 == details.getStatus()) {// 同意
				btnRefuse.setVisibility(View.GONE);
				btnAgree.setClickable(false);
				btnAgree.setText("已同意");
			} else if (2 == details.getStatus()) {
				btnAgree.setVisibility(View.GONE);
				btnRefuse.setClickable(false);
				btnRefuse.setText("已拒绝");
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
	 * Sends studentId and, on flag 1, parses the response twice: once as a BeAuditDetails object
	 * for the header and once as a BeParents list.
	 */
	@Override
	public void httpData() {
		RequestUtill.getInstance().httpAuditDetails(context, new ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				dismissfxDialog();
				ToastUtil.showToast(context, ErrorCode.error(e));

			}

			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				HeadJson headJson = new HeadJson(response);
				// Flag 1 means success; any other flag shows the server's message and leaves the
				// page unfilled.
				if (headJson.getFlag() == 1) {

					BeAuditDetails details = headJson.parsingObject(BeAuditDetails.class);

					// 根据数据加载页面内容
					setViewData(details);

					// 家长信息
					parents = headJson.parsingListArray(new GsonType<List<BeParents>>() {
					});

					// The parents header and list are made visible only when at least one parent
					// came back. Otherwise they keep whatever visibility the layout gives them.
					if (parents != null && parents.size() > 0) {
						tvParent.setVisibility(View.VISIBLE);
						listView.setVisibility(View.VISIBLE);
						adapter = new ApParent(context, parents);
						listView.setAdapter(adapter);
					}
				} else {
					ToastUtil.showToast(context, headJson.getMsg());
				}
			}
		}, studentId);

	}

	// 接受或拒绝
	public void httpAudit(String type) {
		// 显示进度条
		showfxDialog();

		// Sends the student id, the decision type and the current teacher's user id.
		RequestUtill.getInstance().httpAudit(context, new ResultCallback() {

			@Override
			public void onError(Request request, Exception e) {
				dismissfxDialog();
				ToastUtil.showToast(context, ErrorCode.error(e));

			}

			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				HeadJson headJson = new HeadJson(response);
				// On success the shared badge counter is decremented once and RESULT_OK is set
				// before finishing. AuditListActivity removes the audited row when it receives
				// RESULT_OK for request code 2002. The success toast is shown after
				// finishActivity.
				if (headJson.getFlag() == 1) {

					// 提醒红点 -1
					BadgeController.getInstance().auditBadge--;

					// 设置回传值
					setResult(RESULT_OK);
					finishActivity();
					ToastUtil.showToast(context, R.string.tv_auditok);
				} else {
					ToastUtil.showToast(context, headJson.getMsg());
				}
			}
		}, studentId, type, UserController.getInstance().getUserId());
	}

	/**
	 * Any view other than btn_agreed counts as refuse. Only the two buttons use this listener, so
	 * in practice refuse means btn_refused. The type strings "1" and "2" line up with the status
	 * values 1 and 2 that setViewData checks.
	 */
	private View.OnClickListener onCick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_agreed) {// 同意
				httpAudit("1");
			} else {// 拒绝
				httpAudit("2");
			}
		}
	};

}
