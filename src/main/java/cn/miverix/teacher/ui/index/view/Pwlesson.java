/*
 * Popup showing one lesson's time range and its class name with lesson number; tapping it opens
 * the lesson detail screen. The constructor builds the whole content view, so the lesson and times
 * are fixed for each instance. showAsDropDown records the anchor view, changes its background and
 * moves the arrow image under the anchor's first quarter. The dismiss listener later restores the
 * background of that recorded anchor.
 */
package cn.miverix.teacher.ui.index.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.util.DjhJumpUtil;

/**
 * <p>
 * DESC：显示课程安排
 */
public class Pwlesson extends PopupWindow {

    /**
     * 背景View
     */
    private View view;
    /*三角图标*/
    private View img_arr;

    private BeLesson lesson;
    private Context context;
    private TextView tvTime, tvTitle;

    public Pwlesson(Context context, BeLesson lesson, String startTime, String endTime) {
        this.context = context;
        this.lesson = lesson;
        initView(startTime, endTime);
    }

    private void initView(String startTime, String endTime) {
        setFocusable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.pop_anim_right);
        // A transparent background is set so outside taps can dismiss the popup while the inflated
        // layout still draws its own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View root = LayoutInflater.from(context).inflate(R.layout.week_popup, null);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before navigating, so the dismiss listener restores the anchor
                // background first.
                dismiss();
                DjhJumpUtil.getInstance().startLessonDetailsActivity(context, lesson.getClassName(), lesson);
            }
        });
        img_arr = root.findViewById(R.id.img_arr);
        tvTime = (TextView) root.findViewById(R.id.tvTime);
        tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        tvTime.setText(startTime + "~" + endTime);
        tvTitle.setText(lesson.getClassName() + " 第" + lesson.getLessonNum() + "次课");
        setContentView(root);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                view.setBackgroundResource(R.color.app_bg_a);
            }
        });
    }

    /**
     * 设置背景显示
     */
    @Override
    public void showAsDropDown(View view) {
        this.view = view;
        this.view.setBackgroundResource(R.color.app_bg);
        int[] location = new int[2];
        this.view.getLocationOnScreen(location);
        float quarter = this.view.getWidth() / 4.0f;
        // The arrow's x is the anchor's screen x plus a quarter of its width, minus the arrow's
        // layout width, so its right edge lands on that quarter point; for example, an anchor at
        // 40 with width 200 and an arrow 20 wide gives 40 + 50 - 20 = 70.
        img_arr.setX((location[0] + quarter) - img_arr.getLayoutParams().width);
        super.showAsDropDown(view);
    }
}
