package cn.miverix.teacher.controller;

import com.squareup.okhttp.Request;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;

import java.util.ArrayList;
import java.util.List;

import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.index.bean.BeCommission;
import cn.miverix.teacher.ui.index.bean.BeMessageType;
import cn.miverix.teacher.ui.index.bean.BeUnReadCount;

/**
 * 待办数量: the teacher's pending to-dos, their types (BeMessageType) and counts by type (BeUnReadCount)
 */
public class BadgeController {

    /**
     * 审核学生 (type "bjsq") 的待办数, lowered by the audit screen after each audit
     */
    public int auditBadge;

    private static final String TYPE_AUDIT = "bjsq";
    private static BadgeController instance;

    private List<BeCommission> commissions = new ArrayList<>();
    private List<BeMessageType> types = new ArrayList<>();
    private List<BeUnReadCount> counts = new ArrayList<>();
    private OnBadgeListener listener;

    public interface OnBadgeListener {
        /**
         * Called on the main thread after new to-dos arrived.
         */
        void onBadge();
    }

    private BadgeController() {
    }

    public static synchronized BadgeController getInstance() {
        if (instance == null) {
            instance = new BadgeController();
        }
        return instance;
    }

    public void setOnBadgeListener(OnBadgeListener listener) {
        this.listener = listener;
    }

    /**
     * 获取待办. On an error or a refused reply the previous to-dos stay.
     */
    public void httpCommission() {
        RequestUtill.getInstance().httpCommission(RequestUtill.getInstance().getContext(), new ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                HeadJson json = new HeadJson(response);
                if (json.getFlag() == 1) {
                    commissions = json.parsingListArray(new GsonType<List<BeCommission>>() {
                    });
                    types = json.parsingListArray("typeList", new GsonType<List<BeMessageType>>() {
                    });
                    counts = json.parsingListArray("countList", new GsonType<List<BeUnReadCount>>() {
                    });
                    auditBadge = unReadCount(TYPE_AUDIT);
                    if (listener != null) {
                        listener.onBadge();
                    }
                }
            }
        }, UserController.getInstance().getUserId());
    }

    private int unReadCount(String type) {
        for (BeUnReadCount count : counts) {
            if (count.type.equals(type)) {
                return count.count;
            }
        }
        return 0;
    }

    /**
     * 某类待办的数量, 0 for a type without to-dos
     */
    public int getTypeBadge(String type) {
        if (TYPE_AUDIT.equals(type)) {
            return auditBadge;
        }
        return unReadCount(type);
    }

    /**
     * 有待办的类型, in the order the server sent them
     */
    public List<BeMessageType> getTypeList() {
        return types;
    }

    /**
     * 某类待办, an empty list for a type without to-dos
     */
    public ArrayList<BeCommission> getCommissionList(String type) {
        ArrayList<BeCommission> list = new ArrayList<>();
        for (BeCommission commission : commissions) {
            if (commission.getType().equals(type)) {
                list.add(commission);
            }
        }
        return list;
    }
}
