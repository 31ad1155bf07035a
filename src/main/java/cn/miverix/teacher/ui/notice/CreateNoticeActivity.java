/*
 * Composes and sends a notice with a title, content, one target class and optional attachments.
 * The class and the files are chosen on other screens, and their results come back to
 * onActivityResult. The 7001 branch stores the class in classs and classId, and the 3001 branch
 * rebuilds allFile from the media, image and document lists. The send button checks the inputs,
 * then either posts at once with no attachment ids or uploads allFile through AttachmentFileUpdate
 * and posts from its saveFile callback. httpNotice closes the progress dialog and, when the
 * reply's flag is 1, returns RESULT_OK and finishes.
 */
package cn.miverix.teacher.ui.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.controller.Constant;
import cn.miverix.teacher.controller.UserController;
import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.http.file.AttachmentFileUpdate;
import cn.miverix.teacher.http.file.OnAttachmentUpdate;
import cn.miverix.teacher.ui.album.bean.BePhoto;
import cn.miverix.teacher.ui.file.FileFrActivity;
import cn.miverix.teacher.ui.notice.adapter.ApNoticeFile;
import cn.miverix.teacher.ui.notice.bean.BeNoticeClass;
import cn.miverix.teacher.ui.teaching.bean.BeTeFile;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;
import com.valbevik.framework.text.MaxLenghtWatcher;
import com.valbevik.framework.text.StringUtil;
import com.valbevik.framework.ui.FxActivity;
import com.valbevik.framework.widgets.BasicListView;
import com.valbevik.framework.widgets.badge.BadgeLinearLayout;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;

public class CreateNoticeActivity extends FxActivity {
    /** 输入标题 */
    private EditText edTitle;
    /** 输入内容 */
    private EditText edContent;
    /** 附件列表 */
    private BasicListView listview;
    /** 选择文件 */
    private View addFile;
    /** 选择班级 */
    private TextView tvClass;
    /** 选择班级人数 */
    private BadgeLinearLayout viewClassNum;
    /**
     * Stays null until a class comes back from the picker; onRightBtnClick refuses to send while
     * it is empty.
     */
    private String classId;

    private BeNoticeClass classs;
    /** 添加文件 */
    private TextView tvFile;
    private ApNoticeFile adapter;
    private ArrayList<BePhoto> photos = new ArrayList<BePhoto>();
    private int curposition = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice_create);
        viewClassNum = (BadgeLinearLayout) getView(R.id.viewSelect);
        edTitle = (EditText) getView(R.id.editTitle);
        edTitle.addTextChangedListener(new MaxLenghtWatcher(20, edTitle, context));
        edContent = (EditText) getView(R.id.editContent);
        edContent.addTextChangedListener(new MaxLenghtWatcher(250, edContent, context));
        tvClass = (TextView) getView(R.id.tvClass);
        viewClassNum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the current class, or null if none is chosen, so the picker can start
                // with it marked.
                DjhJumpUtil.getInstance().startNoticeClass(context, classs);
            }
        });

        photos.add(new BePhoto());
        addFile = getLayoutInflater().inflate(R.layout.te_addfile_head, null);
        addFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands over the current per-kind lists together with the count and size limits;
                // the lists the picker returns are read in onActivityResult.
                DjhJumpUtil.getInstance().startSelectMediaActivity(CreateNoticeActivity.this, FileFrActivity.maxFiles,
                        FileFrActivity.maxFilesSize, mediaFiles, imageFiles, documentFiles);
            }
        });
        tvFile = (TextView) addFile.findViewById(R.id.tvAddFile);
        // maxFilesSize is divided twice by 1024 to show megabytes, and integer division drops any
        // remainder, so a limit of 10485760 reads as 10 and 10485759 reads as 9.
        tvFile.setText(Html.fromHtml(getString(R.string.notice_file_hint, FileFrActivity.maxFiles,
                FileFrActivity.maxFilesSize / 1024 / 1024)));
        // The adapter is built on the allFile object itself, so later code refills that list in
        // place instead of assigning a new one.
        adapter = new ApNoticeFile(context, allFile);
        listview = (BasicListView) getView(R.id.listview);
        listview.setHaveScrollbar(false);
        // As a footer, the add-file row sits below the attachments; hiding it is how this screen
        // stops more files from being picked once maxFiles is reached.
        listview.addFooterView(addFile);
        listview.setAdapter(adapter);

        // 删除文件
        adapter.setOnDelectFileListener(new ApNoticeFile.OnDelectFileListener() {

            // The deleted file is removed from whichever per-kind list holds it as well as from
            // allFile, which keeps the lists the picker receives in step with what is shown.
            @Override
            public void onDelect(int position, File file) {
                // 清除音频
                if (mediaFiles.contains(file)) {
                    mediaFiles.remove(file);
                }

                // 清除照片
                if (imageFiles.contains(file)) {
                    imageFiles.remove(file);
                }

                // 清除文档
                if (documentFiles.contains(file)) {
                    documentFiles.remove(file);
                }

                if (allFile.contains(file)) {
                    allFile.remove(file);
                }

                adapter.notifyDataSetChanged();

                // Deleting can only lower the count, so here the footer is only re-shown, never
                // hidden.
                if (allFile.size() < FileFrActivity.maxFiles) {
                    addFile.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reassigned wholesale from each 3001 result, unlike allFile, which the adapter holds.
     */
    public ArrayList<File> mediaFiles = new ArrayList<File>();
    public ArrayList<File> imageFiles = new ArrayList<File>();
    public ArrayList<File> documentFiles = new ArrayList<File>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled picker, leaves the files and class as they
        // were.
        if (resultCode == RESULT_OK) {

            // 选择文件返回
            if (requestCode == 3001) {
                mediaFiles = (ArrayList<File>) data.getSerializableExtra(Constant.bundle_media);
                imageFiles = (ArrayList<File>) data.getSerializableExtra(Constant.bundle_img);
                documentFiles = (ArrayList<File>) data.getSerializableExtra(Constant.bundle_document);
                // Rebuilt in media, image, document order: 2 media files and 1 image give 3
                // entries, and the footer hides once the total reaches maxFiles.
                allFile.clear();
                allFile.addAll(mediaFiles);
                allFile.addAll(imageFiles);
                allFile.addAll(documentFiles);
                adapter.notifyDataSetChanged();

                if (allFile.size() < FileFrActivity.maxFiles) {
                    addFile.setVisibility(View.VISIBLE);
                } else {
                    addFile.setVisibility(View.GONE);
                }
            }

            // 选择班级返回
            if (requestCode == 7001) {
                // A null extra reaches resultClassName and clears the current choice.
                resultClassName((BeNoticeClass) data.getSerializableExtra(Constant.bundle_obj));
            }
        }
    }

    private void resultClassName(BeNoticeClass noticeClass) {
        // Clearing empties classId, which blocks sending, and hides the badge; setting a class
        // does not touch the badge.
        if (noticeClass == null) {
            classs = null;
            classId = "";
            viewClassNum.hiddenBadge();
            tvClass.setText("");
        } else {
            classs = noticeClass;
            classId = classs.getObjectId();
            tvClass.setText(classs.getClassName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setfxTtitle(R.string.create_notice);
        onRightBtn(R.drawable.ico_updata, R.string.send);
        onBackText();
    }

    /**
     * Field initializers run when the activity object is built, before initView, so the adapter
     * never receives a null list even though this declaration comes later.
     */
    private ArrayList<File> allFile = new ArrayList<File>();

    @Override
    public void onRightBtnClick(View view) {
        super.onRightBtnClick(view);
        // Both values are trimmed first, so input of only spaces counts as empty. The checks run
        // title, then content, then class, and the first failure shows its hint and stops.
        final String title = edTitle.getText().toString().trim();
        final String content = edContent.getText().toString().trim();
        if (StringUtil.isEmpty(title)) {
            ToastUtil.showToast(context, R.string.hint_notice_title);
            return;
        }
        if (StringUtil.isEmpty(content)) {
            ToastUtil.showToast(context, R.string.hint_notice_content);
            return;
        }
        if (StringUtil.isEmpty(classId)) {
            ToastUtil.showToast(context, R.string.notice_select_class);
            return;
        }

        // No progress dialog is shown on this path, yet httpNotice's callbacks still call
        // dismissfxDialog.
        if (allFile.size() == 0) {
            // 没有任何文件的时候
            httpNotice(title, content, "");
        } else {
            AttachmentFileUpdate update = new AttachmentFileUpdate(allFile, this, new OnAttachmentUpdate() {

                @Override
                public void successful() {
                }

                @Override
                public void saveFile(ArrayList<BeTeFile> file) {
                    // Uploaded ids are joined with commas between them, so ids a1 and b2 give
                    // "a1,b2"; a null list posts the notice with an empty id string.
                    StringBuffer sb = new StringBuffer();
                    if (file != null) {
                        for (BeTeFile f : file) {
                            if (sb.length() > 0) {
                                sb.append(",");
                            }
                            sb.append(f.getObjectId());
                        }
                    }
                    httpNotice(title, content, sb.toString());
                }
            });
            update.startUpdate();

            // The dialog opened here is closed by httpNotice's response or error handler.
            showfxDialog(R.string.hint_notice);
        }

    }

    /**
     * imageId carries the ids of every attachment kind, not only images, or an empty string when
     * there are none.
     */
    public void httpNotice(final String title, final String content, final String imageId) {
        RequestUtill.getInstance().httpAddNotice(context, new ResultCallback() {

            @Override
            public void onResponse(String result) {
                dismissfxDialog();
                HeadJson json = new HeadJson(result);
                // On any other flag the server's message is shown and the screen stays open with
                // the inputs kept, so sending can be tried again.
                if (json.getFlag() == 1) {
                    ToastUtil.showToast(context, R.string.notice_ok);
                    setResult(RESULT_OK);
                    finishActivity();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                // Request failures show the mapped error text and close the dialog; the screen
                // stays open.
                ToastUtil.showToast(context, ErrorCode.error(e));
                dismissfxDialog();
            }
        }, UserController.getInstance().getUserId(), classId, title, content, imageId);
    }
}
