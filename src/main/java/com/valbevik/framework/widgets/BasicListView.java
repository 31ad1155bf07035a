/*
 * List that either scrolls normally or, after setHaveScrollbar(false), is measured tall enough to
 * show every row, so an outer scrolling container does the scrolling. The flag is read only in
 * onMeasure, which is why changing it requests a new layout.
 */
package com.valbevik.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可放在滚动控件里的ListView：setHaveScrollbar(false) 后不自己滚动，高度撑开显示全部行
 */
public class BasicListView extends ListView {

    /** true：普通的可滚动列表；false：撑开显示全部行 */
    private boolean haveScrollbar = true;

    public BasicListView(Context context) {
        super(context);
    }

    public BasicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasicListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHaveScrollbar(boolean haveScrollbar) {
        this.haveScrollbar = haveScrollbar;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default path keeps the parent's height spec, so the list stays bounded and scrolls
        // its own rows.
        if (haveScrollbar) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // AT_MOST with a huge size makes ListView measure every row and take their total height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
