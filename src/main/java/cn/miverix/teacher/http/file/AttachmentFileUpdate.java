/*
 * Uploads local files and passes the server's stored file records to a listener. startUpdate
 * either answers at once for an empty or null list or sends one multipart request through
 * RequestUtill.httpUpload, whose callbacks run on the main thread. saveFile is called once in
 * every outcome. successful is called only for an accepted reply, and always before saveFile.
 */
package cn.miverix.teacher.http.file;

import android.content.Context;

import com.squareup.okhttp.Request;
import com.valbevik.framework.http.ErrorCode;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;
import com.valbevik.framework.log.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.teaching.bean.BeTeFile;

/**
 * 附件上传: sends the files in one upload and hands the stored files to saveFile. With no files,
 * or when the upload fails, saveFile gets an empty list; a failure is also shown in a toast.
 */
public class AttachmentFileUpdate {

    private ArrayList<File> files;
    private Context context;
    private OnAttachmentUpdate onAttachmentUpdate;

    public AttachmentFileUpdate(ArrayList<File> files, Context context, OnAttachmentUpdate onAttachmentUpdate) {
        this.files = files;
        this.context = context;
        this.onAttachmentUpdate = onAttachmentUpdate;
    }

    public void startUpdate() {
        // This path answers synchronously, so the listener runs before startUpdate returns, unlike
        // the upload paths.
        if (files == null || files.size() == 0) {
            onAttachmentUpdate.saveFile(new ArrayList<BeTeFile>());
            return;
        }
        RequestUtill.getInstance().httpUpload(context, new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showToast(context, ErrorCode.error(e));
                onAttachmentUpdate.saveFile(new ArrayList<BeTeFile>());
            }

            @Override
            public void onResponse(String response) {
                HeadJson json = new HeadJson(response);
                ArrayList<BeTeFile> list = new ArrayList<>();
                // With a flag of 1, a missing or unparsable list leaves list empty, yet successful
                // is still called.
                if (json.getFlag() == 1) {
                    List<BeTeFile> temp = json.parsingListArray(new GsonType<List<BeTeFile>>() {
                    });
                    if (temp != null) {
                        list.addAll(temp);
                    }
                    onAttachmentUpdate.successful();
                } else {
                    ToastUtil.showToast(context, json.getMsg());
                }
                // A refused reply also ends here with an empty list, after its server message has
                // been shown.
                onAttachmentUpdate.saveFile(list);
            }
        }, files);
    }
}
