/*
 * Shows students with an attendance tag each and, while isShow is on, a tappable check box for
 * picking students. The selection lives in the adapter. A tap goes through MyOnClickListener,
 * which toggles the student's id in selectedStudentIds and the row position in selectedPositions.
 * convert redraws the check icon from the id list on every bind. Callers read the picks through
 * getSelectedStudentIds and getItemPosition, which return the adapter's own lists rather than
 * copies.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.widgets.GridItemLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生签到数据适配器
 */
public class ApStudentCall extends CommonAdapter<BeStudent> {

    /**
     * Indexed by getAttenceType together with attence. Both arrays hold seven entries, and index 0
     * pairs a transparent background with empty text.
     */
    private int[] backgrounds = new int[]{R.color.transparent, R.drawable.sp_call_1, R.drawable.sp_call_2,
            R.drawable.sp_call_3, R.drawable.sp_call_4, R.drawable.sp_call_5, R.drawable.sp_call_6};

    private String[] attence = new String[]{"", "出勤", "旷课", "请假", "停课", "迟到", "早退"};
    /**
     * 是否显示selecter图片
     */
    public boolean isShow;
    /**
     * 选择的object
     */
    private List<BeStudent> shownStudents = new ArrayList<>();
    /**
     * 选择的图片，用来装入学生的Id
     */
    private List<String> selectedStudentIds = new ArrayList<String>();
    /**
     * 选择的位置,用来装入显示的item 的位置
     */
    private List<Integer> selectedPositions = new ArrayList<Integer>();


    public ApStudentCall(Context context, List<BeStudent> mDatas) {
        super(context, mDatas, new int[]{R.layout.call_stu_item});
    }


    /**
     * 选择器是否显示
     *
     * @return
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeStudent item) {
        TextView tvName = viewHolder.getView(R.id.tv_name);
        GridItemLayout root_item_select = viewHolder.getView(R.id.root_item_select);
        ImageButton item_select = viewHolder.getView(R.id.id_item_select);
        tvName.setText(item.getRealName());
        ImageView ivUser = viewHolder.getView(R.id.im_user);
        GlideUtil.showRoundImage(mContext, item.getAvator(), ivUser, R.drawable.ico_default_user, true);
        TextView tvType = viewHolder.getView(R.id.tvType);
        // For example, type 5 gets sp_call_5 and its matching label. Values outside 0 to 6 skip
        // this step and leave the tag as the row last had it.
        if (item.getAttenceType() >= 0 && item.getAttenceType() < backgrounds.length) {
            tvType.setBackgroundResource(backgrounds[item.getAttenceType()]);
            tvType.setText(attence[item.getAttenceType()]);
        }
        // Every bind shows the check icon of this student's entry in the selection.
        item_select.setImageResource(selectedStudentIds.contains(item.getObjectId()) ? R.drawable.ico_im_ok : R.drawable.ico_im_not);
        if (isShow()) {
            // A student is added to shownStudents the first time it is bound while the selector is
            // shown. The contains check relies on BeStudent equality.
            if (!shownStudents.contains(item))
                shownStudents.add(item);
            root_item_select.setVisibility(View.VISIBLE);
            // The listener reads the student by list position, as the adapter's own list holds it.
            root_item_select.setOnClickListener(new MyOnClickListener(position, item_select, mDatas));
        } else {
            root_item_select.setVisibility(View.GONE);
        }
    }


    /**
     * Holds the row position and that row's check icon, so a tap updates the icon directly without
     * rebinding the row.
     */
    class MyOnClickListener implements View.OnClickListener {
        int num = 0;
        int position;
        ImageButton item_select;
        List<BeStudent> mDatas;

        MyOnClickListener(int position, ImageButton item_select, List<BeStudent> mDatas) {
            this.position = position;
            this.item_select = item_select;
            this.mDatas = mDatas;
        }

        @Override
        public void onClick(View v) {
            // The id list decides the state: an absent id is added along with its position, and a
            // present one is removed along with it. remove(Integer.valueOf(position)) removes the
            // matching value, not the element at that index.
            if (!selectedStudentIds.contains(mDatas.get(position).getObjectId())) {
                item_select.setImageResource(R.drawable.ico_im_ok);
                selectedStudentIds.add(mDatas.get(position).getObjectId());
                selectedPositions.add(position);
                num++;
            } else {
                item_select.setImageResource(R.drawable.ico_im_not);
                // 去掉选择的学生Id
                selectedStudentIds.remove(mDatas.get(position).getObjectId());
                // 去掉记录的位置
                selectedPositions.remove(Integer.valueOf(position));
                num--;

            }
        }
    }

    /**
     * 返回所有的学生的Id
     *
     * @return
     */
    public List<String> getSelectedStudentIds() {
        return selectedStudentIds;
    }

    /**
     * 返回被选择的位置
     *
     * @return
     */
    public List<Integer> getItemPosition() {

        return selectedPositions;
    }

}
