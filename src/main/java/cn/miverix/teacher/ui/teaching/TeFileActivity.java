/*
 * Editing screen for a case's teaching summary. It takes up to 200 characters of text with a live
 * counter, plus up to five attachments in a list whose footer opens the file picker. The right
 * button submits: the files are uploaded first, then the text and comma-joined file ids are
 * posted. On success it returns RESULT_OK and closes, so the caller can reload.
 */
package cn.miverix.teacher.ui.teaching;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.http.file.AttachmentFileUpdate;
import cn.miverix.teacher.http.file.OnAttachmentUpdate;
import cn.miverix.teacher.ui.teaching.adapter.ApTeFile;
import cn.miverix.teacher.ui.teaching.bean.BeTeFile;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.MaxLenghtWatcher;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;

/**
 * File: TeFileActivity<br/> Description: 教研记录<br/>
 */
public class TeFileActivity extends FxActivity {

    private ListView listview;
    private EditText text;
    private TextView tvNum;

    private String teachingId;
    /**
     * Both the watcher's limit and the counter's first value use this number.
     */
    private int maxLenght = 200;

    /**
     * Shared with the adapter, so it must be changed in place rather than reassigned.
     */
    private ArrayList<File> files = new ArrayList<File>();
    private ApTeFile adapter;// 附件列表
    private View addFile;
    private TextView tvFile;// 添加附件

    @Override
    protected void initView() {
        setContentView(R.layout.activity_te_file);
        tvNum = (TextView) getView(R.id.tv_opinion_num);
        text = (EditText) getView(R.id.et_opinion);
        tvNum.setText(getString(R.string.text_max, maxLenght));
        // The watcher limits the text to maxLenght and reports lengths through the callback below.
        MaxLenghtWatcher maxLenghtWatcher = new MaxLenghtWatcher(maxLenght, text, context);
        text.addTextChangedListener(maxLenghtWatcher);
        maxLenghtWatcher.setOnEditLength(new MaxLenghtWatcher.onEditLength() {
            @Override
            public void onInputLength(int length) {
                // Shows whatever length value the watcher reports, in the same text_max format as
                // the first value.
                tvNum.setText(getString(R.string.text_max, length));
            }
        });

        // A footer row that opens the picker with the current files; it is hidden once five are
        // picked.
        addFile = getLayoutInflater().inflate(R.layout.te_addfile_head, null);
        addFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DjhJumpUtil.getInstance().startTeachingFileSelect(context, files);
            }
        });
        tvFile = (TextView) addFile.findViewById(R.id.tvAddFile);
        tvFile.setText(Html.fromHtml(getString(R.string.file_hint)));


        listview = (ListView) getView(R.id.listview);
        // Removing an attachment brings the add row back when fewer than five remain, e.g. going
        // from 5 to 4.
        adapter = new ApTeFile(context, files) {
            @Override
            public void removeList() {
                super.removeList();
                if (TeFileActivity.this.files.size() < 5) {
                    TeFileActivity.this.addFile.setVisibility(View.VISIBLE);
                }
            }
        };

        listview.setAdapter(adapter);
        listview.addFooterView(addFile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.editnote);
        onBackText();
        teachingId = getIntent().getStringExtra(Constant.bundle_id);
        // The right button is the submit action, routed through httpData.
        onRightBtn(R.drawable.ico_updata, R.string.tv_submit);
    }

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        httpData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (requestCode == 6002) {
                // Clears and refills the same list object so the adapter keeps seeing it.
                files.clear();
                files.addAll((ArrayList<File>) data.getSerializableExtra(Constant.bundle_obj));
                adapter.notifyDataSetChanged();
                // At exactly five files the add row is hidden; any other count shows it.
                if (files.size() == 5) {
                    addFile.setVisibility(View.GONE);
                } else {
                    addFile.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void httpData() {
        super.httpData();
        // Trimmed, so text made only of spaces counts as empty and is refused with a toast.
        final String content = text.getText().toString().trim();
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(context, R.string.hint_teaqching);
        } else {

            showfxDialog();
            // The upload runs first; the summary is posted only from saveFile, with the ids of the
            // uploaded files.
            AttachmentFileUpdate fileUpdate =
                    new AttachmentFileUpdate(files, context, new OnAttachmentUpdate() {
                        @Override
                        public void saveFile(ArrayList<BeTeFile> file) {
                            // Comma-joins the stored ids, e.g. "a,b"; no files give "".
                            StringBuffer sb = new StringBuffer();
                            if (file != null) {
                                for (BeTeFile f : file) {
                                    if (sb.length() > 0) {
                                        sb.append(",");
                                    }
                                    sb.append(f.getObjectId());
                                }
                            }
                            RequestUtill.getInstance().httpTeachingNote(context, new ResultCallback() {
                                @Override
                                public void onError(Request request, Exception e) {
                                    dismissfxDialog();
                                    ToastUtil.showToast(context, ErrorCode.error(e));
                                }

                                @Override
                                public void onResponse(String response) {
                                    dismissfxDialog();
                                    HeadJson headJson = new HeadJson(response);
                                    if (headJson.getFlag() == 1) {
                                        // RESULT_OK tells the caller that the summary was saved
                                        // before this screen closes.
                                        setResult(RESULT_OK);
                                        ToastUtil.showToast(context, R.string.te_note_ok);
                                        finishActivity();
                                    } else {
                                        ToastUtil.showToast(context, headJson.getMsg());
                                    }
                                }
                            }, UserController.getInstance().getUserId(), teachingId, content, sb.toString());
                        }

                        @Override
                        public void successful() {
                        }
                    });
            fileUpdate.startUpdate();
        }
    }
}
