/*
 * Keeps a delete button in step with an input box. The constructor sets the button's starting
 * visibility and its click handler, and afterTextChanged toggles it once the caller registers this
 * watcher on the box.
 */
package com.valbevik.framework.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框有内容时显示删除按钮，点击删除按钮清空输入框
 */
public class InPutWatcher implements TextWatcher {

    private View vDelete;
    private EditText editText;

    public InPutWatcher(View vDelete, EditText editText) {
        this.vDelete = vDelete;
        this.editText = editText;
        // Set now because afterTextChanged fires only on later edits, so text already in the box
        // would not otherwise show the button.
        vDelete.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        vDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeEditText();
            }
        });
    }

    /**
     * 清空输入框，子类可重写
     */
    public void removeEditText() {
        // With the watcher registered, clearing fires afterTextChanged with length 0, which hides
        // the button.
        editText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        vDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
