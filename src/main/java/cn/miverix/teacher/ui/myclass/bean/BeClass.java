/*
 * Class summary record holding identity, teacher names, schedule, lesson progress and resource
 * totals. Most values are returned exactly as stored, but the types are mixed. Lesson progress and
 * the micro-lesson, paper and video totals are ints, while stuCount, countFavorateHttp and
 * lessonNum stay Strings. getIsMyClass is the one getter that converts, parsing its text field on
 * every call.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.ParseUtil;

public class BeClass extends BeanObj {
    /** 教师 */
    private String teacherNames;
    /** 班级名称 */
    private String className;
    /** 班级号 */
    private String classNo;
    /** 已完课 */
    private int overLesson;
    /** 总课次 */
    private int countLesson;
    /** 结束时间 */
    private String endTime;
    /** 开始时间 */
    private String startTime;
    /** 学生数 */
    private String stuCount;
    /** 所属班级标识 */
    private String teacherIs;
    /** 收藏网址总数 */
    private String countFavorateHttp;
    /** 微课堂总数 */
    private int countMicroKwng;
    /** 试卷总数 */
    private int countPaper;
    /** 视频总数 */
    private int countVideo;
    /** 课次数 */
    private String lessonNum;
    /** 是否我的班级 */
    private String isMyClass;

    /** 教师 */
    public String getTeacherNames() {
        return teacherNames;
    }

    /** 班级名称 */
    public String getClassName() {
        return className;
    }

    /** 班级号 */
    public String getClassNo() {
        return classNo;
    }

    /** 已完课 */
    public int getOverLesson() {
        // overLesson and countLesson are both ints, so progress such as 3 of 10 lessons needs no
        // parsing; int division of 3 by 10 gives 0.
        return overLesson;
    }

    /** 总课次 */
    public int getCountLesson() {
        return countLesson;
    }

    /** 结束时间 */
    public String getEndTime() {
        return endTime;
    }

    /** 开始时间 */
    public String getStartTime() {
        return startTime;
    }

    /** 学生数 */
    public String getStuCount() {
        return stuCount;
    }

    /** 所属班级标识 */
    public String getTeacherIs() {
        return teacherIs;
    }

    /** 收藏网址总数 */
    public String getCountFavorateHttp() {
        return countFavorateHttp;
    }

    /** 微课堂总数 */
    public int getCountMicroKwng() {
        return countMicroKwng;
    }

    /** 试卷总数 */
    public int getCountPaper() {
        return countPaper;
    }

    /** 视频总数 */
    public int getCountVideo() {
        return countVideo;
    }

    /** 课次数 */
    public String getLessonNum() {
        return lessonNum;
    }

    /** 是否我的班级 */
    public int getIsMyClass() {
        // The field keeps its text and only the returned value is parsed, so each call parses
        // again.
        return ParseUtil.parseInt(isMyClass);
    }

}
