/*
 * Robolectric tests that drive the teacher app from login through 我的班级 into a class's details
 * screen, against the server ServerSupport starts before each test and stops after it. They check
 * the header, the lesson list, the class-code screen, the student grid and the album grid. Every
 * test begins with open, which logs in, taps the tile, picks the class row and returns the
 * ClassDetailsActivity that tap started. Album naming goes through the latest FxDialog, so
 * nameAlbum must run right after the tap or long tap that shows that dialog.
 */
package cn.miverix.teacher.ui.myclass;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.valbevik.framework.widgets.dialog.FxDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.album.PhotoActivity;

import static cn.miverix.teacher.ServerSupport.click;
import static cn.miverix.teacher.ServerSupport.clickRow;
import static cn.miverix.teacher.ServerSupport.findText;
import static cn.miverix.teacher.ServerSupport.next;
import static cn.miverix.teacher.ServerSupport.nextIntent;
import static cn.miverix.teacher.ServerSupport.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J11-J14: a class's header, lessons, students, albums and code, opened from 我的班级. */
@RunWith(RobolectricTestRunner.class)
public class ClassDetailsActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /**
     * Waits for the class name before clicking its row, so the class list has loaded, then returns
     * the details screen that the click started.
     */
    private static ClassDetailsActivity open(String teacher, String className) {
        ClassActivity classes = ServerSupport.tile(ServerSupport.login(teacher), "我的班级", ClassActivity.class);
        waitForText(classes, className);
        clickRow((AbsListView) classes.findViewById(R.id.listview), className);
        return next(classes, ClassDetailsActivity.class);
    }

    /**
     * Climbs the parent chain from a view found by its text up to the list that holds it; the view
     * must lie inside an AbsListView.
     */
    private static AbsListView listOf(View view) {
        while (!(view instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return (AbsListView) view;
    }

    @Test
    public void headerLessonsStudentsAndClassCode() {
        ClassDetailsActivity details = open("teacher01", "三年级一班");
        // Waiting for 课次 first means the lesson tab has loaded before the title and rows are read.
        waitForText(details, "课次");
        assertEquals("三年级一班", ((TextView) details.findViewById(R.id.tvTitle)).getText().toString());
        waitForText(details, "已上");
        // J12: a lesson opens its details with the class name.
        clickRow(listOf(findText(details.getWindow().getDecorView(), "课次")), "课次");
        // Only the target class of the started intent is checked; the lesson screen itself is not
        // driven here.
        assertEquals(LessonDetailsActivity.class.getName(), nextIntent(details).getComponent().getClassName());
        // The class-code button must open ClassCodeActivity showing the code MD2018.
        click(details.findViewById(R.id.btn_code));
        waitForText(next(details, ClassCodeActivity.class), "MD2018");
        // J13: the students' grid.
        click(details.findViewById(R.id.rdStudent));
        waitForText(details, "张子涵");
    }

    @Test
    public void albumCreatedShowsUpRenamesAndOpens() {
        ClassDetailsActivity details = open("teacher01", "三年级一班");
        // The photo tab shows the album grid, which already holds the album 秋游.
        click(details.findViewById(R.id.rdPhoto));
        waitForText(details, "秋游");
        AbsListView grid = details.findViewById(R.id.gridview);
        // Tapping 新建相册 shows the naming dialog that nameAlbum fills; the new name must then appear
        // in the grid.
        clickRow(grid, "新建相册");
        nameAlbum("毕业照");
        waitForText(details, "毕业照");
        // A long tap on the album shows the same dialog, this time to rename it.
        ServerSupport.longClickRow(grid, "毕业照");
        nameAlbum("毕业合影");
        waitForText(details, "毕业合影");
        // The new album has no photos, so its screen shows 暂无照片, while 秋游 must load at least one
        // photo into its grid.
        clickRow(grid, "毕业合影");
        waitForText(next(details, PhotoActivity.class), "暂无照片");
        clickRow(grid, "秋游");
        final PhotoActivity photos = next(details, PhotoActivity.class);
        ServerSupport.waitUntil(() -> ((AbsListView) photos.findViewById(R.id.gridView)).getCount() > 0);
    }

    /**
     * Types into the first child of the latest FxDialog's panel and taps its right button; this
     * relies on that child being the EditText.
     */
    private static void nameAlbum(String name) {
        FxDialog dialog = (FxDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getPanelView().getChildAt(0)).setText(name);
        click(dialog.getRightButton());
    }

    /** teacher02 has no album permission: no album tab; the lesson tab comes first. */
    @Test
    public void tabsFollowTheTeachersAccess() {
        ClassDetailsActivity details = open("teacher02", "三年级二班");
        // The album radio is gone while the student radio stays, and the album grid is not in the
        // view tree at all, so findViewById returns null.
        assertEquals(View.GONE, details.findViewById(R.id.rdPhoto).getVisibility());
        assertEquals(View.VISIBLE, details.findViewById(R.id.rdStudent).getVisibility());
        waitForText(details, "课次");
        assertNull(details.findViewById(R.id.gridview));
    }
}
