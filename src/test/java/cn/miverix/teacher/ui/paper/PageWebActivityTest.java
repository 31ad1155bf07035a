/*
 * Tests grading from a homework page. setUp opens 张子涵's submission and collects the argument of
 * every correct(N) call in the page HTML. correct calls the "app" JavaScript interface directly,
 * then takes the grading screen that call starts. touch and hold send raw MotionEvents, and hold
 * moves the main looper's clock forward, so a press length can be chosen in milliseconds. After
 * grading, the result goes back to the page and must appear as a javascript: URL loaded in its
 * WebView.
 */
package cn.miverix.teacher.ui.paper;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ServerSupport;
import cn.miverix.teacher.ui.mp3.Mp3Activity;
import cn.miverix.teacher.view.TextPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J31 and J32: grading from the homework page. The page's script does not run here: the test calls
 * the page bridge `app` as the page's buttons do and reads the changeScoreOver call the app makes.
 */
@RunWith(RobolectricTestRunner.class)
public class PageWebActivityTest {

    private PageWebActivity page;
    /** The page's answers in question order: image, text, audio. */
    private List<String> ids = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ServerSupport.start();
        // Every media source reports a 2000 ms duration, which is why the audio screen's timer
        // reads 00:00/00:02.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        page = HomeWorkActivityTest.page(HomeWorkActivityTest.submissions("认识图形课后作业"), "张子涵");
        // The regex keeps only the digits inside correct(...). ids.get(0), get(1) and get(2)
        // depend on the HTML listing the image, text and audio answers in that order.
        Matcher m = Pattern.compile("correct\\((\\d+)\\)").matcher(HomeWorkActivityTest.html(page));
        while (m.find()) {
            ids.add(m.group(1));
        }
    }

    @After
    public void tearDown() {
        ServerSupport.stop();
    }

    /** The page's button for the answer: app.correctQuestion(id). */
    private <T extends PgBaseActivity> T correct(String id, Class<T> cls) {
        ((PageWebActivity) shadowOf(webView()).getJavascriptInterface("app")).correctQuestion(id);
        // correctQuestion has to start the screen of the class the caller asks for, or next gives
        // a different activity.
        return ServerSupport.next(page, cls);
    }

    private WebView webView() {
        return (WebView) page.findViewById(R.id.webView);
    }

    /**
     * The down time and event time are the same instant, and one pointer is used. Idling
     * afterwards lets the view's handlers run before the next step.
     */
    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        ServerSupport.idle();
    }

    /**
     * Between DOWN and UP the main looper's clock moves forward by ms. The test uses 500 ms to
     * record and 100 ms for a short tap.
     */
    private static void hold(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        touch(view, MotionEvent.ACTION_UP, 1, 1);
    }

    private static void waitLoaded(final PgImageActivity pg) {
        // A background on pictureTagLayout means the answer image has loaded and taps on it can
        // place notes.
        ServerSupport.waitUntil(() -> pg.pictureTagLayout.getBackground() != null);
    }

    @Test
    public void imageAnswerGradedWithScoreNoteAndVoiceReachesThePageAndReopensReadOnly() {
        final PgImageActivity pg = correct(ids.get(0), PgImageActivity.class);
        waitLoaded(pg);
        ServerSupport.click(pg.over);
        ServerSupport.click(pg.over);
        // Submitting before any score is set only shows this toast and leaves the screen open.
        assertEquals("请先评分再提交", ShadowToast.getTextOfLatestToast());
        assertFalse(pg.isFinishing());

        ServerSupport.click(pg.over);
        ServerSupport.click(pg.comment);
        pg.comment_detail.setText("12");
        // Scores are capped at 10: entering 12 is rewritten as "10.0".
        assertEquals("10.0", pg.comment_detail.getText().toString());
        pg.comment_detail.setText("8.75");
        // The score keeps one decimal without rounding up, so 8.75 is shown as 8.7. That 8.7 is
        // also the score that reaches the page later.
        assertEquals("8.7", pg.comment_detail.getText().toString());

        ServerSupport.click(pg.note);
        // A tap at (40, 30) in note mode opens the note dialog, and the right button saves the
        // text as a note on the picture.
        touch(pg.pictureTagLayout, MotionEvent.ACTION_DOWN, 40, 30);
        touch(pg.pictureTagLayout, MotionEvent.ACTION_UP, 40, 30);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("长和宽标反了");
        ServerSupport.click(dialog.findViewById(R.id.fx_w_dialog_right));

        hold(pg.voice, 500);
        // A 500 ms hold records a voice note and sets pg.file. The 100 ms taps that follow play
        // it, which is why isPlayer becomes true.
        assertNotNull(pg.file);
        hold(pg.voice, 100);
        ServerSupport.waitUntil(() -> pg.mp3Audio.isPlayer());
        hold(pg.voice, 100);
        ServerSupport.click(pg.findViewById(R.id.del_recorder));
        // Deleting asks for confirmation. The left button confirms, and pg.file becomes null, so
        // another 500 ms hold is needed to record a new note before submitting.
        ServerSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.fx_w_dialog_left));
        assertNull(pg.file);
        hold(pg.voice, 500);

        ServerSupport.click(pg.over);
        ServerSupport.waitUntil(() -> pg.isFinishing());
        ServerSupport.backWithResult(page, pg);
        // Once the finished grading screen's result is delivered, the page loads changeScoreOver
        // with the answer id and the score of 8.7.
        assertEquals("javascript:changeScoreOver(" + ids.get(0) + ",8.7)", shadowOf(webView()).getLastLoadedUrl());

        // Opening a graded answer again must show it read-only: the score on the over button, the
        // saved note and a playable voice note.
        final PgImageActivity again = correct(ids.get(0), PgImageActivity.class);
        waitLoaded(again);
        assertFalse(again.isEdit);
        assertTrue(again.over.getText().toString().contains("8.7"));
        assertEquals("长和宽标反了", again.rectViewList.get(0).getContent());
        assertTrue(again.re_voice.isShown());
        hold(again.voice, 100);
        ServerSupport.waitUntil(() -> again.mp3Audio.isPlayer());
    }

    @Test
    public void textAnswerTakesANoteOnTheSelectedText() {
        PgTextActivity pg = correct(ids.get(1), PgTextActivity.class);
        ServerSupport.click(pg.over);
        ServerSupport.click(pg.note);
        TextPage text = (TextPage) pg.findViewById(R.id.pg_tv);
        touch(text, MotionEvent.ACTION_DOWN, 0, 0);
        // Dragging from the top-left corner to the bottom-right corner selects the whole text. The
        // note's getNoteY therefore equals text.length().
        touch(text, MotionEvent.ACTION_UP, text.getWidth() - 1, text.getHeight() - 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_content)).setText("用词准确");
        ServerSupport.click(dialog.findViewById(R.id.fx_w_dialog_left));
        // The left button of this dialog saves the note, which is the opposite of the picture
        // dialog above.
        assertEquals("用词准确", pg.rectViewList.get(0).getContent());
        assertEquals(text.length(), (int) pg.rectViewList.get(0).getNoteY());
        // the highlighted answer, with its line break and "&", reads as written
        assertEquals("今天我和妈妈去公园放风筝，\n风筝飞得很高很高 & 很远。", text.getText().toString());
    }

    @Test
    public void audioAnswerPlaysAndTheVoiceNoteScreenReturnsARecording() {
        final PgMp3Activity pg = correct(ids.get(2), PgMp3Activity.class);
        // The timer reflects the 2000 ms duration that setUp gives every source.
        ServerSupport.waitUntil(() -> pg.tvTime.getText().toString().equals("00:00/00:02"));
        ServerSupport.click(pg.imStart);
        // While the audio plays, imStart shows ico_3_g.
        assertEquals(R.drawable.ico_3_g, shadowOf(pg.imStart.getDrawable()).getCreatedFromResId());

        ServerSupport.click(pg.findViewById(R.id.im_mp3));
        // The voice note screen is started for a result with request code 8001.
        assertEquals(8001, shadowOf(pg).getNextStartedActivityForResult().requestCode);
        Mp3Activity mp3 = ServerSupport.next(pg, Mp3Activity.class);
        // Two taps on tv_record and then fx_right_btn give back a recording. Once that result is
        // delivered, pg.mp3 holds a file path.
        ServerSupport.click(mp3.findViewById(R.id.tv_record));
        ServerSupport.click(mp3.findViewById(R.id.tv_record));
        ServerSupport.click(mp3.findViewById(R.id.fx_right_btn));
        ServerSupport.backWithResult(pg, mp3);
        assertNotNull(pg.mp3.getFilePath());
    }
}
