/*
 * Robolectric test of the site-collection screen, reached from the teacher's page through the
 * class list and run against ServerSupport's local server. It opens a saved site into the web
 * screen and walks the add form's refusals for a missing title, a missing address and a malformed
 * address. It then saves a new site, edits it and deletes it, reopening the screen after each
 * change so the list is read back from the server. The helpers fill the form dialog and press its
 * right button, climb from a text to its list row, and finish and reopen the screen from the same
 * class row.
 */
package cn.miverix.teacher.ui.function;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.valbevik.framework.ui.base.WebActivity;
import com.valbevik.framework.widgets.dialog.FxDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.index.UserIndexActivity;
import cn.miverix.teacher.ui.myclass.ClassActivity;

import static cn.miverix.teacher.ServerSupport.click;
import static cn.miverix.teacher.ServerSupport.clickRow;
import static cn.miverix.teacher.ServerSupport.findText;
import static cn.miverix.teacher.ServerSupport.next;
import static cn.miverix.teacher.ServerSupport.waitForText;
import static cn.miverix.teacher.ServerSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J20: 网址收藏 from the teacher's page: a class's sites, opened, added, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class SiteCollectionActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    @Test
    public void ownClassSitesOpenAddEditAndDelete() {
        MainActivity main = ServerSupport.login("teacher01");
        click(main.findViewById(R.id.im_user));
        UserIndexActivity user = next(main, UserIndexActivity.class);
        click(user.findViewById(R.id.tv_site));
        ClassActivity classes = next(user, ClassActivity.class);
        // Mode 2 rows show the class's count of saved sites.
        waitForText(classes, "收藏网址");
        // The class row is found by its name text, and the started screen is taken from the class
        // list.
        clickRow((AbsListView) classes.findViewById(R.id.listview), "三年级一班");
        SiteCollectionActivity sites = next(classes, SiteCollectionActivity.class);
        ListView list = sites.findViewById(R.id.listview);
        waitForText(sites, "人民教育出版社");
        clickRow(list, "人民教育出版社");
        // Tapping a saved site starts WebActivity rather than editing it.
        assertEquals(WebActivity.class.getName(), ServerSupport.nextIntent(sites).getComponent().getClassName());

        // The title bar's right button opens the add form, which is then the latest dialog.
        click(sites.findViewById(R.id.fx_right_btn));
        FxDialog form = (FxDialog) ShadowDialog.getLatestDialog();
        // The checks run title first, then empty address, then address format. Each fill clears
        // only one refusal, so the three toasts appear in that order.
        fill(form, "", "");
        waitForToast(sites.getString(R.string.hint_web_title));
        fill(form, "少儿百科", "");
        waitForToast(sites.getString(R.string.hint_web_url));
        fill(form, "少儿百科", "not a web address");
        waitForToast(sites.getString(R.string.hint_web_error));
        // After three refusals the same form is still open, so one dialog serves every attempt.
        assertTrue(form.isShowing());
        fill(form, "少儿百科", "https://baike.example.org/");
        waitForToast(sites.getString(R.string.web_save_ok));
        waitForText(sites, "少儿百科");

        // The edit and delete buttons are inside the swipe row, so row() climbs to the list's
        // direct child first. The edit form opens prefilled with the saved address.
        click(row(list, "少儿百科").findViewById(R.id.swipe_edit));
        FxDialog edit = (FxDialog) ShadowDialog.getLatestDialog();
        assertEquals("https://baike.example.org/", ((EditText) edit.findViewById(R.id.editUrl)).getText().toString());
        fill(edit, "儿童百科", "https://kids.example.org/");
        waitForToast("编辑成功");
        // A screen opened afresh reads the server's store: the edit and the delete were kept there.
        sites = reopen(classes, sites);
        list = sites.findViewById(R.id.listview);
        waitForText(sites, "https://kids.example.org/");

        click(row(list, "儿童百科").findViewById(R.id.swipe_delete));
        // Delete asks for confirmation, and the confirmation dialog's right button agrees to it.
        click(((FxDialog) ShadowDialog.getLatestDialog()).getRightButton());
        waitForToast("删除成功");
        sites = reopen(classes, sites);
        waitForText(sites, "人民教育出版社");
        // findText gives null when no view shows the text, so the deleted site is absent after a
        // fresh load.
        assertNull(findText(sites.findViewById(R.id.listview), "儿童百科"));
    }

    private static SiteCollectionActivity reopen(ClassActivity classes, SiteCollectionActivity sites) {
        // Finishing the old screen before clicking the row again means next() returns the newly
        // started SiteCollectionActivity, whose first load shows what the server kept.
        sites.finish();
        clickRow((AbsListView) classes.findViewById(R.id.listview), "三年级一班");
        return next(classes, SiteCollectionActivity.class);
    }

    private static void fill(FxDialog dialog, String title, String url) {
        ((EditText) dialog.findViewById(R.id.editTitle)).setText(title);
        ((EditText) dialog.findViewById(R.id.editUrl)).setText(url);
        // Both fields are overwritten on every call, so each attempt uses only the given values.
        // The right button submits the form.
        click(dialog.getRightButton());
    }

    private static View row(ListView list, String text) {
        // findText gives the innermost view holding the text, and the text must be shown in the
        // list. The loop then climbs parents until it reaches the list's direct child, which is
        // the whole row.
        View row = findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }
}
