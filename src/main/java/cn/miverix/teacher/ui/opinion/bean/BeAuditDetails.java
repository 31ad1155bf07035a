/*
 * Holds one audited student entry: the class, the student's name, contact and profile fields, a
 * status number and the student's parents. It has getters only and no setters.
 */
package cn.miverix.teacher.ui.opinion.bean;

import cn.miverix.teacher.util.BeanObj;

import java.util.List;

/**
 * 审核详情bean
 */

public class BeAuditDetails extends BeanObj {

    private String addTime;
    private String classId;// 班级id
    private String className;// 班级名

    private String userId;// 学员属性
    private String realName;// 姓名
    private String phone; // 手机号
    private String sex; // 性别
    private String age; // 年龄
    private String avator; // 头像
    private int status; // 状态
    private List<BeParents> list; // 家长

    public String getAddTime() {
        return addTime;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getAvator() {
        return avator;
    }

    public String getPhone() {
        return phone;
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Unlike BeAudit.getList, this returns null when no parent list was set, so callers must check
     * for null.
     */
    public List<BeParents> getList() {
        return list;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getRealName() {
        return realName;
    }
}
