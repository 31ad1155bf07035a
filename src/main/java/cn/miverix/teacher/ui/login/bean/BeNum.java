/*
 * Holds the teacher's counts of classes, students and courseware, read from the num object of the
 * login reply.
 */
package cn.miverix.teacher.ui.login.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 老师的统计数量
 */
public class BeNum extends BeanObj {
    public int class_num;// 班级数
    public int student_num;// 学生数
    public int ware_num;// 课件数
}
