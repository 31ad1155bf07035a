/*
 * A photo comment or a reply, holding the writer's id, name and avatar, the text and its time.
 * BePhotoEval extends this class with its reply list, so a comment and its replies share these
 * fields; parentId and replyUserName tie a reply to its comment and to the user it answers.
 */
package cn.miverix.teacher.ui.album.bean;

import cn.miverix.teacher.util.BeanObj;

/**
 * 评论, or a reply to one
 */
public class BePhotoEvalItem extends BeanObj {
    private String userId;// 评论人id
    private String userName;// 评论人
    private String avator;// 评论人头像
    private String content;
    private String addTime;
    private String parentId;// 所属评论id
    private String replyUserName;// 被回复人

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

}
