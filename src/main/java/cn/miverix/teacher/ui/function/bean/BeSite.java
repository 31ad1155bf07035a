/*
 * Holds one saved web site, its URL and display name; getObjectId, inherited from BeanObj,
 * supplies the id that ApSiteSwipe sends with edit and delete requests.
 */
package cn.miverix.teacher.ui.function.bean;

import cn.miverix.teacher.util.BeanObj;

public class BeSite extends BeanObj {
    /**
     * 网址
     */
    private String httpUrl;
    /**
     * 网址名称
     */
    private String httpUrlName;


    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getHttpUrlName() {
        return httpUrlName;
    }

    public void setHttpUrlName(String httpUrlName) {
        this.httpUrlName = httpUrlName;
    }
}
