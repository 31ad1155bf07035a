/*
 * Robolectric tests of entering a student's scores for a paper, reached from the 成绩代录 tile and run
 * against ServerSupport's local server. setUp opens the paper list, taps the 线下月考 paper and keeps
 * the student list screen. row finds a student by predicate, and open taps that student and waits
 * for the questions. One test fills in full marks, checks the score string sent, and checks that
 * the student reads as entered after a reload. The other fills in zeros and checks that a score
 * above a question's maximum is refused.
 */
package cn.miverix.teacher.ui.input;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.input.bean.BeInput;
import cn.miverix.teacher.ui.paper.bean.BePaperTitle;
import cn.miverix.teacher.ui.paper.bean.BeStudentHomeWork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** J34: a student's scores entered from the 成绩代录 tile. */
@RunWith(RobolectricTestRunner.class)
public class InputActivityTest {

    /**
     * The student list screen is set in setUp, and row and open read it.
     */
    private InputStudentActivity students;

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
        InputClassActivity papers = ServerSupport.tile(ServerSupport.login("teacher01"), "成绩代录", InputClassActivity.class);
        ServerSupport.waitForText(papers, "线下月考");
        View paper = ServerSupport.findText(papers.getWindow().getDecorView(), "线下月考");
        // The walk climbs from the paper's text to the view tagged with its BePaperTitle, which is
        // the view that gets clicked.
        while (!(paper.getTag() instanceof BePaperTitle)) {
            paper = (View) paper.getParent();
        }
        ServerSupport.click(paper);
        students = ServerSupport.next(papers, InputStudentActivity.class);
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    /** The first student row that passes, or -1. */
    private int row(Predicate<BeStudentHomeWork> which) {
        // The adapter is read anew on every call, so this works while the list is still loading.
        // The wait in open relies on that.
        for (int i = 0; i < list(students).getCount(); i++) {
            if (which.test((BeStudentHomeWork) list(students).getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the student row that passes and waits for the paper's questions. */
    private InputActivity open(Predicate<BeStudentHomeWork> which) {
        ServerSupport.waitUntil(() -> row(which) >= 0);
        // row is evaluated again after the wait to get the position to click. The id passed is 0.
        list(students).performItemClick(null, row(which), 0);
        final InputActivity input = ServerSupport.next(students, InputActivity.class);
        // The wait holds until the list has more than one row, which shows the questions have
        // arrived.
        ServerSupport.waitUntil(() -> list(input).getCount() > 1);
        return input;
    }

    private static BeInput question(InputActivity input, int i) {
        return (BeInput) list(input).getItemAtPosition(i);
    }

    private static EditText score(InputActivity input, int i) {
        // getChildAt counts visible children. It matches position i only while the list starts at
        // the top with every row laid out.
        return list(input).getChildAt(i).findViewById(R.id.edScore);
    }

    @Test
    public void fullScoresAreSavedAndTheStudentShowsAsEntered() {
        // The chosen student has paper status "0"; after saving, the same student must show status
        // "2".
        InputActivity input = open(s -> "0".equals(s.getPaperStatus()));
        ServerSupport.click(input.findViewById(R.id.tvFull));
        StringBuilder saved = new StringBuilder();
        for (int i = 0; i < list(input).getCount(); i++) {
            // The maximum is cast to int, so a maximum of 10.0 shows as "10".
            String full = String.valueOf((int) question(input, i).getMaxScore());
            assertEquals(full, score(input, i).getText().toString());
            // The expected string is qid,score pairs joined by ':'. For example, questions 11 and
            // 12 worth 10 and 5 give "11,10:12,5".
            saved.append(i > 0 ? ":" : "").append(question(input, i).qid).append(",").append(full);
        }
        assertEquals(saved.toString(), input.getScoreParems());
        ServerSupport.click(input.findViewById(R.id.fx_right_btn));
        ServerSupport.waitUntil(input::isFinishing);
        assertEquals(input.getString(R.string.input_ok), ShadowToast.getTextOfLatestToast());

        String id = input.getIntent().getStringExtra(Constant.bundle_id);
        Predicate<BeStudentHomeWork> entered = s -> id.equals(s.getObjectId()) && "2".equals(s.getPaperStatus());
        // Calling onRestart on the student list makes it load again. The saved student then
        // appears with status "2" and the 已录入 text.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(students);
        ServerSupport.waitUntil(() -> row(entered) >= 0);
        assertNotNull(ServerSupport.findText(list(students).getChildAt(row(entered)), "已录入"));
        // Opening the entered student again loads the saved scores, which must form the same
        // string.
        assertEquals(saved.toString(), open(entered).getScoreParems());
    }

    @Test
    public void allZeroThenAScoreAboveItsMaximumIsRefused() {
        InputActivity input = open(s -> true);
        ServerSupport.click(input.findViewById(R.id.tvZero));
        for (int i = 0; i < list(input).getCount(); i++) {
            assertEquals("0", score(input, i).getText().toString());
        }
        // The score is one above the first question's maximum, for example 11 for a maximum of 10.
        // Saving must then toast and leave the screen open.
        score(input, 0).setText(String.valueOf((int) question(input, 0).getMaxScore() + 1));
        ServerSupport.click(input.findViewById(R.id.fx_right_btn));
        assertEquals("分数高于最高分", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
    }
}
