/*
 * Extends the lesson bean with its list of papers; getPaperList returns the stored list as it is,
 * possibly null.
 */
package cn.miverix.teacher.ui.paper.bean;

import cn.miverix.teacher.ui.myclass.bean.BeLesson;

import java.util.List;

/**
 * 布置作业
 */
public class BePaperLesson extends BeLesson {
    private List<BePaperTitle> paperList;

    public List<BePaperTitle> getPaperList() {
        return paperList;
    }
}
