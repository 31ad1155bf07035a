package cn.miverix.teacher.ui.teaching.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 附件, as the upload reply and the attachment lists give it
 */
public class BeTeFile extends BeanObj {
    private String fileName;// 文件名
    private String fileUrl;// 下载地址
    private long fileSize;// 字节数

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
