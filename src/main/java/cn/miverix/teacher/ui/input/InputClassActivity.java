/*
 * Reuses the homework list screen for class exam entry. It changes the title and loads papers for
 * the logged-in user through the inherited callback. Each chosen paper opens the entry detail
 * screen.
 */
package cn.miverix.teacher.ui.input;

import android.os.Bundle;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.paper.HomeWorkActivity;
import cn.miverix.teacher.util.DjhJumpUtil;

/**
 * <p>
 * DESC：班级考卷录入
 */
public class InputClassActivity extends HomeWorkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(getString(R.string.cj_input));
    }

    @Override
    public void httpData() {
        RequestUtill.getInstance().httpInputPaper(context, callbac, UserController.getInstance().getUserId());
    }

    @Override
    public void statrtDetailActivity(String paperId, String name, boolean isAnswer, int isMyClass) {
        // Only the paper id and name are passed on; the other arguments are not used.
        DjhJumpUtil.getInstance().startDLDetailActivity(context, paperId, name);
    }

}
