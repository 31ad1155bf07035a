package cn.miverix.teacher.ui.album.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 照片
 */
public class BePhoto extends BeanObj {
    private String photoUrl;// 原图
    private String thumbUrl;// 缩略图
    private String addTime;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
