/*
 * A titled group of BeCourseFile entries whose list getter never returns null.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

import java.util.ArrayList;
import java.util.List;

/** 资料 */
public class BeCourse extends BeanObj {
    /** 标题名称 */
    private String name;
    /** 文件列表 */
    private List<BeCourseFile> materialList;

    /** 标题名称 */
    public String getName() {
        return name;
    }

    /** 文件列表 */
    public List<BeCourseFile> getMaterialList() {
        // The empty fallback is a new list that is not stored, so items added to it are lost.
        return materialList == null ? new ArrayList<BeCourseFile>() : materialList;
    }

}
