package cn.miverix.teacher.http.file;

import java.util.ArrayList;

import cn.miverix.teacher.ui.teaching.bean.BeTeFile;

/**
 * 附件上传结果
 */
public interface OnAttachmentUpdate {
    /**
     * The upload was accepted; saveFile follows with the stored files.
     */
    void successful();

    /**
     * The stored files; empty when there was nothing to upload or the upload failed.
     */
    void saveFile(ArrayList<BeTeFile> file);
}
