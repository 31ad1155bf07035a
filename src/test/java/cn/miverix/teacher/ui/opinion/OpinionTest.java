/*
 * Robolectric tests for student applications, student evaluations and app feedback, each starting
 * from a fresh login against the test server. audit opens one application from the list, answers
 * it, and hands the finished details screen's result back so the list reloads without it. confirm
 * taps the right button of the latest FxDialog, so it must follow a tap that shows that dialog.
 * The audit test also reads BadgeController's audit counter to check that each answer lowers it.
 */
package cn.miverix.teacher.ui.opinion;

import android.app.Dialog;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.BadgeController;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.index.UserIndexActivity;
import cn.miverix.teacher.ui.myclass.LessonActivity;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.widgets.dialog.FxDialog;

import static cn.miverix.teacher.ServerSupport.click;
import static cn.miverix.teacher.ServerSupport.findText;
import static cn.miverix.teacher.ServerSupport.next;
import static cn.miverix.teacher.ServerSupport.waitForText;
import static cn.miverix.teacher.ServerSupport.waitForToast;
import static cn.miverix.teacher.ServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J26 audits, J27 student evaluations, J28 app feedback. */
@RunWith(RobolectricTestRunner.class)
public class OpinionTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** Taps 确定 on the confirm dialog. */
    private static void confirm() {
        // Fails unless the latest dialog is a showing FxDialog, so a send refused before its
        // confirm step is caught here.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FxDialog && dialog.isShowing());
        click(dialog.findViewById(R.id.fx_w_dialog_right));
    }

    /** Opens the application of {@code name}, audits it with {@code button} and returns to the list. */
    private static void audit(AuditListActivity list, String name, int button) {
        ServerSupport.clickRow((AbsListView) list.findViewById(R.id.pinnedListView), name);
        final AuditDetailsActivity details = next(list, AuditDetailsActivity.class);
        // 父亲 appears in the application details, so the details have loaded before the button is
        // tapped.
        waitForText(details, "父亲");
        click(details.findViewById(button));
        waitUntil(details::isFinishing);
        ServerSupport.backWithResult(list, details);
        // Once the result is applied, the applicant's name must be gone from the list.
        assertNull(findText(list.findViewById(R.id.pinnedListView), name));
    }

    @Test
    public void agreeAndRefuseLeaveTheListAndTheBadgeGoesDown() {
        MainActivity main = ServerSupport.login("teacher01");
        final BadgeController badges = BadgeController.getInstance();
        // Records a positive audit badge; after two answers it must be exactly two less.
        waitUntil(() -> badges.auditBadge > 0);
        int before = badges.auditBadge;
        AuditListActivity list = ServerSupport.tile(main, "审核学生", AuditListActivity.class);
        waitForText(list, "吴思远");
        // the only application of 初一语文阅读班: the class leaves with it
        audit(list, "吴思远", R.id.btn_agreed);
        assertNull(findText(list.findViewById(R.id.pinnedListView), "初一语文阅读班"));
        audit(list, "孙小雨", R.id.btn_refused);
        // 周浩宇 remains, so refusing removes only 孙小雨.
        assertNotNull(findText(list.findViewById(R.id.pinnedListView), "周浩宇"));
        assertEquals(before - 2, badges.auditBadge);

        // each reopens (as a bjsq to-do would open it) with the answer it was given
        DjhJumpUtil.getInstance().startAuditDetailsActivity(list, "1003");
        // Each id reopens the details with its stored answer, and the refused one no longer shows
        // the agree button.
        waitForText(next(list, AuditDetailsActivity.class), "已同意");
        DjhJumpUtil.getInstance().startAuditDetailsActivity(list, "1001");
        AuditDetailsActivity refused = next(list, AuditDetailsActivity.class);
        waitForText(refused, "已拒绝");
        assertFalse(refused.findViewById(R.id.btn_agreed).isShown());
    }

    @Test
    public void evaluationNeedsThreeRatingsAndThenOpensReadOnly() {
        MainActivity main = ServerSupport.login("teacher01");
        LessonActivity lessons = ServerSupport.tile(main, "评价学生", LessonActivity.class);
        final AbsListView lessonList = lessons.findViewById(R.id.pinnedListView);
        waitUntil(() -> lessonList.getCount() > 0);
        int p = 0;
        // Skips rows that are not BeLesson, such as class headers, until the lesson with objectId
        // 301; the list must hold it.
        while (!(lessonList.getItemAtPosition(p) instanceof BeLesson)
                || !"301".equals(((BeLesson) lessonList.getItemAtPosition(p)).getObjectId())) {
            p++;
        }
        lessonList.performItemClick(null, p, 0);
        OpStuListActivity students = next(lessons, OpStuListActivity.class);
        final AbsListView grid = students.findViewById(R.id.gridView);
        waitForText(students, "宋浩然");

        ServerSupport.clickRow(grid, "宋浩然");
        final OpStuActivity op = next(students, OpStuActivity.class);
        // The send button shows only once the form has loaded.
        waitUntil(() -> op.findViewById(R.id.fx_right_btn).isShown());
        ((RatingBar) op.findViewById(R.id.rb_discipline)).setRating(4);
        ((RatingBar) op.findViewById(R.id.rb_takeinit)).setRating(3);
        // With two of the three ratings set, sending is refused with a toast naming 活跃性, and no
        // confirm FxDialog appears.
        click(op.findViewById(R.id.fx_right_btn));
        waitForToast("还没给\"活跃性\"打分");
        assertFalse(ShadowDialog.getLatestDialog() instanceof FxDialog);
        ((RatingBar) op.findViewById(R.id.rb_active)).setRating(5);
        ((EditText) op.findViewById(R.id.et_opinion)).setText("听讲认真");
        click(op.findViewById(R.id.fx_right_btn));
        confirm();
        waitForToast(op.getString(R.string.tv_opinion_ok));
        // After the confirmed send, the form turns read-only: the ratings become indicators and
        // the opinion field hides.
        assertTrue(((RatingBar) op.findViewById(R.id.rb_active)).isIndicator());
        assertFalse(op.findViewById(R.id.et_opinion).isShown());

        // back on the list the student shows as evaluated
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(students);
        // Restart stands for coming back to the list; the position is taken from the row's view
        // and reused in the wait for evaluateType 1.
        final int at = grid.getPositionForView(findText(grid, "宋浩然"));
        waitUntil(() -> "1".equals(((BeStudent) grid.getItemAtPosition(at)).getEvaluateType()));

        // an evaluated student opens read-only, with the stored scores and the teacher's evaluation
        ServerSupport.clickRow(grid, "张子涵");
        // 张子涵 is already evaluated, so the form opens read-only with a stored discipline score of
        // 3 and the text 老师讲得很清楚！.
        OpStuActivity read = next(students, OpStuActivity.class);
        waitForText(read, "老师讲得很清楚！");
        assertEquals(3f, ((RatingBar) read.findViewById(R.id.rb_discipline)).getRating(), 0);
        assertTrue(((RatingBar) read.findViewById(R.id.rb_discipline)).isIndicator());
        assertFalse(read.findViewById(R.id.fx_right_btn).isShown());
        assertFalse(read.findViewById(R.id.et_opinion).isShown());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyCutAt200AndSent() {
        MainActivity main = ServerSupport.login("teacher01");
        click(main.findViewById(R.id.im_user));
        UserIndexActivity user = next(main, UserIndexActivity.class);
        click(user.findViewById(R.id.tv_opinion));
        OpAppActivity app = next(user, OpAppActivity.class);
        click(app.findViewById(R.id.fx_right_btn));
        // Empty feedback is refused with opinion_info, and no confirm dialog appears.
        waitForToast(app.getString(R.string.opinion_info));
        assertFalse(ShadowDialog.getLatestDialog() instanceof FxDialog);

        EditText text = app.findViewById(R.id.et_opinion);
        // The field is filled with 200 copies of 好; inserting 300 more at the end must leave the
        // length at 200.
        text.setText(new String(new char[200]).replace('\0', '好'));
        text.setSelection(200);
        text.getText().insert(200, new String(new char[300]).replace('\0', '多')); // a pasted block
        assertEquals(200, text.length());
        // Sending the full 200 characters passes after confirm, shows ts_op and finishes the
        // screen.
        click(app.findViewById(R.id.fx_right_btn));
        confirm();
        waitForToast(app.getString(R.string.ts_op));
        assertTrue(app.isFinishing());
    }
}
