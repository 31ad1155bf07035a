/*
 * One class section in the paper list, holding the class name, its papers and isMyClass. isMyClass
 * is stored as a string and returned as an int; ApTest shows the own-class icon only when it is 1.
 */
package cn.miverix.teacher.ui.paper.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.ParseUtil;

import java.util.List;

/**
 * 作业选择
 */
public class BeTestFirst extends BeanObj {
    private String isMyClass;
    private String className;
    private List<BePaperTitle> paperList;

    public int getIsMyClass() {
        return ParseUtil.parseInt(isMyClass);
    }

    public String getClassName() {
        return className;
    }

    public List<BePaperTitle> getPaperList() {
        return paperList;
    }
}
