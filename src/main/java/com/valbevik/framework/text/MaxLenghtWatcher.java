/*
 * Trims typed or pasted text past maxLength and shows a toast naming the limit; otherwise it
 * reports how many characters remain. The caller must register it on the same EditText passed in.
 */
package com.valbevik.framework.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.valbevik.framework.R;
import com.valbevik.framework.log.ToastUtil;

/**
 * 限制输入长度，超出部分删除并提示，回调还可以输入的字数
 */
public class MaxLenghtWatcher implements TextWatcher {

    private int maxLength;
    private EditText editText;
    private Context context;
    /**
     * Optional; when it is null, no remaining count is reported.
     */
    private onEditLength onEditLength;

    public interface onEditLength {
        /**
         * @param length 还可以输入的字数
         */
        void onInputLength(int length);
    }

    public MaxLenghtWatcher(int maxLength, EditText editText, Context context) {
        this.maxLength = maxLength;
        this.editText = editText;
        this.context = context;
    }

    public void setOnEditLength(onEditLength onEditLength) {
        this.onEditLength = onEditLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // 删除光标前超出的文字，再次进入时长度已符合
            int end = editText.getSelectionEnd();
            int over = s.length() - maxLength;
            int start = end - over;
            // With the cursor too near the start, such as at 1 with over 2, the excess is cut from
            // the end instead.
            if (start < 0) {
                s.delete(maxLength, s.length());
            } else {
                s.delete(start, end);
            }
            ToastUtil.showToast(context, context.getString(R.string.fx_text_max, maxLength));
            // No count is reported here; the nested call made by the delete reports it for the
            // trimmed text.
            return;
        }
        if (onEditLength != null) {
            onEditLength.onInputLength(maxLength - s.length());
        }
    }
}
