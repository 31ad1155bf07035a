package cn.miverix.teacher.ui.album.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论 with its replies
 */
public class BePhotoEval extends BePhotoEvalItem {
    private List<BePhotoEvalItem> list;// 回复

    /**
     * Never null; a missing list is replaced by an empty one that is kept.
     */
    public List<BePhotoEvalItem> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
