/*
 * Starts HttpPaperDeTailsActivity the way a push does, with only a paper id under
 * Constant.bundle_id. A known id (601) must forward to PageWebActivity and finish. An unknown id
 * must finish with the server's message as a toast and start nothing.
 */
package cn.miverix.teacher.ui.push;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.paper.PageWebActivity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J33: a push names a paper (here 张子涵's submission 601 of 认识图形课后作业); the screen opens its page. */
@RunWith(RobolectricTestRunner.class)
public class HttpPaperDeTailsActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** Started as the push does it: the paper's id under bundle_id. */
    private static HttpPaperDeTailsActivity push(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HttpPaperDeTailsActivity.class)
                .putExtra(Constant.bundle_id, id);
        // setup() takes the activity through create, start and resume, so its request to the
        // server goes out before the test checks anything.
        return Robolectric.buildActivity(HttpPaperDeTailsActivity.class, intent).setup().get();
    }

    @Test
    public void pushOpensThePapersPageUnderItsTitle() {
        HttpPaperDeTailsActivity push = push("601");
        PageWebActivity page = ServerSupport.next(push, PageWebActivity.class);
        // The screen only forwards: it finishes as soon as it has started the page.
        assertTrue(push.isFinishing());
        ServerSupport.waitForText(page, "认识图形课后作业");
    }

    @Test
    public void unknownPaperIsRefusedWithTheServersMessage() {
        final HttpPaperDeTailsActivity push = push("no-such-paper");
        // The refusal depends on the server's reply, so the test waits for the finish and the
        // toast instead of checking them straight away.
        ServerSupport.waitUntil(() -> push.isFinishing());
        ServerSupport.waitForToast("试卷不存在");
        assertNull(shadowOf(push).getNextStartedActivity());
    }
}
