/*
 * One course file with its type code, URL, name, extension, uploader and paper details, plus a
 * local path. Only downloadCount and locaUrl can change after creation. The three-argument
 * constructor fills the core fields, while the no-argument one leaves every field unset.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.ParseUtil;

/** 资料文件 */
public class BeCourseFile extends BeanObj {
    /** 上传时间 */
    private String addTime;
    /** 下载次数 */
    private String downloadCount;
    /** 文件后缀 doc ，docx等 */
    private String fileExt;
    /** 文件类型 类型: 1:音频; 2:视频; 5:文档 */
    private int fileType;
    /** 文件地址 */
    private String fileUrl;
    /** 文件名称 */
    private String name;

    private String addUserId;
    private String addUserName;
    private String paperId;
    private String questionNum;

    /**
     * Stores the text as given; getDownloadCount reparses it on every read.
     */
    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    /** 本地文件路径 */
    private String locaUrl;

    /** fileType: 类型: 1:音频; 2:视频; 5:文档 fileUrl:文件地址,name: 文件名称 */
    public BeCourseFile(int fileType, String fileUrl, String name) {
        // All other fields stay null, so getters such as getFileExt or getAddTime return null for
        // objects made this way.
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.name = name;
    }

    /**
     * Leaves fileType at 0, which is none of the codes 1, 2 or 5.
     */
    public BeCourseFile() {

    }

    public String getPaperId() {
        return paperId;
    }

    /** 上传时间 */
    public String getAddTime() {
        return addTime;
    }

    /** 下载次数 */
    public String getDownloadCount() {
        // Returns the parsed int turned back into text rather than the raw field, so the result is
        // always the decimal form of an int; a parsed 12 reads back as "12".
        return String.valueOf(ParseUtil.parseInt(downloadCount));
    }

    /** 文件后缀 doc ，docx等 */
    public String getFileExt() {
        return fileExt;
    }

    /** 类型: 1:音频; 2:视频; 5:文档 */
    public int getFileType() {
        return fileType;
    }

    /** 文件地址 */
    public String getFileUrl() {
        return fileUrl;
    }

    /** 文件名称 */
    public String getName() {
        return name;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public String getAddUserName() {
        return addUserName;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    /** 本地文件路径 */
    public String getLocaUrl() {
        return locaUrl;
    }

    /**
     * getLocaUrl returns null until this is called.
     */
    public void setLocaUrl(String path) {
        this.locaUrl = path;
    }

}
