/*
 * Drives the long-press menu of a data list end to end against the stub server. It builds on
 * DataActivityTest's helpers: dataScreen logs in and opens 我的资料, kind opens one kind and waits for
 * an item, and names and longPress read and press the top grid. menu long-presses an entry and
 * taps one button of the dialog that appears; confirm checks the question of the next dialog and
 * accepts it. The three tests cover delete or cancel-share across three kinds, sharing through the
 * group and user pickers, and moving followed by renaming.
 */
package cn.miverix.teacher.ui.data;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import cn.miverix.teacher.ui.teaching.TeGroupActivity;
import cn.miverix.teacher.ui.teaching.TeUserActivity;

import static cn.miverix.teacher.ui.data.DataActivityTest.dataScreen;
import static cn.miverix.teacher.ui.data.DataActivityTest.grid;
import static cn.miverix.teacher.ui.data.DataActivityTest.kind;
import static cn.miverix.teacher.ui.data.DataActivityTest.longPress;
import static cn.miverix.teacher.ui.data.DataActivityTest.names;
import static cn.miverix.teacher.ui.data.DataActivityTest.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J23: the long-press menu: delete or cancel a share by kind, share, move, rename. */
@RunWith(RobolectricTestRunner.class)
public class FrDataMenuTest {

    @Before
    public void setUp() throws Exception {
        // A new stub server is started for every test and stopped in tearDown.
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** Long-presses {@code name} and taps the menu button {@code id}; returns the menu. */
    private static Dialog menu(DataFrActivity a, String name, int id) {
        // longPress finds the position with indexOf on the grid's names, so the name must already
        // be listed; otherwise the position passed is -1.
        longPress(a, name);
        // The latest dialog shown is taken to be the menu that the long press just opened.
        Dialog menu = ShadowDialog.getLatestDialog();
        // click performs the tap and then idles the main looper, so the button's action has run by
        // the time this returns.
        ServerSupport.click(menu.findViewById(id));
        return menu;
    }

    private static void confirm(String message) {
        // By now the latest dialog is the confirmation opened by the menu button, not the menu
        // itself.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(R.id.fx_w_dialog_message)).getText().toString());
        // The right-hand button of the confirmation dialog is the one that accepts.
        ServerSupport.click(d.findViewById(R.id.fx_w_dialog_right));
    }

    private static void search(EditText ed, String text) {
        ed.setText(text);
        // Fires the editor action the keyboard's search key would send, so the screen's search
        // listener runs.
        ed.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void deleteCancelsOrIgnoresAShareByKind() {
        DataActivity data = dataScreen();
        // kind, what it lists, the item, the button's text, the question asked, what stays listed
        String[][] kinds = {
                {"我的资料", "教案", "家长会讲稿", "删除", "是否要删除文件？", "课件"},
                {"我分享的资料", "课件", "课件", "取消分享", "是否要取消分享？", "班级成绩表"},
                {"分享给我的资料", "英语绘本资料", "英语绘本资料", "取消分享", "是否忽略该分享？", "英语语法总结"}};
        // Per row: open the kind showing k[1], press k[2], check the button text k[3] and the
        // question k[4], and wait until k[2] is gone. Then open the kind again, waiting for k[5].
        // For example, 我分享的资料 shows 取消分享 on 课件, asks 是否要取消分享？, and after reopening lists 班级成绩表 but
        // not 课件.
        for (String[] k : kinds) {
            DataFrActivity a = kind(data, k[0], k[1]);
            Dialog menu = menu(a, k[2], R.id.btnDelete);
            assertEquals(k[3], ((Button) menu.findViewById(R.id.btnDelete)).getText().toString());
            confirm(k[4]);
            // Loops until 课件 or the other pressed name no longer appears in the top grid.
            waitShows(a, k[2], false);
            // Finishing the kind screen matters because kind reads the next activity that data
            // starts.
            a.finish();
            a = kind(data, k[0], k[5]);
            // A newly built screen loads its list anew, so the item's absence here is not just the
            // first screen's adapter dropping it.
            assertTrue(!names(a).contains(k[2]));
            a.finish();
        }
        // the canceled share left the item itself in place
        kind(data, "我的资料", "课件");
    }

    @Test
    public void shareNeedsAPickedUserAndThenShowsAmongMyShares() {
        DataActivity data = dataScreen();
        DataFrActivity a = kind(data, "我的资料", "课堂照片");
        // The share button starts the group picker.
        menu(a, "课堂照片", R.id.btnShart);
        TeGroupActivity group = ServerSupport.next(a, TeGroupActivity.class);
        ServerSupport.waitForText(group, "数学教研组");
        search((EditText) group.findViewById(R.id.edSearch), "英语");
        // The search has taken effect once 数学教研组 disappears from the group list.
        ServerSupport.waitUntil(() -> ServerSupport.findText(group.getWindow().getDecorView(), "数学教研组") == null);
        ServerSupport.clickRow((ListView) group.findViewById(R.id.listview), "英语教研组");

        TeUserActivity user = ServerSupport.next(group, TeUserActivity.class);
        ServerSupport.waitForText(user, "张敏");
        ServerSupport.click(user.findViewById(R.id.fx_right_btn));
        // Confirming with no teacher picked only shows this toast, and the picker stays open.
        ServerSupport.waitForToast("请选择要分享的老师");
        ListView users = (ListView) user.findViewById(R.id.listview);
        ServerSupport.clickRow(users, "张敏");
        // 张敏 is picked first, then hidden by the 陈 search; the confirmation below still names both
        // 张敏 and 陈刚, so a pick survives a search.
        search((EditText) user.findViewById(R.id.edSearch), "陈");
        ServerSupport.waitUntil(() -> ServerSupport.findText(users, "张敏") == null);
        ServerSupport.clickRow(users, "陈刚");
        ServerSupport.click(user.findViewById(R.id.fx_right_btn));
        confirm("确定要分享给:张敏,陈刚吗？");
        ServerSupport.waitForToast("分享成功");
        // The user picker has finished itself; handing its result to the group picker makes that
        // one finish too.
        ServerSupport.backWithResult(group, user);
        assertTrue(group.isFinishing());

        a.finish();
        // Seeing 课堂照片 under 我分享的资料 shows the share was recorded.
        kind(data, "我分享的资料", "课堂照片");
    }

    @Test
    public void moveRefreshesTheListAndRenameShows() {
        DataFrActivity a = kind(dataScreen(), "我的资料", "课堂照片");
        menu(a, "课堂照片", R.id.btnMove);
        // The move button opens a second DataFrActivity that serves as the folder picker.
        DataFrActivity move = ServerSupport.next(a, DataFrActivity.class);
        waitShows(move, "教案", true);
        // The picker offers the folder 教案 but not 班级成绩表, so only some entries are listed as move
        // targets.
        assertTrue(!names(move).contains("班级成绩表"));
        ServerSupport.clickRow(grid(move), "教案");
        // Two tags mean a folder level has been pushed; the right button is tapped only once that
        // level's fragment exists.
        ServerSupport.waitUntil(() -> move.tags.size() == 2 && DataActivityTest.top(move) != null);
        ServerSupport.click(move.findViewById(R.id.fx_right_btn));
        ServerSupport.waitForToast("移动成功");
        ServerSupport.backWithResult(a, move);
        // After the picker's result reaches a, 课堂照片 leaves the top level of the list.
        waitShows(a, "课堂照片", false);

        ServerSupport.clickRow(grid(a), "教案");
        ServerSupport.waitUntil(() -> a.tags.size() == 2 && names(a).contains("课堂照片"));
        menu(a, "课堂照片", R.id.btnRename);
        // The rename dialog is an FxDialog, and its text field is the last child of its panel
        // view.
        FxDialog rename = (FxDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.getPanelView().getChildAt(rename.getPanelView().getChildCount() - 1)).setText("班会照片");
        // The right button submits the new name, and the list then shows 班会照片.
        ServerSupport.click(rename.getRightButton());
        waitShows(a, "班会照片", true);
    }
}
