/*
 * Holds one class group of the audit list: the class name, a my-class flag kept as a string, and
 * the student entries shown under it.
 */
package cn.miverix.teacher.ui.opinion.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class BeAudit extends BeanObj {

    private String className;
    private String isMyClass;// 是否我的班级  1：是 0：否
    private List<BeAuditDetails> list;

    public int getIsMyClass() {
        // Turns the string flag into an int, so "1" becomes 1 for ApAudit's icon choice.
        return ParseUtil.parseInt(isMyClass);
    }

    public List<BeAuditDetails> getList() {
        // Creating the list on first use lets ApAudit call size and get without a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public String getClassName() {
        return className;
    }

}
