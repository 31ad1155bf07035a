/*
 * Extends the class bean with a list of lessons, each carrying its papers.
 */
package cn.miverix.teacher.ui.paper.bean;

import cn.miverix.teacher.ui.myclass.bean.BeClass;

import java.util.List;

/**
 * 布置作业
 */
public class BePaperClass extends BeClass {
    private List<BePaperLesson> lessonList;

    public List<BePaperLesson> getLessonList() {
        return lessonList;
    }
}
