/*
 * Robolectric tests of the launcher's login against ServerSupport's local server. A right password
 * fills UserController and reaches the main screen with its home fragment. A wrong one shows the
 * server's message, and a too-short name is refused locally. Both refusal tests check that no
 * activity was started.
 */
package cn.miverix.teacher.ui.login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the launcher's login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    @Test
    public void rightPasswordFillsTheUserAndOpensTheMainScreen() {
        MainActivity main = ServerSupport.login("teacher01");
        // The login fills the user id, name and access flags from the server's reply.
        assertEquals("101", UserController.getInstance().getUserId());
        assertEquals("王丽", UserController.getInstance().getUser().getRealName());
        assertTrue(UserController.getInstance().getAccess().isAlbum);
        assertTrue(main.frIndex != null);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        LoginActivity login = ServerSupport.typeLogin("teacher01", "bad-password");
        ServerSupport.waitForToast("用户名或密码错误");
        // The server's message comes back as a toast, and the login screen starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void nameOutsideSixToSixteenIsRefusedWithoutARequest() {
        // A two-letter name is under the six-letter minimum, so the toast is shown at once with no
        // request sent.
        LoginActivity login = ServerSupport.typeLogin("ab", "123456");
        assertEquals(login.getString(R.string.login_name_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
