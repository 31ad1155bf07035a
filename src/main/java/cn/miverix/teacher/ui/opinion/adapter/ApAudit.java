/*
 * Fills a sectioned list in which each BeAudit is a header row and the BeAuditDetails in its list
 * are the rows under it. Headers show the class name and an icon picked by the isMyClass flag.
 * Rows show the student's name and a round avatar. Row count and row lookup both go through
 * getHeaderItem(section).getList(), which never returns null, so a class with no entries simply
 * has no rows.
 */
package cn.miverix.teacher.ui.opinion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.opinion.bean.BeAudit;
import cn.miverix.teacher.ui.opinion.bean.BeAuditDetails;

import com.valbevik.framework.adapter.SectionedAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

/**
 * 审核adapter
 */

public class ApAudit extends SectionedAdapter<BeAudit> {

    public ApAudit(Context context, List<BeAudit> mDatas) {
        super(context, mDatas);
    }

    @Override
    public BeAuditDetails getItem(int section, int position) {
        // position counts from zero inside the given section, not across the whole list.
        return getHeaderItem(section).getList().get(position);
    }

    @Override
    public int getCountForSection(int section) {
        return getHeaderItem(section).getList().size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, R.layout.audit_item_child, 1);
        ImageView image = holder.getView(R.id.imUser);
        TextView title = holder.getView(R.id.tvName);
        BeAuditDetails details = getItem(section, position);
        title.setText(details.getRealName());
        // The default user icon stands in when the avatar cannot be shown.
        GlideUtil.showRoundImage(mContext, details.getAvator(), image, R.drawable.ico_default_user, true);
        return holder.getConvertView();
    }

    @Override
    public View getSectionHeaderView(int section, View converView, ViewGroup parent) {
        final ViewHolder holder = ViewHolder.getHolder(mContext, converView, parent, R.layout.audit_item_group, 0);
        BeAudit audit = getHeaderItem(section);
        TextView textTitle = holder.getView(R.id.tv_class_name);
        ImageView imageView = holder.getView(R.id.iv_Class_ico);
        textTitle.setText(audit.getClassName());
        int isMyClass = audit.getIsMyClass();
        // Only a parsed value of 1 gets the my-class icon; every other value gets the other icon.
        if (1 == isMyClass) {
            imageView.setImageResource(R.drawable.ico_class_my);
        } else {
            imageView.setImageResource(R.drawable.ico_class_child);
        }
        return holder.getConvertView();
    }
}
