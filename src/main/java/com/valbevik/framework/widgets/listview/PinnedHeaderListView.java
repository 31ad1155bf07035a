/*
 * List view for a SectionedBaseAdapter. After the rows are drawn, it draws a copy of the current
 * section's header over the top of the list and shifts it up as the next header arrives.
 * dispatchDraw recomputes the pinned header, its section and its offset on every frame.
 * dispatchTouchEvent uses those same fields to treat a tap on the drawn header as a section click.
 * The section-aware click listener wraps the platform one and turns raw positions into a section
 * and a row.
 */
package com.valbevik.framework.widgets.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表（适配器为 SectionedBaseAdapter）：当前组的组头固定在顶部，下一组的组头上来时把它顶上去。
 * 点行回调 onItemClick（组号、组内行号），点组头（包括固定在顶部的）回调 onSectionClick。
 */
public class PinnedHeaderListView extends ListView {

    /**
     * 分组列表的点击回调
     */
    public interface OnItemClickListener {

        void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

        void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
    }

    /**
     * Null when the adapter is not a SectionedBaseAdapter, which turns off pinning and the section
     * click mapping.
     */
    private SectionedBaseAdapter sectionedAdapter;
    private OnItemClickListener itemClickListener;
    /** 是否固定组头 */
    private boolean pinHeaders = true;
    /** 放在滚动控件里时为 true：撑开高度显示全部行 */
    private boolean hasScroll = false;

    /**
     * Header view from the adapter, reused as convertView on each frame. It is never added as a
     * child; it is only measured, laid out and drawn by hand.
     */
    private View pinnedHeader;
    /**
     * -1 while nothing is pinned. dispatchDraw resets it every frame, so touches hit only the
     * header as last drawn.
     */
    private int pinnedSection = -1;
    /**
     * Zero or negative: how far the pinned header is pushed up above the top padding.
     */
    private float pinnedOffset;
    /**
     * True from a down on the pinned header until the finger moves past the touch slop or the
     * gesture ends.
     */
    private boolean touchOnPinned;
    private float downY;
    private final int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPinHeaders(boolean pinHeaders) {
        this.pinHeaders = pinHeaders;
        invalidate();
    }

    public void setHasScoll(boolean hasScroll) {
        this.hasScroll = hasScroll;
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        // The old header view came from the previous adapter, so it must not be passed as
        // convertView to the new one.
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                // The raw position also counts views added with addHeaderView. Subtracting them
                // gives the adapter position, and positions outside the adapter, such as footers,
                // are ignored.
                int position = rawPosition - getHeaderViewsCount();
                if (sectionedAdapter == null || position < 0 || position >= sectionedAdapter.getCount()) {
                    return;
                }
                int section = sectionedAdapter.getSectionForPosition(position);
                if (sectionedAdapter.isSectionHeader(position)) {
                    // Headers scrolling in the list report a section click here; taps on the
                    // pinned copy are handled in dispatchTouchEvent.
                    itemClickListener.onSectionClick(parent, view, section, id);
                } else {
                    // Example with sections of 2 and 3 rows: adapter position 4 is section 1, row
                    // 0.
                    itemClickListener.onItemClick(parent, view, section,
                            sectionedAdapter.getPositionInSectionForPosition(position), id);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (hasScroll) {
            // The size is shifted right by two so that it fits in a MeasureSpec's size bits.
            // AT_MOST with that size lets the list measure every row and take their total height.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        pinnedSection = -1;
        if (!pinHeaders || sectionedAdapter == null || getChildCount() == 0) {
            return;
        }
        // Adapter position of the first visible child. It is negative while list header views are
        // on screen, and then nothing is pinned.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= sectionedAdapter.getCount()) {
            return;
        }
        // The first visible row is the header itself and still fully shown: nothing to pin.
        if (sectionedAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        // Passing the previous header as convertView lets the adapter rebind it instead of
        // inflating a new one every frame.
        pinnedHeader = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
        measurePinned(pinnedHeader);
        // The next section's header pushes the pinned one up when it reaches it.
        pinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int pos = first + i;
            if (pos < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(pos)) {
                int top = getChildAt(i).getTop();
                if (top < pinnedHeader.getHeight()) {
                    // Example: a 40px pinned header with the next header's top at 25px gives an
                    // offset of -15. The pinned header is then drawn 15px higher, so its bottom
                    // meets the next header.
                    pinnedOffset = top - pinnedHeader.getHeight();
                }
                // Only the first header below the top matters; any later header lies further down.
                break;
            }
        }
        pinnedSection = section;
        int saved = canvas.save();
        // The header was laid out at 0,0, so the canvas is moved to the padded top-left plus the
        // push-up offset. The clip keeps drawing within the header's own size.
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        canvas.clipRect(0, 0, pinnedHeader.getWidth(), pinnedHeader.getHeight());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(saved);
    }

    private void measurePinned(View header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int heightSpec;
        // A fixed positive layout height is used exactly; otherwise the header takes whatever
        // height its content needs.
        if (lp != null && lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // Laid out at the origin so that getWidth and getHeight are valid both for drawing and for
        // the hit test in isOnPinned.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    private boolean isOnPinned(MotionEvent ev) {
        // Only y is tested, against the band the header took up in the last draw.
        return pinnedSection >= 0 && pinnedHeader != null
                && ev.getY() >= getPaddingTop() + pinnedOffset
                && ev.getY() < getPaddingTop() + pinnedOffset + pinnedHeader.getHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A tap on the pinned header is its section's click, not a click on the row under it;
        // a drag that starts there still scrolls the list.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchOnPinned = isOnPinned(ev);
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchOnPinned && Math.abs(ev.getY() - downY) > touchSlop) {
                    touchOnPinned = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchOnPinned) {
                    touchOnPinned = false;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // A cancel copy goes to the list so that it drops the pressed state and fires
                    // no row click for the row under the header.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (itemClickListener != null) {
                        // The section number is passed both as the section and as the id.
                        itemClickListener.onSectionClick(this, pinnedHeader, pinnedSection,
                                pinnedSection);
                    }
                    // The up event is consumed here and never reaches the list.
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                touchOnPinned = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
