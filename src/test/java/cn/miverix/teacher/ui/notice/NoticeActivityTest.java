/*
 * Robolectric tests for notices: the list reached from the user page, a new notice with its class
 * and files, the details with read and unread counts, and a notice opened from the to-do dialog.
 * setUp mounts external storage and writes seven files into Download for the file picker to list,
 * one of them one byte over FileFrActivity.maxFilesSize. Screens that return a result are closed
 * with backWithResult onto the screen that started them. The helpers must therefore run in a
 * user's order: fill in the form, choose the class, pick files, send, then reload the list.
 */
package cn.miverix.teacher.ui.notice;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.BadgeController;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.file.FileFrActivity;
import cn.miverix.teacher.ui.index.TypeCommissionActivity;
import cn.miverix.teacher.ui.index.UserIndexActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24 and J25: the notice list, a new notice with its class and files, and the details with the read lists and the reader's to-do. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
        // Set to mounted so the picker lists external storage at all.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileFrActivity lists what external storage holds: one oversized video and six small files.
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // maxFilesSize + 1 bytes is just over the limit, the case the picker must refuse.
        file(dir, "big.mp4", FileFrActivity.maxFilesSize + 1);
        for (String name : new String[]{"song.mp3", "clip.mp4", "p1.png", "p2.png", "a.doc", "b.pdf"}) {
            file(dir, name, 10);
        }
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /**
     * setLength sizes the file without writing any content, so only its size matters to the
     * picker's checks.
     */
    private static void file(File dir, String name, long size) throws Exception {
        RandomAccessFile f = new RandomAccessFile(new File(dir, name), "rw");
        f.setLength(size);
        f.close();
    }

    /**
     * Logs in and goes user icon, then UserIndexActivity, then the notice entry; 家长会通知 is a notice
     * the list must already hold.
     */
    private static NoticeActivity openList() {
        MainActivity main = ServerSupport.login("teacher01");
        ServerSupport.click(main.findViewById(R.id.im_user));
        UserIndexActivity user = ServerSupport.next(main, UserIndexActivity.class);
        ServerSupport.click(user.findViewById(R.id.tv_notice));
        NoticeActivity list = ServerSupport.next(user, NoticeActivity.class);
        ServerSupport.waitForText(list, "家长会通知");
        return list;
    }

    /**
     * The list's right title button opens the form; empty title and content let a test check the
     * form's refusals.
     */
    private static CreateNoticeActivity openCreate(NoticeActivity list, String title, String content) {
        ServerSupport.click(list.findViewById(R.id.fx_right_btn));
        CreateNoticeActivity create = ServerSupport.next(list, CreateNoticeActivity.class);
        ((EditText) create.findViewById(R.id.editTitle)).setText(title);
        ((EditText) create.findViewById(R.id.editContent)).setText(content);
        return create;
    }

    /**
     * Opens the class picker, taps the class row, confirms with the right button and hands the
     * picker's result back to the form.
     */
    private static void chooseClass(CreateNoticeActivity create, String name) {
        ServerSupport.click(create.findViewById(R.id.viewSelect));
        NoticeClassActivity classes = ServerSupport.next(create, NoticeClassActivity.class);
        ServerSupport.waitForText(classes, name);
        ServerSupport.clickRow((ListView) classes.findViewById(R.id.choose_class_lv), name);
        ServerSupport.click(classes.findViewById(R.id.fx_right_btn));
        ServerSupport.backWithResult(create, classes);
    }

    /** Sends the notice and hands its RESULT_OK to the list, which reloads. */
    private static void sendAndReturn(NoticeActivity list, CreateNoticeActivity create, String title) {
        ServerSupport.click(create.findViewById(R.id.fx_right_btn));
        ServerSupport.waitUntil(create::isFinishing);
        ServerSupport.backWithResult(list, create);
        ServerSupport.waitForText(list, title);
    }

    private static NoticeDetailsActivity openDetails(NoticeActivity list, String title) {
        ServerSupport.clickRow((ListView) list.findViewById(R.id.listview), title);
        NoticeDetailsActivity details = ServerSupport.next(list, NoticeDetailsActivity.class);
        ServerSupport.waitForText(details, title);
        return details;
    }

    /** Opens the picker from the add row, taps the files named (on the tab given before them), confirms. */
    private static void pick(CreateNoticeActivity create, Object... tabsAndNames) {
        // The tap goes to tvAddFile's parent, the whole add row.
        ServerSupport.click((View) create.findViewById(R.id.tvAddFile).getParent());
        FileFrActivity picker = ServerSupport.next(create, FileFrActivity.class);
        ListView rows = (ListView) picker.findViewById(R.id.listview);
        // Integers are tab ids clicked as they come; Strings are file names clicked as rows of the
        // current tab once rows appear. For example, (R.id.rb_image, "p1.png") switches to images
        // and picks p1.png.
        for (Object o : tabsAndNames) {
            if (o instanceof Integer) {
                ServerSupport.click(picker.findViewById((Integer) o));
            } else {
                ServerSupport.waitUntil(() -> rows.getChildCount() > 0);
                ServerSupport.clickRow(rows, (String) o);
            }
        }
        ServerSupport.click(picker.findViewById(R.id.fx_right_btn));
        ServerSupport.backWithResult(create, picker);
    }

    /**
     * Taps send and checks the latest toast, for forms the app must refuse.
     */
    private static void send(CreateNoticeActivity create, String toast) {
        ServerSupport.click(create.findViewById(R.id.fx_right_btn));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeWithClassAndFileShowsInListAndDetails() {
        NoticeActivity list = openList();
        CreateNoticeActivity create = openCreate(list, "", "");
        // The empty form is refused three times in turn: for the title, then the content once a
        // title is set, then the class once content is set.
        send(create, create.getString(R.string.hint_notice_title));
        ((EditText) create.findViewById(R.id.editTitle)).setText("运动会通知");
        send(create, create.getString(R.string.hint_notice_content));
        ((EditText) create.findViewById(R.id.editContent)).setText("下周一举行运动会。");
        send(create, create.getString(R.string.notice_select_class));
        chooseClass(create, "三年级一班");
        // One image is attached, so the details grid must show exactly one photo.
        pick(create, R.id.rb_image, "p1.png");
        sendAndReturn(list, create, "运动会通知");

        NoticeDetailsActivity details = openDetails(list, "运动会通知");
        assertEquals(1, ((GridView) details.findViewById(R.id.grid_photo)).getCount());
        // A fresh notice has no readers, so tv_read shows 0, and the unread text must carry the
        // number of students NoticeStudentActivity lists.
        assertEquals(details.getString(R.string.notice_de_read, 0),
                ((TextView) details.findViewById(R.id.tv_read)).getText().toString());
        TextView unread = (TextView) details.findViewById(R.id.tv_unread);
        ServerSupport.click(unread);
        NoticeStudentActivity students = ServerSupport.next(details, NoticeStudentActivity.class);
        int count = ((GridView) students.findViewById(R.id.gridUser)).getCount();
        assertTrue(count > 0);
        assertEquals(details.getString(R.string.notice_de_unread, count), unread.getText().toString());
    }

    @Test
    public void noticeWithoutFilesShowsInTheListFilteredByItsClass() {
        NoticeActivity list = openList();
        // Filtering by 四年级英语提高班 hides 家长会通知; a notice sent to that class must still show under the
        // filter, while 家长会通知 stays hidden.
        final ListView classes = (ListView) list.findViewById(R.id.list_class);
        ServerSupport.waitUntil(() -> classes.getCount() > 0);
        ServerSupport.click(list.findViewById(R.id.tv_class));
        ServerSupport.clickRow(classes, "四年级英语提高班");
        final View decor = list.getWindow().getDecorView();
        ServerSupport.waitUntil(() -> ServerSupport.findText(decor, "家长会通知") == null);

        CreateNoticeActivity create = openCreate(list, "英语角通知", "周四开展英语角。");
        chooseClass(create, "四年级英语提高班");
        sendAndReturn(list, create, "英语角通知");
        assertNull(ServerSupport.findText(decor, "家长会通知"));
        // No files were picked, so the details grid is empty.
        assertEquals(0, ((GridView) openDetails(list, "英语角通知").findViewById(R.id.grid_photo)).getCount());
    }

    @Test
    public void classPickerConfirmedWithoutItsListHandsBackTheEarlierClass() {
        CreateNoticeActivity create = openCreate(openList(), "", "");
        chooseClass(create, "三年级一班");
        ServerSupport.stop(); // the class list request fails
        ServerSupport.click(create.findViewById(R.id.viewSelect));
        NoticeClassActivity classes = ServerSupport.next(create, NoticeClassActivity.class);
        // Waits for the loading dialog to close, so the confirm comes after the failed request.
        ServerSupport.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        ServerSupport.click(classes.findViewById(R.id.fx_right_btn));
        ServerSupport.backWithResult(create, classes);
        // The form keeps 三年级一班, the class chosen before the failure.
        assertEquals("三年级一班", ((TextView) create.findViewById(R.id.tvClass)).getText().toString());
    }

    @Test
    public void pickerRefusesAnOversizedFileAndASixthFile() {
        CreateNoticeActivity create = openCreate(openList(), "", "");
        View addRow = (View) create.findViewById(R.id.tvAddFile).getParent();
        assertTrue(((TextView) create.findViewById(R.id.tvAddFile)).getText().toString().contains("最多5个，每个不超过20M"));
        // Picks big.mp4 (refused for size), then song.mp3, clip.mp4, p1.png, p2.png and a.doc
        // (five accepted), then b.pdf as a sixth, refused for count.
        pick(create, "big.mp4", "song.mp3", "clip.mp4", R.id.rb_image, "p1.png", "p2.png",
                R.id.rb_document, "a.doc", "b.pdf");
        assertTrue(ShadowToast.showedToast(create.getString(R.string.file_fr_max_size, 20)));
        assertTrue(ShadowToast.showedToast(create.getString(R.string.file_fr_max_count, 5)));
        View decor = create.getWindow().getDecorView();
        assertTrue(ServerSupport.findText(decor, "song.mp3") != null && ServerSupport.findText(decor, "a.doc") != null);
        assertTrue(ServerSupport.findText(decor, "big.mp4") == null && ServerSupport.findText(decor, "b.pdf") == null);
        // With five files attached, the add row is hidden.
        assertEquals(View.GONE, addRow.getVisibility());
    }

    @Test
    public void todoOpensTheNoticeDetails() {
        MainActivity main = ServerSupport.login("teacher01");
        // The tap is retried inside waitUntil because the dialog may not appear on the first tap.
        ServerSupport.waitUntil(() -> {
            ServerSupport.click(main.findViewById(R.id.tv_commission));
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Clicks the item whose text contains 通知, the notice type of to-do.
        for (int i = 0; i < dialog.getItems().length; i++) {
            if (dialog.getItems()[i].toString().contains("通知")) {
                dialog.clickOnItem(i);
            }
        }
        TypeCommissionActivity todos = ServerSupport.next(main, TypeCommissionActivity.class);
        ServerSupport.clickRow((ListView) todos.findViewById(R.id.listview), "期中教学检查安排");
        NoticeDetailsActivity details = ServerSupport.next(todos, NoticeDetailsActivity.class);
        ServerSupport.waitForText(details, "请各位老师");
        assertEquals(1, ((GridView) details.findViewById(R.id.grid_photo)).getCount());
        // The reader's to-do is done; the other teacher's to-do for the same notice is not.
        ServerSupport.login("teacher01");
        // The tz badge must reach 0 for the reader after logging in again, and 1 for teacher02.
        ServerSupport.waitUntil(() -> BadgeController.getInstance().getTypeBadge("tz") == 0);
        ServerSupport.login("teacher02");
        ServerSupport.waitUntil(() -> BadgeController.getInstance().getTypeBadge("tz") == 1);
    }
}
