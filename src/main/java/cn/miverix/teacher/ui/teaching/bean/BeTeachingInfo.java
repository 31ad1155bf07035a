/*
 * Detail bean for one teaching entry, adding review and deadline flags, a comment count, attached
 * files, nested evaluations and a linked note to the fields of the list bean.
 */
package cn.miverix.teacher.ui.teaching.bean;

import cn.miverix.teacher.util.BeanObj;

import com.valbevik.framework.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class BeTeachingInfo extends BeanObj {
    private String addTime;
    private String addUserId;
    private String content;
    private String endTime;
    private int isWrite;//是否已经批阅：0 - 未批阅 1 - 已批阅
    /**
     * Held as a String, unlike isWrite, so compare it as text such as "1", not as a number.
     */
    private String isOver;//是否已经截止：0 - 未截止 1 - 已截止
    private List<BeTeFile> attachList;
    private List<BeTeEval> list;
    private int CommentCount;
    private BeTeNote teachingNote;
    private String nextIds;
    private String prevIds;
    private String title;
    private String nickName;
    private String realName;
    private String avator;

    public String getAddTime() {
        return addTime;
    }

    public String getAddUserId() {
        return addUserId;
    }

    public int getCommentCount() {
        return CommentCount;
    }

    public String getContent() {
        return content;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getIsWrite() {
        return isWrite;
    }

    public String getIsOver() {
        return isOver;
    }

    /**
     * Lazily creates an empty list so it never returns null, unlike getAttachList, which can.
     */
    public List<BeTeEval> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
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

    /**
     * Returns the field as it is, so it is null when no note was set.
     */
    public BeTeNote getTeachingNote() {
        return teachingNote;
    }


    /**
     * Nickname, or the real name when the nickname is empty.
     */
    public String getNickName() {
        return StringUtil.isEmpty(nickName) ? realName : nickName;
    }

    public String getRealName() {
        return realName;
    }

    public String getAvator() {
        return avator;
    }

    public List<BeTeFile> getAttachList() {
        return attachList;
    }

}
