/*
 * Tests class reports: 班级报告 tile, then a kind row, then a paged report list, then a report's web
 * page. openKind logs in and brings up the list for one kind. One test pages the lesson reports
 * both ways, opens one and shares it. The other checks that an unsubmitted test report is refused
 * and a scored one opens.
 */
package cn.miverix.teacher.ui.report;

import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: 班级报告 -> a kind -> its reports, paged -> the report page and its share. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    private static ReportListActivity openKind(String kind) {
        ReportActivity kinds = ServerSupport.tile(ServerSupport.login("teacher01"), "班级报告", ReportActivity.class);
        ServerSupport.clickRow((ListView) kinds.findViewById(R.id.listview), kind);
        return ServerSupport.next(kinds, ReportListActivity.class);
    }

    @Test
    public void lessonReportsPageAndOneOpensItsPageAndShares() {
        ReportListActivity list = openKind("课堂报告");
        final ListView rows = (ListView) list.findViewById(R.id.listview);
        // The first page the server returns holds exactly 15 rows.
        ServerSupport.waitUntil(() -> rows.getCount() == 15);
        // Load more from the list's end appends page 2; a refresh from its top reads page 1 alone.
        rows.setSelection(14);
        ServerSupport.idle();
        ServerSupport.pull(list.findViewById(R.id.refresh), false);
        ServerSupport.waitUntil(() -> rows.getCount() > 15);
        rows.setSelection(0);
        ServerSupport.idle();
        ServerSupport.pull(list.findViewById(R.id.refresh), true);
        // The count has to drop back to exactly 15, which shows that a refresh replaces the rows
        // rather than adding page 1 again.
        ServerSupport.waitUntil(() -> rows.getCount() == 15);

        ServerSupport.clickRow(rows, "课堂反馈报告");
        ReportWebActivity web = ServerSupport.next(list, ReportWebActivity.class);
        WebView page = (WebView) web.findViewById(R.id.webView);
        // The report page is loaded from the test server's base URL plus page/report?id=.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(ServerSupport.server.url() + "page/report?id="));
        ServerSupport.click(web.findViewById(R.id.fx_right_btn));
        // Sharing is only checked through the fx_w_share_ok toast.
        assertEquals(web.getString(R.string.fx_w_share_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testReportsShowTheirScoresAndAnUnsubmittedOneIsRefused() {
        ReportListActivity list = openKind("测试报告");
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // A scored test report shows its score, here "60.0".
        ServerSupport.waitForText(list, "60.0");
        ServerSupport.clickRow(rows, list.getString(R.string.not_submit));
        assertEquals("报告未提交", ShadowToast.getTextOfLatestToast());
        // A row marked not_submit only shows "报告未提交" and starts no activity.
        assertNull(shadowOf(list).getNextStartedActivity());
        ServerSupport.clickRow(rows, "60.0");
        ServerSupport.next(list, ReportWebActivity.class);
    }
}
