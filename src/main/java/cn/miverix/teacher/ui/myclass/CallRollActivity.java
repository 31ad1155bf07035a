/*
 * Shows the attendance sheet for one lesson and lets the teacher change attendance types, either
 * for one tapped student or for a checked group. httpData loads the lesson header, the per-type
 * counters and the student grid. A grid tap or the batch button records the mode in isBatch and
 * opens one shared bottom dialog, and each type button in it goes through onClick to httpEdit with
 * a numeric type from 1 to 6. After the server accepts an edit, the local counters are adjusted
 * with setCount and the header is redrawn from them instead of reloading the details.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApStudentCall;
import cn.miverix.teacher.ui.myclass.bean.BeCallCount;
import cn.miverix.teacher.ui.myclass.bean.BeCallRoll;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.BottomDialog;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class CallRollActivity extends FxActivity {

	private TextView tvTitle, tvMsg, tvStuNum, tvKkNum, tvCqNum, tvQjNum,tvTkNum,tvCdNum,tvZtNum;
	private GridView gridView;
	private List<BeStudent> studentList = new ArrayList<>();
	/**
	 * Last tapped student; the single-edit path sends its id and updates its type in place on
	 * success.
	 */
	private BeStudent selectStu;
	private ApStudentCall adapter;
	/**
	 * callRoll and count keep the last non-null objects parsed from the details response;
	 * setViewDate reads both.
	 */
	private BeCallRoll callRoll;
	private BeCallCount count;
	private String lessonId;
	private BottomDialog dialog;
	private LinearLayout mBatchattendance;
	private TextView tvSure;//批量点名确定
	/**
	 * isBatch starts at 0, becomes SINGLE on a grid tap and MULTIPLE when a batch selection is
	 * confirmed; httpEdit treats any value other than SINGLE as batch and also sends the value to
	 * the server.
	 */
	private int SINGLE = 1;//单个
	private int MULTIPLE = 2;//批量
	private int isBatch = 0;

	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button closes the dialog first, cancel included.
			dialog.dismiss();
			switch (v.getId()) {
			case R.id.btn_cancle:
				// Cancelling a batch edit turns the selection checkboxes back on without clearing
				// the adapter's selection here.
				if (isBatch == MULTIPLE) {
					adapter.setShow(true);
				}
				break;
			// btn_atten sends 1, btn_truan 2, btn_ask 3, btn_stop 4, btn_late 5 and btn_errly 6;
			// the same codes pick the counter in setCount.
			case R.id.btn_atten:
				httpEdit(1);
				break;
			case R.id.btn_truan:
				httpEdit(2);
				break;
			case R.id.btn_late:
				httpEdit(5);
				break;
			case R.id.btn_ask:
				httpEdit(3);
				break;
			case R.id.btn_errly:
				httpEdit(6);
				break;
			case R.id.btn_stop:
				httpEdit(4);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setfxTtitle(R.string.tv_call);
		onBackText();
		// lessonId from the launching intent goes with the details request and with every edit.
		this.lessonId = getIntent().getStringExtra(Constant.bundle_id);
		// The progress dialog shown here is dismissed in both callbacks of httpData.
		showfxDialog();
		httpData();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_call_roll);
		gridView = (GridView) getView(R.id.gridView);
		tvTitle = (TextView) getView(R.id.tvTitle);
		tvMsg = (TextView) getView(R.id.tvMsg);
		tvStuNum = (TextView) getView(R.id.tvStuNum);
		tvCqNum = (TextView) getView(R.id.tvChuqin);
		tvKkNum = (TextView) getView(R.id.tvKuangke);
		tvQjNum = (TextView) getView(R.id.tvqingjia);
		tvTkNum = (TextView) getView(R.id.tvTingke);
		tvCdNum = (TextView) getView(R.id.tvchidao);
		tvZtNum = (TextView) getView(R.id.tvzaotui);
		mBatchattendance = (LinearLayout) getView(R.id.batchattendance);
		tvSure = (TextView) getView(R.id.tvSure);
		adapter = new ApStudentCall(context, studentList);
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The student and the SINGLE mode are stored before any dialog button can be
				// pressed, so httpEdit takes the single path.
				selectStu = adapter.getItem(position);
				dialog.show();
				isBatch = SINGLE;
			}
		});

		// The dialog is built after the grid listener is set; the listener only uses dialog when
		// an item is clicked.
		dialog = new BottomDialog(this, R.layout.dialog_call) {
			public void initView() {
				rootView.findViewById(R.id.btn_cancle).setOnClickListener(onClick);
				rootView.findViewById(R.id.btn_atten).setOnClickListener(onClick);
				rootView.findViewById(R.id.btn_truan).setOnClickListener(onClick);
				rootView.findViewById(R.id.btn_late).setOnClickListener(onClick);
				rootView.findViewById(R.id.btn_ask).setOnClickListener(onClick);
				rootView.findViewById(R.id.btn_errly).setOnClickListener(onClick);
				rootView.findViewById(R.id.btn_stop).setOnClickListener(onClick);
			}
		};
		mBatchattendance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 设置控制批量点名
				if (!adapter.isShow()) {
					// First tap switches the grid into selection mode and relabels the button as a
					// confirm action.
					tvSure.setText(R.string.sure);
					adapter.setShow(true);
					adapter.notifyDataSetChanged();
				} else {
					adapter.getSelectedStudentIds();// 集合赋值
					// Second tap: with at least one student checked, it restores the label, hides
					// the checkboxes, marks the mode MULTIPLE and opens the type dialog; with none
					// checked, only a toast appears and selection mode stays on.
					if (adapter.getSelectedStudentIds().size() > 0) {
						tvSure.setText(R.string.batchattendance);
						adapter.setShow(false);
						isBatch = MULTIPLE;
						dialog.show();
					} else {
						Toast.makeText(context, "请选择相应的学生！", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});

	}

	private void setViewDate() {
		// The header combines the lesson number with a range made of the start time as date plus
		// hours and minutes, a "~", and the end time as hours and minutes.
		tvMsg.setText(getString(R.string.tvCallroll, callRoll.getLessonNum(), TimeUtil.timeFormat(callRoll.getStartTime(), TimeUtil.YYYYMMDDHHMM) + "~"
				+ TimeUtil.timeFormat(callRoll.getEndTime(), TimeUtil.HHmm)));
		tvTitle.setText(callRoll.getClassName());
		tvStuNum.setText(getString(R.string.tvShouldNum, callRoll.getStudentCount()));
		// Each counter label is filled from count, the same values setCount adjusts after edits.
		tvKkNum.setText(getString(R.string.tvkuangke, count.getKkCount()));
		tvCqNum.setText(getString(R.string.tv_chuqin, count.getCqCount()));
		tvQjNum.setText(getString(R.string.tvQingjia, count.getQqCount()));
		tvTkNum.setText(getString(R.string.tvTingke, count.getTkCount()));
		tvCdNum.setText(getString(R.string.tvChidao, count.getCdCount()));// 迟到
		tvZtNum.setText(getString(R.string.tvZaotui, count.getZtCount()));// 早退
	}

	@Override
	public void httpData() {
		RequestUtill.getInstance().httpAttenceDetails(context, new ResultCallback() {
			public void onError(Request request, Exception e) {
				dismissfxDialog();
				ToastUtil.showToast(context, ErrorCode.error(e));
			}

			@Override
			public void onResponse(String response) {
				dismissfxDialog();
				HeadJson json = new HeadJson(response);
				if (json.getFlag() == 1) {
					// A missing lessonInfo or typeCountInfo keeps the previously stored object
					// rather than overwriting it with null.
					BeCallRoll temp = json.parsingObject("lessonInfo", BeCallRoll.class);
					if (temp != null) {
						callRoll = temp;
					}
					BeCallCount countTemp = json.parsingObject("typeCountInfo", BeCallCount.class);
					if (countTemp != null) {
						count = countTemp;
					}
					// The header is drawn only once both objects exist, since setViewDate reads
					// from each.
					if (callRoll != null && count != null) {
						setViewDate();
					}
					List<BeStudent> students = json.parsingListArray("studentList", new GsonType<List<BeStudent>>() {
					});
					if (students != null) {
						// Students are appended to the list the adapter already holds, then the
						// grid is refreshed.
						studentList.addAll(students);
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtil.showToast(context, json.getMsg());
				}
			}
		}, lessonId);
	}

	/**
	 * 点名修改
	 * 
	 * @param attenceType
	 */
	private void httpEdit(final int attenceType) {
		// Both branches call the same endpoint. Single mode sends the tapped student's id and a
		// null id list; batch mode sends a null student id and the adapter's selected ids.
		if (isBatch == SINGLE) {
			showfxDialog();
			RequestUtill.getInstance().httpAttenceEdit(context, new ResultCallback() {
				public void onError(Request request, Exception e) {
					dismissfxDialog();
					ToastUtil.showToast(context, ErrorCode.error(e));
				}

				@Override
				public void onResponse(String response) {
					dismissfxDialog();
					HeadJson json = new HeadJson(response);
					if (json.getFlag() == 1) {
						// The old type is taken off before the student's type is overwritten; the
						// reverse order would take it off the new type. Example: moving a student
						// from 1 to 5 calls setCount(1, -1) and then setCount(5, 1).
						setCount(selectStu.getAttenceType(), -1);
						setCount(attenceType, 1);
						setViewDate();
						selectStu.setAttenceType(attenceType);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.showToast(context, json.getMsg());
					}
				}
			}, lessonId, selectStu.getObjectId(), attenceType, UserController.getInstance().getUserId(), isBatch, null);
		} else {
			showfxDialog();
			RequestUtill.getInstance().httpAttenceEdit(context, new ResultCallback() {
				public void onError(Request request, Exception e) {
					dismissfxDialog();
					ToastUtil.showToast(context, ErrorCode.error(e));
				}

				@Override
				public void onResponse(String response) {
					dismissfxDialog();
					HeadJson json = new HeadJson(response);

					if (json.getFlag() == 1) {// 成功装态
						// The loop walks the adapter positions, while the request sent the list
						// from getSelectedStudentIds.
						for (int i = 0; i < adapter.getItemPosition().size(); i++) {
							// Each checked student gets the same bookkeeping as the single path,
							// old type off and new type on, before its type is replaced.
							BeStudent student = adapter.getItem(adapter.getItemPosition().get(i));
							setCount(student.getAttenceType(), -1);
							setCount(attenceType, 1);
							student.setAttenceType(attenceType);
						}
						// The header is redrawn once after the loop, not once per student.
						setViewDate();
						adapter.notifyDataSetChanged();
						// Both selection lists are cleared after success so the next batch starts
						// empty.
						adapter.getSelectedStudentIds().clear();// 成功清楚数据
						adapter.getItemPosition().clear();
					} else {
						// On a refused batch edit, selection mode is left and the selection is
						// discarded, so the teacher starts over.
						adapter.setShow(false);
						adapter.getSelectedStudentIds().clear();// 失败清理
						adapter.getItemPosition().clear();
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(context, json.getMsg());
					}
				}
			}, lessonId, null, attenceType, UserController.getInstance().getUserId(), isBatch, adapter.getSelectedStudentIds());
		}
	}

	/**
	 * Turns a type code into one call on count.setCount in which only the argument at position
	 * type carries num and the other five are 0. For example, type 3 with -1 gives setCount(0, 0,
	 * -1, 0, 0, 0). A code outside 1 to 6 leaves count untouched.
	 */
	private void setCount(int type, int num) {
		switch (type) {
		case 1:
			count.setCount(num, 0, 0, 0, 0, 0);
			break;
		case 2:
			count.setCount(0, num, 0, 0, 0, 0);
			break;
		case 3:
			count.setCount(0, 0, num, 0, 0, 0);
			break;
		case 4:
			count.setCount(0, 0, 0, num, 0, 0);
			break;
		case 5:
			count.setCount(0, 0, 0, 0, num, 0);
			break;
		case 6:
			count.setCount(0, 0, 0, 0, 0, num);
			break;
		}
	}
}
