/*
 * Binds each BeStudent to a student_item row with the name, a round avatar loaded through
 * GlideUtil with a default image, and an optional evaluation tag. The tag appears only when the
 * public type field is nonzero and the student's evaluate type is "0" or "1".
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.myclass.bean.BeStudent;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;
import com.valbevik.framework.text.StringUtil;

import java.util.List;

/**
 * 学生数据适配器
 */
public class ApStudent extends CommonAdapter<BeStudent> {

    /**
     * A value of 0 hides every evaluation tag; any other value lets getEvaluateType decide.
     */
    public int type = 0;


    public ApStudent(Context context, List<BeStudent> mDatas) {
        super(context, mDatas, new int[]{R.layout.student_item});
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeStudent item) {
        TextView tvName = viewHolder.getView(R.id.tv_name);
        tvName.setText(item.getRealName());
        ImageView ivUser = viewHolder.getView(R.id.im_user);
        GlideUtil.showRoundImage(mContext, item.getAvator(), ivUser, R.drawable.ico_default_user, true);

        TextView tvType = viewHolder.getView(R.id.tvType);
        // Every branch sets visibility explicitly, so a recycled row never keeps the tag of the
        // student it showed before.
        if (StringUtil.isEmpty(item.getEvaluateType()) || type == 0) {
            tvType.setVisibility(View.GONE);
        } else {
            if (StringUtil.sameStr("0", item.getEvaluateType())) {
                tvType.setVisibility(View.VISIBLE);
                tvType.setBackgroundResource(R.drawable.sp_call_2);
                tvType.setText("未评");
            } else if (StringUtil.sameStr("1", item.getEvaluateType())) {
                tvType.setVisibility(View.VISIBLE);
                tvType.setBackgroundResource(R.drawable.sp_call_1);
                tvType.setText("已评");
            } else {
                tvType.setVisibility(View.GONE);
            }
        }

    }
}
