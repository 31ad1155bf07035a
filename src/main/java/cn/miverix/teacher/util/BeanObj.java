package cn.miverix.teacher.util;

import java.io.Serializable;

/**
 * 实体基类: every bean is Serializable, so it can go in an Intent, and carries its objectId.
 */
public class BeanObj implements Serializable {

    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
