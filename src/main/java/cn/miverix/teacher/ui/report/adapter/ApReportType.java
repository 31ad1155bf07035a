/*
 * Fills each item_report_type row from a BeReportType, showing its icon resource and title. Each
 * row reads only the object's two public fields, so what the list shows comes entirely from the
 * list given to the constructor.
 */
package cn.miverix.teacher.ui.report.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.report.bean.BeReportType;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

/**
 * 类型
 */
public class ApReportType extends CommonAdapter<BeReportType> {

    public ApReportType(Context context, List<BeReportType> mDatas) {
        super(context, mDatas, R.layout.item_report_type);
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeReportType item) {
        ImageView imIco = viewHolder.getView(R.id.imIco);
        TextView tvTitle = viewHolder.getView(R.id.tvTitle);

        // icon must be a drawable resource id, since setImageResource loads it directly.
        imIco.setImageResource(item.icon);
        tvTitle.setText(item.title);
    }
}
