/*
 * A TextView that turns touches into tap or text-selection events for a listener. setText forces
 * spannable storage, so showSelect can lay one BackgroundColorSpan over the range between
 * startIndex and endIndex. onTouchEvent records the touched offset on DOWN. While isEdit is set,
 * MOVE extends and highlights the range. UP reports either the selected substring or a tap.
 * initStatus resets both indexes to -1, meaning no gesture is in progress, and removes the
 * highlight. Each callback is skipped while no listener has been set through regisInterface.
 */
package cn.miverix.teacher.view;

import android.content.Context;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import cn.miverix.teacher.R;

/**
 * 批改文本: in edit mode a drag selects text, which is highlighted and reported through
 * PgInterface.selectContent; a tap reports the touched character through downContent.
 */
public class TextPage extends TextView {

    /**
     * true: a drag selects text for a new note
     */
    public boolean isEdit;

    /**
     * Stays null until regisInterface runs; each call site checks for null first.
     */
    private PgInterface pgInterface;
    /**
     * A single span object is reused, so removeSpan always clears the previous highlight before a
     * new range is set.
     */
    private BackgroundColorSpan selectSpan;
    /**
     * Set to the DOWN offset; -1 (after initStatus or setText) makes MOVE and UP ignore the
     * gesture.
     */
    private int startIndex = -1;
    private int endIndex = -1;

    public interface PgInterface {
        /**
         * The character under the finger while a selection is dragged.
         */
        void moveContent(int clickContent);

        /**
         * A finished selection: its text and its start and end offsets (end exclusive).
         */
        void selectContent(String selectContent, int startIndex, int endIndex);

        /**
         * A tap on the character at clickContent.
         */
        void downContent(int clickContent);
    }

    public TextPage(Context context) {
        super(context);
        init(context);
    }

    public TextPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Built here so that all three constructors share one highlight span.
        selectSpan = new BackgroundColorSpan(context.getResources().getColor(R.color.core_select_bg));
    }

    public void regisInterface(Context context, PgInterface pgInterface) {
        this.pgInterface = pgInterface;
    }

    /**
     * Clears the selection and its highlight.
     */
    public void initStatus() {
        startIndex = -1;
        endIndex = -1;
        // The cast needs spannable text, which setText normally guarantees; the check keeps the
        // call from failing otherwise.
        if (getText() instanceof Spannable) {
            ((Spannable) getText()).removeSpan(selectSpan);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Spannable text lets the selection be highlighted in place.
        super.setText(text, BufferType.SPANNABLE);
        // Offsets from the old text mean nothing in the new text, so any gesture in progress is
        // dropped.
        startIndex = -1;
        endIndex = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Character offset nearest the touch point, computed for every action.
        int offset = getOffsetForPosition(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN at offset 5 sets both ends to 5; returning true keeps MOVE and UP coming to
                // this view.
                startIndex = offset;
                endIndex = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Outside edit mode, moves are consumed without selecting anything.
                if (isEdit && startIndex >= 0) {
                    endIndex = offset;
                    showSelect();
                    if (pgInterface != null) {
                        pgInterface.moveContent(offset);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // An UP after a CANCEL or setText reset has no start and is swallowed silently.
                if (startIndex < 0) {
                    return true;
                }
                // For example, DOWN at 12 and UP at 4 give start 4 and end 12, which reports the 8
                // characters subSequence(4, 12). An UP at the DOWN offset, or any release outside
                // edit mode, is treated as a tap.
                if (isEdit && offset != startIndex) {
                    endIndex = offset;
                    int start = Math.min(startIndex, endIndex);
                    int end = Math.max(startIndex, endIndex);
                    showSelect();
                    if (pgInterface != null) {
                        pgInterface.selectContent(getText().subSequence(start, end).toString(), start, end);
                    }
                } else {
                    // A tap clears any earlier highlight before reporting the release offset.
                    initStatus();
                    if (pgInterface != null) {
                        pgInterface.downContent(offset);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                initStatus();
                return true;
        }
        // Other actions fall through to TextView's default handling.
        return super.onTouchEvent(event);
    }

    private void showSelect() {
        // Relies on setText having stored the text as Spannable.
        Spannable text = (Spannable) getText();
        int start = Math.min(startIndex, endIndex);
        int end = Math.max(startIndex, endIndex);
        text.removeSpan(selectSpan);
        // An empty range, where start equals end, leaves no highlight.
        if (end > start) {
            text.setSpan(selectSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
