/*
 * Album as the server returns it; ApAlbumTitle shows its cover, name and count, and FrAlbum fills
 * the rename field from its name.
 */
package cn.miverix.teacher.ui.album.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 相册
 */
public class BeAlbum extends BeanObj {
    private String name;// 相册名称
    private String coverUrl;// 封面
    private int photoCount;// 照片数

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getPhotoCount() {
        return photoCount;
    }

}
