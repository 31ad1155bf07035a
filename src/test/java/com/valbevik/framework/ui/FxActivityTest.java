package com.valbevik.framework.ui;

import android.widget.ListView;

import com.valbevik.framework.widgets.refresh.MaterialRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.index.UserIndexActivity;
import cn.miverix.teacher.ui.teaching.ResearchActivity;

import static cn.miverix.teacher.ServerSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Paging (initRefresh / finishRefreshAndLoadMoer) on the research list: load-more asks for the next
 * page, and a reply with isLastPage 1 stops it (appending pages: ClassActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class FxActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    @Test
    public void aLastPageTurnsLoadMoreOff() {
        MainActivity main = ServerSupport.login("teacher01");
        click(main.findViewById(R.id.im_user));
        UserIndexActivity user = ServerSupport.next(main, UserIndexActivity.class);
        click(user.findViewById(R.id.tv_research));
        final ResearchActivity research = ServerSupport.next(user, ResearchActivity.class);
        final ListView list = research.findViewById(R.id.listview);
        ServerSupport.waitUntil(() -> list.getCount() > 0 && list.getChildCount() > 0);
        int rows = list.getCount();
        // The teacher's few items fit one page of 15: isLastPage 1, so pulling up asks nothing.
        final MaterialRefreshLayout refresh = research.findViewById(R.id.refresh);
        list.setSelection(rows - 1);
        ServerSupport.idle();
        ServerSupport.pull(refresh, false);
        assertFalse(refresh.isLoadMore());
        assertEquals(2, research.mPageNum);
        // Not the last page: pulling up asks for page 2, whose isLastPage 1 stops it again.
        research.finishRefreshAndLoadMoer(refresh, 0);
        ServerSupport.pull(refresh, false);
        ServerSupport.waitUntil(() -> research.mPageNum == 3 && !refresh.isLoadMore());
        assertEquals(rows, list.getCount());
        ServerSupport.pull(refresh, false);
        assertFalse(refresh.isLoadMore());
    }
}
