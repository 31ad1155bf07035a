/*
 * Robolectric test of the home tab's to-do entry against ServerSupport's local server. For each
 * type, it opens the type chooser from the entry and splits the chosen item's label into a name
 * and a count. It then checks the type list's title and row count and taps the first row. That tap
 * must start the expected screen, or show the invalid to-do toast for a type with no screen. The
 * counts summed over all types must equal the total in the entry's label.
 */
package cn.miverix.teacher.ui.index;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.myclass.CallRollActivity;
import cn.miverix.teacher.ui.notice.NoticeDetailsActivity;
import cn.miverix.teacher.ui.opinion.AuditDetailsActivity;
import cn.miverix.teacher.ui.opinion.OpStuListActivity;
import cn.miverix.teacher.ui.paper.PageWebActivity;
import cn.miverix.teacher.ui.teaching.TeDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** J2 and J8: MainActivity's to-dos by type, each type's list, and each row's screen (无效待办 for an unknown type). */
@RunWith(RobolectricTestRunner.class)
public class TypeCommissionActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    @Test
    public void eachTypeListsItsToDosAndEachRowOpensItsScreen() {
        // This map gives the expected screen for each type name, with null marking a type that has
        // no screen. Its size sets the loop, so only chooser items 0 to size-1 are visited.
        Map<String, Class<?>> screens = new HashMap<>();
        screens.put("点名", CallRollActivity.class);
        screens.put("评价学员", OpStuListActivity.class);
        screens.put("班级申请", AuditDetailsActivity.class);
        screens.put("通知", NoticeDetailsActivity.class);
        screens.put("作业提交", PageWebActivity.class);
        screens.put("测评提交", PageWebActivity.class);
        screens.put("教学研究", TeDetailsActivity.class);
        screens.put("系统消息", null);
        MainActivity main = ServerSupport.login("teacher01");
        TextView entry = (TextView) main.findViewById(R.id.tv_commission);
        // The label reads 待办( only once the to-dos have loaded.
        ServerSupport.waitUntil(() -> entry.getText().toString().startsWith("待办("));
        int total = 0;
        for (int i = 0; i < screens.size(); i++) {
            // The chooser is opened afresh each pass, and item i is read from the latest dialog.
            ServerSupport.click(entry);
            // The label is split on full-width parentheses, so 点名（3） gives ["点名", "3"]: the name,
            // then the count.
            String[] item = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[i].toString().split("[（）]");
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            TypeCommissionActivity list = ServerSupport.next(main, TypeCommissionActivity.class);
            assertNotNull(ServerSupport.findText(list.getWindow().getDecorView(), item[0]));
            ListView rows = (ListView) list.findViewById(R.id.listview);
            assertEquals(Integer.parseInt(item[1]), rows.getCount());
            total += rows.getCount();
            // Only the first row is tapped, so every listed type needs at least one to-do.
            rows.performItemClick(null, 0, 0);
            if (screens.get(item[0]) == null) {
                ServerSupport.waitForToast("无效待办");
            } else {
                assertEquals(item[0], screens.get(item[0]).getName(), ServerSupport.nextIntent(list).getComponent().getClassName());
            }
        }
        // The sum of the per-type counts must equal the total shown on the entry.
        assertEquals("待办(" + total + ")", entry.getText().toString());
    }
}
