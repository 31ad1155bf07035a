/*
 * Holds one calendar day, passed to the click and render callbacks.
 */
package com.valbevik.framework.calendar;

import java.util.Calendar;

/**
 * 月历里的一天
 */
public class CardGridItem {

    private final Calendar date;

    public CardGridItem(Calendar date) {
        this.date = date;
    }

    /**
     * 这一天（时分秒为 0）
     */
    public Calendar getDate() {
        return date;
    }
}
