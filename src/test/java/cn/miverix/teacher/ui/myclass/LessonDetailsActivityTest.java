/*
 * Robolectric tests that reach a lesson's details through 我的班级 and the class's lesson list, then
 * check which screen each section and button starts. open picks the first lesson whose isOver
 * equals the value given and waits for the loading dialog to close, so the details are filled when
 * it returns. opens asserts the target class of the next started intent and returns the intent for
 * checks on its extras.
 */
package cn.miverix.teacher.ui.myclass;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.valbevik.framework.ui.base.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.ui.opinion.OpStuListActivity;
import cn.miverix.teacher.ui.paper.HomeWorkDetailsActivity;
import cn.miverix.teacher.ui.paper.PageWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: a lesson's details, opened from the class's FrLesson. */
@RunWith(RobolectricTestRunner.class)
public class LessonDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** 我的班级 -> the class -> the first of its lessons with this isOver, loaded. */
    private static LessonDetailsActivity open(String user, String className, int over) {
        ClassActivity classes = ServerSupport.tile(ServerSupport.login(user), "我的班级", ClassActivity.class);
        ServerSupport.waitForText(classes, className);
        ServerSupport.clickRow((ListView) classes.findViewById(R.id.listview), className);
        ClassDetailsActivity details = ServerSupport.next(classes, ClassDetailsActivity.class);
        final ListView lessons = details.findViewById(R.id.listview);
        ServerSupport.waitUntil(() -> lessons.getCount() > 0);
        int i = 0;
        // Scans from the top for a matching isOver, so the class must have a lesson with that
        // value.
        while (((BeLesson) lessons.getItemAtPosition(i)).getIsOver() != over) {
            i++;
        }
        lessons.performItemClick(null, i, 0);
        LessonDetailsActivity lesson = ServerSupport.next(details, LessonDetailsActivity.class);
        // The details load behind a dialog; once it closes the section lists are filled.
        ServerSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        return lesson;
    }

    private static Intent opens(Activity from, Class<?> cls) {
        Intent intent = ServerSupport.nextIntent(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void finishedLessonOpensEachOfItsSections() {
        // isOver 2 picks a finished lesson, whose materials, practice and homework lists all have
        // rows.
        LessonDetailsActivity lesson = open("teacher01", "三年级一班", 2);
        ListView data = lesson.findViewById(R.id.list_data);
        ListView practice = lesson.findViewById(R.id.list_prctice);
        ListView homework = lesson.findViewById(R.id.list_homework);
        assertTrue(data.getCount() > 0 && practice.getCount() > 0 && homework.getCount() > 0);

        data.performItemClick(null, 0, 0);
        // Materials open in WebActivity at a URL on the test server.
        assertTrue(opens(lesson, WebActivity.class).getStringExtra(WebActivity.URL).startsWith(ServerSupport.server.url()));
        practice.performItemClick(null, 0, 0);
        // Practice opens PageWebActivity with a workAta/single URL carrying a cid.
        assertTrue(opens(lesson, PageWebActivity.class).getStringExtra(WebActivity.URL).contains("workAta/single?cid="));
        homework.performItemClick(null, 0, 0);
        opens(lesson, HomeWorkDetailsActivity.class);
        // Here btn_code opens evaluation (OpStuListActivity), and the right title button opens
        // roll call.
        ServerSupport.click(lesson.findViewById(R.id.btn_code));
        opens(lesson, OpStuListActivity.class);
        ServerSupport.click(lesson.findViewById(R.id.fx_right_btn));
        opens(lesson, CallRollActivity.class);
    }

    @Test
    public void noMaterialsWithoutThePermissionAndNoEvaluationBeforeTheEnd() {
        // teacher02 lacks the materials permission, so list_data is not in the view tree; the
        // isOver 0 lesson is not over, so evaluation is refused with lesson_over_str and nothing
        // is started.
        LessonDetailsActivity lesson = open("teacher02", "三年级二班", 0);
        assertNull(lesson.findViewById(R.id.list_data));
        assertNotNull(lesson.findViewById(R.id.list_prctice));
        ServerSupport.click(lesson.findViewById(R.id.btn_code));
        assertEquals(lesson.getString(R.string.lesson_over_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(lesson).getNextStartedActivity());
    }
}
