/*
 * A plain pair of an icon resource id and a title, shown by ApReportType.
 */
package cn.miverix.teacher.ui.report.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 *  报告类型
 */
public class BeReportType extends BeanObj {

    public BeReportType(int icon, String title){
        this.icon = icon;
        this.title = title;
    }

    public int icon;
    public String title;
}
