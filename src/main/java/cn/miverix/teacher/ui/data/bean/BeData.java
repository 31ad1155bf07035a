/*
 * Holds one data entry as ApDataGrid shows it: a name, a type that separates type 0 entries (shown
 * with a count of sub items) from file entries (shown with an extension and a file type icon), and
 * sharing details. The class has getters only and no setter.
 */
package cn.miverix.teacher.ui.data.bean;

import cn.miverix.teacher.util.BeanObj;

public class BeData  extends BeanObj {
    private String addTime;
    private String name;
    private int type;

    private int fileType;
    private String fileExt;
    private String fileUrl;
    private String codeId;
    private int subCount;

    private String addUserName;
    private String receiveUserName;

    /**
     * The share time is kept as a long, while addTime stays a String.
     */
    private long shareAddTime;
    private String shareId;


    public String getReceiveUserName() {
        return receiveUserName;
    }

    public String getAddUserName() {
        return addUserName;
    }

    public long getShareAddTime() {
        return shareAddTime;
    }

    public String getShareId() {
        return shareId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getFileExt() {
        return fileExt;
    }

    public int getFileType() {
        return fileType;
    }

    public int getSubCount() {
        return subCount;
    }

    public String getCodeId() {
        return codeId;
    }


}
