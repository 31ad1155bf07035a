/*
 * A photo as listed by PhotoActivity's paged load, with its thumbnail address and add time.
 */
package cn.miverix.teacher.ui.album.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 照片
 */
public class BePhoto extends BeanObj {
    private String thumbUrl;// 缩略图
    private String addTime;

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
