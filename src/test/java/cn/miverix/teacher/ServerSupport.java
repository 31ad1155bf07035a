package cn.miverix.teacher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import cn.miverix.stub.StubServer;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.function.bean.BeFunction;
import cn.miverix.teacher.ui.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' shared helper: a fresh stub server for each test, the app's server setting pointed at
 * it, logging in through the login screen, and waiting for replies by idling the main looper.
 */
public final class ServerSupport {

    public static StubServer server;

    private ServerSupport() {
    }

    public static StubServer start() throws Exception {
        server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", server.url()).commit();
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Types the name and password into the launcher's login screen and taps 登录. */
    public static LoginActivity typeLogin(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_name)).setText(name);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        click(login.findViewById(R.id.btn_login));
        return login;
    }

    /** Logs in as a seeded teacher and opens the main screen the login starts. */
    public static MainActivity login(String name) {
        final LoginActivity login = typeLogin(name, "123456");
        return next(login, MainActivity.class);
    }

    /** Waits for the activity that {@code from} starts, checks its class and builds it. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = nextIntent(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    public static Intent nextIntent(final Activity from) {
        final Intent[] started = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    public static void click(View view) {
        assertNotNull(view);
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (true) {
                idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 20 s");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the screen shows the text somewhere. */
    public static void waitForText(final Activity activity, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findText(activity.getWindow().getDecorView(), text) != null;
            }
        });
    }

    /** Waits for a toast with this text. */
    public static void waitForToast(final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Drags a refresh layout down (refresh) or up (load more) well past its trigger. */
    public static void pull(View layout, boolean down) {
        float from = down ? 10 : 2000;
        float to = down ? 2000 : 10;
        float start = down ? from + 50 : from - 50;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, from, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, start, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, to, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, to, 0));
        idle();
    }

    /** The first shown TextView whose text contains {@code text}. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown()
                && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Shows the function tab and taps the tile with this name. */
    public static void tile(MainActivity main, String name) {
        click(main.findViewById(R.id.rb_function));
        GridView grid = (GridView) main.findViewById(R.id.all_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((BeFunction) grid.getItemAtPosition(i)).getName().equals(name)) {
                grid.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no tile " + name);
    }

    /** {@link #tile(MainActivity, String)}, returning the screen the tile starts. */
    public static <T extends Activity> T tile(MainActivity main, String name, Class<T> cls) {
        tile(main, name);
        return next(main, cls);
    }

    /** Taps the shown row (or cell) of the list that shows {@code text}, as a finger would. */
    public static void clickRow(AbsListView list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (findText(row, text) != null) {
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                idle();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /** Long-presses the shown row (or cell) of the list that shows {@code text}. */
    public static void longClickRow(AbsListView list, String text) {
        View row = findText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, position,
                list.getItemIdAtPosition(position)));
        idle();
    }

    /** Hands the finished {@code child}'s result to {@code parent}, which started it for a result. */
    public static void backWithResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }
}
