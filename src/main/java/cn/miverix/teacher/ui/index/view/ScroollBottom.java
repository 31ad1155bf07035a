/*
 * A ScrollView that checks, on every scroll change, whether it sits at the top or has reached the
 * bottom of its first child, and whether it has passed a set offset. All three go to one
 * OnMyScrollListener, and nothing is reported while none is set.
 */
package cn.miverix.teacher.ui.index.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import cn.miverix.teacher.ui.index.myinterface.OnMyScrollListener;

/**
 * 首页滚动: reports reaching the top and the bottom, and scrolling further than the location set
 * (the screen height), through OnMyScrollListener.
 */
public class ScroollBottom extends ScrollView {

    private OnMyScrollListener onMyScrollListener;
    /**
     * Zero until setLocation is called, so until then every scroll change with t of 0 or more also
     * calls onLocation.
     */
    private int location;

    public ScroollBottom(Context context) {
        super(context);
    }

    public ScroollBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScroollBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener) {
        this.onMyScrollListener = onMyScrollListener;
    }

    /**
     * @param location the scroll distance past which onLocation is called
     */
    public void setLocation(int location) {
        this.location = location;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onMyScrollListener == null) {
            return;
        }
        // The bottom counts as reached when the offset plus the visible height covers the child's
        // measured height. For example, with a 2000-pixel child in an 800-pixel view, t = 1200
        // qualifies.
        View child = getChildAt(0);
        if (t <= 0) {
            onMyScrollListener.onTop(l, t, oldl, oldt);
        } else if (child != null && t + getHeight() >= child.getMeasuredHeight()) {
            onMyScrollListener.onBottom(l, t, oldl, oldt);
        }
        // This check is separate from the top and bottom checks, so one change can report both
        // bottom and location.
        if (t >= location) {
            onMyScrollListener.onLocation(l, t, oldl, oldt);
        }
    }
}
