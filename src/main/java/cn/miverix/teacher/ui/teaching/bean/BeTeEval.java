/*
 * Evaluation item that also holds child items; getList creates an empty list on first use, so it
 * never returns null.
 */
package cn.miverix.teacher.ui.teaching.bean;

import java.util.ArrayList;
import java.util.List;

public class BeTeEval extends BeTeEvalItem {
    private List<BeTeEvalItem> list;

    public List<BeTeEvalItem> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

}
