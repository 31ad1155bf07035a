/*
 * Lets a teacher mark spans of a student's text answer and attach a note to each, or read the
 * notes once the answer is graded. TextPage reports selections and taps through listener: a
 * selection appends a placeholder note to rectViewList and opens the dialog, and a tap inside a
 * note opens that note. The dialog's confirm button stores the text, drops blank notes, sorts by
 * start and re-renders through insertTab, while cancel removes the placeholder. initView decides
 * read-only mode before calling initDiaLog, which reads isEdit to hide cancel and lock the field.
 */
package cn.miverix.teacher.ui.paper;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import cn.miverix.teacher.R;
import cn.miverix.teacher.http.bean.BeDownFile;
import cn.miverix.teacher.http.file.DownloadFile;
import cn.miverix.teacher.http.file.OnDownload;
import cn.miverix.teacher.ui.mp3.bean.BeMp3;
import cn.miverix.teacher.ui.paper.bean.BePgContent;
import cn.miverix.teacher.util.DjhJumpUtil;
import cn.miverix.teacher.view.TextPage;

import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.MaxLenghtWatcher;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.widgets.dialog.FxDialog;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Used：文本批改
 */
public class PgTextActivity extends PgBaseActivity {
    private FxDialog fxDialog;
    private EditText etContent;
    private TextPage mPgtext;
    /**
     * Adding notes can only be toggled while isEdit is true. The flag is copied into
     * mPgtext.isEdit so the text view follows it.
     */
    View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.note:// 添加批注
                    if (isEdit) {
                        if (isAddNote) {
                            isAddNote = false;
                            ToastUtil.showToast(context, "不能添加注释了");
                        } else {
                            isAddNote = true;
                            ToastUtil.showToast(context, "可以添加注释了");
                        }
                        mPgtext.isEdit = isAddNote;
                    }
                    break;
                case R.id.im_mp3:// 跳转控制台
                    DjhJumpUtil.getInstance().startMp3Activity(PgTextActivity.this, mp3, isEdit);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onBackText();
        setfxTtitle("批改详情");
    }

    @Override
    protected void initView() {
        super.initView();
        type = 2;
        pg_text.setVisibility(View.VISIBLE);
        mPgtext = (TextPage) getView(R.id.pg_tv);
        mPgtext.setText(pgBoj.getAnswer());
        mPgtext.regisInterface(this, listener);
        // Any annState other than "0" turns editing off. The score is shown, the voice button
        // appears when an audio URL exists, and stored notes are loaded and highlighted.
        if (!StringUtil.sameStr("0", pgBoj.getAnnState())) {// 已经批改
            isEdit = false;
            over.setText(Html.fromHtml(getString(R.string.html_tv_score, pgBoj.getScore())));
            over.setTextSize(14);
            if (!StringUtil.isEmpty(pgBoj.getAudioUrl())) {
                re_voice.setVisibility(View.VISIBLE);
                voice.setImageResource(R.drawable.ico_mp3_b);
            }
            // Stored notes go to insertTab in the order given, and insertTab expects them sorted
            // by start.
            if (pgBoj.getList() != null && pgBoj.getList().size() > 0) {
                rectViewList.addAll(pgBoj.getList());
                String s = insertTab(pgBoj.getAnswer(), rectViewList);
                mPgtext.setText(Html.fromHtml(s));

            }

        }
        // Must follow the graded check, because initDiaLog reads isEdit to build the read-only
        // dialog.
        initDiaLog();
        note.setOnClickListener(onClick);
        getView(R.id.im_mp3).setOnClickListener(onClick);

    }

    @Override
    public void downLoadMp3() {
        // When the download finishes, the callback stops the player if it is playing and otherwise
        // starts the downloaded file. mp3Audio comes from the base class, and nothing happens
        // while it is null.
        BeDownFile beDownFile = new BeDownFile("-1", 5, pgBoj.getAudioUrl(), "录音");
        new DownloadFile(this, beDownFile, false, new OnDownload() {

            @Override
            public void onDownload(String fileurl) {
                file = new File(fileurl);
                if (mp3Audio != null) {
                    if (mp3Audio.isPlayer()) {
                        mp3Audio.stopAudio();
                    } else {
                        mp3Audio.startAudio(fileurl);
                    }
                }
            }
        });
    }

    TextPage.PgInterface listener = new TextPage.PgInterface() {

        @Override
        public void moveContent(int clickContent) {

        }

        @Override
        public void selectContent(String selectContent, int startIndex, int endIndex) {

            rectViewList.add(new BePgContent("", String.valueOf(startIndex), String.valueOf(endIndex - startIndex)));
            fxDialog.setTitle("批改'" + selectContent + "'");
            mp3 = null;
            fxDialog.setObj(null);
            etContent.setText("");
            fxDialog.show();
        }

        @Override
        public void downContent(int clickContent) {
            for (BePgContent beContent : rectViewList) {
                if (clickContent >= beContent.getNoteX() && clickContent <= (beContent.getNoteX() + beContent.getNoteY())) {
                    etContent.setText(beContent.getContent());
                    etContent.setSelection(etContent.getText().length());
                    fxDialog.setObj(beContent);
                    if (!isEdit) {
                        mp3 = new BeMp3();
                    }
                    fxDialog.show();
                    break;

                }
            }

        }

    };

    public void initDiaLog() {
        fxDialog = new FxDialog(context, R.layout.dialog1) {

            @Override
            public void onLeftBtn(int flag) {
                if ("1".equals(pgBoj.getAnnState())) {// 已经批改就不给他做存操作
                    dismiss();
                } else {
                    if (isEdit) {
                        BePgContent obj;
                        // An existing note is removed and re-added with the new text, which moves
                        // it to the end of the list; a new note is the last element and is written
                        // trimmed.
                        if (getObj() != null) {
                            obj = (BePgContent) getObj();
                            rectViewList.remove(obj);
                            obj.setContent(etContent.getText().toString());
                            rectViewList.add(obj);
                        } else {
                            obj = rectViewList.get(rectViewList.size() - 1);
                            obj.setContent(etContent.getText().toString().trim());
                        }

                        // A note whose text is blank after trimming is dropped, so confirming
                        // empty text discards the span.
                        if (StringUtil.isEmpty(obj.getContent().trim())) {
                            rectViewList.remove(obj);
                        }
                        // insertTab needs notes in ascending start order, because it writes the
                        // text from its start to its end.
                        Collections.sort(rectViewList, new Comparator<BePgContent>() {

                            @Override
                            public int compare(BePgContent lhs, BePgContent rhs) {
                                // Equal starts compare as 0, and Collections.sort is stable, so
                                // such notes keep their list order.
                                return lhs.getNoteX() > rhs.getNoteX() ? 1 : lhs.getNoteX() < rhs.getNoteX() ? -1 : 0;
                            }
                        });
                        String s = insertTab(pgBoj.getAnswer(), rectViewList);
                        mPgtext.setText(Html.fromHtml(s));

                    }
                    dismiss();
                }
            }

            @Override
            public void onRightBtn(int flag) {
                if ("1".equals(pgBoj.getAnnState())) {// 已经批改
                    dismiss();
                } else {
                    // 如果是空,你点击取消说明没必要添加了移除最后一个
                    if (getObj() == null) {
                        rectViewList.remove(rectViewList.get(rectViewList.size() - 1));
                    }
                    dismiss();
                    setObj(null);
                    mPgtext.initStatus();
                }
            }
        };
        fxDialog.setCanceledOnTouchOutside(false);
        fxDialog.getPanelView().setBackgroundResource(R.drawable.sp_edit);
        fxDialog.getLeftButton().setBackgroundColor(getResources().getColor(R.color.app_bg));
        fxDialog.setLeftBtnText(R.string.sure);
        fxDialog.getRightButton().setBackgroundColor(getResources().getColor(R.color.gray_light));
        fxDialog.setRightBtnText(R.string.cancle);
        fxDialog.setRightAndLeftBtnColor(getResources().getColor(R.color.white));
        LayoutInflater.from(context).inflate(R.layout.item_edittext, fxDialog.getPanelView());
        etContent = (EditText) fxDialog.getPanelView().findViewById(R.id.ed_content);
        // The note field gets a MaxLenghtWatcher with a limit of 200.
        etContent.addTextChangedListener(new MaxLenghtWatcher(200, etContent, this));
        // Read-only dialog: only the left button remains, relabelled, and the field cannot take
        // focus, so notes can only be read.
        if (!isEdit) {
            fxDialog.setCanceledOnTouchOutside(false);
            fxDialog.setRightBtnHide(View.GONE);
            fxDialog.setLeftBtnText(R.string.btn_on);
            etContent.setHint(R.string.pg_not_text);
            etContent.setFocusable(false);

        }

    }

    /**
     * Opening and closing tags that insertTab wraps around each note span.
     */
    private String strStart = "<font color='#E32425'>";
    private String strEnd = "</font>";

    /**
     * Wraps each note's span of content in red font tags. noteX is the start offset in the plain
     * text and noteY is the span length. Spans must be sorted.
     */
    public String insertTab(String content, List<BePgContent> pgContentList) {

        int start;
        int end;
        int startLen = 0;
        String html = "";
        // With no notes, the whole answer is escaped and returned. Example: "abcdefgh" with notes
        // (2, 3) and (4, 3). The first writes "ab", tags "cde" and sets startLen to 5. The second
        // starts at max(4, 5) = 5, tags "fg" and sets startLen to 7. The tail "h" follows.
        if (pgContentList != null && pgContentList.size() > 0) {

            for (BePgContent obj : pgContentList) {
                // startLen is where the plain text not yet written starts, so a note that overlaps
                // the one before is highlighted from where that one ends. The text is escaped piece
                // by piece, so the offsets stay those of the plain answer.
                start = Math.max((int) obj.getNoteX(), startLen);
                // A negative length gives end = start and an empty tagged span. Offsets past the
                // answer's length make substring throw, so notes must fit within the answer.
                end = Math.max((int) (obj.getNoteX() + obj.getNoteY()), start);
                html += htmlText(content.substring(startLen, start)) + strStart + htmlText(content.substring(start, end)) + strEnd;
                startLen = end;
            }

        }

        return html + htmlText(content.substring(startLen));
    }

    /** Plain text as HTML that shows the same characters: escaped, with its line breaks kept. */
    private static String htmlText(String text) {
        // Html.fromHtml treats a newline as plain whitespace, so each one becomes <br>. htmlEncode
        // turns &, <, > and quotes into entities so answer text is never read as tags.
        return TextUtils.htmlEncode(text).replace("\n", "<br>");
    }
}
