/*
 * Robolectric tests of the function tab's tile grid, run against the local server that
 * ServerSupport starts before each test and stops after it. The tiles helper switches to the tab
 * and reads the tile names from the grid's adapter items. Given a name, it instead builds that
 * tile's view and reads its badge's showing flag and text by reflection. The single test logs in
 * as two teachers and checks the tile order, two badges, the screen and bundle_type extra each
 * tile starts, and the refetch of counts when the tab is shown again.
 */
package cn.miverix.teacher.ui.function;

import android.content.Intent;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.BadgeController;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.data.DataActivity;
import cn.miverix.teacher.ui.function.bean.BeFunction;
import cn.miverix.teacher.ui.input.InputClassActivity;
import cn.miverix.teacher.ui.myclass.ClassActivity;
import cn.miverix.teacher.ui.myclass.LessonActivity;
import cn.miverix.teacher.ui.opinion.AuditListActivity;
import cn.miverix.teacher.ui.paper.HomeWorkActivity;
import cn.miverix.teacher.ui.paper.TestActivity;
import cn.miverix.teacher.ui.report.ReportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J9: the tiles follow BeAccess, show their type's pending count and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class FrFunctionTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh server run, paired with the stop in tearDown, so state such as
        // saved edits never leaks between tests.
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** The tiles' names; with a name, that tile's badge (null when hidden). */
    static Object tiles(MainActivity main, String name) {
        // Clicking the function tab first makes the grid current. The return is a List<String>
        // when name is null, and otherwise the badge text or null, which is why the type is
        // Object.
        ServerSupport.click(main.findViewById(R.id.rb_function));
        GridView grid = (GridView) main.findViewById(R.id.all_grid);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            names.add(((BeFunction) grid.getItemAtPosition(i)).getName());
        }
        if (name == null) {
            return names;
        }
        // The row view is built fresh with a null convertView, so its badge reflects the adapter's
        // current counts. Callers pass only names present in the grid, so indexOf never returns -1
        // here.
        Object badge = ReflectionHelpers.getField(grid.getAdapter().getView(names.indexOf(name), null, grid), "badge");
        // A hidden badge gives null, so assertNull can test hiding. A shown badge gives its text,
        // which callers compare with a count string such as "3".
        return ReflectionHelpers.<Boolean>getField(badge, "showing") ? ReflectionHelpers.getField(badge, "text") : null;
    }

    @Test
    public void tilesFollowAccessShowCountsAndOpenTheirScreens() {
        // The ten names are listed in grid order. screens and types are parallel arrays with the
        // same index, so tile i must start screens[i] with bundle_type types[i]; 0 is also the
        // value read when the extra is absent.
        List<String> all = Arrays.asList("我的班级", "检查作业", "检查测评", "我的资料", "微课", "班级报告", "评价学生", "上课点名", "审核学生", "成绩代录");
        Class<?>[] screens = {ClassActivity.class, HomeWorkActivity.class, TestActivity.class, DataActivity.class, ClassActivity.class,
                ReportActivity.class, LessonActivity.class, LessonActivity.class, AuditListActivity.class, InputClassActivity.class};
        int[] types = {0, 0, 0, 0, 4, 0, 3, 1, 0, 0};
        MainActivity main = ServerSupport.login("teacher01");
        assertEquals(all, tiles(main, null));
        // Badge counts arrive asynchronously after login, so the test waits for the badge before
        // comparing it with the size of the controller's "dm" list.
        ServerSupport.waitUntil(() -> tiles(main, "上课点名") != null);
        assertEquals("" + BadgeController.getInstance().getCommissionList("dm").size(), tiles(main, "上课点名"));
        assertNull(tiles(main, "我的资料"));
        GridView grid = (GridView) main.findViewById(R.id.all_grid);
        for (int i = 0; i < all.size(); i++) {
            // The click uses position i and id i with no view. nextIntent then consumes the
            // started intent, so each pass sees only its own.
            grid.performItemClick(null, i, i);
            Intent intent = ServerSupport.nextIntent(main);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(types[i], intent.getIntExtra(Constant.bundle_type, 0));
        }
        // the audit screen lowers its count; showing the tab again fetches the counts anew
        Object audits = tiles(main, "审核学生");
        // audits holds the text shown before zeroing. Because tiles() clicks the function tab
        // again after rb_index, the wait passes only once a fresh fetch restores the same text.
        BadgeController.getInstance().auditBadge = 0;
        ServerSupport.click(main.findViewById(R.id.rb_index));
        ServerSupport.waitUntil(() -> audits.equals(tiles(main, "审核学生")));

        // teacher02 lacks these two tiles. removeAll keeps the others in order, so the comparison
        // still checks the grid's order.
        List<String> fewer = new ArrayList<>(all);
        fewer.removeAll(Arrays.asList("我的资料", "审核学生"));
        assertEquals(fewer, tiles(ServerSupport.login("teacher02"), null));
    }
}
