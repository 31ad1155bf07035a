/*
 * Base item-click listener that hides the soft keyboard for the list's window; a subclass that
 * overrides onItemClick must call super to keep this.
 */
package com.valbevik.framework.click;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

/**
 * 列表点击监听，点击时先收起输入法
 */
public abstract class OnItemClick implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager imm = (InputMethodManager) parent.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 means no special hide conditions.
        imm.hideSoftInputFromWindow(parent.getWindowToken(), 0);
    }
}
