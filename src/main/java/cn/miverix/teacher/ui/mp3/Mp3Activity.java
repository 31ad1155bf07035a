/*
 * Plays a voice note passed in the intent. Unless isRead is set, it can also record a new note to
 * replace that one and return it on confirm. One Mp3Audio instance both plays and records, and its
 * callbacks update the time label and the play icon. Playback uses the note's local path when
 * there is one, and otherwise its URL. onDestroy stops any recording or playback still running.
 */
package cn.miverix.teacher.ui.mp3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.ui.mp3.bean.BeMp3;

import com.valbevik.framework.lamemp3.AudioListener;
import com.valbevik.framework.lamemp3.Mp3Audio;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.ui.FxActivity;

import java.io.File;

/**
 * 语音批注: 播放已有的录音; 可编辑时录一段新的, 确定后带回
 */
public class Mp3Activity extends FxActivity {
    private TextView tvTime;
    private ImageView imPlay;
    private TextView tvRecord;

    private Mp3Audio mp3Audio;
    private BeMp3 mp3;
    /** 只能听, 不能录 */
    private boolean isRead;
    /**
     * Kept here instead of being asked of Mp3Audio; each tap on the record button uses it to
     * choose between startRecording and stopRecording.
     */
    private boolean isRecording = false;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.im_play:// 播放或停止
                    // A tap while playing stops playback; otherwise a missing path shows mp3_null
                    // and nothing plays.
                    if (mp3Audio.isPlayer()) {
                        mp3Audio.stopAudio();
                    } else if (getAudioPath() == null) {
                        ToastUtil.showToast(context, R.string.mp3_null);
                    } else {
                        mp3Audio.startAudio(getAudioPath());
                    }
                    break;
                case R.id.tv_record:// 开始或结束录音
                    if (isRecording) {
                        stopRecording();
                    } else {
                        startRecording();
                    }
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mp3);
        mp3 = (BeMp3) getIntent().getSerializableExtra(Constant.bundle_obj);
        isRead = getIntent().getBooleanExtra("isRead", false);
        tvTime = (TextView) getView(R.id.tv_time);
        imPlay = (ImageView) getView(R.id.im_play);
        tvRecord = (TextView) getView(R.id.tv_record);
        imPlay.setOnClickListener(onClick);
        tvRecord.setOnClickListener(onClick);
        // In read-only mode the record button is gone, so startRecording cannot be reached.
        tvRecord.setVisibility(isRead ? View.GONE : View.VISIBLE);
        // Shows the stored length before any playback; with no note the time shown is zero.
        showDuration();

        // Mp3Audio calls back on the main thread.
        mp3Audio = new Mp3Audio(context, new AudioListener() {
            @Override
            public void onDuration(int duration) {
                tvTime.setText(TimeUtil.getRecordingTimeFromMillis(duration));
            }

            @Override
            public void onError(String error) {
                ToastUtil.showToast(context, error);
            }

            @Override
            public void onRecorderStart() {
            }

            @Override
            public void onRecorderStop() {
            }

            @Override
            public void onPlayStart() {
                imPlay.setImageResource(R.drawable.ico_mp3_t);
            }

            @Override
            public void onPlayStop() {
                imPlay.setImageResource(R.drawable.ico_mp3_b);
                // After playback, the label goes back from the playing time to the note's full
                // length.
                showDuration();
            }
        });
        // 300 seconds at most, as on the grading screens.
        mp3Audio.setMp3MaxTimers(300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.mp3_title);
        onBackText();
        // Relies on initView having already read isRead. Without the confirm button there is no
        // way to return a recording.
        if (!isRead) {
            onRightBtn(R.drawable.ico_select_ok, R.string.sure);
        }
    }

    /**
     * The local copy when there is one, else the uploaded file; null without a recording.
     */
    private String getAudioPath() {
        if (mp3 == null) {
            return null;
        }
        // A local copy takes priority over the URL, so a note just recorded plays from its file.
        if (!StringUtil.isEmpty(mp3.getFilePath())) {
            return mp3.getFilePath();
        }
        if (!StringUtil.isEmpty(mp3.getFileUrl())) {
            return mp3.getFileUrl();
        }
        return null;
    }

    private void showDuration() {
        // The long duration is cast to int for formatting, and a missing note counts as 0.
        long duration = mp3 == null ? 0 : mp3.getDuration();
        tvTime.setText(TimeUtil.getRecordingTimeFromMillis((int) duration));
    }

    private void startRecording() {
        // Playback is stopped first so the same Mp3Audio never plays and records at once.
        if (mp3Audio.isPlayer()) {
            mp3Audio.stopAudio();
        }
        isRecording = true;
        tvRecord.setText(R.string.mp3_record_stop);
        mp3Audio.startRecorder();
    }

    /**
     * The new recording replaces the one shown.
     */
    private void stopRecording() {
        isRecording = false;
        tvRecord.setText(R.string.mp3_record);
        mp3Audio.stopRecorder();
        File file = mp3Audio.getFile();
        mp3 = new BeMp3();
        // Only the path and the duration are set on the new note, so getAudioPath plays it from
        // the local file.
        mp3.setFilePath(file.getPath());
        mp3.setDuration(mp3Audio.getMaxDuration());
        showDuration();
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        // An unfinished recording is stopped first, so the note returned is the one just recorded.
        if (isRecording) {
            stopRecording();
        }
        // mp3 is null only when the intent carried no note and nothing has been recorded.
        if (mp3 == null) {
            ToastUtil.showToast(context, R.string.mp3_null);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(Constant.bundle_obj, mp3);
        setResult(RESULT_OK, intent);
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        // Stops the recorder and the player before the screen goes, so neither keeps running after
        // it closes.
        if (isRecording) {
            mp3Audio.stopRecorder();
        }
        if (mp3Audio.isPlayer()) {
            mp3Audio.stopAudio();
        }
        super.onDestroy();
    }
}
