/*
 * Tests the homework and test grading flows in Robolectric against the server that ServerSupport
 * runs. A test logs in, taps a home tile and picks a paper to reach its submission list, then
 * opens one student's page. submissions and page are static so PageWebActivityTest can reach a
 * page the same way. html reads back the HTML the page's WebView was pointed at.
 */
package cn.miverix.teacher.ui.paper;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 and J30: homework and tests from their tiles to the submissions; a submitted one opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HomeWorkActivityTest {

    /**
     * The server starts before every test and stops after it, so the static helpers below only
     * work while a test is running.
     */
    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** Logs in, taps 检查作业 and the paper's row: its submissions. */
    static HomeWorkDetailsActivity submissions(String paper) {
        MainActivity main = ServerSupport.login("teacher01");
        HomeWorkActivity home = ServerSupport.tile(main, "检查作业", HomeWorkActivity.class);
        ServerSupport.waitForText(home, paper);
        // The paper's text usually sits in a child view of its row, so the loop climbs through the
        // parents until it reaches the view that holds the click listener.
        View row = ServerSupport.findText(home.getWindow().getDecorView(), paper);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        ServerSupport.click(row);
        HomeWorkDetailsActivity details = ServerSupport.next(home, HomeWorkDetailsActivity.class);
        // Waiting for "待批改" makes sure the submission list has loaded before the screen is handed
        // back.
        ServerSupport.waitForText(details, "待批改");
        return details;
    }

    /** Taps the student's submission: the homework page. */
    static PageWebActivity page(HomeWorkDetailsActivity details, String student) {
        ServerSupport.clickRow((ListView) details.findViewById(R.id.listview), student);
        return ServerSupport.next(details, PageWebActivity.class);
    }

    /**
     * The shadow WebView only records the URL it was told to load and renders nothing. The test
     * therefore opens that URL itself and decodes the body as UTF-8.
     */
    static String html(PageWebActivity page) throws Exception {
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void homeworkOpensItsSubmissionsAndOnlyAHandedInOneOpensItsPage() throws Exception {
        HomeWorkDetailsActivity details = submissions("认识图形课后作业");
        assertEquals("认识图形课后作业", details.title);
        ServerSupport.waitForText(details, "张子涵的作业");

        // An unsubmitted row ("未提交") must start no activity at all, so nothing can be graded for
        // it.
        ServerSupport.clickRow((ListView) details.findViewById(R.id.listview), "未提交");
        assertNull(shadowOf(details).getNextStartedActivity());

        PageWebActivity page = page(details, "张子涵");
        // The fetched HTML has to carry the student's name, which shows it is that student's
        // submission.
        assertTrue(html(page).contains("张子涵"));
        ServerSupport.waitForText(page, "认识图形课后作业");
    }

    @Test
    public void testTileOpensATestsSubmissions() {
        MainActivity main = ServerSupport.login("teacher01");
        TestActivity tests = ServerSupport.tile(main, "检查测评", TestActivity.class);
        ServerSupport.waitForText(tests, "三年级一班");
        ServerSupport.clickRow((ListView) tests.findViewById(R.id.listview), "单元测试（一）");
        HomeWorkDetailsActivity details = ServerSupport.next(tests, HomeWorkDetailsActivity.class);
        // jobOrCp is "cp" when the details screen is reached from the test tile rather than the
        // homework tile.
        assertEquals("cp", details.jobOrCp);
        ServerSupport.waitForText(details, "黄欣怡的测评");
    }
}
