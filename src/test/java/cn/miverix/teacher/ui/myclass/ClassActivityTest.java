/*
 * Robolectric test of the class list's paging against ServerSupport's local server. The first load
 * shows 15 rows, and pulling up at the end appends later pages. Asking again after the last page
 * leaves the rows and the page number as they were. Pulling down from the top replaces the list
 * with the first page, and a row then opens the class's details. The page helper reads
 * FxActivity's private mPageNum by reflection.
 */
package cn.miverix.teacher.ui.myclass;

import android.widget.ListView;

import com.valbevik.framework.ui.FxActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;

import static cn.miverix.teacher.ServerSupport.idle;
import static cn.miverix.teacher.ServerSupport.pull;
import static cn.miverix.teacher.ServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/** J10: 我的班级 pages 15 classes at a time; a row opens the class. */
@RunWith(RobolectricTestRunner.class)
public class ClassActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    @Test
    public void laterPagesAppendAnEmptyPageDoesNotAdvanceAndRefreshReplaces() throws Exception {
        ClassActivity classes = ServerSupport.tile(ServerSupport.login("teacher01"), "我的班级", ClassActivity.class);
        final ListView list = classes.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 15);
        // Mode 0 rows: the lessons done, or 已结课.
        ServerSupport.waitForText(classes, "次课");
        // Selecting the last of the 15 rows and idling lays the list out at its end, so the pull
        // with false loads more rows.
        list.setSelection(14);
        idle();
        pull(classes.findViewById(R.id.refresh), false);
        waitUntil(() -> list.getCount() > 15);
        final int all = list.getCount();
        // With the later rows in, mPageNum reads 3.
        assertEquals(3, page(classes));
        // What the empty text's tap does: ask again for the page after the last.
        classes.showfxDialog();
        classes.httpData();
        // The wait holds until the loading dialog is dismissed, which means the extra request has
        // finished.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(all, list.getCount());
        assertEquals(3, page(classes));
        list.setSelection(0);
        idle();
        // The pull with true from the top refreshes the list, which goes back to exactly 15 rows.
        pull(classes.findViewById(R.id.refresh), true);
        waitUntil(() -> list.getCount() == 15);
        ServerSupport.clickRow(list, "三年级一班");
        ServerSupport.next(classes, ClassDetailsActivity.class);
    }

    private static int page(FxActivity activity) throws Exception {
        // The field is looked up on FxActivity because it is declared there, not on the subclass.
        Field f = FxActivity.class.getDeclaredField("mPageNum");
        f.setAccessible(true);
        return f.getInt(activity);
    }
}
