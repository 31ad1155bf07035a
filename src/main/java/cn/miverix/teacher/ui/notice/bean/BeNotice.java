/*
 * Holds one notice row as parsed from the list reply: title, content, add time, a type code and
 * its photos. The objectId inherited from BeanObj opens the details screen.
 */
package cn.miverix.teacher.ui.notice.bean;

import cn.miverix.teacher.ui.album.bean.BePhoto;
import cn.miverix.teacher.util.BeanObj;

import java.util.List;

/**
 * 教学通知
 */
public class BeNotice extends BeanObj {
    private String title;
    private String content;
    private String addTime;
    private int type;// 1 系统 2 学校 3 班级
    private List<BePhoto> photoList;// 图片和附件

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAddTime() {
        return addTime;
    }

    public int getType() {
        return type;
    }

    public List<BePhoto> getPhotoList() {
        return photoList;
    }

}
