/*
 * Binds one class's albums into grid cells with the album_item_title layout through
 * CommonAdapter's convert. isMyClass decides whether cell 0 can be used: isEnabled turns it off
 * and convert hides it with INVISIBLE, which keeps its slot so the albums stay at the same grid
 * positions.
 */
package cn.miverix.teacher.ui.album.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.image.util.GlideUtil;

import java.util.List;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.album.bean.BeAlbum;

/**
 * 一个班级的相册格子. Cell 0 is the "new album" cell (its list entry is only a place holder) and is
 * shown and enabled for the teacher's own class only. Every cell's id is the class's position, so
 * the grid's listeners know which class was touched.
 */
public class ApAlbumTitle extends CommonAdapter<BeAlbum> {

    private int classPosition;
    private int isMyClass;

    public ApAlbumTitle(Context context, List<BeAlbum> mDatas, int classPosition, int isMyClass) {
        super(context, mDatas, R.layout.album_item_title);
        this.classPosition = classPosition;
        this.isMyClass = isMyClass;
    }

    @Override
    public long getItemId(int position) {
        return classPosition;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the grid ask isEnabled for each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // For isMyClass 0, position 0 is disabled and every album from 1 on is enabled; for 1 all
        // cells are.
        return position != 0 || isMyClass == 1;
    }

    @Override
    public void convert(ViewHolder viewHolder, int position, BeAlbum item) {
        ImageView imAlbum = viewHolder.getView(R.id.imAlbum);
        TextView tvName = viewHolder.getView(R.id.tvName);
        TextView tvCount = viewHolder.getView(R.id.tvCount);
        if (position == 0) {
            viewHolder.getConvertView().setVisibility(isMyClass == 1 ? View.VISIBLE : View.INVISIBLE);
            // The scale type is set on every bind because views are recycled between the add cell
            // and album cells.
            imAlbum.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imAlbum.setImageResource(R.drawable.core_album_add);
            tvName.setText(R.string.core_album_add);
            tvCount.setText("");
        } else {
            // Reset to VISIBLE because a recycled view may have been hidden while it served as
            // cell 0.
            viewHolder.getConvertView().setVisibility(View.VISIBLE);
            imAlbum.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.showNoneImage(mContext, item.getCoverUrl(), imAlbum, R.drawable.ico_default, false);
            tvName.setText(item.getName());
            tvCount.setText(mContext.getString(R.string.core_album_count, item.getPhotoCount()));
        }
    }
}
