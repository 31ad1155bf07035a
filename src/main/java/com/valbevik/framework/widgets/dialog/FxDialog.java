/*
 * Generic two-button dialog. The constructor inflates the layout, looks up the title, message,
 * buttons, divider and panel by fixed ids and wires both buttons, then sizes the window to 85% of
 * the screen width. A button click calls onLeftBtn or onRightBtn with the current floag value,
 * then dismisses the dialog unless isOnClickDismiss returns false. The other methods set text,
 * visibility and colors on those views or add content to the panel.
 */
package com.valbevik.framework.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevik.framework.R;

/**
 * 通用对话框：标题、提示文字、自定义内容（panel）和左右两个按钮。
 * 点按钮先回调 onLeftBtn/onRightBtn（带上 setFloag 设置的值），isOnClickDismiss() 为 true 时随后关闭。
 * 用自己的布局时（FxDialog(context, layoutId)），布局里要有 fx_w_dialog_* 这几个 id。
 */
public abstract class FxDialog extends Dialog {

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnLeft;
    private TextView btnRight;
    private View divider;
    private LinearLayout panel;
    /** 调用方挂在对话框上的对象 */
    private Object obj;
    /** 回传给按钮回调的值 */
    private int floag;

    public FxDialog(Context context) {
        this(context, R.layout.fx_w_dialog);
    }

    public FxDialog(Context context, int layoutId) {
        super(context, R.style.fx_w_dialog);
        setContentView(layoutId);
        tvTitle = (TextView) findViewById(R.id.fx_w_dialog_title);
        tvMessage = (TextView) findViewById(R.id.fx_w_dialog_message);
        btnLeft = (TextView) findViewById(R.id.fx_w_dialog_left);
        btnRight = (TextView) findViewById(R.id.fx_w_dialog_right);
        divider = findViewById(R.id.fx_w_dialog_divider);
        panel = (LinearLayout) findViewById(R.id.fx_w_dialog_panel);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // floag is read at click time, so setFloag may be called at any point before the
                // click; it is 0 if never set.
                onLeftBtn(floag);
                if (isOnClickDismiss()) {
                    // dismiss comes after the callback, so the dialog is still showing while the
                    // callback runs.
                    dismiss();
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtn(floag);
                if (isOnClickDismiss()) {
                    dismiss();
                }
            }
        });
        // 85% of the screen width; callers may change the window attributes afterwards.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        // Example: a 1080px-wide screen gives a 918px-wide window; the height follows the content.
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 右边按钮（默认“确定”）
     */
    public abstract void onRightBtn(int flag);

    /**
     * 左边按钮（默认“取消”）
     */
    public abstract void onLeftBtn(int flag);

    /**
     * 点按钮后是否自动关闭；返回 false 时由回调自己 dismiss()
     */
    public boolean isOnClickDismiss() {
        return true;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overridden so that titles go into the layout's own title view and not into the window
        // title.
        tvTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        tvTitle.setText(titleId);
    }

    public TextView getTitle() {
        return tvTitle;
    }

    public void setMessage(CharSequence message) {
        tvMessage.setText(message);
        // Setting text always makes the message visible again, undoing an earlier
        // setMessageHide(View.GONE).
        tvMessage.setVisibility(View.VISIBLE);
    }

    public void setMessage(int messageId) {
        // Resolves the string resource and goes through the same path, so the message is shown as
        // well.
        setMessage(getContext().getString(messageId));
    }

    /**
     * 提示文字的可见性：View.VISIBLE / View.GONE
     */
    public void setMessageHide(int visibility) {
        tvMessage.setVisibility(visibility);
    }

    /**
     * 加到内容区的控件
     */
    public void addView(View view) {
        // Each added view fills the panel's width, wraps its height and is appended after the
        // existing panel children.
        panel.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 内容区，可以直接往里 inflate
     */
    public LinearLayout getPanelView() {
        return panel;
    }

    public TextView getLeftButton() {
        return btnLeft;
    }

    public TextView getRightButton() {
        return btnRight;
    }

    public void setLeftBtnText(CharSequence text) {
        btnLeft.setText(text);
    }

    public void setLeftBtnText(int textId) {
        btnLeft.setText(textId);
    }

    public void setRightBtnText(CharSequence text) {
        btnRight.setText(text);
    }

    public void setRightBtnText(int textId) {
        btnRight.setText(textId);
    }

    /**
     * 右边按钮（和分隔线）的可见性：View.VISIBLE / View.GONE
     */
    public void setRightBtnHide(int visibility) {
        btnRight.setVisibility(visibility);
        // The divider takes the same visibility as the right button, so the two are shown and
        // hidden together.
        divider.setVisibility(visibility);
    }

    /**
     * 左右按钮的文字颜色
     */
    public void setRightAndLeftBtnColor(int color) {
        btnLeft.setTextColor(color);
        btnRight.setTextColor(color);
    }

    public void setObj(Object obj) {
        // Stored only; the dialog itself never reads it.
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }

    public void setFloag(int floag) {
        this.floag = floag;
    }
}
