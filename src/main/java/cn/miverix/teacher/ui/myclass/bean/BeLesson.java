/*
 * Per-lesson roll-call summary for a class. Plain getters return most fields as stored. The two
 * pending counts, wdmCount and wpjCount, are Strings whose getters turn any non-positive value
 * into an empty string.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.ParseUtil;

public class BeLesson extends BeanObj {
    /** 班级id */
    private String classId;
    /** 班级名称 */
    private String className;
    /** 结束点名时间 */
    private String endTime;
    /** 是否结束点名 */
    private int isOver;
    /** 课次数 */
    private String lessonNum;
    /** 开始点名时间 */
    private String startTime;
    /** 未点名 */
    private String wdmCount;
    /** 未批阅 */
    private String wpjCount;

    /** 未点名 */
    public String getWdmCount() {
        // The getter rewrites the field itself: "0" or "-2" becomes "" on the first call and stays
        // "" on later calls, while "3" is returned unchanged.
        if (ParseUtil.parseInt(wdmCount) <= 0) {
            wdmCount = "";
        }
        return wdmCount;
    }

    /** 未批阅 */
    public String getWpjCount() {
        // Same rule as getWdmCount, applied to wpjCount.
        if (ParseUtil.parseInt(wpjCount) <= 0) {
            wpjCount = "";
        }
        return wpjCount;
    }

    /** 班级id */
    public String getClassId() {
        return classId;
    }

    /** 结束点名时间 */
    public String getEndTime() {
        return endTime;
    }

    /** 开始点名时间 */
    public String getStartTime() {
        return startTime;
    }

    /** 是否结束点名 */
    public int getIsOver() {
        return isOver;
    }

    /** 课次数 */
    public String getLessonNum() {
        return lessonNum;
    }

    /** 班级名称 */
    public String getClassName() {
        return className;
    }

}
