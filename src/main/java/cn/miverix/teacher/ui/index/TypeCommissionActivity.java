/*
 * Lists the pending to-do items passed in through the intent and routes a tapped item to a screen
 * chosen by its type code. The list and the title come from the Constant.bundle_obj and
 * Constant.bundle_type extras, and onCreate relies on listView already being set once
 * super.onCreate returns. Two codes open class selection with different final arguments, "cptj"
 * and "zytj" fetch a paper title before opening a web page, other known codes open detail screens,
 * and unknown codes show a toast.
 */
package cn.miverix.teacher.ui.index;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.index.adapter.ApUndoneList;
import cn.miverix.teacher.ui.index.bean.BeCommission;
import cn.miverix.teacher.ui.index.bean.PaperName;
import cn.miverix.teacher.ui.paper.PageWebActivity;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/**
 * 说明: 点击不同的类型的待办进行不同的跳转
 */
public class TypeCommissionActivity extends FxActivity {
    /**
     * Replaced in onCreate by the list from the intent; the adapter and the click handler share
     * this same list, so list positions match.
     */
    private ArrayList<BeCommission> datas = new ArrayList<>();
    private ListView listView;
    private ApUndoneList adapter;
    private TextView tv_Null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_type_commission);
        listView = (ListView) getView(R.id.listview);
        tv_Null = (TextView) getView(R.id.tv_null);
        // The "tv_null" view is shown instead of the list when the adapter has no items.
        listView.setEmptyView(tv_Null);
        listView.setOnItemClickListener(onItemClick);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The unchecked cast trusts that the extra holds a BeCommission list.
        datas = (ArrayList<BeCommission>) getIntent().getSerializableExtra(Constant.bundle_obj);
        adapter = new ApUndoneList(this, datas);
        listView.setAdapter(adapter);
        onBackText();
        setfxTtitle(getIntent().getStringExtra(Constant.bundle_type));
    }

    /**
     * 列表项点击后按待办类型跳转
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            BeCommission beCommission = datas.get(position);

            //开始跳转
            switch (beCommission.getType()) {
                // "dm" and "pjxy" open the same class selection screen; they differ only in the
                // last argument, 1 or 3.
                case "dm":
                    DjhJumpUtil.getInstance().startClassSelectActivity(TypeCommissionActivity.this, datas.get(position)
                            .getForeignId(), -1, 1);
                    break;
                case "pjxy":
                    DjhJumpUtil.getInstance().startClassSelectActivity(TypeCommissionActivity.this, datas.get(position)
                            .getForeignId(), -1, 3);
                    break;
                case "bjsq":
                    DjhJumpUtil.getInstance().startAuditDetailsActivity(TypeCommissionActivity.this, datas.get(position)
                            .getForeignId());
                    break;
                case "tz":
                    DjhJumpUtil.getInstance().startNoticeDetails(TypeCommissionActivity.this, datas.get(position)
                            .getForeignId());
                    break;
                // Both paper codes take the network path; the web page opens only after the title
                // request succeeds.
                case "cptj":
                case "zytj":
                    httpPaperStatus(datas.get(position).getForeignId(), datas.get(position).getSendId(), 1);
                    break;
                case "jxyj":
                    DjhJumpUtil.getInstance().startTeachingDetail(TypeCommissionActivity.this, datas.get(position)
                            .getForeignId());
                    break;
                // Any other type code only shows an invalid to-do toast and does not navigate.
                default:
                    ToastUtil.showToast(context, "无效待办");
            }
        }
    };

    /**
     * 根据id网络请求得到标题 然后打开试卷页面
     *
     * @param paperId 试卷ID
     * @param userId  用户ID
     * @param type    类型
     */
    public void httpPaperStatus(String paperId, String userId, final int type) {
        // Looks up the paper title by paperId; the web page is opened from inside the callback.
        RequestUtill.getInstance().getTitle(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
                dismissfxDialog();
            }

            @Override
            public void onResponse(String msg) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(msg);
                PaperName info = headJson.parsingObject("info", PaperName.class);
                // A missing "info" object shows an illegal-data toast and nothing opens.
                if (info == null) {
                    ToastUtil.showToast(context, "数据非法");
                } else {
                    // The URL appends "tid=" and the paperId to homeworkUrl; for example, a
                    // paperId of "42" gives homeworkUrl + "tid=42".
                    DjhJumpUtil.getInstance().startBaseWebActivity(context, info.name
                            , RequestUtill.getInstance().homeworkUrl + "tid=" + paperId
                            , false, PageWebActivity.class);
                }
            }
        }, paperId);
    }
}
