/*
 * Describes one file to download: its id, stored in the BeanObj base through setObjectId, plus its
 * type code, its download address and its display name, all set once in the constructor.
 */
package cn.miverix.teacher.http.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 要下载的文件
 */
public class BeDownFile extends BeanObj {
    private int type;// 文件类型, 5 音频
    private String fileUrl;
    private String name;

    public BeDownFile(String objectId, int type, String fileUrl, String name) {
        setObjectId(objectId);
        this.type = type;
        this.fileUrl = fileUrl;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getName() {
        return name;
    }
}
