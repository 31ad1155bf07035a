/*
 * Immutable value for one timetable block: an id, HH:mm start and end strings that WeekBody parses
 * for placement, a day index that WeekBody multiplies by the column width, and an opaque payload.
 */
package com.valbevik.framework.weekCalender;

/**
 * 周课表里的一块：星期几（0 周一 ... 6 周日）、开始和结束时间（HH:mm）和它代表的数据
 */
public class BeWeekReck {

    private String id;
    private String startTime;
    private String endTime;
    private int week;
    private Object data;

    public BeWeekReck(String id, String startTime, String endTime, int week, Object data) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.week = week;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getWeek() {
        return week;
    }

    public Object getData() {
        return data;
    }
}
