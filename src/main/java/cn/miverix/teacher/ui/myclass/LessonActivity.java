/*
 * Lists classes in pinned-header sections for type 1 or type 3, fetched 15 per page. The type from
 * the intent chooses the title, the adapter's type, the request sent in httpData and the
 * empty-state text. Each successful response appends its classes to list, and a page-1 response
 * clears the list first. Tapping a row opens the class selection screen with that class's objectId
 * and the same type. Coming back to the activity reloads from page 1.
 */
package cn.miverix.teacher.ui.myclass;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.myclass.adapter.ApLessonEv;
import cn.miverix.teacher.ui.myclass.bean.BeClass;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.util.DjhJumpUtil;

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
 * 课程评价
 */

public class LessonActivity extends FxActivity {

    /**
     * Read in onCreate with 1 as the default when the extra is missing; values 1 and 3 each pick a
     * request in httpData and an empty-state text in dismissfxDialog.
     */
    private int type;
    private PinnedHeaderListView listview;
    private MaterialRefreshLayout refresh;
    private TextView tvNUll;
    /**
     * Grows across pages and is cleared only when a page-1 response succeeds.
     */
    private List<BeEvCallClass> list = new ArrayList<>();
    private ApLessonEv adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_lesson);
        listview = getView(R.id.pinnedListView);
        refresh = getView(R.id.refresh);
        tvNUll = getView(R.id.tv_null);
        initRefresh(refresh);
        listview.setEmptyView(tvNUll);
        adapter = new ApLessonEv(list, context);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section,
                                       long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long
                    id) {
                // section and position address an item inside the sectioned adapter rather than a
                // flat index; the item's objectId and the current type are passed on.
                DjhJumpUtil.getInstance().startClassSelectActivity(context, adapter.getItem(section, position)
                        .getObjectId(), -1, type);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getIntExtra(Constant.bundle_type, 1);
        onBackText();
        // Any type other than 1 gets the class_pingjia title and adapter type 2.
        if (type == 1) {
            setfxTtitle(R.string.class_lesson);
            adapter.type = 1;
        } else {
            setfxTtitle(R.string.class_pingjia);
            adapter.type = 2;
        }
        showfxDialog();
        httpData();
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        // For types other than 1 and 3 the empty-state text is left as it was, but the retry
        // listener is still attached.
        if (type == 1) {
            tvNUll.setText(R.string.e_call_null);
        } else if (type == 3) {
            tvNUll.setText(R.string.e_op_null);
        }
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
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                // On error a fixed 0 is passed where a successful response passes its own
                // last-page value.
                finishRefreshAndLoadMoer(refresh, 0);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(response);
                if (headJson.getFlag() == 1) {
                    List<BeEvCallClass> data = headJson.parsingListArray(new
                            GsonType<List<BeEvCallClass>>() {
                            });
                    // Page 1 clears the list, so a refresh or the reload from onRestart replaces
                    // the rows instead of appending to them.
                    if (mPageNum == 1) {
                        list.clear();
                    }
                    // The page number advances only when rows arrive: if page 1 returns 15
                    // classes, list holds 15 and mPageNum becomes 2, so the next load asks for
                    // page 2; an empty page leaves mPageNum unchanged and the same page is asked
                    // for again.
                    if (data != null && data.size() > 0) {
                        list.addAll(data);
                        mPageNum++;
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, headJson.getMsg());
                }
                // Runs after both branches, so loading ends even when the flag is not 1.
                finishRefreshAndLoadMoer(refresh, headJson.getIsLastPage());
            }
        };
        if (type == 1) {
            // The page size is sent as the string "15", the same in both requests.
            RequestUtill.getInstance().httpAttenceClass(context, callback, UserController.getInstance().getUserId(), mPageNum, "15");
        } else if (type == 3) {
            RequestUtill.getInstance().httpEvaluatClass(context,
                    callback, UserController.getInstance().getUserId(), mPageNum, "15");
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Resetting before httpData makes the next response clear the list and reload from the
        // first page when another screen closes.
        mPageNum = 1;
        httpData();
    }

    /**
     * A class entry that also carries its lessons; each element of list is one of these.
     */
    public class BeEvCallClass extends BeClass {

        private List<BeLesson> list;

        public List<BeLesson> getList() {
            // Created lazily and stored in the field, so callers never get null and anything they
            // add stays with the entry.
            if (list == null) {
                list = new ArrayList<>();
            }
            return list;
        }
    }


}
