/*
 * Describes one paper: its name, id, times, submission and grading counts, question count, answer
 * visibility, status and correct count. Because it extends BeTestFirst, it also carries the class
 * fields. TestActivity treats a showAnswer of "0" as hiding answers, and ApTest shows finishedNum
 * and actualNum in each row.
 */
package cn.miverix.teacher.ui.paper.bean;

/**
 * 布置作业
 */
public class BePaperTitle extends BeTestFirst {
    //试卷名称
    private String name;
    //主键id
    private String paperId;
    //发布时间
    private String addTime;
    //结束时间
    private String endTime;
    //提交人数
    private int finishedNum;
    //已批改人数
    private int actualNum;
    //习题试题数
    private int questionNum;
    //是否显示答案
    private String showAnswer;
    //作业状态
    private String paperStatus;
    //正确率
    private int correctNum;

    public String getAddTime() {
        return addTime;
    }

    public String getShowAnswer() {
        return showAnswer;
    }

    public String getPaperStatus() {
        return paperStatus;
    }

    public int getCorrectNum() {
        return correctNum;
    }

    public int getActualNum() {
        return actualNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getFinishedNum() {
        return finishedNum;
    }

    public String getName() {
        return name;
    }

    public String getPaperId() {
        return paperId;
    }

    public int getQuestionNum() {
        return questionNum;
    }
}
