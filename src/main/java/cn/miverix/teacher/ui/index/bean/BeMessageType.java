/*
 * Read-only message type holding a code and its description.
 */
package cn.miverix.teacher.ui.index.bean;

import cn.miverix.teacher.util.BeanObj;

public class BeMessageType extends BeanObj {
    private String code;
    private String desc;

    public String getCode(){
        return code;
    }
    public String getDesc(){
        return desc;
    }
}
