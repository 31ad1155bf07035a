package com.valbevik.framework.calendar;

/**
 * 画月历的某一天：格子是 CheckableLayout，第 0 个子控件是日期数字，第 1 个是留给调用方的 TextView
 */
public interface OnItemRender {

    void onRender(CheckableLayout v, CardGridItem item);
}
