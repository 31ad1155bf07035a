/*
 * Lists teaching research items page by page. initView builds the list with its empty view and
 * wires taps to the detail screen by object id, then onCreate sets the back text and title and
 * starts the first load. httpData requests the page in mPageNum with a fixed "15" argument, clears
 * the list on page 1, and appends and advances the page when a list parses. Closing the loading
 * dialog sets the empty text and makes it a retry button.
 */
package cn.miverix.teacher.ui.teaching;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.teaching.adapter.ApResearch;
import cn.miverix.teacher.ui.teaching.bean.BeTeaching;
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

public class ResearchActivity extends FxActivity {

    private ApResearch adapter;
    private ListView listview;
    private MaterialRefreshLayout refresh;
    private TextView tvNUll;

    /**
     * Backs the adapter, so each change shows only after notifyDataSetChanged.
     */
    private List<BeTeaching> teachings = new ArrayList<>();
    private int itemType;

    private int classType;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_research);
        refresh = getView(R.id.refresh);
        tvNUll = getView(R.id.tv_null);
        listview = getView(R.id.listview);
        initRefresh(refresh);

        adapter = new ApResearch(this, teachings);

        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeTeaching teaching = adapter.getItem(position);
                DjhJumpUtil.getInstance().startTeachingDetail(context, teaching.getObjectId());
            }
        });
        // The empty view is attached here at setup, but its text and retry handler are set only
        // later, in dismissfxDialog.
        listview.setEmptyView(tvNUll);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        setfxTtitle(R.string.research);
        // The dialog is shown before the request so that the dismissfxDialog calls in both
        // callbacks have one to close.
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        super.httpData();
        RequestUtill.getInstance().httpTeachingList(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
                dismissfxDialog();
                finishRefreshAndLoadMoer(refresh, 0);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    List<BeTeaching> temp = json.parsingListArray(new GsonType<List<BeTeaching>>() {
                    });
                    // The clear comes after parsing but before adding. A page-1 response with flag
                    // 1 therefore empties the list even when the parse returns null.
                    if (mPageNum == 1) teachings.clear();
                    if (temp != null) {
                        teachings.addAll(temp);
                        // For example, after page 1 loads, mPageNum is 2 and the next call
                        // requests page 2. A null parse keeps it at 1, so page 1 is requested
                        // again.
                        mPageNum++;
                    }
                    adapter.notifyDataSetChanged();
                } else {//提示错误信息
                    // Any flag other than 1 leaves the list untouched and shows the message from
                    // the response.
                    ToastUtil.showToast(context, json.getMsg());
                }
                finishRefreshAndLoadMoer(refresh, json.getIsLastPage());
            }
        }, UserController.getInstance().getUserId(), "15", mPageNum);// 写死一个数值为15
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        tvNUll.setText(R.string.e_research_null);
        tvNUll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }
}
