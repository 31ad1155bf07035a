/*
 * Album list for one class. getIsMyClass parses the stored text on each call and leaves the field
 * as text, while getList returns the album list as stored, possibly null.
 */
package cn.miverix.teacher.ui.myclass.bean;

import cn.miverix.teacher.ui.album.bean.BeAlbum;
import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.ParseUtil;

import java.util.List;

public class BeNewPhoto extends BeanObj {
    /** 班级名称 */
    private String className;
    /** 是否我的班级 */
    private String isMyClass;

    /** 相册列表 */
    private List<BeAlbum> list;

    /** 班级名称 */
    public String getClassName() {
        return className;
    }

    /** 是否我的班级 */
    public int getIsMyClass() {
        return ParseUtil.parseInt(isMyClass);
    }

    /** 相册列表 */
    public List<BeAlbum> getList() {
        return list;
    }

}
