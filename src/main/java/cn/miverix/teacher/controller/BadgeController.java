package cn.miverix.teacher.controller;

import com.squareup.okhttp.Request;
import com.valbevik.framework.http.callback.ResultCallback;
import com.valbevik.framework.json.GsonType;
import com.valbevik.framework.json.HeadJson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.miverix.teacher.http.RequestUtill;
import cn.miverix.teacher.ui.index.bean.BeCommission;

/**
 * 待办数量: the teacher's pending to-dos, grouped by their type code
 */
public class BadgeController {

    /**
     * 审核学生 (type "bjsq") 的待办数, lowered by the audit screen after each audit
     */
    public int auditBadge;

    private static final String TYPE_AUDIT = "bjsq";
    private static BadgeController instance;

    private Map<String, ArrayList<BeCommission>> commissions = new LinkedHashMap<>();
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
                    List<BeCommission> temp = json.parsingListArray(new GsonType<List<BeCommission>>() {
                    });
                    setCommissions(temp);
                    if (listener != null) {
                        listener.onBadge();
                    }
                }
            }
        }, UserController.getInstance().getUserId());
    }

    private void setCommissions(List<BeCommission> list) {
        commissions.clear();
        if (list != null) {
            for (BeCommission commission : list) {
                ArrayList<BeCommission> typeList = commissions.get(commission.getType());
                if (typeList == null) {
                    typeList = new ArrayList<>();
                    commissions.put(commission.getType(), typeList);
                }
                typeList.add(commission);
            }
        }
        auditBadge = getCommissionList(TYPE_AUDIT).size();
    }

    /**
     * 某类待办的数量, 0 for a type without to-dos
     */
    public int getTypeBadge(String type) {
        if (TYPE_AUDIT.equals(type)) {
            return auditBadge;
        }
        return getCommissionList(type).size();
    }

    /**
     * The type codes that have to-dos, in the order the server sent them.
     */
    public List<String> getTypeList() {
        return new ArrayList<>(commissions.keySet());
    }

    /**
     * 某类待办, an empty list for a type without to-dos
     */
    public ArrayList<BeCommission> getCommissionList(String type) {
        ArrayList<BeCommission> list = commissions.get(type);
        return list == null ? new ArrayList<BeCommission>() : list;
    }
}
