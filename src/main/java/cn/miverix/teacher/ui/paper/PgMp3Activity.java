/*
 * Plays a student's recorded answer and lets the teacher attach one written note to it. initView
 * downloads the answer audio into Mp3Audio, whose listener callbacks become Handler messages that
 * set the time label and play icon. The note lives in rectViewList from the base class: the bottom
 * dialog built by initDiaLog writes it, and the note button opens either that dialog or, when a
 * note already exists, a popup above the button. A soft-keyboard observer keeps the dialog sitting
 * above the keyboard. fxDialog and etContent stay null until initView has run initDiaLog, which is
 * why the keyboard observer checks fxDialog for null.
 */
package cn.miverix.teacher.ui.paper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.http.bean.BeDownFile;
import cn.miverix.teacher.http.file.DownloadFile;
import cn.miverix.teacher.http.file.OnDownload;
import cn.miverix.teacher.ui.mp3.bean.BeMp3;
import cn.miverix.teacher.ui.paper.bean.BePgContent;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.lamemp3.AudioListener;
import com.valbevik.framework.lamemp3.Mp3Audio;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;

/**
 * 语音批改
 */
public class PgMp3Activity extends PgBaseActivity{
    private FxDialog fxDialog;
    private EditText etContent;
    /**
     * Suffix for the time label: "/" plus the total duration. It stays empty until the download
     * callback fills it, so until then the label shows only elapsed time.
     */
    private String mp3Max = "";

    private Mp3Audio mp3Audio;
    private PopupWindow pop;
    /**
     * Bound to the looper of the thread that creates the activity; the Mp3Audio listener turns
     * each callback into a message here. Codes: -1 error text in obj, 0 elapsed millis in obj, 1
     * playback started, 2 playback stopped.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // After the toast the icon goes back to the same image used when playback is
                // paused or stopped.
                case -1:
                    ToastUtil.showToast(context, (String) msg.obj);
                    imStart.setImageResource(R.drawable.ico_3_b);
                    break;
                case 0:
                    // Shows elapsed time over total time, e.g. "00:05/01:20". mp3Max supplies the
                    // "/" and the total once the download callback has run; until then it is empty.
                    tvTime.setText(TimeUtil.getRecordingTimeFromMillis((int) msg.obj) + mp3Max);
                    break;
                case 1:
                    imStart.setImageResource(R.drawable.ico_3_g);
                    break;
                // Playback ended: elapsed time goes back to zero and the total is kept.
                case 2:
                    tvTime.setText("00:00" + mp3Max);
                    imStart.setImageResource(R.drawable.ico_3_b);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        setfxTtitle("语音批改");
        // When the keyboard has height, the dialog is pinned full width to the bottom and lifted
        // by that height; a 700 px keyboard gives lp.y = 700. When the keyboard hides while the
        // dialog is up, the dialog is dismissed too, so closing the keyboard closes the note
        // editor.
        KeyBoardUtils.observeSoftKeyboard(context, re_root, new KeyBoardUtils.OnSoftKeyboardChangeListener() {

            @Override
            public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
                if (softKeybardHeight > 0 && fxDialog != null) {// 键盘显示把位置升上去
                    WindowManager.LayoutParams lp = fxDialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.gravity = Gravity.BOTTOM;
                    lp.y = softKeybardHeight;
                    fxDialog.getWindow().setAttributes(lp);
                }
                if (!visible && fxDialog != null && fxDialog.isShowing()) {
                    fxDialog.dismiss();
                }

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // type 3 selects voice grading; PgTextActivity sets 2.
        type = 3;
        pg_mp3.setVisibility(View.VISIBLE);
        imStart.setOnClickListener(onClick);
        imStop.setOnClickListener(onClick);
        note.setOnClickListener(onClick);
        getView(R.id.im_mp3).setOnClickListener(onClick);

        // Each playback callback only posts a handler message (1 start, 2 stop, 0 with the millis,
        // -1 with the error). The recorder callbacks are left empty because this screen only plays
        // audio.
        mp3Audio = new Mp3Audio(context, new AudioListener() {

            @Override
            public void onRecorderStop() {
            }

            @Override
            public void onRecorderStart() {
            }

            @Override
            public void onPlayStart() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPlayStop() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onDuration(int duration) {
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = duration;
                handler.sendMessage(message);
            }

            @Override
            public void onError(String error) {
                Message message = handler.obtainMessage();
                message.what = -1;
                message.obj = error;
                handler.sendMessage(message);
            }
        });

        // Once the answer file is on disk, the audio is loaded and put in the paused state, and
        // its total duration builds mp3Max. For example, 80000 ms gives "/01:20" and the label
        // "00:00/01:20".
        BeDownFile downFile = new BeDownFile(pgBoj.getObjectId(), 5, pgBoj.getAnswer(), pgBoj.getObjectId());
        new DownloadFile(this, downFile, false, new OnDownload() {

            @Override
            public void onDownload(String fileurl) {
                mp3Audio.initAudio(fileurl);
                mp3Audio.setPause(true);
                mp3Max = "/" + TimeUtil.getRecordingTimeFromMillis(mp3Audio.getAudioDuration());
                tvTime.setText(TimeUtil.getRecordingTimeFromMillis(0) + mp3Max);
            }
        });
        initDiaLog();

    }

    @Override
    public void onDownVoice() {
        super.onDownVoice();
        // If the answer audio is playing when this hook runs, it is paused and the icon reset, the
        // same as a tap on im_start during playback.
        if (mp3Audio.isPlayer()) {
            mp3Audio.pauseAudio();
            imStart.setImageResource(R.drawable.ico_3_b);
        }
    }

    @Override
    public void downLoadMp3() {

    }

    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_start:// 播放录音
                    // One button toggles. A tap while playing pauses; otherwise playback starts,
                    // and onPlayStart then switches the icon through message 1.
                    if (mp3Audio.isPlayer()) {
                        mp3Audio.pauseAudio();
                        imStart.setImageResource(R.drawable.ico_3_b);
                    } else {
                        mp3Audio.startAudio(pgBoj.getAnswer());
                    }
                    break;
                case R.id.im_stop:// 停止播放
                    // Stop clears the paused flag that was set after download and resets the icon
                    // directly.
                    mp3Audio.stopAudio();
                    mp3Audio.setPause(false);
                    imStart.setImageResource(R.drawable.ico_3_b);
                    break;
                case R.id.im_mp3:// 跳转控制台
                    DjhJumpUtil.getInstance().startMp3Activity(PgMp3Activity.this, mp3, isEdit);
                    break;
                case R.id.note:

                    // With a note already in rectViewList, the popup offers to view or delete it.
                    // Otherwise the empty dialog opens, and the keyboard request is delayed 100 ms
                    // so the dialog window exists before etContent takes focus.
                    if (rectViewList != null && rectViewList.size() > 0) {
                        // 有批改内容直接看批改内容
                        initPop();

                    } else {
                        fxDialog.show();
                        etContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                BaseUtil.showSoftInput(etContent);
                            }
                        }, 100);
                    }

                    break;
            }
        }
    };

    /**
     * Builds a new popup on every call, anchored to the note button. Its two actions reopen the
     * dialog with the current text or drop the note.
     */
    private void initPop() {
        View contentview = View.inflate(context, R.layout.layout_pop_pg, null);
        pop = new PopupWindow(contentview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // 设置弹框背景
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(false);
        pop.setFocusable(true);
        contentview.findViewById(R.id.tv_see).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                if (fxDialog != null) {
                    fxDialog.show();
                }
                // post defers the keyboard request until the dialog's show has been handled, so
                // the field is attached when focus is requested.
                etContent.post(new Runnable() {

                    @Override
                    public void run() {
                        BaseUtil.showSoftInput(etContent);

                    }
                });
            }
        });
        contentview.findViewById(R.id.tv_delect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delete empties both the text and the list, so the next tap on the note button
                // opens a blank dialog instead of this popup.
                pop.dismiss();
                etContent.setText("");
                rectViewList.clear();
            }
        });

        int[] location = new int[2];
        note.getLocationOnScreen(location);
        // measure(0, 0) uses unspecified specs so the content's natural height is known before
        // showing. The popup's left edge goes to the button's horizontal centre and its bottom to
        // the button's top: a button at (300, 1200), 80 wide, with content 150 high, gives (340,
        // 1050).
        contentview.measure(0, 0);
        pop.showAtLocation(note, Gravity.NO_GRAVITY, location[0] + note.getWidth() / 2, location[1] - contentview.getMeasuredHeight());

    }

    /**
     * Creates the bottom dialog once; item_edittext is inflated into its panel and etContent is
     * looked up from there.
     */
    public void initDiaLog() {

        fxDialog = new FxDialog(context, R.layout.dialog1) {

            @Override
            public void onLeftBtn(int flag) {

            }

            // The right button replaces any note with one built from the typed text. This leaves
            // at most one note in the list, and empty text leaves the list empty.
            @Override
            public void onRightBtn(int flag) {
                rectViewList.clear();
                BePgContent obj = new BePgContent();
                obj.setContent(etContent.getText().toString());
                if (!StringUtil.isEmpty(obj.getContent()))
                    rectViewList.add(obj);
            }
        };
        fxDialog.setCanceledOnTouchOutside(false);
        LayoutInflater.from(context).inflate(R.layout.item_edittext, fxDialog.getPanelView());
        etContent = (EditText) fxDialog.getPanelView().findViewById(R.id.ed_content);
        WindowManager.LayoutParams lp = fxDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        fxDialog.getWindow().setAttributes(lp);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode) {
            // An OK result for request 8001 carries a BeMp3 under Constant.bundle_obj, which
            // replaces mp3 for later jumps to the audio screen.
            if (requestCode == 8001) {
                mp3 = (BeMp3) data.getSerializableExtra(Constant.bundle_obj);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Playback still running is stopped before the activity is destroyed.
        if (mp3Audio != null && mp3Audio.isPlayer()) {
            mp3Audio.stopAudio();
        }
        super.onDestroy();
    }
}
