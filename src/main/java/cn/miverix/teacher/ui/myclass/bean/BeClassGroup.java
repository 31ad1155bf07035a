/*
 * Group record whose fields are all Strings returned as stored, including the counts allNum,
 * overNum and notOverNum, so callers must parse them before comparing or adding them.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

/** 小组 */
public class BeClassGroup extends BeanObj {
    /** 总数 */
    private String allNum;
    private String avator;
    private String isTeacher;
    /** 小组名称 */
    private String name;
    private String notOverNum;
    private String overNum;

    /** 总数 */
    public String getAllNum() {
        return allNum;
    }

    public String getAvator() {
        return avator;
    }

    /** 小组名称 */
    public String getName() {
        return name;
    }

    public String getNotOverNum() {
        return notOverNum;
    }

    public String getOverNum() {
        return overNum;
    }

}
