/*
 * Lets the user pick a teaching group from a searchable list. The data id from the intent is kept,
 * and a trimmed keyword from the search box is sent with the user id; each successful answer
 * replaces the list. Tapping a row opens the user screen for that group. When that screen comes
 * back with RESULT_OK under code 6002, this screen passes RESULT_OK up and closes.
 */
package cn.miverix.teacher.ui.teaching;

import android.content.Intent;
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
import cn.miverix.teacher.ui.teaching.adapter.ApTeGroup;
import cn.miverix.teacher.ui.teaching.bean.BeTeGroup;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.InPutWatcher;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * File:TeGroupActivity<br/> Description: 选择教研
 */
public class TeGroupActivity extends FxActivity {
    private EditText edSearch;
    private MaterialRefreshLayout refresh;
    private ListView listview;
    private TextView tvNull;

    /**
     * Taken from the intent and passed on unchanged to the user-selection screen.
     */
    private String dataId;

    private List<BeTeGroup> groupList = new ArrayList<BeTeGroup>();
    private ApTeGroup adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_te_group);
        edSearch = (EditText) getView(R.id.edSearch);
        View vDelete = getView(R.id.vDelete);
        // The watcher is given the delete view and the search box.
        edSearch.addTextChangedListener(new InPutWatcher(vDelete, edSearch));
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean back = false;
                // Only the keyboard's search action triggers a request; other editor actions are
                // not consumed, since false is returned.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    BaseUtil.hideSoftInput(TeGroupActivity.this);
                    back = true;
                    showfxDialog();
                    httpData();
                }
                return back;
            }
        });

        refresh = (MaterialRefreshLayout) getView(R.id.refresh);
        tvNull = (TextView) getView(R.id.tv_null);
        listview = (ListView) getView(R.id.listview);
        // Attaches the framework's pull-to-refresh handling; both request callbacks end the
        // refresh with finishRefreshAndLoadMoer.
        initRefresh(refresh);

        adapter = new ApTeGroup(this, groupList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeTeGroup bean = adapter.getItem(position);
                // Opens the user screen with the case data id plus the tapped group's id and name.
                DjhJumpUtil.getInstance().startTeachingUser(context, dataId, bean.getObjectId(),
                        bean.getName());
            }
        });
        // The empty text appears automatically whenever the adapter has no rows.
        listview.setEmptyView(tvNull);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataId = getIntent().getStringExtra(Constant.bundle_id);
        onBackText();
        setfxTtitle(R.string.te_group);
        showfxDialog();
        httpData();
    }

    @Override
    public void httpData() {
        super.httpData();
        // Read on each request, so refreshes and searches both use the box's current text; an
        // empty box sends "".
        final String key = edSearch.getText().toString().trim();
        RequestUtill.getInstance().httpTeGroup(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
                dismissfxDialog();
                // Ends the refresh indicator on failure too, so it does not keep spinning.
                finishRefreshAndLoadMoer(refresh, 1);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    List<BeTeGroup> temp = (List<BeTeGroup>) json
                            .parsingListArray(new GsonType<List<BeTeGroup>>() {
                            });
                    // A success replaces the list, so a null or empty answer shows the empty text.
                    groupList.clear();
                    if (temp != null && temp.size() > 0) {
                        groupList.addAll(temp);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On a failure flag the old list stays on screen and only the message is
                    // shown.
                    ToastUtil.showToast(context, json.getMsg());
                }
                finishRefreshAndLoadMoer(refresh, 1);
            }
        }, UserController.getInstance().getUserId(), key);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 6002 with RESULT_OK closes this screen; any other result leaves it open.
        if (requestCode == 6002 && RESULT_OK == resultCode) {
            setResult(RESULT_OK);
            finishActivity();
        }
    }
}
