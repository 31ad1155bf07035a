/*
 * Shows or hides a view by animating its height. expandAnimation picks the direction from the
 * current visibility and drives LayoutParams.height frame by frame through a ValueAnimator. When
 * it ends, it restores the height declared in the layout, so the view goes back to normal layout
 * afterwards.
 */
package com.valbevik.framework.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * 动画工具
 */
public class AnimUtil {

    private static final long DURATION = 300;

    /**
     * 展开/收起：显示中的view高度收到0后隐藏，隐藏的view显示并从0展开到原高度
     */
    public static void expandAnimation(final View view) {
        // Any state other than VISIBLE, whether INVISIBLE or GONE, expands.
        final boolean expand = view.getVisibility() != View.VISIBLE;
        final int layoutHeight = view.getLayoutParams().height;
        // Measuring with the parent's width as an AT_MOST bound and no height limit gives the
        // natural height of a hidden view; with no View parent the width bound is 0.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(
                view.getParent() instanceof View ? ((View) view.getParent()).getWidth() : 0,
                View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        // A layout height of 120 expands from 0 to 120, while WRAP_CONTENT, which is negative,
        // uses the measured height; collapsing starts from the current on-screen height.
        final int height = expand ? (layoutHeight > 0 ? layoutHeight : view.getMeasuredHeight()) : view.getHeight();
        ValueAnimator animator = expand ? ValueAnimator.ofInt(0, height) : ValueAnimator.ofInt(height, 0);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = (Integer) animation.getAnimatedValue();
                view.setLayoutParams(params);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expand) {
                    view.setVisibility(View.GONE);
                }
                // 恢复布局中的高度设置
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // Restoring the declared value, for example WRAP_CONTENT, lets later content
                // changes resize the view normally.
                params.height = layoutHeight;
                view.setLayoutParams(params);
            }
        });
        if (expand) {
            // The height is zeroed before the view becomes VISIBLE, so it does not flash at full
            // size before the first frame.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = 0;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
        }
        animator.start();
    }
}
