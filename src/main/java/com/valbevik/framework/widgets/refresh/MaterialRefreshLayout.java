/*
 * Pull-to-refresh container for its first child. onInterceptTouchEvent watches touches until a
 * vertical drag starts at the child's top or bottom edge. onTouchEvent then moves the child by
 * translation, and release either holds it at the trigger distance and calls the listener or
 * animates it back. The state moves from idle to pulling, then to refreshing or loading more, and
 * returns to idle only through the finish methods. While busy, touches go to the child, and
 * dispatchDraw paints a spinner in the exposed strip.
 */
package com.valbevik.framework.widgets.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.valbevik.framework.R;

/**
 * 刷新控件：包住一个列表或滚动控件，在顶部下拉刷新，在底部上拉加载更多。
 * 拉动时内容整体下移（上移），露出的区域里画一个转圈的进度。
 */
public class MaterialRefreshLayout extends FrameLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING_MORE = 4;

    private MaterialRefreshListener refreshListener;
    /** 是否允许上拉加载更多 */
    private boolean loadMoreEnabled = true;
    private int state = STATE_IDLE;

    private final int touchSlop;
    /** 松手后触发刷新所需的拉动距离，也是刷新时停留的距离 */
    private final int triggerDistance;
    private float downY;
    private float lastY;
    /** 当前内容的偏移，正数为下拉，负数为上拉 */
    private float offset;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float spinAngle;
    /**
     * Kept so that a new settle animation can cancel the one still running; otherwise both would
     * write offset.
     */
    private ValueAnimator backAnimator;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = getResources().getDimensionPixelSize(R.dimen.fx_w_refresh_trigger);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(getResources().getColor(R.color.fx_w_main));
        setWillNotDraw(false);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * 是否允许上拉加载更多（到了最后一页就关掉）
     */
    public void setLoadMore(boolean isLoadMore) {
        this.loadMoreEnabled = isLoadMore;
    }

    /**
     * 当前是否正在加载更多
     */
    public boolean isLoadMore() {
        return state == STATE_LOADING_MORE;
    }

    /**
     * 结束下拉刷新
     */
    public void finishRefresh() {
        // Does nothing unless a refresh is running, so a late or repeated call cannot pull back an
        // active load-more.
        if (state == STATE_REFRESHING) {
            state = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    /**
     * 结束加载更多
     */
    public void finishRefreshLoadMore() {
        if (state == STATE_LOADING_MORE) {
            state = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    private View getTarget() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean isBusy() {
        return state == STATE_REFRESHING || state == STATE_LOADING_MORE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no child, when disabled, or while busy, the child handles every touch.
        if (getTarget() == null || !isEnabled() || isBusy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                lastY = downY;
                // Each new gesture starts idle, dropping any pull state left over from the
                // previous gesture.
                state = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture away from the child and sends it to
                // onTouchEvent.
                return startPull(ev.getY());
        }
        return false;
    }

    /**
     * 内容在顶部时往下拉、或在底部时往上拉（且允许加载更多），就开始拉动
     */
    private boolean startPull(float y) {
        View target = getTarget();
        float dy = y - downY;
        // canScrollVertically(-1) returning false means the child is at its top, so a downward
        // drag past the slop starts a pull-down. The same applies at the bottom for a pull-up, but
        // only when load-more is enabled.
        if (dy > touchSlop && !target.canScrollVertically(-1)) {
            state = STATE_PULL_DOWN;
        } else if (dy < -touchSlop && loadMoreEnabled && !target.canScrollVertically(1)) {
            state = STATE_PULL_UP;
        } else {
            return false;
        }
        // lastY restarts here, so the offset counts only movement after the pull began and not the
        // slop.
        lastY = y;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getTarget() == null || !isEnabled() || isBusy()) {
            return super.onTouchEvent(event);
        }
        boolean pulling = state == STATE_PULL_DOWN || state == STATE_PULL_UP;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 没有子控件接收按下（比如列表为空）时，也要能拉动
                downY = event.getY();
                lastY = downY;
                state = STATE_IDLE;
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                // When not pulling yet, try to start a pull; if that fails, the default handling
                // takes the event.
                if (!pulling && !startPull(event.getY())) {
                    return super.onTouchEvent(event);
                }
                // 阻尼：手指移动一半的距离，最多拉到触发距离的两倍
                offset += (event.getY() - lastY) / 2;
                lastY = event.getY();
                if (state == STATE_PULL_DOWN) {
                    // Pull-down offsets stay in 0..2*triggerDistance, and pull-up offsets stay in
                    // -2*triggerDistance..0. Example: with an 80px trigger, a 200px finger move
                    // gives 100, which is held at 160.
                    offset = Math.max(0, Math.min(offset, triggerDistance * 2));
                } else {
                    offset = Math.min(0, Math.max(offset, -triggerDistance * 2));
                }
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger without a pull leaves the offset unchanged and passes the
                // event on.
                if (pulling) {
                    release();
                    return true;
                }
                return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 松手：拉够了距离就开始刷新或加载，否则退回
     */
    private void release() {
        // The distance reached decides the outcome: at least triggerDistance starts the work and
        // holds the content there until a finish method is called.
        if (state == STATE_PULL_DOWN && offset >= triggerDistance) {
            state = STATE_REFRESHING;
            animateOffsetTo(triggerDistance);
            if (refreshListener != null) {
                // The listener runs inside the touch handling, right after the settle animation
                // has started.
                refreshListener.onRefresh(this);
            }
        } else if (state == STATE_PULL_UP && -offset >= triggerDistance) {
            state = STATE_LOADING_MORE;
            animateOffsetTo(-triggerDistance);
            if (refreshListener != null) {
                refreshListener.onRefreshLoadMore(this);
            }
        } else {
            state = STATE_IDLE;
            animateOffsetTo(0);
        }
    }

    private void animateOffsetTo(float to) {
        if (backAnimator != null) {
            backAnimator.cancel();
        }
        // The animation starts from the current offset, so after a cancelled animation the
        // movement continues from where it stopped.
        backAnimator = ValueAnimator.ofFloat(offset, to);
        backAnimator.setDuration(200);
        backAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                applyOffset();
            }
        });
        backAnimator.start();
    }

    private void applyOffset() {
        View target = getTarget();
        if (target != null) {
            // Translation moves only where the child is drawn; its layout position and size stay
            // the same.
            target.setTranslationY(offset);
        }
        // Redraws this layout so the spinner follows the offset.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (offset == 0) {
            return;
        }
        // 进度圈画在露出来的区域中间，半径随拉动距离变大
        float shown = Math.abs(offset);
        // The radius grows with the pull up to triggerDistance and stays at a quarter of it after
        // that.
        float radius = Math.min(shown, triggerDistance) / 4;
        float cx = getWidth() / 2f;
        // The spinner is centered in the exposed strip: the top strip for a pull-down, the bottom
        // strip for a pull-up.
        float cy = offset > 0 ? shown / 2 : getHeight() - shown / 2;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep;
        if (isBusy()) {
            // While busy, the arc turns 10 degrees per frame with a fixed 270-degree sweep.
            // postInvalidateOnAnimation keeps frames coming while busy and while the offset is
            // nonzero.
            spinAngle = (spinAngle + 10) % 360;
            sweep = 270;
            postInvalidateOnAnimation();
        } else {
            // While dragging, the start angle follows the distance and the sweep grows to 270 at
            // the trigger. Example: 40 shown with an 80 trigger gives radius 10, sweep 135 and
            // start angle 80.
            spinAngle = shown * 2;
            sweep = 270 * Math.min(1f, shown / triggerDistance);
        }
        canvas.drawArc(arcRect, spinAngle, sweep, false, paint);
    }
}
