/*
 * Bean holding a group's name, shown by the group list adapter.
 */
package cn.miverix.teacher.ui.teaching.bean;

import cn.miverix.teacher.util.BeanObj;

public class BeTeGroup extends BeanObj {
    private String name;

    public String getName() {
        return name;
    }
}
