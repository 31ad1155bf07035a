/*
 * Base activity that wraps each subclass layout under a shared title bar and offers a reusable
 * loading dialog that any thread can drive. It also wires a MaterialRefreshLayout to paged
 * requests. onCreate calls initView, where the subclass must call setContentView before using any
 * title or button method, because those views are found only there. Both refresh gestures call
 * httpData, and finishRefreshAndLoadMoer closes them with the reply's last-page flag.
 */
package com.valbevik.framework.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevik.framework.R;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.valbevik.framework.widgets.refresh.MaterialRefreshListener;

/**
 * 基础Activity：标题栏、加载框、分页刷新
 */
public abstract class FxActivity extends FragmentActivity {

    /**
     * Points at this activity once onCreate runs, and is null before that.
     */
    protected Activity context;
    /**
     * 当前请求的页码，从1开始；下拉刷新时重置为1，页码是否前进由子类在拿到数据后决定
     */
    protected int mPageNum = 1;

    private View rootView;
    private TextView tvTitle, tvBack, tvRight;
    private Dialog fxDialog;
    private TextView tvDialogMsg;

    /**
     * 初始化界面，在onCreate中调用
     */
    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs after super.onCreate, so setContentView inside initView works on a ready window.
        initView();
    }

    /**
     * 布局放在标题栏下面
     */
    @Override
    public void setContentView(int layoutResID) {
        rootView = LayoutInflater.from(this).inflate(R.layout.fx_activity_base, null);
        ViewGroup content = (ViewGroup) rootView.findViewById(R.id.fx_content);
        // attachToRoot true places the subclass layout directly inside the content container.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        tvTitle = (TextView) rootView.findViewById(R.id.fx_title);
        tvBack = (TextView) rootView.findViewById(R.id.fx_back);
        tvRight = (TextView) rootView.findViewById(R.id.fx_right_btn);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick(v);
            }
        });
        // The wrapped view becomes the window content, so findViewById reaches both the title-bar
        // views and the subclass views.
        super.setContentView(rootView);
    }

    /**
     * 整个界面(含标题栏)
     */
    public View getContentView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        // The cast is unchecked: a wrong target type fails as ClassCastException at the caller's
        // assignment, and a missing id returns null.
        return (T) findViewById(id);
    }

    /*标题*/
    public void setfxTtitle(String title) {
        // tvTitle exists only after setContentView, so calling this earlier throws
        // NullPointerException.
        tvTitle.setText(title);
    }

    public void setfxTtitle(int title) {
        tvTitle.setText(title);
    }

    /**
     * 显示返回按钮，点击同返回键
     */
    public void onBackText() {
        tvBack.setVisibility(View.VISIBLE);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 显示右侧按钮
     *
     * @param icon 图标
     * @param text 文字
     */
    public void onRightBtn(int icon, int text) {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(text);
        // The icon goes to the left of the text; passing 0 shows no icon.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
    }

    /**
     * 右侧按钮点击，子类重写
     */
    public void onRightBtnClick(View view) {
        // 由子类处理点击
    }

    /*隐藏右侧按钮*/
    public void rightBtHine() {
        tvRight.setVisibility(View.GONE);
    }

    /*加载框*/
    public void showfxDialog() {
        showfxDialog(getString(R.string.fx_loading));
    }

    public void showfxDialog(int msg) {
        showfxDialog(getString(msg));
    }

    public void showfxDialog(final String msg) {
        // js接口等非主线程也会调用
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created once and reused; later calls only change its text and show
                // it if hidden.
                if (fxDialog == null) {
                    fxDialog = new Dialog(FxActivity.this, R.style.fx_loading_dialog);
                    View view = getLayoutInflater().inflate(R.layout.fx_dialog_loading, null);
                    tvDialogMsg = (TextView) view.findViewById(R.id.fx_dialog_msg);
                    fxDialog.setContentView(view);
                    fxDialog.setCanceledOnTouchOutside(false);
                }
                tvDialogMsg.setText(msg);
                if (!fxDialog.isShowing()) {
                    fxDialog.show();
                }
            }
        });
    }

    public void dismissfxDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Always passes 0, and runs on the UI thread, so overrides may touch views.
                dismissfxDialog(0);
            }
        });
    }

    /**
     * 关闭加载框，子类可重写(如设置空数据提示)
     */
    protected void dismissfxDialog(int flag) {
        if (fxDialog != null && fxDialog.isShowing()) {
            fxDialog.dismiss();
        }
    }

    /**
     * 网络请求，子类重写
     */
    public void httpData() {
        // 由子类请求数据
    }

    /**
     * 下拉刷新从第一页请求，上拉加载请求当前页
     */
    public void initRefresh(MaterialRefreshLayout refreshLayout) {
        refreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // Only a pull-down resets the page; load-more requests whatever mPageNum the
                // subclass left.
                mPageNum = 1;
                httpData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                httpData();
            }
        });
    }

    /**
     * 结束刷新和加载，isLastPage为1时不能再加载更多
     */
    public void finishRefreshAndLoadMoer(MaterialRefreshLayout refreshLayout, int isLastPage) {
        refreshLayout.finishRefresh();
        refreshLayout.finishRefreshLoadMore();
        // isLastPage as given by HeadJson.getIsLastPage: 1 turns load-more off, and any other
        // value, including 0 for a missing key, turns it on.
        refreshLayout.setLoadMore(isLastPage != 1);
    }

    public void finishActivity() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog belongs to this activity's window, so it is dismissed before the activity is
        // destroyed.
        if (fxDialog != null && fxDialog.isShowing()) {
            fxDialog.dismiss();
        }
        super.onDestroy();
    }
}
