/*
 * A RelativeLayout that places icon markers over a picture and reports taps on them through
 * PictureTagClickListener. A single touch listener drives the flow: a down clears the selection,
 * moves drag the pending marker (touchView) while canMove holds, and an up either selects an
 * existing marker found by hasView or, when canTouch is set, places or moves the pending marker
 * through addItem. touchView and clickView are shared between these steps, and removeTagIcon drops
 * the pending marker when a different one is picked. addTagItem adds markers from code without
 * bounds checks and updates the static icon size.
 */
package cn.miverix.teacher.ui.paper.bean.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.miverix.teacher.R;

import com.valbevik.framework.text.StringUtil;

public class PictureTagLayout extends RelativeLayout {
    /**
     * Shared by all instances: addTagItem overwrites both with the drawable's intrinsic size, and
     * ACTION_UP uses iconWith for both sides of the rectangle reported for a newly placed marker.
     */
    public static int iconWith = 50;
    public static int iconHeight = 50;
    private Context context;
    /**
     * The one marker the user is placing; later drags and taps on empty space reposition it
     * instead of adding another.
     */
    private ImageView touchView;
    /**
     * The marker chosen by the latest up event, or the newly created touchView; ACTION_DOWN resets
     * it to null.
     */
    private ImageView clickView;
    private int downX;
    private int downY;
    private PictureTagClickListener pictureTagClickListener;
    private int flag = -1;
    private Boolean hasView = false;
    /**
     * Gates dragging in ACTION_MOVE; hasView sets it from the hit marker's tag, and every up
     * resets it to true.
     */
    private Boolean canMove = true;
    /**
     * Defaults to false, and while false touches neither place nor drag a marker; existing markers
     * can still be tapped.
     */
    private boolean canTouch = false;

    public PictureTagLayout(Context context) {
        super(context, null);
        init(context);
    }

    public PictureTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    private void init(Context context) {
        this.context = context;
        setOnTouchListener(onTouchListener);
    }

    public void setPictureTagClickListener(PictureTagClickListener pictureTagClickListener) {
        this.pictureTagClickListener = pictureTagClickListener;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Tags the selected marker "move" or "unMove" so that hasView restores the same canMove on a
     * later tap; disabling moves also forgets touchView, so drags no longer reach it and the next
     * tap on empty space creates a new marker.
     */
    public void setCanMove(Boolean canMove) {
        this.canMove = canMove;
        if (clickView != null) {
            if (!canMove) {
                clickView.setTag("unMove");
                if (touchView != null) {
                    touchView = null;
                }
            } else {
                clickView.setTag("move");
            }
        }
    }

    /**
     * With nothing selected this does nothing; otherwise it takes the selected marker out of the
     * layout and also drops the touchView reference.
     */
    public void removeView() {
        if (clickView != null) {
            removeView(clickView);
            if (touchView != null) {
                touchView = null;
            }
        }
    }

    /**
     * Moves the existing pending marker to (x, y), or creates one, adds it and makes it clickView.
     * Margins are clamped to the range 0 to layout size minus view size, upper bound first, so a
     * view wider than the layout ends at 0. Example: layout 500 wide, view 60 wide, x = 480 gives
     * leftMargin 440, and x = -5 gives 0. A newly created view has not been measured yet, so its
     * size reads 0 and only the layout size bounds it.
     */
    private void addItem(int x, int y) {
        if (canTouch) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (touchView != null) {
                lp.topMargin = y;
                lp.leftMargin = x;
                if (y > getHeight() - touchView.getHeight()) {
                    y = getHeight() - touchView.getHeight();
                    lp.topMargin = y;
                }
                if (y < 0) {
                    y = 0;
                    lp.topMargin = y;
                }
                if (x > getWidth() - touchView.getWidth()) {
                    x = getWidth() - touchView.getWidth();
                    lp.leftMargin = x;
                }
                if (x < 0) {
                    x = 0;
                    lp.leftMargin = x;
                }
                touchView.setLayoutParams(lp);
            } else {
                touchView = new ImageView(context);
                touchView.setImageResource(R.drawable.psj_1);
                lp.topMargin = y;
                lp.leftMargin = x;
                if (y > getHeight() - touchView.getHeight()) {
                    y = getHeight() - touchView.getHeight();
                    lp.topMargin = y;
                }
                if (y < 0) {
                    y = 0;
                    lp.topMargin = y;
                }
                if (x > getWidth() - touchView.getWidth()) {
                    x = getWidth() - touchView.getWidth();
                    lp.leftMargin = x;
                }
                if (x < 0) {
                    x = 0;
                    lp.leftMargin = x;
                }
                addView(touchView, lp);
                clickView = touchView;
                hasView = false;
            }
        }
    }

    /**
     * The marker is placed at (x, y) unclamped and is never stored as touchView, so it can be
     * tapped through hasView but moveView never drags it.
     */
    public void addTagItem(int x, int y) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.psj_1);
        lp.topMargin = y;
        lp.leftMargin = x;
        iconWith = imageView.getDrawable().getIntrinsicWidth();
        iconHeight = imageView.getDrawable().getIntrinsicHeight();
        addView(imageView, lp);
    }

    /**
     * Keeps touchView's top-left corner under the finger, clamped the same way as in addItem, with
     * x handled before y.
     */
    private void moveView(int x, int y) {
        if (canTouch && touchView != null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = x;
            lp.topMargin = y;
            if (x > getWidth() - touchView.getWidth()) {
                x = getWidth() - touchView.getWidth();
                lp.leftMargin = x;
            }
            if (x < 0) {
                x = 0;
                lp.leftMargin = x;
            }

            if (y > getHeight() - touchView.getHeight()) {
                y = getHeight() - touchView.getHeight();
                lp.topMargin = y;
            }
            if (y < 0) {
                y = 0;
                lp.topMargin = y;
            }
            touchView.setLayoutParams(lp);
        }
    }

    /**
     * Checks children in index order, and the first one whose bounds contain the point wins. That
     * child becomes clickView, the pending marker is discarded unless it is the child that was
     * hit, and the child is raised above its siblings. canMove becomes false when
     * StringUtil.sameStr matches the tag to "unMove", and true otherwise.
     */
    private boolean hasView(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView view = (ImageView) getChildAt(i);
            int left = (int) view.getX();
            int top = (int) view.getY();
            int right = view.getRight();
            int bottom = view.getBottom();
            Rect rect = new Rect(left, top, right, bottom);
            if (!rect.contains(x, y)) {
                continue;
            }
            clickView = view;
            removeTagIcon();
            view.bringToFront();
            if (StringUtil.sameStr("unMove", (String) view.getTag())) {
                canMove = false;
            } else {
                canMove = true;
            }
            return true;
        }
        // A miss on every marker leaves dragging enabled for the placement that follows.
        canMove = true;
        return false;
    }

    /**
     * Discards an unconfirmed pending marker, but never the one that is currently selected.
     */
    public void removeTagIcon() {
        if (touchView != null && touchView != clickView) {
            removeView(touchView);
            touchView = null;
        }
    }

    /**
     * Returns true for every event, so the layout receives the whole gesture from down through up.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int upX, upY;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    clickView = null;
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only touchView moves, so a drag with no pending marker has no effect.
                    if (canMove) {
                        int moveX = (int) event.getX();
                        int moveY = (int) event.getY();
                        moveView(moveX, moveY);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                    // A hit reports the marker's current layout bounds; a miss places or moves the
                    // pending marker when canTouch is set. That miss reports a rectangle built
                    // from the unclamped up point and iconWith, for example an up at (100, 200)
                    // with iconWith 50 gives (100, 200, 150, 250).
                    hasView = hasView(upX, upY);
                    if (hasView) {
                        Rect rect = new Rect(clickView.getLeft(), clickView.getTop(), clickView.getRight(), clickView.getBottom());
                        if (pictureTagClickListener != null) {
                            pictureTagClickListener.onPictrueTagClick(clickView, rect);
                        }
                    } else {
                        if (canTouch) {
                            addItem(upX, upY);
                            if (pictureTagClickListener != null) {
                                pictureTagClickListener.onPictrueTagClick(clickView, new Rect(upX, upY, upX + iconWith, upY + iconWith));
                            }
                        }
                    }
                    // A restriction from hasView or setCanMove therefore holds only until the
                    // current gesture ends.
                    canMove = true;
                    break;
            }
            return true;
        }
    };

    /**
     * Receives the tapped or placed view and a rectangle in this layout's coordinates.
     */
    public interface PictureTagClickListener {
        public void onPictrueTagClick(View view, Rect rect);
    }
}
