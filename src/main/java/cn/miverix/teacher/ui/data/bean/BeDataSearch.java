/*
 * Holds one filter entry: a display name plus either a caption resource id for label rows or an
 * inherited object id for option rows.
 */
package cn.miverix.teacher.ui.data.bean;

import cn.miverix.teacher.util.BeanObj;

public class BeDataSearch extends BeanObj {
    private int textId;
    private String keyName;

    public BeDataSearch(String keyName, int textId) {
        this.keyName = keyName;
        this.textId = textId;
    }

    public BeDataSearch(String keyName, String objectId) {
        this.keyName = keyName;
        this.setObjectId(objectId);
    }

    /**
     * Lets BeScreens overwrite an entry it already holds in place instead of building a new one.
     */
    public void setData(String keyName, String objectId) {
        this.keyName = keyName;
        this.setObjectId(objectId);
    }


    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getTextId() {
        return textId;
    }

}
