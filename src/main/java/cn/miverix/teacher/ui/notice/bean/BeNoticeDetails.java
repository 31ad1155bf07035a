/*
 * Notice details extending BeNotice with the read count measured against the total number of
 * students. It also holds the viewer's own read flag as a string, plus the comment count and the
 * comments.
 */
package cn.miverix.teacher.ui.notice.bean;

import cn.miverix.teacher.ui.album.bean.BePhotoEval;

import java.util.ArrayList;
import java.util.List;

/**
 * 教学通知 - 通知详情
 * 
 */
public class BeNoticeDetails extends BeNotice {

	private int allCount; // 用户的所有学生总数
	private String isRead; // 是否 已读
	private int isReadCount; // 已读人数
	private int commentCount; // 评论总数
	private List<BePhotoEval> list; // 评论内容

	public int getAllCount() {
		return allCount;
	}

	public String getIsRead() {
		return isRead;
	}

	public int getIsReadCount() {
		return isReadCount;
	}

	public List<BePhotoEval> getList() {
		// Returns a new empty list when none was set, so callers can iterate without a null check.
		// Items added to that returned list are not kept.
		return list == null ? new ArrayList<BePhotoEval>() : list;
	}

	public int getCommentCount() {
		return commentCount;
	}

}
