/*
 * List adapter for attachment files: each row shows the file name and an icon picked from the
 * name's extension, and tapping the name opens the file in a web viewer with its name and URL. The
 * name view carries its bean as a tag, so one shared click listener can serve every row. isShowImg
 * hides or shows the icon for all rows.
 */
package cn.miverix.teacher.ui.teaching.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.teaching.bean.BeTeFile;
import cn.miverix.teacher.util.DjhJumpUtil;
import cn.miverix.teacher.util.TeacherUtil;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;

import java.util.List;

/**
 * 附件列表
 */
public class ApTeNote extends CommonAdapter<BeTeFile> {
    /**
     * Read during each convert call and not followed by a redraw, so a change shows only once rows
     * are bound again.
     */
    public boolean showImg = true;
    public ApTeNote(Context context, List<BeTeFile> mDatas) {
        super(context, mDatas, new int[]{R.layout.teaching_item_file});
    }

    @Override
    public void convert(final ViewHolder viewHolder, int position, BeTeFile bean) {
        TextView tvName = (TextView) viewHolder.getView(R.id.tvTitle);
        tvName.setText(bean.getFileName());
        ImageView im = (ImageView) viewHolder.getView(R.id.im_user);
        im.setImageResource(TeacherUtil.getFileIcon(bean.getFileName()));

        // Set on every bind, so in a recycled row the shared listener reads the current bean and
        // not the one bound there before.
        tvName.setTag(bean);
        if(showImg){
            im.setVisibility(View.VISIBLE);
        }else{
            im.setVisibility(View.GONE);
        }
        tvName.setOnClickListener(onClick);
    }

    private View.OnClickListener onClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BeTeFile item= (BeTeFile) v.getTag();
            DjhJumpUtil.getInstance().startFileWebActivity(mContext,item.getFileName(),item.getFileUrl(),item.getFileName());
        }
    };
    public void isShowImg(boolean isShowImg){
        this.showImg=isShowImg;
    }
}
