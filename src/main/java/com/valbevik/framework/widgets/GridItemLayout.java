/*
 * Cell layout that claims every touch inside it before any child sees it. The whole cell acts as
 * one click target, and children such as icons are never pressed or clicked.
 */
package com.valbevik.framework.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 盖在网格格子上的一整块点击层：子控件（比如勾选图标）不接收触摸，点到哪里都是这一块的点击
 */
public class GridItemLayout extends RelativeLayout {

    public GridItemLayout(Context context) {
        super(context);
    }

    public GridItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this layout's own click listener, never to a child.
        return true;
    }
}
