package com.valbevik.framework.widgets.badge;

/**
 * 可以显示角标的控件
 */
public interface Badgeable {

    /**
     * 在右上角显示带文字的红色角标
     */
    void showTextBadge(String badgeText);

    /**
     * 隐藏角标
     */
    void hiddenBadge();
}
