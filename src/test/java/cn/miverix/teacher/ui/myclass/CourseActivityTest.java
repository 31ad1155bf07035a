/*
 * Robolectric test that walks the 微课 tile to one class's course screen and checks its chapter and
 * file rows. It also checks how the file adapter rebinds a reused row, where a file tap leads, and
 * the read details that a long tap opens. Steps follow a user's order: the class list must show
 * rows before one is clicked, and each new screen is taken from the one that started it.
 */
package cn.miverix.teacher.ui.myclass;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valbevik.framework.ui.base.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;

import static cn.miverix.teacher.ServerSupport.clickRow;
import static cn.miverix.teacher.ServerSupport.findText;
import static cn.miverix.teacher.ServerSupport.next;
import static cn.miverix.teacher.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J19 and J18: 微课 -> a class's course (chapters and files) -> a file, and who looked at it. */
@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    @Test
    public void courseFilesOpenAndShowWhoLooked() {
        ClassActivity classes = ServerSupport.tile(ServerSupport.login("teacher01"), "微课", ClassActivity.class);
        // Mode 1 rows count the class's micro lessons, videos and papers.
        waitForText(classes, "视频");
        clickRow((AbsListView) classes.findViewById(R.id.listview), "三年级一班");
        CourseActivity course = next(classes, CourseActivity.class);
        // Waiting for a chapter title and a view count (次观看) means both groups and their children
        // have loaded.
        waitForText(course, "第一章 认识图形");
        waitForText(course, "次观看");
        ExpandableListView files = course.findViewById(R.id.listview);
        // the row that loaded the picture, reused for the paper, drops the picture
        View row = files.getExpandableListAdapter().getChildView(0, 1, false, null, files);
        assertEquals("图形卡片", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(row.findViewById(R.id.imType).getTag(R.id.fx_glide_tag));
        // Passing row as the convert view makes the adapter rebind the same View, so the asserts
        // below read that reused row.
        files.getExpandableListAdapter().getChildView(0, 2, false, row, files);
        assertEquals("图形小测验", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertNull(row.findViewById(R.id.imType).getTag(R.id.fx_glide_tag));
        // A tap opens the file in WebActivity; only the started intent's class is checked.
        clickRow(files, "图形卡片");
        assertEquals(WebActivity.class.getName(), ServerSupport.nextIntent(course).getComponent().getClassName());
        // A long tap instead opens who read the file, listing students as 已看 or 未看.
        ServerSupport.longClickRow(files, "认识图形微课");
        DataReadDetailsActivity read = next(course, DataReadDetailsActivity.class);
        waitForText(read, "认识图形微课");
        AbsListView students = read.findViewById(R.id.gridview);
        // The student grid fills after a request, so the labels are looked up only once it has
        // rows.
        ServerSupport.waitUntil(() -> students.getCount() > 0);
        assertNotNull(findText(students, "已看"));
        assertNotNull(findText(students, "未看"));
    }
}
