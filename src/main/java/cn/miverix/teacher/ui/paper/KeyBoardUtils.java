/*
 * Reports soft-keyboard changes by comparing the root view's height with the visible window frame
 * after each global layout. Each call registers its own listener, which this code does not remove,
 * and that listener keeps the last height it saw.
 */
package cn.miverix.teacher.ui.paper;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.valbevik.framework.util.BaseUtil;

public class KeyBoardUtils {

    public interface OnSoftKeyboardChangeListener {
        public void onSoftKeyBoardChange(int softkeybardHeight, boolean visible);
    }

    public static void observeSoftKeyboard(final Activity activity, final View root, final OnSoftKeyboardChangeListener onSoftKeyboardChangeListener) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so a first layout with no keyboard does not trigger a report.
            int previousKeyboardHeight = 0;
            int appBarsize = BaseUtil.getAppbarSize(activity);

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);


                int displayHeight = rect.bottom - rect.top;
                int height = root.getHeight();
                // For example, a root 1800 px tall with a visible frame of 1100 px gives a
                // keyboard height of 700.
                int keyboardHeight = height - displayHeight;
                // The listener fires only when the height has changed since the last layout.
                if (previousKeyboardHeight != keyboardHeight) {
                    // 可见区域等于视图高度时键盘已隐藏
                    boolean hide = displayHeight == height;
                    onSoftKeyboardChangeListener.onSoftKeyBoardChange(keyboardHeight, !hide);
                }
                previousKeyboardHeight = keyboardHeight;
            }
        });

    }
}
