/*
 * Dialog base that inflates the given layout and stretches its window to full width at the bottom
 * of the screen with wrap-content height. It then hands control to the subclass's initView, which
 * finds views in rootView.
 */
package com.valbevik.framework.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valbevik.framework.R;

/**
 * 从底部弹出、铺满宽度的对话框。子类在 initView() 里从 rootView 找控件、设监听。
 */
public abstract class BottomDialog extends Dialog {

    /** 由布局 inflate 出来的根控件 */
    protected View rootView;

    public BottomDialog(Context context, int layoutId) {
        super(context, R.style.fx_w_bottom_dialog);
        rootView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(rootView);
        Window window = getWindow();
        // Clearing the decor padding lets the content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        // initView runs inside this constructor, before the subclass's own field initializers and
        // constructor body. It can rely on rootView but not on fields the subclass sets itself.
        initView();
    }

    /**
     * 找控件、设置监听，构造时调用一次
     */
    public abstract void initView();
}
