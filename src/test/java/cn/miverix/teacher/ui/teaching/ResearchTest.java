/*
 * Tests teaching research, reached through the avatar, UserIndexActivity and its 教研活动 row. open
 * picks an item by title. files creates sized files on mounted external storage, and pick chooses
 * among them in TeSelectFileActivity. shows scrolls the comment list to find a row, and send posts
 * a comment and waits until it is shown. One test covers comments, attachments and the conclusion
 * note. Another covers replies and the limits on text and files. The third checks that a finished
 * item accepts no input.
 */
package cn.miverix.teacher.ui.teaching;

import android.app.Activity;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.index.UserIndexActivity;
import cn.miverix.teacher.ui.teaching.adapter.ApTeEval;
import cn.miverix.teacher.ui.teaching.bean.BeTeaching;

import com.valbevik.framework.ui.base.WebActivity;

import static cn.miverix.teacher.ServerSupport.click;
import static cn.miverix.teacher.ServerSupport.findText;
import static cn.miverix.teacher.ServerSupport.next;
import static cn.miverix.teacher.ServerSupport.waitForToast;
import static cn.miverix.teacher.ServerSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J35: teaching research, from UserIndexActivity's 教研活动 row. */
@RunWith(RobolectricTestRunner.class)
public class ResearchTest {

    /**
     * An item that is still open, so its comment input and right button are shown. "期中复习策略研讨" is a
     * finished one.
     */
    private static final String OPEN = "三年级数学“图形”单元集体备课";

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    private static TeDetailsActivity open(String title) {
        MainActivity main = ServerSupport.login("teacher01");
        click(main.findViewById(R.id.im_user));
        UserIndexActivity user = next(main, UserIndexActivity.class);
        click(user.findViewById(R.id.tv_research));
        ResearchActivity research = next(user, ResearchActivity.class);
        final AbsListView list = research.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() > 0);
        // The title has to be in the list, because the loop only stops on a match.
        int p = 0;
        while (!((BeTeaching) list.getItemAtPosition(p)).getTitle().equals(title)) {
            p++;
        }
        // performItemClick gets a null view, since the screen only uses the position.
        list.performItemClick(null, p, 0);
        final TeDetailsActivity details = next(research, TeDetailsActivity.class);
        // The item's title has to appear in the details before comments or files can be checked.
        waitUntil(() -> shows(details, title) != null);
        return details;
    }

    /** Files on the mounted external storage, which TeSelectFileActivity scans. */
    private static void files(long length, String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String name : names) {
            RandomAccessFile f = new RandomAccessFile(new File(Environment.getExternalStorageDirectory(), name), "rw");
            // setLength gives the file its size without writing any content, so 100 MiB costs
            // nothing to make.
            f.setLength(length);
            f.close();
        }
    }

    /** Picks files by name in TeSelectFileActivity and returns them to {@code from}. */
    private static void pick(Activity from, String... names) {
        click(from.findViewById(R.id.imFile));
        TeSelectFileActivity select = next(from, TeSelectFileActivity.class);
        final AbsListView list = select.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() > 0);
        // Each name is matched against every row, and names with no row are skipped without error.
        // Limits on count or size are left to the screen.
        for (String name : names) {
            for (int i = 0; i < list.getCount(); i++) {
                if (((File) list.getItemAtPosition(i)).getName().equals(name)) {
                    list.performItemClick(null, i, 0);
                }
            }
        }
        click(select.findViewById(R.id.fx_right_btn));
        ServerSupport.backWithResult(from, select);
    }

    /** Scrolls through the details until a row shows {@code text}. */
    private static TextView shows(TeDetailsActivity details, String text) {
        // An ExpandableListView only builds rows near the visible part. Each position is therefore
        // scrolled to and idled before its views are searched. The first match is returned, or
        // null once every position has been checked.
        ExpandableListView list = details.findViewById(R.id.listview);
        for (int i = 0; i < list.getCount(); i++) {
            list.setSelection(i);
            ServerSupport.idle();
            TextView found = findText(list, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void send(final TeDetailsActivity details, final String text) {
        ((EditText) details.findViewById(R.id.edEval)).setText(text);
        click(details.findViewById(R.id.btn_send));
        waitUntil(() -> shows(details, text) != null);
    }

    @Test
    public void commentWithAFileAndAConclusionNoteShowAfterReload() throws Exception {
        files(2048, "plan.docx");
        final TeDetailsActivity details = open(OPEN);
        ViewGroup attachments = details.findViewById(R.id.basiclistview);
        click(attachments.getChildAt(0).findViewById(R.id.tvTitle));
        // Tapping the first attachment's title opens it in WebActivity.
        assertEquals(WebActivity.class.getName(), ServerSupport.nextIntent(details).getComponent().getClassName());

        pick(details, "plan.docx");
        send(details, "建议加入拼图活动");
        send(details, "第二条评论");

        click(details.findViewById(R.id.fx_right_btn));
        final TeFileActivity note = next(details, TeFileActivity.class);
        click(note.findViewById(R.id.fx_right_btn));
        // Submitting an empty conclusion only shows the hint_teaqching toast and keeps the note
        // screen open.
        waitForToast(note.getString(R.string.hint_teaqching));
        ((EditText) note.findViewById(R.id.et_opinion)).setText("形成统一教案");
        click(note.findViewById(R.id.fx_right_btn));
        waitUntil(note::isFinishing);
        ServerSupport.backWithResult(details, note);

        // After the note screen's result is delivered, the conclusion is shown with a leading ":".
        waitUntil(() -> shows(details, ":形成统一教案") != null);
        assertNotNull(shows(details, "建议加入拼图活动"));
        assertNotNull(shows(details, "plan.docx"));
        assertNotNull(shows(details, "第二条评论"));
    }

    /** Taps the avatar of the first comment (child -1) or of a reply to it. */
    private static void replyTo(TeDetailsActivity details, int child) {
        ExpandableListView list = details.findViewById(R.id.listview);
        // The group or child is first turned into a flat list position. Scrolling there makes the
        // row exist, and subtracting getFirstVisiblePosition gives its index among the list's
        // children. A group row's avatar is im_user1 and a reply's avatar is im_user.
        int flat = list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(0)
                : ExpandableListView.getPackedPositionForChild(0, child));
        list.setSelection(flat);
        ServerSupport.idle();
        click(list.getChildAt(flat - list.getFirstVisiblePosition())
                .findViewById(child < 0 ? R.id.im_user1 : R.id.im_user));
    }

    @Test
    public void repliesReachTheirTargetsAndEmptyTextOrTooManyFilesAreRefused() throws Exception {
        files(100, "doc1.pdf", "doc2.pdf", "doc3.pdf", "doc4.pdf", "doc5.pdf", "doc6.pdf");
        // 100 × 1024 × 1024 + 1 = 104857601 bytes, one byte over 100 MiB, so this file fails the
        // size check.
        files(100L * 1024 * 1024 + 1, "big.pptx");
        TeDetailsActivity details = open(OPEN);
        click(details.findViewById(R.id.btn_send));
        // Sending empty text only shows the hint_comments_text toast.
        waitForToast(details.getString(R.string.hint_comments_text));

        pick(details, "big.pptx", "doc1.pdf", "doc2.pdf", "doc3.pdf", "doc4.pdf", "doc5.pdf", "doc6.pdf");
        // Asking for seven files brings up both the count toast and the size toast.
        assertTrue(ShadowToast.showedToast(details.getString(R.string.file_max_length)));
        assertTrue(ShadowToast.showedToast(details.getString(R.string.file_max_size)));
        // 张敏's comment, and 王丽's reply to it
        replyTo(details, -1);
        assertEquals("回复张敏", ((EditText) details.findViewById(R.id.edEval)).getHint().toString());
        send(details, "回复内容甲");
        assertNotNull(shows(details, "王丽 回复 张敏：回复内容甲"));
        // Of the picked files, doc5.pdf is attached but doc6.pdf and the oversized big.pptx are
        // not.
        assertNotNull(shows(details, "doc5.pdf"));
        assertNull(shows(details, "doc6.pdf"));
        assertNull(shows(details, "big.pptx"));

        // Replying to 王丽's own reply addresses it to 王丽. The new reply still sits in group 0 as
        // its third child, and its parentId is the top comment's objectId.
        replyTo(details, 0);
        send(details, "回复内容乙");
        assertNotNull(shows(details, "王丽 回复 王丽：回复内容乙"));
        ApTeEval adapter = (ApTeEval) ((ExpandableListView) details.findViewById(R.id.listview))
                .getExpandableListAdapter();
        assertEquals(adapter.getGroup(0).getObjectId(), adapter.getChild(0, 2).getParentId());
    }

    @Test
    public void aFinishedItemHidesTheInput() {
        TeDetailsActivity details = open("期中复习策略研讨");
        // A finished item hides both the comment input and the right button.
        assertFalse(details.findViewById(R.id.eval_input).isShown());
        assertFalse(details.findViewById(R.id.fx_right_btn).isShown());
    }
}
