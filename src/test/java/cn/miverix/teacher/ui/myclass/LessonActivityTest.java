/*
 * Robolectric tests for the lesson list behind the 上课点名 and 评价学生 tiles and the roll call of its
 * first lesson. setUp logs in and opens the roll-call tile, so every test starts with lessons
 * holding that list; open taps the first lesson again for a fresh CallRollActivity. pick drives a
 * state change through the BottomDialog and waits for it to be applied. assertCounts recomputes
 * the six counters from the grid's attendance types, so a state set by a test is checked on screen
 * and again after reopening.
 */
package cn.miverix.teacher.ui.myclass;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valbevik.framework.text.ParseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.myclass.adapter.ApLessonEv;
import cn.miverix.teacher.ui.myclass.adapter.ApStudentCall;
import cn.miverix.teacher.ui.myclass.bean.BeLesson;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;
import cn.miverix.teacher.ui.opinion.OpStuListActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J15 and J17: the lessons of the 上课点名 and 评价学生 tiles, and the roll call of the first one. */
@RunWith(RobolectricTestRunner.class)
public class LessonActivityTest {

    /**
     * VIEWS and TEXTS run in parallel: index t-1 holds the counter view and its format string for
     * attendance type t, for t from 1 to 6, so reordering one without the other breaks
     * assertCounts.
     */
    private static final int[] VIEWS = {R.id.tvChuqin, R.id.tvKuangke, R.id.tvqingjia, R.id.tvTingke,
            R.id.tvchidao, R.id.tvzaotui};
    private static final int[] TEXTS = {R.string.tv_chuqin, R.string.tvkuangke, R.string.tvQingjia,
            R.string.tvTingke, R.string.tvChidao, R.string.tvZaotui};

    /**
     * main is the logged-in home screen; lessons is the 上课点名 list that open taps again in each
     * test.
     */
    private MainActivity main;
    private LessonActivity lessons;

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
        main = ServerSupport.login("teacher01");
        lessons = tapFirst("上课点名", CallRollActivity.class);
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    private static BeLesson first(LessonActivity lessons) {
        // Item at group 0, child 0 is the first lesson under the first class; the list's adapter
        // must be an ApLessonEv.
        return ((ApLessonEv) ((ListView) lessons.findViewById(R.id.pinnedListView)).getAdapter()).getItem(0, 0);
    }

    /** Opens the tile's lessons, grouped under their class, and taps the first: it opens its screen. */
    private LessonActivity tapFirst(String tile, Class<?> opens) {
        LessonActivity list = ServerSupport.tile(main, tile, LessonActivity.class);
        // Once the class shows, position 1 is tapped: the first lesson, right after its class
        // header at 0.
        ServerSupport.waitForText(list, "三年级一班");
        ((ListView) list.findViewById(R.id.pinnedListView)).performItemClick(null, 1, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        // The started intent must carry the first lesson's objectId under Constant.bundle_id.
        assertEquals(first(list).getObjectId(), intent.getStringExtra(Constant.bundle_id));
        return list;
    }

    /** The roll call of the first lesson, with its students. */
    private CallRollActivity open() {
        ((ListView) lessons.findViewById(R.id.pinnedListView)).performItemClick(null, 1, 0);
        // Same tap as in tapFirst; waiting for more than three students means the grid has loaded,
        // and the batch test uses its first three children.
        final CallRollActivity roll = ServerSupport.next(lessons, CallRollActivity.class);
        ServerSupport.waitUntil(() -> grid(roll).getCount() > 3);
        return roll;
    }

    private static GridView grid(CallRollActivity roll) {
        return roll.findViewById(R.id.gridView);
    }

    /**
     * Attendance type of the student at position i: 1 to 6 index VIEWS and TEXTS, and 0 counts
     * among the lesson's waiting students, as the evaluate test shows.
     */
    private static int type(CallRollActivity roll, int i) {
        return ((BeStudent) grid(roll).getItemAtPosition(i)).getAttenceType();
    }

    /** Each of the six counts shows how many students are in its state. */
    private static void assertCounts(CallRollActivity roll) {
        // For each type t, counts the students with that type and expects VIEWS[t-1] to show
        // TEXTS[t-1] formatted with the count; for example, three students of type 5 make VIEWS[4]
        // show getString(TEXTS[4], 3).
        for (int t = 1; t <= 6; t++) {
            int n = 0;
            for (int i = 0; i < grid(roll).getCount(); i++) {
                n += type(roll, i) == t ? 1 : 0;
            }
            assertEquals(roll.getString(TEXTS[t - 1], n), ((TextView) roll.findViewById(VIEWS[t - 1])).getText().toString());
        }
    }

    /** Taps a student (-1: none) and a state of the BottomDialog, and waits until the reply is applied. */
    private static void pick(CallRollActivity roll, int student, int button, Callable<Boolean> done) {
        // -1 skips the student tap, for a batch where the dialog is already open.
        if (student >= 0) {
            grid(roll).performItemClick(null, student, 0);
        }
        ServerSupport.click(ShadowDialog.getLatestDialog().findViewById(button));
        // Done only once the dialog has closed and the condition holds, so the reply has been
        // applied to the grid.
        ServerSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing() && done.call());
    }

    @Test
    public void evaluateTileOpensTheStudentsAndComingBackReloadsTheCounts() {
        tapFirst("评价学生", OpStuListActivity.class);
        // waiting is the lesson's getWdmCount before the roll call; setting one type-0 student to
        // type 1 must lower it by one after the list reloads.
        final int waiting = ParseUtil.parseInt(first(lessons).getWdmCount());
        final CallRollActivity roll = open();
        int i = 0;
        // Finds the first student still at type 0; the lesson must have one.
        while (type(roll, i) != 0) {
            i++;
        }
        final int student = i;
        pick(roll, student, R.id.btn_atten, () -> type(roll, student) == 1);
        // callActivityOnRestart stands for coming back to the list, which must reload the lesson
        // and its count.
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(lessons);
        ServerSupport.waitUntil(() -> ParseUtil.parseInt(first(lessons).getWdmCount()) == waiting - 1);
    }

    @Test
    public void oneStudentsStateMovesTwoCountsAndIsStored() {
        final CallRollActivity roll = open();
        // Type 1 then type 2 on the same student moves one count up and back down and another up;
        // open then reads type 2 back from the server.
        pick(roll, 0, R.id.btn_atten, () -> type(roll, 0) == 1);
        pick(roll, 0, R.id.btn_truan, () -> type(roll, 0) == 2);
        assertCounts(roll);
        CallRollActivity again = open();
        assertEquals(2, type(again, 0));
        assertCounts(again);
    }

    @Test
    public void batchNeedsAPickThenSetsOneStateForAll() {
        final CallRollActivity roll = open();
        View batch = roll.findViewById(R.id.batchattendance);
        // With no student picked, the second tap must be refused with a toast.
        ServerSupport.click(batch);
        ServerSupport.click(batch);
        assertEquals("请选择相应的学生！", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            // Ticks the first three students; the next batch tap opens the dialog itself, so pick
            // passes -1.
            ServerSupport.click(grid(roll).getChildAt(i).findViewById(R.id.root_item_select));
        }
        ServerSupport.click(batch);
        pick(roll, -1, R.id.btn_late, () -> type(roll, 0) == 5 && type(roll, 1) == 5 && type(roll, 2) == 5);
        assertCounts(roll);
        CallRollActivity again = open();
        assertEquals(5, type(again, 2));
        assertCounts(again);
    }

    @Test
    public void aBatchPickFollowsItsStudentWhateverOrderTheRowsAreDrawnIn() {
        CallRollActivity roll = open();
        ApStudentCall adapter = (ApStudentCall) grid(roll).getAdapter();
        // Rows drawn from now on carry the select button that the click below taps.
        adapter.setShow(true);
        // drawn from the third row on, as after a scroll, then the first
        View third = adapter.getView(2, null, grid(roll));
        View first = adapter.getView(0, null, grid(roll));
        ServerSupport.click(first.findViewById(R.id.root_item_select));
        // The pick is tied to the item at position 0, not to the row drawn last (the third).
        assertEquals(Collections.singletonList(adapter.getItem(0).getObjectId()), adapter.getSelectedStudentIds());
        // the picked student, drawn again in a reused row, still shows the tick
        adapter.getView(0, third, grid(roll));
        // The tick is checked through the resource id the drawable was created from.
        assertEquals(R.drawable.ico_im_ok, shadowOf(((ImageButton) third.findViewById(R.id.id_item_select)).getDrawable()).getCreatedFromResId());
    }
}
