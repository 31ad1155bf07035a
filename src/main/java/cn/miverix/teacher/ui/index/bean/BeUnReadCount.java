/*
 * Unread message count paired with a type string.
 */
package cn.miverix.teacher.ui.index.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 统计消息实体
 */
public class BeUnReadCount extends BeanObj {
    public String type;
    public int count;
}
