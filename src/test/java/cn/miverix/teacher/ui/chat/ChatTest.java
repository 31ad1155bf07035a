/*
 * Checks two pieces of the chat code against a live login. Before each test, the setup starts a
 * stub server, clears the DemoDBManager singleton and logs in as teacher01. The resulting
 * MainActivity serves as the Context for everything else. One test writes a row straight into the
 * pref table of teacher_chat.db, then reads it back through UserDao. The other asks
 * ApContactDetail for a row twice, reusing the view, and checks the name text and the avatar's tag
 * and drawable each time.
 */
package cn.miverix.teacher.ui.chat;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.chat.adapter.ApContactDetail;
import cn.miverix.teacher.ui.chat.bean.BeContactUser;
import cn.miverix.teacher.ui.chat.db.DemoDBManager;
import cn.miverix.teacher.ui.chat.db.UserDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** J37: UserDao reads the disabled groups and ids from the database; ApContactDetail draws a contact. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The server has to be running and its URL stored before the login below, which sends its
        // request to that URL.
        ServerSupport.start();
        // The singleton outlives a test's application; the login must create it anew.
        ReflectionHelpers.setStaticField(DemoDBManager.class, "instance", null);
        // Returns only once the login has started MainActivity, idling the main looper for up to
        // 20 s while it waits.
        main = ServerSupport.login("teacher01");
    }

    @After
    public void tearDown() {
        // Each test gets its own server; stopping it here frees it before the next setUp starts
        // another.
        ServerSupport.stop();
    }

    @Test
    public void disabledGroupsAndIdsReadBackFromThePrefTable() {
        UserDao dao = new UserDao(main);
        // Before any row is written the table yields an empty list, not null.
        assertEquals(Collections.emptyList(), dao.getDisabledGroups());
        // Opens the same file the app's database helper uses, on a separate connection;
        // OPEN_READWRITE does not create the file, so it must already exist at this point.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("teacher_chat.db").getPath(), null,
                SQLiteDatabase.OPEN_READWRITE);
        // The column names come from UserDao's constants, so the SQL follows the DAO's schema; the
        // values are bound: "g1$g2" for groups and null for ids.
        db.execSQL("INSERT INTO " + UserDao.PREF_TABLE_NAME + " (" + UserDao.COLUMN_NAME_DISABLED_GROUPS + ", "
                + UserDao.COLUMN_NAME_DISABLED_IDS + ") VALUES (?, ?)", new Object[]{"g1$g2", null});
        // Closes this connection so the DAO's read below sees the committed row through its own
        // connection.
        db.close();
        // Traced: the stored "g1$g2" reads back as the two entries "g1" and "g2", in that order.
        assertEquals(Arrays.asList("g1", "g2"), dao.getDisabledGroups());
        // A null ids column reads back as an empty list rather than null.
        assertEquals(Collections.emptyList(), dao.getDisabledIds());
    }

    @Test
    public void aContactRowShowsTheNameAndLoadsOnlyAGivenAvatar() {
        BeContactUser withAvatar = new BeContactUser();
        withAvatar.setRealName("张晓明");
        // Points the avatar at a file on the stub server, so loading it does not depend on an
        // outside host.
        withAvatar.setAvator(ServerSupport.server.url() + "files/a.png");
        BeContactUser without = new BeContactUser();
        without.setRealName("李华");
        ApContactDetail adapter = new ApContactDetail(main, Arrays.asList(withAvatar, without));
        ListView parent = new ListView(main);
        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, parent);
        assertEquals("张晓明", ((TextView) row.findViewById(R.id.text_child_name)).getText().toString());
        // A non-null tag under fx_glide_tag on the image view is what this test takes as the sign
        // that an avatar load was started.
        assertNotNull(row.findViewById(R.id.round_imge_child).getTag(R.id.fx_glide_tag));
        row = adapter.getView(1, row, parent); // the reused row drops the first avatar
        assertEquals("李华", ((TextView) row.findViewById(R.id.text_child_name)).getText().toString());
        ImageView avatar = row.findViewById(R.id.round_imge_child);
        // The contact without an avatar leaves the reused image view with no such tag, yet a
        // drawable is still set on it.
        assertNull(avatar.getTag(R.id.fx_glide_tag));
        assertNotNull(avatar.getDrawable());
    }
}
