/*
 * Roll-call record tied to a class. Every field is a private String with a getter, and nothing in
 * this class assigns them, so counts such as lessonNum and studentCount come back as text and must
 * be parsed before any arithmetic.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

/** 点名 */
public class BeCallRoll extends BeanObj {
    /** 班级objectId */
    private String classId;
    /** 班级名称 */
    private String className;
    /** 结束时间 */
    private String endTime;
    /** 是否已结束点名 */
    private String isOver;
    /** 课次数 */
    private String lessonNum;
    /** 开始时间 */
    private String startTime;
    /** 本班班级学生数 */
    private String studentCount;

    /** 班级objectId */
    public String getClassId() {
        return classId;
    }

    /** 班级名称 */
    public String getClassName() {
        return className;
    }

    /** 是否已结束点名 */
    public String getIsOver() {
        // Kept as raw text here, whereas BeLesson stores the same flag as an int.
        return isOver;
    }

    /** 课次数 */
    public String getLessonNum() {
        return lessonNum;
    }

    /** 开始时间 */
    public String getStartTime() {
        return startTime;
    }

    /** 结束时间 */
    public String getEndTime() {
        return endTime;
    }

    /** 本班班级学生数 */
    public String getStudentCount() {
        return studentCount;
    }

}
