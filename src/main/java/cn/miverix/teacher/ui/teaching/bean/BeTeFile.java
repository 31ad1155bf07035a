package cn.miverix.teacher.ui.teaching.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 附件, as the upload reply and the attachment lists give it
 */
public class BeTeFile extends BeanObj {
    private String fileName;// 文件名
    private String fileUrl;// 下载地址

    public String getFileName() {
        return fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

}
