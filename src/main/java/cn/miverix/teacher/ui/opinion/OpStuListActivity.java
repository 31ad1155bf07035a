/*
 * Lists the students of one lesson in a grid so the teacher can open an evaluation screen for each
 * one. onCreate reads the lesson id from the intent, shows the loading dialog and calls httpData.
 * httpData sends that id to the server, refills the shared students list that backs the adapter,
 * and fills the header from the class data in the same response. A grid tap, a tap on the empty
 * view and each onRestart lead either to the per-student screen or to a fresh request.
 */
package cn.miverix.teacher.ui.opinion;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApStudent;
import cn.miverix.teacher.ui.myclass.bean.BeClass;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 老師評價學生首頁
 */
public class OpStuListActivity extends FxActivity {

    private TextView tvTitle, tvMsg, tvNull;
    private GridView gridView;
    /**
     * httpData clears and refills this same instance, the one handed to ApStudent, and then calls
     * notifyDataSetChanged.
     */
    private List<BeStudent> students = new ArrayList<>();
    private ApStudent adapter;
    private String lessonid;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_op_stu);
        gridView = (GridView) getView(R.id.gridView);
        tvTitle = (TextView) getView(R.id.tvTitle);
        tvMsg = (TextView) getView(R.id.tvMsg);
        tvNull = (TextView) getView(R.id.tv_null);
        adapter = new ApStudent(context, students);
        adapter.type = 1;
        gridView.setAdapter(adapter);
        // When the adapter has no items the grid is hidden and tvNull shows instead; its text and
        // retry click are set in dismissfxDialog(int).
        gridView.setEmptyView(tvNull);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeStudent student = adapter.getItem(position);
                // lessonid is read at click time, so the value stored in onCreate is the one
                // passed along with the student's object id and real name.
                DjhJumpUtil.getInstance().startOpStuActivity(context, student.getObjectId(), lessonid, student.getRealName());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every request made by httpData sends this value, and a missing extra leaves it null.
        lessonid = getIntent().getStringExtra(Constant.bundle_id);
        setfxTtitle(R.string.tv_opinion);
        onBackText();
        // The dialog is shown before the request because both the error and the response callbacks
        // dismiss it.
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        RequestUtill.getInstance().httpEvaluatStudent(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String json) {
                dismissfxDialog();
                HeadJson hj = new HeadJson(json);
                // Only a flag of 1 counts as success; any other flag shows the server message and
                // leaves the list and the header as they were.
                if (hj.getFlag() == 1) {
                    List<BeStudent> temp = hj.parsingListArray(new GsonType<List<BeStudent>>() {
                    });
                    // A null or empty result skips the clear, so a reload that returns no students
                    // still shows the earlier ones.
                    if (temp != null && temp.size() > 0) {
                        students.clear();
                        students.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();

                    // The same response is parsed a second time as a BeClass to fill the header.
                    BeClass bc = hj.parsingObject(BeClass.class);
                    setTextTitle(bc);
                } else {
                    ToastUtil.showToast(context, hj.getMsg());
                }
            }
        }, lessonid);
    }

    private void setTextTitle(BeClass beClass) {
        // A null class leaves the previous title and message in place.
        if (beClass != null) {
            tvTitle.setText(beClass.getClassName());
            // The tvCallroll format gets the lesson number and a time range: the start in the
            // YYYYMMDDHHMM pattern, then "~", then the end in HHmm only.
            tvMsg.setText(getString(R.string.tvCallroll, beClass.getLessonNum(), TimeUtil.timeFormat(beClass.getStartTime(), TimeUtil.YYYYMMDDHHMM) + "~" + TimeUtil.timeFormat(beClass.getEndTime(), TimeUtil.HHmm)));
        }
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        tvNull.setText(R.string.e_student_null);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showfxDialog();
        httpData();
    }
}
