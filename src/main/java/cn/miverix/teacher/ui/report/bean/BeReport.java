/*
 * Holds one report row as parsed from the server list in FrReport. Its getters turn empty key
 * names and lesson numbers into empty strings for display.
 */
package cn.miverix.teacher.ui.report.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.StringUtil;

/**
 * 报告
 */
public class BeReport extends BeanObj {

    // 显示时间
    private String show_time;
    private String key_name;
    private String lesson_num;
    // 名字
    private String name;
    // 分数：小于0表示尚未提交
    private float score;
    // 报告网页地址
    public String webViewUrl;


    public String getShow_time() {
        return show_time;
    }

    /**
     * Returns "" when StringUtil.isEmpty flags the value. getShow_time and getName have no such
     * fallback.
     */
    public String getKey_name() {
        return StringUtil.isEmpty(key_name) ? "" : key_name;
    }

    public String getLesson_num() {
        return StringUtil.isEmpty(lesson_num) ? "" : lesson_num;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }
}
