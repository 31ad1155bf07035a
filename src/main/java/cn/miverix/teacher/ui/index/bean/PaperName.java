/*
 * Holds a single paper name as a public field.
 */
package cn.miverix.teacher.ui.index.bean;

/**
 * 作业名称实体
 */
public class PaperName {
    public String name;
}
