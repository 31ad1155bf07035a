/*
 * Launches the app for a manual look rather than to assert anything. It starts a stub server and
 * stores its URL under the app's "server_url" preference, then finds the launcher activity through
 * the package manager and builds it with Robolectric. After idling the main looper, it walks the
 * window's view tree to print each on-screen text or hint. It then renders the decor view into a
 * bitmap and writes it to target/app-start.png. The server is stopped in a finally block, so it is
 * released even when startup or drawing throws.
 */
package cn.miverix.teacher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import cn.miverix.stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host does: the stub server on a free loopback port, the app's server setting
 * pointed at it, then the manifest's launcher activity. Prints the texts shown and saves
 * target/app-start.png. Not a test (surefire skips the name): run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // commit() writes the value synchronously, so the launcher activity built below
            // already reads the stub's URL when it is created.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_url", server.url()).commit();
            // Resolves the MAIN/LAUNCHER entry of the manifest; if there is none this returns null
            // and the next line fails with a NullPointerException.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // asSubclass throws ClassCastException if the launcher component is not an Activity,
            // which keeps the Robolectric build below type-checked.
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() drives the activity through create, start, postCreate, resume and becoming
            // visible in one call.
            Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
            // Runs the work the activity posted to the main thread while starting, so the printed
            // texts and the screenshot include it.
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("Started " + launcher.getName() + " against " + server.url());
            printTexts(root);
            // createBitmap rejects a zero width or height, which a decor view that was never laid
            // out would report; clamping to 1 gives at least a 1×1 image.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/app-start.png");
            // Creates target/ when it is absent; its result is ignored because the directory may
            // already exist.
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown requires the view and every ancestor to be visible, and getGlobalVisibleRect is
        // false when the view is clipped entirely away, so only texts actually on screen print.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null) {
                System.out.println("  [" + hint + "]");
            }
        }
        // Depth-first, pre-order recursion, so texts print in view-tree order, parent before
        // children.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
