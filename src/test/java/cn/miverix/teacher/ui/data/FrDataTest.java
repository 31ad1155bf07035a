/*
 * Exercises one kind's list screen against the stub server, reading the state through
 * DataActivityTest's names, grid, top and tags helpers. The first test sorts by name and by type
 * and switches to the one-a-row layout. It then opens a folder that is paged 30 at a time, opens a
 * file, and backs out level by level. The second test checks that a search narrows the list and
 * that its clear button brings the list back. The third test drives the filter popup of 第三方资料
 * through two confirmed filters and then a third.
 */
package cn.miverix.teacher.ui.data;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valbevik.framework.ui.base.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.data.bean.BeData;

import static cn.miverix.teacher.ui.data.DataActivityTest.dataScreen;
import static cn.miverix.teacher.ui.data.DataActivityTest.grid;
import static cn.miverix.teacher.ui.data.DataActivityTest.kind;
import static cn.miverix.teacher.ui.data.DataActivityTest.names;
import static cn.miverix.teacher.ui.data.DataActivityTest.top;
import static cn.miverix.teacher.ui.data.DataActivityTest.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: a kind's list: sort, list/grid, folders and back, paging, a file, search, filters. */
@RunWith(RobolectricTestRunner.class)
public class FrDataTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    @Test
    public void sortViewFolderPagesFileAndBack() {
        DataFrActivity a = kind(dataScreen(), "我的资料", "教案");
        ServerSupport.click(a.findViewById(R.id.rbName));
        // Sorting by name puts 班级成绩表 first in the top level.
        ServerSupport.waitUntil(() -> names(a).get(0).equals("班级成绩表"));
        ServerSupport.click(a.findViewById(R.id.rbType));
        // After sorting by type, entries of type 0 are at positions 0 and 2.
        ServerSupport.waitUntil(() -> ((BeData) grid(a).getItemAtPosition(0)).getType() == 0
                && ((BeData) grid(a).getItemAtPosition(2)).getType() == 0);
        ServerSupport.click(a.findViewById(R.id.tvItemType)); // the list layout, one a row
        // Item view type 0 is checked as the sign that the list layout is in use.
        assertEquals(0, grid(a).getAdapter().getItemViewType(0));

        ServerSupport.clickRow(grid(a), "练习题库");
        // The tag count rising to 2 shows the folder level was pushed, and the folder's first page
        // holds 30 entries.
        ServerSupport.waitUntil(() -> a.tags.size() == 2 && names(a).size() == 30);
        // The layout chosen at the top carries over into the folder's level.
        assertEquals(0, grid(a).getAdapter().getItemViewType(0));
        top(a).httpData(); // what pulling up at the list's end calls
        ServerSupport.waitUntil(() -> names(a).size() == 32);
        // The second page adds 2 entries for 32 in all, all distinct, so the next page is appended
        // without repeating the first page.
        assertEquals(32, names(a).stream().distinct().count());

        ServerSupport.clickRow(grid(a), names(a).get(0));
        // nextIntent only inspects the started intent; the WebActivity itself is never built.
        Intent web = ServerSupport.nextIntent(a);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The file opens through WebActivity, with a URL that points at the stub's
        // files/sample.doc.
        assertTrue(web.getStringExtra(WebActivity.URL).endsWith("files/sample.doc"));

        ServerSupport.click(a.findViewById(R.id.fx_back));
        // Back first pops the folder level: one tag remains, the screen stays open, and 教案 is
        // listed again.
        assertEquals(1, a.tags.size());
        assertFalse(a.isFinishing());
        assertTrue(names(a).contains("教案"));
        ServerSupport.click(a.findViewById(R.id.fx_back));
        // A second back at the top level finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchNarrowsAndItsClearButtonRestores() {
        DataFrActivity a = kind(dataScreen(), "我的资料", "教案");
        EditText ed = (EditText) a.findViewById(R.id.edSearch);
        ed.setText("成绩");
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Traced: searching 成绩 leaves exactly one entry, 班级成绩表.
        ServerSupport.waitUntil(() -> names(a).equals(Arrays.asList("班级成绩表")));
        ServerSupport.click(a.findViewById(R.id.vDelete));
        // Clearing the search restores the full list, including 教案 again.
        waitShows(a, "教案", true);
    }

    @Test
    public void filterPanelNarrowsTheThirdPartyList() {
        DataFrActivity a = kind(dataScreen(), "第三方资料", "人教版教学视频");
        ServerSupport.click(a.findViewById(R.id.fx_right_btn));
        // Waits until the latest dialog is no longer showing before reading the popup.
        ServerSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The filter panel is a PopupWindow, taken from the application's shadow as the latest one
        // shown.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) pop.getContentView().findViewById(R.id.listview);
        // Both levels share one list: tapping a category such as 学科 shows its values, and tapping
        // a value such as 数学 picks it.
        ServerSupport.clickRow(options, "学科");
        ServerSupport.clickRow(options, "数学");
        // btn_right confirms the picked value, after which 来源 can be found again in the same list.
        ServerSupport.click(pop.getContentView().findViewById(R.id.btn_right));
        ServerSupport.clickRow(options, "来源");
        ServerSupport.clickRow(options, "人教版资源网");
        ServerSupport.click(pop.getContentView().findViewById(R.id.btn_right));
        // A third tap on btn_right, made at the category level, applies both filters to the list.
        ServerSupport.click(pop.getContentView().findViewById(R.id.btn_right));
        waitShows(a, "学科网四年级英语课件", false);
        // With 学科 数学 and 来源 人教版资源网 applied, exactly these two entries remain, in this order.
        assertEquals(Arrays.asList("人教版教学视频", "人教版三年级数学同步练习"), names(a));
        // reopened, a third filter joins the two confirmed before
        ServerSupport.click(a.findViewById(R.id.fx_right_btn));
        // The pop and options held from the first opening are used again, so reopening shows that
        // same window.
        ServerSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ServerSupport.clickRow(options, "类型");
        ServerSupport.clickRow(options, "课件");
        ServerSupport.click(pop.getContentView().findViewById(R.id.btn_right));
        ServerSupport.click(pop.getContentView().findViewById(R.id.btn_right));
        waitShows(a, "人教版三年级数学同步练习", false);
        // Adding 类型 课件 to the two filters confirmed earlier leaves only 人教版教学视频.
        assertEquals(Arrays.asList("人教版教学视频"), names(a));
    }
}
