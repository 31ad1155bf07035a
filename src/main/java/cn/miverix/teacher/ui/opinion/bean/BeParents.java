/*
 * Holds one parent of a student, with getters only; ApParent reads these to fill each row.
 */
package cn.miverix.teacher.ui.opinion.bean;

import cn.miverix.teacher.util.BeanObj;

public class BeParents extends BeanObj  {

    private String phone; // 家长手机号
    private String realName; //家长姓名
    private String between;//家长与学生的关系
    private String avator; //头像

    public String getAvator() {
        return avator;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getBetween() {
        return between;
    }
}
