/*
 * Class item whose name is returned alike by getClassName, getPickerViewText and toString, so
 * anything that prints items shows the name.
 */
package cn.miverix.teacher.ui.notice.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 班级
 * 
 */

public class BeNoticeClass extends BeanObj {

	private String className; // 班级名称

	public String getPickerViewText() {
		return className;
	}

	public String getClassName() {
		return className;
	}

	@Override
	public String toString() {
		return className;
	}

}
