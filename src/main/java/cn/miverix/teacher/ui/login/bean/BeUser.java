/*
 * Holds a user's login and real names, nickname, avatar and sex, and the organisation's logo and
 * name. Two BeUser objects are equal when their objectIds match, two null ids included, so sets
 * and maps keep one entry per id however the other fields differ.
 */
package cn.miverix.teacher.ui.login.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 用户, equal to another BeUser with the same objectId
 */
public class BeUser extends BeanObj {
    private String userName;// 登录名
    private String realName;
    private String nickName;
    private String avator;// 头像
    private String sex;
    private String logoUrl;// 机构logo
    private String orglName;// 机构名称

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getSex() {
        return sex;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getOrglName() {
        return orglName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BeUser)) {
            return false;
        }
        String id = ((BeUser) o).getObjectId();
        // Two users whose ids are both null count as equal.
        return getObjectId() == null ? id == null : getObjectId().equals(id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal ids give equal hashes, and a null id hashes to 0.
        return getObjectId() == null ? 0 : getObjectId().hashCode();
    }
}
