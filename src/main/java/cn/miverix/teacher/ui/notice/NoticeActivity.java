/*
 * Shows the teacher's notices as a paged list that can be filtered by class, opens a notice's
 * details on a tap, and starts the create screen from the title bar's right button. Every load
 * goes through httpData, which sends the user id, the current classId and mPageNum. The reply
 * either replaces the rows (page one) or appends them, and then the page advances. Picking a class
 * and returning from a successful create both reset mPageNum to 1 before calling httpData, so the
 * next reply clears the old rows. The class list is fetched once in initView and fills the filter
 * dropdown.
 */
package cn.miverix.teacher.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.notice.adapter.ApClass;
import cn.miverix.teacher.ui.notice.adapter.ApNotice;
import cn.miverix.teacher.ui.notice.bean.BeNotice;
import cn.miverix.teacher.ui.notice.bean.BeNoticeClass;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知列表, 分页, 可按班级筛选; 右上角发布通知
 */
public class NoticeActivity extends FxActivity {
    /** 发布通知的请求码 */
    private static final int REQUEST_CREATE = 5001;

    private ListView listview;
    private MaterialRefreshLayout refresh;
    private TextView tvNull;
    private ApNotice adapter;
    /**
     * Shared with ApNotice, so it is changed in place and never reassigned; the item click reads
     * rows from it by position.
     */
    private List<BeNotice> notices = new ArrayList<>();
    /** 班级筛选 */
    private TextView tvClass;
    /**
     * Dropdown of classes, shown and hidden by tapping tvClass and hidden again after a pick.
     */
    private ListView listClass;
    private ApClass classAdapter;
    private List<BeNoticeClass> classes = new ArrayList<>();
    /**
     * Id of the chosen class; the empty string means no filter, and it is what httpData sends
     * until a class is picked.
     */
    private String classId = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice);
        refresh = (MaterialRefreshLayout) getView(R.id.refresh);
        listview = (ListView) getView(R.id.listview);
        tvNull = (TextView) getView(R.id.tv_null);
        initRefresh(refresh);
        adapter = new ApNotice(context, notices);
        listview.setAdapter(adapter);
        listview.setEmptyView(tvNull);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DjhJumpUtil.getInstance().startNoticeDetails(context, notices.get(position).getObjectId());
            }
        });

        tvClass = (TextView) getView(R.id.tv_class);
        listClass = (ListView) getView(R.id.list_class);
        classAdapter = new ApClass(context, classes);
        listClass.setAdapter(classAdapter);
        tvClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the dropdown: visible becomes gone, and any other state becomes visible.
                listClass.setVisibility(listClass.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        listClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the chosen class lets the filter go again.
                BeNoticeClass item = classes.get(position);
                // Example: with classId "" a tap on a class whose id is c7 sets classId to c7 and
                // highlights that row. A second tap on c7 finds same true, resets classId to "",
                // passes -1 so no row is highlighted, and shows the all-classes label.
                boolean same = item.getObjectId().equals(classId);
                classId = same ? "" : item.getObjectId();
                classAdapter.onrefresh(same ? -1 : position);
                tvClass.setText(same ? getString(R.string.notice_class_all) : item.getClassName());
                listClass.setVisibility(View.GONE);
                // The page goes back to 1 so the reply replaces the rows of the previous filter
                // instead of appending to them.
                mPageNum = 1;
                showfxDialog();
                httpData();
            }
        });
        // Runs once per initView call. Results are appended without clearing, a null parse leaves
        // the dropdown as it was, and a failure only shows a toast.
        RequestUtill.getInstance().httpNoticeClass(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String response) {
                List<BeNoticeClass> temp = new HeadJson(response).parsingListArray(new GsonType<List<BeNoticeClass>>() {
                });
                if (temp != null) {
                    classes.addAll(temp);
                    classAdapter.notifyDataSetChanged();
                }
            }
        }, UserController.getInstance().getUserId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.notice_list_title);
        onBackText();
        onRightBtn(R.drawable.ico_add_w, R.string.create_notice);
        // httpData uses the adapter and refresh view built in initView, which must have run before
        // this call.
        showfxDialog();
        httpData();
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        // No bundle is passed; REQUEST_CREATE is the code onActivityResult checks before
        // reloading.
        DjhJumpUtil.getInstance().startBaseActivityForResult(this, CreateNoticeActivity.class, null, REQUEST_CREATE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new notice was sent: the list is read again from the first page.
        if (requestCode == REQUEST_CREATE && resultCode == RESULT_OK) {
            mPageNum = 1;
            showfxDialog();
            httpData();
        }
    }

    @Override
    public void httpData() {
        super.httpData();
        // The request carries the user id, classId and mPageNum as they are when the call is made.
        RequestUtill.getInstance().httpNoticeList(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
                // On a failed request the refresh layout is finished with 0 as the last-page
                // value, and the rows and page are left as they were.
                finishRefreshAndLoadMoer(refresh, 0);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                // A flag other than 1 shows the server message and leaves the rows and page
                // unchanged; the refresh is still finished below.
                if (json.getFlag() == 1) {
                    List<BeNotice> temp = json.parsingListArray(new GsonType<List<BeNotice>>() {
                    });
                    // Page one replaces the rows, later pages append.
                    if (mPageNum == 1) notices.clear();
                    if (temp != null) {
                        notices.addAll(temp);
                        // The page advances only when a list parsed, so a reply without one leaves
                        // mPageNum pointing at the same page. Example: page 1 returns 10 rows,
                        // mPageNum becomes 2, and the next httpData call asks for page 2 and
                        // appends it.
                        mPageNum++;
                    }
                    // Notified even when nothing was added, so a cleared page one falls back to
                    // the empty view.
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
                // Runs for both flag outcomes; the reply's isLastPage value is what the base
                // helper receives with the refresh layout.
                finishRefreshAndLoadMoer(refresh, json.getIsLastPage());
            }
        }, UserController.getInstance().getUserId(), classId, mPageNum);
    }

    /**
     * The empty text reloads on a tap.
     */
    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        // Text and listener are set again on every call. The tap reloads with the current filter
        // and does not reset mPageNum.
        tvNull.setText(R.string.notice_list_null);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }
}
