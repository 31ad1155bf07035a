/*
 * Holds one to-do item: its type code and display name, its title, and the ids of the object it
 * points to and of its sender. Only type and title can be changed through setters.
 */
package cn.miverix.teacher.ui.index.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 待办事项
 */
public class BeCommission extends BeanObj {
    private String type;// 类型代码: dm, pjxy, bjsq, tz, cptj, zytj, jxyj
    private String typeName;// 类型名称
    private String title;
    private String foreignId;// 待办指向的对象id
    private String sendId;// 发送人id

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getForeignId() {
        return foreignId;
    }

    public String getSendId() {
        return sendId;
    }

}
