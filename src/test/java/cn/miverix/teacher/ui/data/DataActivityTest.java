package cn.miverix.teacher.ui.data;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.data.bean.BeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** J21: 我的资料's five kinds, each with its items; the long press only where the menu applies. */
@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** Logs in as teacher01 and taps the 我的资料 tile. */
    static DataActivity dataScreen() {
        return ServerSupport.tile(ServerSupport.login("teacher01"), "我的资料", DataActivity.class);
    }

    /** Taps a kind on 我的资料 and waits for its list to show {@code item}. */
    static DataFrActivity kind(DataActivity data, String kind, String item) {
        ServerSupport.clickRow((ListView) data.findViewById(R.id.listview), kind);
        DataFrActivity a = ServerSupport.next(data, DataFrActivity.class);
        waitShows(a, item, true);
        return a;
    }

    static FrData top(DataFrActivity a) {
        return (FrData) a.getSupportFragmentManager().findFragmentByTag(a.tags.get(a.tags.size() - 1));
    }

    static GridView grid(DataFrActivity a) {
        return (GridView) top(a).getView().findViewById(R.id.gridview);
    }

    /** The names the top level's list holds, in order; empty while it is not built. */
    static List<String> names(DataFrActivity a) {
        List<String> names = new ArrayList<>();
        FrData top = top(a);
        if (top != null && top.getView() != null) {
            for (int i = 0; i < grid(a).getCount(); i++) {
                names.add(((BeData) grid(a).getItemAtPosition(i)).getName());
            }
        }
        return names;
    }

    static void waitShows(final DataFrActivity a, final String name, final boolean shown) {
        ServerSupport.waitUntil(() -> names(a).contains(name) == shown);
    }

    static void longPress(DataFrActivity a, String name) {
        int i = names(a).indexOf(name);
        grid(a).getOnItemLongClickListener().onItemLongClick(grid(a), null, i, i);
    }

    @Test
    public void eachKindListsItsItemsAndTheLongPressOnlyWhereTheMenuApplies() {
        DataActivity data = dataScreen();
        // kind, a folder it lists, what the folder's row says, long press at the top, inside the folder
        Object[][] kinds = {
                {"我的资料", "教案", "项", true, true},
                {"我分享的资料", "课件", "分享给张敏", true, false},
                {"分享给我的资料", "英语绘本资料", "张敏分享", true, false},
                {"机构资料", "机构公开课", "项", false, false},
                {"第三方资料", "人教版教学视频", "项", false, false}};
        for (Object[] k : kinds) {
            DataFrActivity a = kind(data, (String) k[0], (String) k[1]);
            assertEquals(k[0], ((android.widget.TextView) a.findViewById(R.id.fx_title)).getText().toString());
            assertNotNull(ServerSupport.findText(grid(a), (String) k[2]));
            assertEquals(k[3], grid(a).getOnItemLongClickListener() != null);
            ServerSupport.clickRow(grid(a), (String) k[1]);
            ServerSupport.waitUntil(() -> a.tags.size() == 2 && !names(a).isEmpty());
            assertEquals(k[4], grid(a).getOnItemLongClickListener() != null);
            a.finish();
        }
    }
}
