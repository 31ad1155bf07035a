/*
 * Base fragment that builds its view through the subclass's initLayout, offers a typed view
 * lookup, a lazily built loading dialog and pull-to-refresh paging. initRefresh wires a
 * MaterialRefreshLayout so both gestures call the subclass's httpData, which reads pagNum. The
 * subclass then calls finishRefreshAndLoadMoer to stop the spinners and decide whether more pages
 * may load. The dialog is created on first show, reused afterwards and dismissed in onDestroy.
 */
package com.valbevik.framework.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbevik.framework.R;
import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;
import com.valbevik.framework.widgets.refresh.MaterialRefreshListener;

/**
 * 基础Fragment：布局、加载框、分页刷新
 */
public abstract class FxFragment extends Fragment {

    /**
     * getArguments()
     */
    protected Bundle bundle;
    /**
     * 当前请求的页码，从1开始
     */
    protected int pagNum = 1;
    /**
     * 视图是否已创建过，由子类使用
     */
    protected boolean isCreateView = false;

    /**
     * Set only in onCreateView; getView(int) reads it, so lookups fail with a null pointer before
     * the view exists.
     */
    private View rootView;
    private Dialog fxDialog;
    private TextView tvDialogMsg;

    /**
     * 返回Fragment的布局
     */
    protected abstract View initLayout(LayoutInflater inflater);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the fragment was created without arguments.
        bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = initLayout(inflater);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) rootView.findViewById(id);
    }

    /*加载框*/
    public void showfxDialog() {
        showfxDialog(getString(R.string.fx_loading));
    }

    public void showfxDialog(String msg) {
        // Built once, on first show, with the hosting activity; later calls only change the text.
        if (fxDialog == null) {
            fxDialog = new Dialog(getActivity(), R.style.fx_loading_dialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fx_dialog_loading, null);
            tvDialogMsg = (TextView) view.findViewById(R.id.fx_dialog_msg);
            fxDialog.setContentView(view);
            fxDialog.setCanceledOnTouchOutside(false);
        }
        tvDialogMsg.setText(msg);
        // Guards against showing an already visible dialog a second time.
        if (!fxDialog.isShowing()) {
            fxDialog.show();
        }
    }

    public void dismissfxDialog() {
        dismissfxDialog(0);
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
                // A pull-down always restarts from page 1.
                pagNum = 1;
                httpData();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                // Leaves pagNum unchanged, so the request uses whatever page it currently holds.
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
        // Only the value 1 disables load-more; 0 or any other value re-enables it.
        refreshLayout.setLoadMore(isLastPage != 1);
    }

    @Override
    public void onDestroy() {
        if (fxDialog != null && fxDialog.isShowing()) {
            fxDialog.dismiss();
        }
        super.onDestroy();
    }
}
