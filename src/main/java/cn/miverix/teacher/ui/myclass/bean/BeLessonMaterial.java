/*
 * Lesson material entry whose list field holds more entries of the same type, so one object can be
 * a group of materials or a single file; getters return fields as stored.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

import java.util.List;

/** 资料 */
public class BeLessonMaterial extends BeanObj {
    /** 子列表 */
    private List<BeLessonMaterial> list;
    /** 课次id */
    private String lessonId;
    /** 资料文件后缀 */
    private String materialFileExt;
    /** 资料文件名称 */
    private String materialName;
    /** 资料文件类型 */
    private int materialFileType;

    private String materialFileUrl;

    private String materialId;

    /** 资料文件地址 */
    public String getMaterialUrl() {
        // Reads materialFileUrl even though the getter name drops "File".
        return materialFileUrl;
    }

    /** 子列表 */
    public List<BeLessonMaterial> getList() {
        // Unlike BeCourse, there is no empty-list fallback, so this may return null.
        return list;
    }

    /** 课次id */
    public String getLessonId() {
        return lessonId;
    }

    /** 资料文件后缀 */
    public String getMaterialFileExt() {
        return materialFileExt;
    }

    /** 资料文件名称 */
    public String getMaterialName() {
        return materialName;
    }

    /** 资料文件类型 */
    public int getMaterialFileType() {
        return materialFileType;
    }

    public String getMaterialId() {
        return materialId;
    }

}
