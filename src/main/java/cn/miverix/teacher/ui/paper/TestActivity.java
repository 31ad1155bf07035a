/*
 * Shows the teacher's papers grouped by class in a pinned-header list and opens the detail screen
 * for a chosen paper. onCreate shows a loading dialog and calls httpData, which fetches the
 * sections for the current user. httpData refills the data list in place and notifies the adapter,
 * which holds that same list. Tapping a paper stores that section's own-class flag in isMyClass
 * and requests the paper's status. The status response then passes the paper id, name,
 * answer-visibility flag and the stored isMyClass on to the detail screen.
 */
package cn.miverix.teacher.ui.paper;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.paper.adapter.ApTest;
import cn.miverix.teacher.ui.paper.bean.BePaperTitle;
import cn.miverix.teacher.ui.paper.bean.BeTestFirst;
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
 * 试卷列表
 * <p>
 * 班级和试卷
 */
public class TestActivity extends FxActivity {
    private PinnedHeaderListView listview;
    private MaterialRefreshLayout refresh;
    /**
     * ApTest receives this same list instance, so it must be changed in place and not reassigned,
     * or the adapter would keep showing the old contents.
     */
    private List<BeTestFirst> data = new ArrayList<>();
    private ApTest adapter;
    private TextView text_null;
    /**
     * Written on each item tap and read later, when the status response arrives, so it holds the
     * flag of the most recently tapped section.
     */
    private int isMyClass;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_test);
        text_null = getView(R.id.tv_null);
        refresh = getView(R.id.refresh);
        listview = getView(R.id.listview);
        listview.setEmptyView(text_null);
        adapter = new ApTest(this, data);
        listview.setAdapter(adapter);
        initRefresh(refresh);
        listview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // The section index selects the class entry in data, and the position selects a
                // paper in that class's paperList.
                BePaperTitle bePaperTitle = adapter.getItem(section, position);
                // Captured here because the status callback has no section index left to read it
                // from.
                isMyClass = data.get(section).getIsMyClass();
                httpPaperStatus(bePaperTitle.getObjectId());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        setfxTtitle(R.string.title_test);
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpTest(context, new ResultCallback() {

            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                // The error path also finishes the refresh layout, so a failed request ends the
                // pull-to-refresh just as a successful one does.
                finishRefreshAndLoadMoer(refresh, 1);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(response);
                // A flag of 1 means success; any other flag leaves the current list untouched and
                // shows the server's message.
                if (headJson.getFlag() == 1) {
                    // The list is cleared before parsing, so a refresh replaces the rows and does
                    // not append to them; if parsing returns null, the list ends up empty.
                    data.clear();
                    List<BeTestFirst> temp = headJson.parsingListArray(new GsonType<List<BeTestFirst>>() {
                    });
                    if (temp != null) {
                        data.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, headJson.getMsg());
                }
                finishRefreshAndLoadMoer(refresh, 1);
            }
        }, UserController.getInstance().getUserId());
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        // Sets the empty view's no-papers text and makes a tap on it reload, first showing the
        // dialog and then calling httpData again.
        text_null.setText(R.string.e_test_null);
        text_null.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showfxDialog();
                httpData();
            }
        });
    }

    /**
     * Loads one paper's details by id for the current user and opens the detail screen on success.
     * Nothing opens if the flag is not 1 (a toast is shown) or if the body parses to null.
     */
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
                    BePaperTitle paperTitle = json.parsingObject(BePaperTitle.class);
                    if (paperTitle != null) {
                        String showAnswer = paperTitle.getShowAnswer();
                        String name = paperTitle.getName();
                        Boolean isAnswer;
                        // Only the exact string "0" hides answers; null, empty or any other value,
                        // such as "1", gives true.
                        if ("0".equals(showAnswer)) {
                            isAnswer = false;
                        } else {
                            isAnswer = true;
                        }
                        // Apart from paperId, name, isAnswer and isMyClass, every argument is a
                        // fixed constant passed through unchanged.
                        DjhJumpUtil.getInstance().startHomeDetailActivity(context, paperId, name, isAnswer, true, 1, "cp", isMyClass);
                    }
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }
        };
        RequestUtill.getInstance().httppaperStatus(context, callback, paperId, UserController.getInstance().getUserId());
    }
}
