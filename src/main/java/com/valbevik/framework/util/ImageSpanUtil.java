/*
 * Appends text to a TextView as a single inline image, then a newline or space and an optional
 * extra space.
 */
package com.valbevik.framework.util;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

public class ImageSpanUtil {
    public static void setImageSpan(TextView tvText,int IcRes,String text,Boolean isNewLine,Boolean addSpace) {
        SpannableString spannableString = new SpannableString(text);
        //获取Resource中的图片
        Drawable drawable = tvText.getResources().getDrawable(IcRes);
        // ImageSpan sizes itself from the drawable's bounds, so intrinsic width and height keep
        // the image at its natural size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //加入图片
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // The span runs from 0 to the full length, so the image replaces the whole text rather
        // than sitting beside it.
        spannableString.setSpan(span, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        tvText.append(spannableString);
        //是否换行
        if (isNewLine) {
            tvText.append("\n");
        } else {
            tvText.append(" ");
        }
        // The extra space comes after the separator, so with both flags false the text ends in one
        // space, and with addSpace true and isNewLine false it ends in two.
        if (addSpace) {
        tvText.append(" ");
    }
    }

}
