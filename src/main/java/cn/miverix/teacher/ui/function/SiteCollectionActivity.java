/*
 * Lists saved websites for the id passed in the intent, loading pages from the server and opening
 * a site in the web screen when its row is tapped. The intent's int extra decides the mode: only a
 * value of 1 shows the add button and gives the adapter the own-list flag. Adding goes through a
 * dialog that is built once and validates the title and URL. On a successful save it resets to
 * page 1 and reloads the whole list. mPageNum is shared by the list request, its response handler
 * and the add flow, so the order of these calls decides which page is fetched next.
 */
package cn.miverix.teacher.ui.function;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.function.adapter.ApSiteSwipe;
import cn.miverix.teacher.ui.function.bean.BeSite;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 功        能：网址收藏<br>
 */
public class SiteCollectionActivity extends FxActivity {
    private ListView listview;
    private TextView tvNull;
    private MaterialRefreshLayout refresh;//刷新Layout

    private List<BeSite> sitesList = new ArrayList<BeSite>();
    private ApSiteSwipe apSiteSwipe;
    private EditText edTitle, edUrl;
    private String classId;
    private FxDialog dialog;//输入框

    /**
     * Defaults to -1 when the extra is missing, which counts as viewing someone else's list.
     */
    public int isMyClass;// 此值等于1为主动进来查询自己的收藏，否则为被动进来查看人老师的收藏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.web_scollection);
        onBackText();
        // The loading dialog shown here is closed in both branches of httpData's callback.
        showfxDialog();
        httpData();
        // onCreate checks isMyClass only after the super call, so it relies on initView having
        // already read the extra.
        if (1 == isMyClass) {
            onRightBtn(R.drawable.ico_add_w, R.string.save_web);
        }
    }

    @Override
    protected void initView() {
        // The same id is sent with both the list request and the add request.
        classId = getIntent().getStringExtra(Constant.bundle_id);
        //--------classId为班级ID或自己的Id（老师资料选进来）--------
        isMyClass = getIntent().getIntExtra(Constant.bundle_obj, -1);
        //--------此值等于1为主动进来查询自己的收藏，否则为被动进来查看人老师的收藏--------
        setContentView(R.layout.activity_site);
        listview = (ListView) getView(R.id.listview);
        refresh = (MaterialRefreshLayout) getView(R.id.refresh);
        tvNull = (TextView) getView(R.id.tv_null);

        // The adapter receives true only in own-list mode.
        apSiteSwipe = new ApSiteSwipe(sitesList, SiteCollectionActivity.this, isMyClass == 1);
        listview.setAdapter(apSiteSwipe);
        // tvNull is shown automatically whenever the list has no rows, including after page 1
        // returns nothing.
        listview.setEmptyView(tvNull);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BeSite site = sitesList.get(position);
                // Any open swipe rows are closed before leaving for the web screen.
                apSiteSwipe.closeAllItems();
                //打开网址
                DjhJumpUtil.getInstance().startWebActivity(context, site.getHttpUrlName(), site.getHttpUrl(), false);
            }
        });
        initRefresh(refresh);// 初始化刷新控件，设置监听
    }

    @Override
    public void onRightBtnClick(View v) {
        super.onRightBtnClick(v);
        // The dialog and its two EditText fields are created on the first click only and then
        // reused, so the fields keep their text between openings until a save succeeds.
        if (dialog == null) {
            dialog = new FxDialog(context) {
                @Override
                public void onRightBtn(int flag) {
                    //添加老师收藏的网址
                    String name = edTitle.getText().toString().trim();
                    // Each check shows a toast and returns without dismissing, so the user can
                    // correct the input in place.
                    if (StringUtil.isEmpty(name)) {
                        ToastUtil.showToast(context, R.string.hint_web_title);
                        return;
                    }
                    String url = edUrl.getText().toString().trim();
                    if (StringUtil.isEmpty(url)) {
                        ToastUtil.showToast(context, R.string.hint_web_url);
                        return;
                    } else if (!StringUtil.httpUrl(url)) {
                        ToastUtil.showToast(context, R.string.hint_web_error);
                        return;
                    }
                    // The dialog is closed right after the request is sent. The fields are cleared
                    // only later, in the success callback.
                    showfxDialog();
                    httpAddFavorate(url, name);
                    dismiss();
                }

                @Override
                public void onLeftBtn(int flag) {
                    dismiss();
                }

                @Override
                public boolean isOnClickDismiss() {
                    // Returning false stops the buttons from closing the dialog automatically,
                    // which lets a failed validation leave it open. Each handler closes it
                    // explicitly.
                    return false;
                }
            };
            View editView = context.getLayoutInflater().inflate(R.layout.dialog_site_edit, null);
            edTitle = (EditText) editView.findViewById(R.id.editTitle);
            edUrl = (EditText) editView.findViewById(R.id.editUrl);
            dialog.addView(editView);
            dialog.setTitle(R.string.save_web_dia);
        }
        apSiteSwipe.closeAllItems();
        dialog.show();
    }

    @Override
    protected void dismissfxDialog(int flag) {
        super.dismissfxDialog(flag);
        // Whenever this overload runs, the empty view gets its message and a tap-to-retry
        // listener. Each run replaces the previous listener.
        tvNull.setText(R.string.e_site_null);
        tvNull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showfxDialog();
                httpData();
            }
        });
    }

    @Override
    public void httpData() {
        RequestUtill.getInstance().httpSiteList(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception ex) {
                dismissfxDialog();
                // An error still ends the refresh state, so the pull-to-refresh indicator does not
                // stay spinning.
                finishRefreshAndLoadMoer(refresh, 1);
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(response);
                if (headJson.getFlag() == 1) {
                    // Page 1 replaces the list, while later pages append to it.
                    if (mPageNum == 1) {
                        sitesList.clear();
                    }
                    List<BeSite> temp = headJson.parsingListArray(new GsonType<List<BeSite>>() {
                    });
                    // The page number advances only when rows arrive. For example, page 1
                    // returning 15 rows gives mPageNum 2 and 15 rows, and page 2 returning 3 gives
                    // mPageNum 3 and 18 rows. An empty page leaves mPageNum unchanged.
                    if (temp != null && temp.size() > 0) {
                        mPageNum++;
                        sitesList.addAll(temp);
                    }
                    // The adapter is notified even when nothing was added, so a cleared page 1
                    // still refreshes the screen to the empty view.
                    apSiteSwipe.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(context, headJson.getMsg());
                }
                // The server's last-page value decides whether more pages can be loaded, whatever
                // the flag was.
                finishRefreshAndLoadMoer(refresh, headJson.getIsLastPage());
            }
        }, UserController.getInstance().getUserId(), classId, "15", mPageNum);
    }

    /**
     * 添加老师收藏的网址
     *
     * @param url  网址
     * @param name 网址名称
     */
    public void httpAddFavorate(final String url, final String name) {
        RequestUtill.getInstance().httpAddFavorate(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception ex) {
                dismissfxDialog();
                // ErrorCode.error turns the exception into the message shown to the user.
                ToastUtil.showToast(context, ErrorCode.error(ex));
            }

            @Override
            public void onResponse(String response) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(response);
                if (headJson.getFlag() == 1) {
                    ToastUtil.showToast(context, R.string.web_save_ok);
                    // Clearing the fields here means the reused dialog opens empty next time.
                    edTitle.setText("");
                    edUrl.setText("");
                    showfxDialog();
                    // Resetting to page 1 makes httpData clear the list and reload it from the
                    // start, so the new site appears in the server's order.
                    mPageNum = 1;
                    httpData();
                } else {
                    ToastUtil.showToast(context, headJson.getMsg());
                }
            }
        }, UserController.getInstance().getUserId(), classId, url, name);
    }
}
