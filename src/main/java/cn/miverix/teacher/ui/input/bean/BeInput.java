package cn.miverix.teacher.ui.input.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 代录的一道题: its id, name and score range, and the score being entered
 */
public class BeInput extends BeanObj {
    public String qid;// 题目id
    public String myScore;// 录入的分数, as typed
    private String name;// 题目名称
    private float maxScore;// 满分
    private float minScore;// 最低分

    public String getName() {
        return name;
    }

    public float getMaxScore() {
        return maxScore;
    }

    public float getMinScore() {
        return minScore;
    }
}
