/*
 * Lets the user pick one class for a notice. onCreate reads the earlier choice from
 * Constant.bundle_obj and starts httpData, which fills the list and marks that choice. Taps move
 * the mark by setting adapter.beSelect. The right button returns the marked class, or null, with
 * RESULT_OK.
 */
package cn.miverix.teacher.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.notice.adapter.ApChooseClass;
import cn.miverix.teacher.ui.notice.bean.BeNoticeClass;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/** 选择班级 */
public class NoticeClassActivity extends FxActivity {
    /** 列表 */
    private ListView listView;
    /** 没有班级 */
    private TextView tvNull;
    /** 所有班级 */
    private ArrayList<BeNoticeClass> classs = new ArrayList<BeNoticeClass>();
    /* 已选择的班级 */
    private BeNoticeClass selectClass;
    /** 适配器 */
    private ApChooseClass adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_noticeclass);
        listView = (ListView) getView(R.id.choose_class_lv);
        tvNull = (TextView) getView(R.id.tv_null);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows exist only after httpData has set the adapter, so it is not null here; a
                // tap replaces the mark, and tapping the marked row again keeps it selected.
                BeNoticeClass beNoticeClass = adapter.getItem(position);
                adapter.beSelect = beNoticeClass;
                adapter.notifyDataSetChanged();
            }
        });
        listView.setEmptyView(tvNull);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the request so the loaded list can mark it; null when no class was chosen
        // yet.
        selectClass = (BeNoticeClass) getIntent().getSerializableExtra(Constant.bundle_obj);
        setfxTtitle(R.string.class_choose);
        onRightBtn(R.drawable.sp_blue_bg, R.string.sure);
        onBackText();
        // Both the response and the error callback dismiss this dialog.
        showfxDialog();
        httpData();
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        Intent intent = new Intent();
        // Sends whatever is selected, possibly null. CreateNoticeActivity treats null as clearing
        // the class. Before the list has loaded, the earlier choice goes back unchanged.
        intent.putExtra(Constant.bundle_obj, adapter == null ? selectClass : adapter.beSelect);
        setResult(RESULT_OK, intent);
        finishActivity();
    }

    /**
     * Each dismissal through this overload also sets the empty-view text to the no-class message.
     */
    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        tvNull.setText(R.string.e_class_null);
    }

    @Override
    public void httpData() {
        RequestUtill.getInstance().httpNoticeClass(context, new ResultCallback() {

            @Override
            public void onResponse(String result) {
                HeadJson json = new HeadJson(result);
                if (json.getFlag() == 1) {
                    // If parsing yields null, no adapter is created and the list stays on its
                    // empty view.
                    classs = (ArrayList<BeNoticeClass>) json.parsingListArray(new GsonType<List<BeNoticeClass>>() {
                    });

                    if (classs != null) {
                        adapter = new ApChooseClass(context, classs);
                        listView.setAdapter(adapter);
                        if (selectClass != null) {
                            // Marks the earlier choice so that confirming without a tap returns it
                            // again.
                            adapter.beSelect = selectClass;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A flag other than 1 shows the server message and builds no adapter.
                    ToastUtil.showToast(context, json.getMsg());
                }
                dismissfxDialog();
            }

            @Override
            public void onError(Request request, Exception e) {
                // Failure shows the mapped error text, and the list keeps its empty view.
                ToastUtil.showToast(context, ErrorCode.error(e));
                dismissfxDialog();
            }
        }, UserController.getInstance().getUserId());

    }
}
