/*
 * Robolectric tests of the main screen's home tab against ServerSupport's local server. They cover
 * the header's teacher, counts and organisation row; the month calendar's lesson marks, its arrows
 * and the week view a day opens; the avatar's path to the teacher's page and that page's rows; and
 * the QR scan from a camera frame to the web screen. page runs a pager's smooth scroll by idling
 * the main looper in steps and returns the child aligned with the scroll. lessonCells collects a
 * month page's day cells that carry lesson icon spans. The scan test draws a QR code into a built
 * preview frame and feeds it to the capture screen's camera callback.
 */
package cn.miverix.teacher.ui.index;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.ui.MainActivity;
import cn.miverix.teacher.ui.myclass.ClassActivity;
import cn.miverix.teacher.ui.myclass.LessonDetailsActivity;
import cn.miverix.teacher.ui.notice.NoticeActivity;
import cn.miverix.teacher.ui.opinion.OpAppActivity;
import cn.miverix.teacher.ui.teaching.ResearchActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valbevik.framework.ui.base.CaptureActivity;
import com.valbevik.framework.ui.base.WebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3-J7: the home tab's header, month and week, the teacher's page and the scan. */
@RunWith(RobolectricTestRunner.class)
public class FrIndexTest {

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** The shown page of a pager, once its smooth scroll has run as a device's frames would run it. */
    static ViewGroup page(ViewPager pager) {
        // Fifty steps of 20 ms give one second of frames. computeScroll after each step advances
        // the scroller as a device's drawing would, so a scroll longer than a second would be read
        // unfinished.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            pager.computeScroll();
        }
        // The loop has no bound and relies on some child's left edge matching scrollX once the
        // scroll settles. For example, scrollX 1080 with 1080-wide pages picks the child whose
        // left is 1080.
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
    }

    /** The day cells of a month page with lesson icons (at most 9 each). */
    static List<View> lessonCells(ViewGroup month) {
        List<View> cells = new ArrayList<>();
        // Children from index 2 onward are read as week rows of seven cells. In each cell, the
        // second child holds the lesson icons as text.
        for (int r = 2; r < month.getChildCount(); r++) {
            for (int c = 0; c < 7; c++) {
                ViewGroup cell = (ViewGroup) ((ViewGroup) month.getChildAt(r)).getChildAt(c);
                CharSequence icons = ((TextView) cell.getChildAt(1)).getText();
                // Plain text has no spans and counts as 0. A Spanned counts its ImageSpans, so a
                // day with three lessons gives n = 3; no cell may exceed 9.
                int n = icons instanceof Spanned ? ((Spanned) icons).getSpans(0, icons.length(), ImageSpan.class).length : 0;
                assertTrue(n <= 9);
                if (n > 0) {
                    cells.add(cell);
                }
            }
        }
        return cells;
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void headerShowsTheTeacherCountsAndOrgRow() {
        MainActivity main = ServerSupport.login("teacher01");
        assertEquals("王丽", text(main, R.id.tv_name));
        assertEquals("明德教育培训中心", text(main, R.id.tv_group_name));
        // The counts load after login. The pattern accepts only a positive integer with no leading
        // zero, so "0" and empty text keep the wait going.
        ServerSupport.waitUntil(() -> text(main, R.id.class_num).matches("[1-9]\\d*"));
        assertTrue(text(main, R.id.student_num).matches("[1-9]\\d*"));
        // "-1" as the organisation's name blanks it; "-1" as the logo hides the row
        ReflectionHelpers.setField(UserController.getInstance().getUser(), "orglName", "-1");
        // The header reads the user when it is created, so a fresh MainActivity is built after
        // each field change. With a "-1" name the row stays visible but blank; with a "-1" logo
        // the row is gone.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, other.findViewById(R.id.re_group).getVisibility());
        assertEquals("", text(other, R.id.tv_group_name));
        ReflectionHelpers.setField(UserController.getInstance().getUser(), "logoUrl", "-1");
        other = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.re_group).getVisibility());
    }

    @Test
    public void monthLessonsArrowsAndADaysWeek() {
        MainActivity main = ServerSupport.login("teacher01");
        ViewPager calendar = (ViewPager) main.findViewById(R.id.calendarCard1);
        ViewPager week = (ViewPager) main.findViewById(R.id.weekView);
        // thisMonth is the page object shown first. Later waits compare identity to tell whether
        // the calendar has moved off it and come back.
        ViewGroup thisMonth = page(calendar);
        ServerSupport.waitUntil(() -> !lessonCells(thisMonth).isEmpty());
        ServerSupport.click(main.findViewById(R.id.go));
        // go moves the calendar away, so the shown page changes and thisMonth's cells lose their
        // marks. to must bring back both the same page and its marks.
        ServerSupport.waitUntil(() -> page(calendar) != thisMonth && lessonCells(thisMonth).isEmpty());
        ServerSupport.click(main.findViewById(R.id.to));
        ServerSupport.waitUntil(() -> page(calendar) == thisMonth && !lessonCells(thisMonth).isEmpty());

        // Tapping a marked day fills the week pager. A lesson there is found by the ':' in its
        // time text, and tapping the popup's content opens the lesson's details.
        ServerSupport.click(lessonCells(thisMonth).get(0));
        ServerSupport.waitUntil(() -> ServerSupport.findText(page(week), ":") != null);
        ServerSupport.click(ServerSupport.findText(page(week), ":"));
        ServerSupport.click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        ServerSupport.next(main, LessonDetailsActivity.class);
        // tvCurriculum switches from the week view back to the month view.
        ServerSupport.click(main.findViewById(R.id.tvCurriculum));
        assertEquals(View.VISIBLE, calendar.getVisibility());
        assertEquals(View.GONE, week.getVisibility());
    }

    @Test
    public void avatarOpensTheTeachersPageWithItsRows() {
        MainActivity main = ServerSupport.login("teacher01");
        ServerSupport.click(main.findViewById(R.id.im_user));
        // The avatar starts the teacher's page for a result with request code 9.
        assertEquals(9, shadowOf(main).getNextStartedActivityForResult().requestCode);
        UserIndexActivity page = ServerSupport.next(main, UserIndexActivity.class);
        ServerSupport.waitForText(page, "王丽");
        int[] rows = {R.id.tv_research, R.id.tv_notice, R.id.tv_site, R.id.tv_opinion};
        Class<?>[] screens = {ResearchActivity.class, NoticeActivity.class, ClassActivity.class, OpAppActivity.class};
        for (int i = 0; i < rows.length; i++) {
            ServerSupport.click(page.findViewById(rows[i]));
            Intent intent = ServerSupport.nextIntent(page);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            // Only the sites row, at index 2, opens ClassActivity with bundle_type 2. The other
            // rows carry no such extra, so they read the -1 default.
            assertEquals(i == 2 ? 2 : -1, intent.getIntExtra(Constant.bundle_type, -1));
        }
    }

    @Test
    public void aQrCodeInACameraFrameOpensItsWebAddress() throws Exception {
        String url = "http://127.0.0.1/page/scan";
        // The camera permission is granted up front, so the capture screen opens its camera
        // instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = ServerSupport.login("teacher01");
        ServerSupport.click(main.findViewById(R.id.view_zxing));
        CaptureActivity capture = ServerSupport.next(main, CaptureActivity.class);
        // No real surface exists, so surfaceCreated is called by hand. It opens the camera that
        // the test then reads by reflection.
        capture.surfaceCreated(((SurfaceView) capture.findViewById(R.id.fx_capture_preview)).getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The code is encoded at the preview's own size, so each matrix cell maps to one luma
        // byte.
        BitMatrix qr = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size.width, size.height);
        // The frame is YUV 4:2:0: width*height luma bytes plus half as many chroma bytes. For
        // example, 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // Luma is 0 for dark modules and 255 for light ones. Every chroma byte is 128, the
            // neutral value, so the frame is grey.
            frame[i] = (byte) (i >= size.width * size.height ? 128 : qr.get(i % size.width, i / size.width) ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding finishes off the test's path. The capture screen then finishes with the decoded
        // text as its "result" extra.
        ServerSupport.waitUntil(capture::isFinishing);
        assertEquals(url, shadowOf(capture).getResultIntent().getStringExtra("result"));
        // backWithResult delivers that result to main, which starts WebActivity with the same
        // address in its URL extra.
        ServerSupport.backWithResult(main, capture);
        Intent web = ServerSupport.nextIntent(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra(WebActivity.URL));
    }
}
