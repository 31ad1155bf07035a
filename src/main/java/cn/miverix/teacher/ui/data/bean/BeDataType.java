/*
 * Holds a data category entry whose name ApData displays, along with tree and filter fields such
 * as parentId, gradeId and codeId. Some fields are public and used directly, while others sit
 * behind getters and setters.
 */
package cn.miverix.teacher.ui.data.bean;

import cn.miverix.teacher.util.BeanObj;

public class BeDataType extends BeanObj {

    private String name;
    private String branch_id;
    private int remark;

    private String parentId;
    private String gradeId;
    private String source_type;
    /**
     * itemType, orderType and search have no accessors, and materialId has only a getter, so
     * callers write these public fields directly.
     */
    public int itemType;


    public String orderType;
    public String materialId;
    public String search;
    private String tag;
    private String byOrgId;
    private String codeId;

    public String getMaterialId() {
        return materialId;
    }

    public BeDataType() {
    }

    /**
     * Sets only name, remark and parentId; every other field stays null or 0 until set.
     */
    public BeDataType(String name, int remark, String parentId) {
        this.name = name;
        this.remark = remark;
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBranch_id() {
        return branch_id;
    }

    public void setBranch_id(String branch_id) {
        this.branch_id = branch_id;
    }

    public int getRemark() {
        return remark;
    }

    public void setRemark(int remark) {
        this.remark = remark;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setSource_type(String source_type) {
        this.source_type = source_type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getByOrgId() {
        return byOrgId;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, which return void.
     */
    public BeDataType setByOrgId(String byOrgId) {
        this.byOrgId = byOrgId;
        return this;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }
}
