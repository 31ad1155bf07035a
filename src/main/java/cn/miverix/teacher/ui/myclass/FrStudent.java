/*
 * Loads the students of one class into a grid. The class id from the fragment's bundle is sent to
 * RequestUtill.httpStudent. On a successful response the shared studentList is emptied and
 * refilled and the adapter redrawn, while any other flag shows the server's message. The
 * empty-state text becomes a retry button each time the dialog is dismissed.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApStudent;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;

import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxFragment;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级详情 学生
 */

public class FrStudent extends FxFragment {

    private MaterialRefreshLayout refresh;
    private GridView gridView;
    private String classId;
    /**
     * The adapter keeps this same instance, so it is only cleared and refilled, never reassigned.
     */
    private List<BeStudent> studentList = new ArrayList<>();
    private ApStudent adapter;
    private TextView tvNUll;

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_class_student, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        classId = bundle.getString(Constant.bundle_id);
        refresh = getView(R.id.refresh);
        tvNUll = getView(R.id.tv_null);
        gridView = getView(R.id.gridView);
        initRefresh(refresh);
        // The field outlives the view, so clearing here drops rows left from an earlier view of
        // this same fragment before a new adapter takes the list.
        studentList.clear();
        adapter = new ApStudent(getContext(), studentList);
        gridView.setAdapter(adapter);
        gridView.setEmptyView(tvNUll);
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        RequestUtill.getInstance().httpStudent(getContext(),
                new ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors close the dialog and end the refresh without touching the grid or
                        // showing a message.
                        dismissfxDialog();
                        finishRefreshAndLoadMoer(refresh, 1);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissfxDialog();
                        HeadJson headJson = new HeadJson(response);
                        if (headJson.getFlag() == 1) {
                            List<BeStudent> data = headJson.parsingListArray(new GsonType<List<BeStudent>>() {
                            });
                            // Every successful response clears the grid first, so a null list
                            // leaves it empty and the empty view appears.
                            studentList.clear();
                            if (data != null) {
                                studentList.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getContext(), headJson.getMsg());
                        }
                        // Runs after both branches so loading ends even when the flag is not 1.
                        finishRefreshAndLoadMoer(refresh, 1);
                    }
                }, classId);
    }

    @Override
    protected void dismissfxDialog(int flag) {
        // After every dismissal tvNUll gets the no-student text and a click listener that shows
        // the dialog and reloads.
        super.dismissfxDialog(flag);
        tvNUll.setText(R.string.e_student_null);
        tvNUll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }
}
