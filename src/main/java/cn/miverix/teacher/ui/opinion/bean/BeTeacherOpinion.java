/*
 * Holds a teacher's evaluation of a class: four float scores, a text comment and ids for the
 * class, student, teacher and lesson. Only content and classId can be set from outside. The four
 * scores are read-only, and studentId, teacherId and lessonId have no accessors here.
 */
package cn.miverix.teacher.ui.opinion.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 老师对班级的评价
 */

public class BeTeacherOpinion extends BeanObj {
    /**
     * The field name mannernScore is used as-is by its getter getMannernScore.
     */
    private float mannernScore; //上课礼仪
    private float standardScore;// 标准化评分
    private float targetedScore; //针对性评分
    private float atmosphereScore; //课堂氛围评分
    private String content; //评价
    private String classId; // 班级id
    private String studentId;
    private String teacherId;
    private String lessonId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void getContent(String content) {
        this.content = content;
    }

    /**
     * The four score getters return 0.0f for any score that was never filled in.
     */
    public float getAtmosphereScore() {
        return atmosphereScore;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public float getMannernScore() {
        return mannernScore;
    }

    public float getStandardScore() {
        return standardScore;
    }

    public float getTargetedScore() {
        return targetedScore;
    }
}
