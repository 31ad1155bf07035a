/*
 * Photo-evaluation item extended with attachments, as the attachIds string and a list of file
 * beans; getAttachList can return null.
 */
package cn.miverix.teacher.ui.teaching.bean;

import cn.miverix.teacher.ui.album.bean.BePhotoEvalItem;

import java.util.List;

public class BeTeEvalItem extends BePhotoEvalItem {
    private String attachIds;
    private List<BeTeFile> attachList;

    public String getAttachIds() {
        return attachIds;
    }

    public List<BeTeFile> getAttachList() {
        return attachList;
    }

}
