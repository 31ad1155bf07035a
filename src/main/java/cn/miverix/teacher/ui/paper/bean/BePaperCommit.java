/*
 * Grading summary for one paper: the total student count, the counts annCount, notAnnCount and
 * unSubmitCount, and the list of per-student entries that ApStudentHomeWork can display.
 */
package cn.miverix.teacher.ui.paper.bean;

import cn.miverix.teacher.util.BeanObj;

import java.util.List;

/**
 * 作业批改
 */
public class BePaperCommit extends BeanObj {
    private String myTestId;
    private int studentCount;
    private int annCount;
    private int notAnnCount;
    private int unSubmitCount;
    private List<BeStudentHomeWork> list;

    public String getMyTestId() {
        return myTestId;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getAnnCount() {
        return annCount;
    }

    public int getNotAnnCount() {
        return notAnnCount;
    }

    public int getUnSubmitCount() {
        return unSubmitCount;
    }

    public List<BeStudentHomeWork> getList() {
        return list;
    }
}
