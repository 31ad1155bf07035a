/*
 * Paper record that can nest a list of its own type; correctNum and questionNum are ints, so a
 * score such as 8 of 10 can be read without parsing.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

import java.util.List;

/** 试卷 */
public class BeLessonPaper extends BeanObj {
    /** 结束答题时间 */
    private String endTime;
    /** 试卷列表 */
    private List<BeLessonPaper> list;
    /** 试卷名称 */
    private String name;
    /** paperId */
    private String paperId;
    /** 试卷类型 */
    private String paperTyoeId;
    /** 正确题数 */
    private int correctNum;
    /** 题目总数 */
    private int questionNum;

    /** 结束答题时间 */
    public String getEndTime() {
        return endTime;
    }

    /** 试卷列表 */
    public List<BeLessonPaper> getList() {
        // Returned as stored, possibly null, with no empty-list fallback.
        return list;
    }

    /** 试卷名称 */
    public String getName() {
        return name;
    }

    /** paperId */
    public String getPaperId() {
        return paperId;
    }

    /** 试卷类型 */
    public String getPaperTyoeId() {
        return paperTyoeId;
    }

    /** 正确题数 */
    public int getCorrectNum() {
        return correctNum;
    }

    /** 题目总数 */
    public int getQuestionNum() {
        return questionNum;
    }

}
