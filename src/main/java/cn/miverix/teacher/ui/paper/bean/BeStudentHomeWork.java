/*
 * One student's entry in a paper's submission list: ids, status, submit time, grading flag and
 * profile fields. ApStudentHomeWork reads paperStatus as "0" not submitted, "1" awaiting grading
 * or "2" graded, and formats submitTime only for status "1".
 */
package cn.miverix.teacher.ui.paper.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 作业批改
 */
public class BeStudentHomeWork extends BeanObj {
    private String myTestId;
    private String paperStatus;//状态
    private long submitTime; //提交时间
    private String annState; //是否批改
    private String avator; //头像
    private String nickName; //用户昵称
    private String realName; //用户真实名称
    private String sex; // 1 男 2 女
    private String userName; //用户名称

    public String getMyTestId() {
        return myTestId;
    }

    public String getPaperStatus() {
        return paperStatus;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public String getAnnState() {
        return annState;
    }

    public String getAvator() {
        return avator;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getUserName() {
        return userName;
    }
}
