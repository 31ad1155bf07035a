/*
 * Grid that is measured to the full height of all its rows instead of scrolling on its own, so it
 * can sit inside another scrolling container. Only the height spec is replaced; the parent's width
 * spec is passed through unchanged.
 */
package com.valbevik.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在滚动控件里的GridView：不自己滚动，高度撑开显示全部格子
 */
public class BasicGridView extends GridView {

    public BasicGridView(Context context) {
        super(context);
    }

    public BasicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes GridView measure every row and take their total height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two so that it fits in the bits a MeasureSpec keeps for the
        // size; the top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
