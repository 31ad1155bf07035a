/*
 * Data bean for a teaching entry: title, content, add and end times, author details and the id
 * strings in prevIds and nextIds.
 */
package cn.miverix.teacher.ui.teaching.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.StringUtil;

public class BeTeaching extends BeanObj {
    private String addTime;
    private String addUserId;
    private String avator;
    private String realName;
    private String nickName;
    private String content;
    private String endTime;
    private String nextIds;
    private String prevIds;
    private String title;


    /**
     * Times are kept as the raw strings received; this bean neither parses nor formats them.
     */
    public String getAddTime() {
        return addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }


    public String getAvator() {
        return avator;
    }

    public String getRealName() {
        return realName;
    }

    /**
     * Same fallback as the note bean: the nickname, or the real name when the nickname is empty.
     */
    public String getNickName() {
        return StringUtil.isEmpty(nickName) ? realName : nickName;
    }

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNextIds() {
        return nextIds;
    }

    public String getPrevIds() {
        return prevIds;
    }

    public String getTitle() {
        return title;
    }
}
