/*
 * Holds a voice note's uploaded URL, its local file path and its length in milliseconds.
 * Mp3Activity plays the path before the URL, and it fills only the path and duration when it
 * records.
 */
package cn.miverix.teacher.ui.mp3.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 语音批注: the uploaded file (objectId, fileUrl) and its local copy
 */
public class BeMp3 extends BeanObj {
    private String fileUrl;
    private String filePath;// 本地文件
    private long duration;// 时长,毫秒

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
