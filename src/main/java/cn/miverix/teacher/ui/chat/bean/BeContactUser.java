/*
 * A chat contact with the real name and avatar address to show; setters allow changing both after
 * parsing.
 */
package cn.miverix.teacher.ui.chat.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 联系人
 */
public class BeContactUser extends BeanObj {
    private String realName;
    private String avator;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }
}
