/*
 * Data bean for a note with its text, author details, add time and attached files.
 */
package cn.miverix.teacher.ui.teaching.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BeTeNote extends BeanObj {
    private String addTime;
    private String addUserId;
    private List<BeTeFile> attachList;
    private String avator;
    private String content;
    private String nickName;
    private String realName;

    public String getAddTime() {
        return addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }

    /**
     * Creates an empty list on first call, so callers can iterate without a null check.
     */
    public List<BeTeFile> getAttachList() {
        if (attachList == null) {
            attachList = new ArrayList<>();
        }
        return attachList;
    }

    public String getAvator() {
        return avator;
    }

    public String getContent() {
        return content;
    }

    /**
     * Gives the nickname, or the real name when StringUtil.isEmpty reports the nickname as empty.
     */
    public String getNickName() {
        return StringUtil.isEmpty(nickName) ? realName : nickName;
    }

    public String getRealName() {
        return realName;
    }
}
