/*
 * Base screen for grading a submission: it reads a BePgObj from the launching intent, shows its
 * total score, and lets the teacher type a score, record a voice comment and, for type 1, place
 * annotations on a picture. Pressing the voice button schedules a delayed handler message; if the
 * finger is still down when it fires, recording starts and release stops it, otherwise the release
 * counts as a tap that plays or stops the saved recording. The "over" button first expands the
 * grading controls and on the next press submits, uploading any recording before sending the score
 * and annotations. Subclasses supply downLoadMp3 for the read-only case.
 */
package cn.miverix.teacher.ui.paper;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.http.file.AttachmentFileUpdate;
import cn.miverix.teacher.http.file.OnAttachmentUpdate;
import cn.miverix.teacher.ui.mp3.bean.BeMp3;
import cn.miverix.teacher.ui.paper.bean.BeCommitPg;
import cn.miverix.teacher.ui.paper.bean.BePgContent;
import cn.miverix.teacher.ui.paper.bean.BePgObj;
import cn.miverix.teacher.ui.paper.bean.view.PictureTagLayout;
import cn.miverix.teacher.ui.teaching.bean.BeTeFile;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.lamemp3.AudioListener;
import com.valbevik.framework.lamemp3.Mp3Audio;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.ParseUtil;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 批语基类
 */
public abstract class PgBaseActivity extends FxActivity {
    protected RelativeLayout re_root, pg_img, pg_mp3, pg_text;
    protected PictureTagLayout pictureTagLayout;
    protected ImageView imStop, imStart;
    protected TextView tvTime, tvNull;
    /**
     * Filled from the default display's metrics in findViewId, so both are only valid after
     * initView has run.
     */
    protected int screenWith;
    protected int screenHeight;
    protected TextView over, comment, text, note;
    protected View comment_detail_view;
    protected EditText comment_detail;
    protected ImageView voice;
    protected String detailId;
    protected RelativeLayout re_voice;
    /**
     * Toggled by the "over" button: false means the next press expands the controls, true means
     * the next press submits.
     */
    protected boolean isUnfold = false;// 是否展开
    protected boolean isAddNote = false;//是否添加批注
    protected Mp3Audio mp3Audio;
    protected File file;
    private RelativeLayout recorderView;
    private ImageView imgRecoder;
    private ImageView delRecorder;
    protected BeMp3 mp3;
    private AnimationDrawable animationDrawable;
    /**
     * Annotations collected on the picture; an entry with empty content at the end is dropped when
     * annotation mode is left or the grade is submitted, and the list is sent as-is in BeCommitPg.
     */
    public List<BePgContent> rectViewList = new ArrayList<>();
    /**
     * 是否可编辑 true=可编辑 false=不可编辑
     */
    protected boolean isEdit = true;
    protected boolean commentVISIBLE = true;// 展开时是否显示评论 true 为显示
    /**
     * Only 1 and 3 are tested here: 1 enables annotation mode and trimming of the last annotation,
     * 3 lets the score box open even when isEdit is false; the default -1 matches neither.
     */
    protected int type = -1;//题型
    /**
     * Holds the total score, detail id and the score as typed; never null after initView.
     */
    protected BePgObj pgBoj;

    @Override
    protected void initView() {
        // Views are looked up before the intent is read because the total score text view must
        // exist before it is filled.
        setContentView(R.layout.activity_pg_base);
        findViewId();
        pgBoj = (BePgObj) getIntent().getSerializableExtra(Constant.bundle_obj);
        // A missing extra falls back to an empty object, so the later getTotalScore, getDetailId
        // and setScore calls always have a target.
        if (pgBoj == null) {
            pgBoj = new BePgObj();
        }
        text.setText(getString(R.string.tv_total_score, pgBoj.getTotalScore()));
        detailId = pgBoj.getDetailId();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and wired to audioListener, which drives the voice icon and
        // delete button on play start and stop.
        mp3Audio = new Mp3Audio(this, audioListener);
        mp3Audio.setMp3MaxTimers(300);
    }

    private void findViewId() {
        re_root = getView(R.id.re_root);
        pg_img = getView(R.id.pg_img);
        pg_mp3 = getView(R.id.pg_mp3);
        pg_text = getView(R.id.pg_text);
        pictureTagLayout = getView(R.id.pictaglayout);
        imStop = getView(R.id.im_stop);
        imStart = getView(R.id.im_start);
        tvTime = getView(R.id.tv_time);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWith = dm.widthPixels;
        screenHeight = dm.heightPixels;

        tvNull = getView(R.id.tv_null);
        over = getView(R.id.over);
        comment = getView(R.id.comment);
        text = getView(R.id.text);//总分
        comment_detail = getView(R.id.comment_detail);
        comment_detail_view = getView(R.id.comment_detail_layout);//分数
        note = getView(R.id.note);
        voice = getView(R.id.voice);
        re_voice = getView(R.id.re_voice);
        recorderView = getView(R.id.re_recorder);
        imgRecoder = getView(R.id.img_recorder);
        delRecorder = getView(R.id.del_recorder);
        delRecorder.setOnClickListener(onClick);

        // The cast requires the recorder image to have an animation-list background in the layout;
        // start and stop of this drawable mark recording in progress.
        animationDrawable = (AnimationDrawable) imgRecoder.getBackground();
        comment_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Caps the score at the full mark: if the total is 10 and "12" is typed, the text
                // is replaced by the total score and the cursor moved to its end.
                if (ParseUtil.parseFloat(s.toString()) > pgBoj.getTotalScore()) {
                    comment_detail.setText("" + pgBoj.getTotalScore());
                    comment_detail.setSelection(comment_detail.getText().length());
                    ToastUtil.showToast(context, "评价的分数不能大于满分");
                }
                // Keeps one decimal place: for "8.55" the last dot is at index 1, the tail "55"
                // has length 2, so the text becomes substring(0, 3) = "8.5".
                if (s.toString().contains(".")) {
                    if (s.toString().substring(s.toString().lastIndexOf(".") + 1, s.length()).length() > 1) {
                        comment_detail.setText(s.toString().substring(0, s.toString().lastIndexOf(".") + 2));
                        comment_detail.setSelection(comment_detail.getText().toString().length() > 0 ? comment_detail.getText().toString().length() : 0);
                        ToastUtil.showToast(context, "分数只能保留小数点后一位");
                    }
                }
                // Runs on every edit, so pgBoj always holds the current text; commitPg and the
                // result intent read the score from here.
                pgBoj.setScore(comment_detail.getText()
                        .toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        comment.setOnClickListener(onClick);
        comment_detail.setOnClickListener(onClick);
        note.setOnClickListener(onClick);
        over.setOnClickListener(onClick);

        // The listener consumes every touch on the total score text, so it reacts to no clicks.
        text.setOnTouchListener(onTouch);
        voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onDownVoice();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A long press started recording, so releasing ends it and loads the new
                        // file for playback.
                        if (isLongClick) {
                            if (isEdit) {
                                stopRecording();
                                // 录音时可取消录音
                                if (isDele) {
                                    voice.setImageResource(R.drawable.ico_mp3_re);
                                    delRecorder.setVisibility(View.GONE);
                                    file.delete();
                                    file = null;
                                }

                            }

                        } else {
                            // A release before 500 ms removes the pending message so the press is
                            // treated as a tap and no recording starts.
                            handler.removeMessages(1);
                            if (isEdit) {
                                //可以编辑
                                if (mp3Audio != null) {
                                    // A tap toggles playback: stop if playing, otherwise play the
                                    // saved file, or prompt to record when there is none.
                                    if (mp3Audio.isPlayer()) {
                                        voice.setImageResource(R.drawable.ico_mp3_b);
                                        mp3Audio.stopAudio();
                                        if (isEdit) {
                                            delRecorder.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (file != null) {
                                            voice.setImageResource(R.drawable.ico_mp3_t);
                                            delRecorder.setVisibility(View.GONE);
                                            mp3Audio.startAudio(file.getPath());
                                        } else {
                                            voice.setImageResource(R.drawable.ico_mp3_re);
                                            delRecorder.setVisibility(View.GONE);
                                            ToastUtil.showToast(context, "还没有录音,请先长按录音吧!");
                                        }

                                    }
                                }
                            } else {
                                // 不可编辑,下载音频
                                downLoadMp3();
                            }
                        }
                        break;
                    default:
                        // Other actions are not consumed; returning true for ACTION_DOWN is what
                        // lets this listener receive the matching UP or CANCEL.
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Called on a tap of the voice button when the screen is not editable, instead of local
     * playback.
     */
    public abstract void downLoadMp3();

    /**
     * Clears both flags and posts message 1 with a 500 ms delay; if it is not removed first, the
     * handler marks a long press and starts recording.
     */
    public void onDownVoice() {
        isLongClick = false;
        isDele = false;
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Hides the recording overlay, shows the play icon and delete button, then takes the
     * recorder's file and prepares it for playback so a later tap can play it.
     */
    private void stopRecording() {
        recorderView.setVisibility(View.GONE);
        voice.setImageResource(R.drawable.ico_mp3_b);
        delRecorder.setVisibility(View.VISIBLE);
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        if (mp3Audio != null) {
            mp3Audio.stopRecorder();
            file = mp3Audio.getFile();
            mp3Audio.initAudio(file.getPath());
        }
    }

    /**
     * Shows the overlay and the record icon and hides the delete button while recording runs.
     */
    private void startRecording() {
        recorderView.setVisibility(View.VISIBLE);
        voice.setImageResource(R.drawable.ico_mp3_re);
        delRecorder.setVisibility(View.GONE);
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        if (mp3Audio != null) {
            mp3Audio.startRecorder();
        }

    }

    private boolean isLongClick = false;
    /**
     * dispatchMessage is overridden, so any message delivered here starts recording; only message
     * 1 is posted, from onDownVoice. Playback is stopped first so the speaker and recorder are not
     * both in use.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (isEdit) {
                //可以编辑
                if (mp3Audio != null && mp3Audio.isPlayer()) {
                    mp3Audio.stopAudio();
                }

                isLongClick = true;
                startRecording();
            }
        }
    };
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.comment://点击评分输入框
                    // Replaces the score prompt with the input area and opens the soft keyboard on
                    // it.
                    if (type == 3 || isEdit) {
                        comment.setVisibility(View.GONE);
                        BaseUtil.showSoftInput(comment_detail);
                        comment_detail_view.setVisibility(View.VISIBLE);
                    }
                    break;

                // With a file, asks for confirmation and the left ("删除") button deletes it and
                // resets the voice icon; the right button only closes the dialog.
                case R.id.del_recorder://删除录音
                    if (file != null) {
                        FxDialog dialog = new FxDialog(context) {
                            @Override
                            public void onRightBtn(int flag) {
                            }

                            @Override
                            public void onLeftBtn(int flag) {
                                file.delete();
                                file = null;
                                delRecorder.setVisibility(View.GONE);
                                voice.setImageResource(R.drawable.ico_mp3_re);
                            }
                        };
                        dialog.setTitle("提示");
                        dialog.setMessage("是否要删除录音？");
                        dialog.setLeftBtnText("删除");
                        dialog.setRightBtnText("取消");
                        dialog.show();

                    } else {
                        delRecorder.setVisibility(View.GONE);
                    }
                    break;

                // Toggles annotation mode; on leaving it the tag icon is removed and a trailing
                // annotation with no text is discarded so empty notes are not submitted.
                case R.id.note://添加批注
                    if (type == 1) {
                        if (isEdit) {
                            //可以编辑
                            if (isAddNote) {
                                isAddNote = false;
                                pictureTagLayout.setCanTouch(false);
                                pictureTagLayout.removeTagIcon();
                                int size = rectViewList.size();
                                if (size > 0) {
                                    BePgContent content = rectViewList.get(rectViewList.size() - 1);
                                    if (StringUtil.isEmpty(content.getContent())) {
                                        rectViewList.remove(rectViewList.get(rectViewList.size() - 1));
                                    }
                                }
                                note.setBackgroundResource(R.drawable.sp_back_tv_circle);
                            } else {
                                isAddNote = true;
                                pictureTagLayout.setCanTouch(true);
                                note.setBackgroundResource(R.drawable.sp_back_tv_circle_app);
                            }
                        }
                    }
                    break;

                // First press expands the controls and sets commentVISIBLE to false, so the score
                // prompt only reappears on the first expansion; second press submits.
                case R.id.over://完成
                    if (isEdit) {
                        //可以编辑
                        if (!isUnfold) {//展开
                            isUnfold = true;
                            over.setText("完成");
                            if (commentVISIBLE) {
                                comment.setVisibility(View.VISIBLE);
                            }
                            comment_detail.setVisibility(View.VISIBLE);
                            note.setVisibility(View.VISIBLE);
                            re_voice.setVisibility(View.VISIBLE);
                            commentVISIBLE = false;
                        } else {
                            // isUnfold is reset before submitting, so after a failed submit the
                            // next press expands again instead of resubmitting.
                            isUnfold = false;
                            // 完成,保存至服务器
                            if (type == 1 && rectViewList.size() > 0) {
                                BePgContent content = rectViewList.get(rectViewList.size() - 1);
                                if (StringUtil.isEmpty(content.getContent())) {
                                    rectViewList.remove(content);
                                }
                            }
                            commitPg();
                        }
                    }

                    break;
            }

        }
    };
    /**
     * Swallows every touch on the view it is set on by always returning true.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * Needs a non-blank score. With a recording, the file is uploaded first and the grade is sent
     * only from saveFile with the returned URL; without one, the grade is sent at once. The
     * progress dialog shown here is dismissed by httpCommit or by the upload failure branch.
     */
    public void commitPg() {
        if ("".equals(comment_detail.getText().toString().trim())) {
            ToastUtil.showToast(context, "请先评分再提交");
        } else {
            showfxDialog();
            if (file != null) {
                // 先上传音频
                ArrayList<File> files = new ArrayList<>();
                files.add(file);
                AttachmentFileUpdate attachmentFileUpdate = new AttachmentFileUpdate(files, this, new OnAttachmentUpdate() {
                    @Override
                    public void successful() {

                    }

                    @Override
                    public void saveFile(ArrayList<BeTeFile> fileList) {
                        // An empty result list or a recording deleted meanwhile is reported as an
                        // upload failure and no grade is sent.
                        if (file != null && fileList.size() > 0) {
                            mp3 = new BeMp3();
                            mp3.setObjectId(fileList.get(0).getObjectId());
                            mp3.setFileUrl(fileList.get(0).getFileUrl());
                            mp3.setFilePath(file.getPath());
                            // Duration comes from the audio helper's maximum duration, alongside
                            // the server id, URL and local path of the upload.
                            mp3.setDuration(mp3Audio.getMaxDuration());
                            BeCommitPg beCommitPg = new  BeCommitPg(UserController.getInstance().getUserId(), detailId, "" + pgBoj.getScore(), rectViewList);
                            beCommitPg.setAudioUrl(fileList.get(0).getFileUrl());
                            httpCommit(beCommitPg);
                        } else {
                            dismissfxDialog();
                            ToastUtil.showToast(context, "录音文件上传失败");
                        }
                    }
                });
                attachmentFileUpdate.startUpdate();
            } else {
                BeCommitPg beCommitPg = new BeCommitPg(UserController.getInstance().getUserId(), detailId, "" + pgBoj.getScore(), rectViewList);
                httpCommit(beCommitPg);
            }

        }

    }

    /**
     * Posts the grade; on flag 1 it returns RESULT_OK with "detailId" and the score under "scor"
     * and closes the screen, otherwise the server message is shown and the screen stays open for
     * another attempt.
     */
    private void httpCommit(BeCommitPg beCommitPg) {
        RequestUtill.getInstance().commitPg(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                dismissfxDialog();
                ToastUtil.showToast(context, ErrorCode.error(e));
            }

            @Override
            public void onResponse(String result) {
                dismissfxDialog();
                HeadJson headJson = new HeadJson(result);
                if (headJson.getFlag() == 1) {
                    ToastUtil.showToast(context, "提交成功");
                    Intent intent = new Intent();
                    intent.putExtra("detailId", pgBoj.getDetailId());
                    intent.putExtra("scor", "" + pgBoj.getScore());
                    setResult(RESULT_OK, intent);
                    finishActivity();
                } else {
                    ToastUtil.showToast(context, headJson.getMsg());
                }

            }
        }, beCommitPg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback that is still running when the screen is destroyed.
        if (mp3Audio != null && mp3Audio.isPlayer()) {
            mp3Audio.stopAudio();
        }

    }

    private boolean isDele = false; //是否取消录音
    /**
     * Keeps the voice button in step with playback: the stop icon while playing, the play icon
     * and, when editable, the delete button after it stops.
     */
    private AudioListener audioListener = new AudioListener() {
        @Override
        public void onPlayStart() {
            voice.setImageResource(R.drawable.ico_mp3_t);
            delRecorder.setVisibility(View.GONE);
        }

        @Override
        public void onDuration(int duration) {

        }

        @Override
        public void onPlayStop() {
            //停止播放语音
            voice.setImageResource(R.drawable.ico_mp3_b);
            if (isEdit) {
                delRecorder.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onRecorderStart() {
        }

        @Override
        public void onRecorderStop() {
        }

        @Override
        public void onError(String state) {
        }

    };
}
