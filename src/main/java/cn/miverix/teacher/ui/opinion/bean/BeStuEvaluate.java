/*
 * Holds a teacher's evaluation of one student in one lesson: three float scores, a text comment,
 * and ids for the class, lesson, student, teacher and the person who filled it in. Every field has
 * a setter. Every field has a getter except addUserId, which can be set but not read back through
 * this class.
 */
package cn.miverix.teacher.ui.opinion.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 老師評價學生實體
 */

public class BeStuEvaluate extends BeanObj {
    /**
     * Scores that are never set stay at the float default of 0.0f.
     */
    private float activityScore;// 活跃度评分
    private String addUserId; // 填写人id
    private String classId; // 班级id
    private String content;// 评价
    private float disciplineScore;// 课堂纪律评分
    private float initiativeScore;// 主动性评分
    private String lessonId; // 课时id
    private String studentId; // 学生id
    private String teacherId;// 老师id

    public float getActivityScore() {
        return activityScore;
    }

    public String getClassId() {
        return classId;
    }

    public String getContent() {
        return content;
    }

    public float getDisciplineScore() {
        return disciplineScore;
    }

    /**
     * The accessor is spelled getInitiativsScore while the field is initiativeScore; callers must
     * use the accessor name as written.
     */
    public float getInitiativsScore() {
        return initiativeScore;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setActivityScore(float activityScore) {
        this.activityScore = activityScore;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDisciplineScore(float disciplineScore) {
        this.disciplineScore = disciplineScore;
    }

    /**
     * The setter name uses the same spelling as its getter and writes initiativeScore.
     */
    public void setInitiativsScore(float initiativeScore) {
        this.initiativeScore = initiativeScore;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }
}
