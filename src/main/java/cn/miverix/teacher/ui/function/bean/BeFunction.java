package cn.miverix.teacher.ui.function.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 功能入口: its image, the image while pressed, its name and the to-do type whose count it shows
 */
public class BeFunction extends BeanObj {
    private int imgId;
    private int imgPressId;
    private String name;
    private String type;// 待办类型, "" for none

    public BeFunction(int imgId, int imgPressId, String name, String type) {
        this.imgId = imgId;
        this.imgPressId = imgPressId;
        this.name = name;
        this.type = type;
    }

    public int getImgId() {
        return imgId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
