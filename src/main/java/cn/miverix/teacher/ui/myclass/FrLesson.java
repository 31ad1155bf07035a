/*
 * Loads one class's lessons into a list and passes the class header from the same response to the
 * hosting screen. The class id comes from the fragment's bundle and is sent with the current
 * user's id to RequestUtill.httpCourse. A successful response replaces the lesson rows when it
 * holds any, stores the "info" object in classs, and hands that object to the OnClassDetails
 * listener if one was set. Tapping a row opens lesson details, and the empty-state text becomes a
 * retry button each time the dialog is dismissed.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApLesson;
import cn.miverix.teacher.ui.myclass.bean.BeClass;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.util.DjhJumpUtil;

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
 * 班级详情 课表
 */

public class FrLesson extends FxFragment {

    private MaterialRefreshLayout refresh;
    private ListView listview;
    /**
     * Class header from the latest successful response; null until one arrives or when "info"
     * cannot be parsed, a case the item click allows for.
     */
    private BeClass classs;
    private String classId;
    private List<BeLesson> lessonList = new ArrayList<>();
    private ApLesson adapter;
    private TextView tvNUll;
    /**
     * Set by the host through setOnClassDetails; only responses that arrive after it is set are
     * forwarded.
     */
    private ClassDetailsActivity.OnClassDetails onClassDetails;

    public void setOnClassDetails(ClassDetailsActivity.OnClassDetails
                                          onClassDetails) {
        this.onClassDetails = onClassDetails;
    }

    @Override
    protected View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fr_class_lesson, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // classId must be read before httpData runs, since it goes out with every request,
        // including retries.
        classId = bundle.getString(Constant.bundle_id);
        refresh = getView(R.id.refresh);
        tvNUll = getView(R.id.tv_null);
        listview = getView(R.id.listview);
        initRefresh(refresh);
        adapter = new ApLesson(getContext(), lessonList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the tapped lesson together with the class name from the last response, if
                // it held one.
                DjhJumpUtil.getInstance().startLessonDetailsActivity(getContext(), classs == null ? null : classs.getClassName(), adapter.getItem(position));
            }
        });

        listview.setEmptyView(tvNUll);
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        RequestUtill.getInstance().httpCourse(getContext(),
                new ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        dismissfxDialog();
                        finishRefreshAndLoadMoer(refresh, 1);
                    }

                    @Override
                    public void onResponse(String response) {
                        dismissfxDialog();
                        HeadJson headJson = new HeadJson(response);
                        if (headJson.getFlag() == 1) {
                            List<BeLesson> data = headJson.parsingListArray(new GsonType<List<BeLesson>>() {
                            });
                            // An empty or null list leaves the earlier rows in place, so a refresh
                            // that returns no lessons keeps the last ones shown.
                            if (data != null && data.size() > 0) {
                                lessonList.clear();
                                lessonList.addAll(data);
                            }
                            // Parsed on every successful response, even when no lessons came back,
                            // and forwarded to the host before the adapter redraws.
                            classs = headJson.parsingObject("info", BeClass.class);
                            if (onClassDetails != null) {
                                onClassDetails.initClassDetails(classs);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getContext(), headJson.getMsg());
                        }
                        // Placed after both branches so the refresh ends whether or not the flag
                        // was 1.
                        finishRefreshAndLoadMoer(refresh, 1);
                    }
                }, classId, UserController.getInstance().getUserId());
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        tvNUll.setText(R.string.e_lesson_null);
        tvNUll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }

}
