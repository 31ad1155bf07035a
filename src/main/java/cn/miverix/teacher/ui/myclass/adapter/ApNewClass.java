/*
 * Renders a mixed list whose row style depends on the inherited itemSelect. Modes 0, 2 and 3 fill
 * class rows for BeClass entries with different summary text, and mode 1 fills a row for each
 * BeNewPhoto entry with a grid of that class's albums. Items are untyped and checked with
 * instanceof, so an entry of the other type leaves that row's views unset. Grid taps and long
 * presses go out through OnGridItemClickListener. While no listener is set, cell 0 and all long
 * presses do nothing, but taps on other cells still open the album.
 */
package cn.miverix.teacher.ui.myclass.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.miverix.teacher.R;
import cn.miverix.teacher.ui.album.adapter.ApAlbumTitle;
import cn.miverix.teacher.ui.album.bean.BeAlbum;
import cn.miverix.teacher.ui.myclass.bean.BeClass;
import cn.miverix.teacher.ui.myclass.bean.BeNewPhoto;
import cn.miverix.teacher.util.DjhJumpUtil;

import com.valbevik.framework.adapter.CommonAdapter;
import com.valbevik.framework.adapter.ViewHolder;
import com.valbevik.framework.time.TimeUtil;
import com.valbevik.framework.widgets.BasicGridView;

import java.util.List;

/**
 * 我的班级适配器
 */
public class ApNewClass extends CommonAdapter {
    private int finishedColor;
    private int activeColor;
    private int bgColor;

    private OnGridItemClickListener onGridItemClickListener;

    /**
     * The listener is read when a grid event happens, not when a row is bound, so setting it later
     * still affects rows already shown.
     */
    public void setOnGridItemClickListener(OnGridItemClickListener onGridItemClickListener) {
        this.onGridItemClickListener = onGridItemClickListener;
    }

    public ApNewClass(Context context, List mDatas) {
        super(context, mDatas, new int[]{R.layout.class_item_lesson, R.layout.album_item_class, R.layout.class_item_lesson, R.layout.class_item_lesson});
        finishedColor = context.getResources().getColor(R.color.whilte_gray);
        activeColor = context.getResources().getColor(R.color.color5A);
        bgColor = context.getResources().getColor(R.color.app_bg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void convert(ViewHolder viewHolder, final int position, Object item) {
        // In mode 0 the icon is hidden only for BeClass items, whereas modes 1, 2 and 3 hide it
        // before checking the type.
        if (itemSelect == 0) {
            ImageView img = viewHolder.getView(R.id.imClassico);
            TextView tvTitle = viewHolder.getView(R.id.tvTitle);
            TextView tvTime = viewHolder.getView(R.id.tv_time);
            TextView tvMsg = viewHolder.getView(R.id.tvMsg);
            if (item instanceof BeClass) {
                img.setVisibility(View.GONE);
                tvTitle.setText(((BeClass) item).getClassName());
                tvTime.setText(mContext.getString(R.string.text_time, TimeUtil.timeFormat(((BeClass) item).getStartTime(), TimeUtil.yyMD), TimeUtil.timeFormat(((BeClass) item).getEndTime(), TimeUtil.yyMD)));
                // Equal counts show the finished text in finishedColor, for example 12 of 12.
                // Otherwise, with 3 of 12, text_class2 gets "3" and "12" and is rendered through
                // Html.fromHtml.
                if (((BeClass) item).getOverLesson() == ((BeClass) item).getCountLesson()) {
                    tvMsg.setText(R.string.tv_overlesson);
                    tvMsg.setTextColor(finishedColor);
                } else {
                    tvMsg.setTextColor(activeColor);
                    tvMsg.setText(Html.fromHtml(mContext.getString(R.string.text_class2, ((BeClass) item).getOverLesson() + "", ((BeClass) item).getCountLesson() + "")));
                }
            }
        } else if (itemSelect == 1) {
            ImageView img = viewHolder.getView(R.id.iv_Class_ico);
            TextView tvTitle = viewHolder.getView(R.id.tvTitle);
            BasicGridView gridview = viewHolder.getView(R.id.gridview);
            img.setVisibility(View.GONE);
            if (item instanceof BeNewPhoto) {
                tvTitle.setText(((BeNewPhoto) item).getClassName());
                // 得到了我的班级的相册名称
                ApAlbumTitle adapter = new ApAlbumTitle(mContext, ((BeNewPhoto) item).getList(), position, ((BeNewPhoto) item).getIsMyClass());
                gridview.setAdapter(adapter);
                // Both listeners are replaced on every bind, so a recycled grid acts for its
                // current row position and never for an earlier one.
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

                        // Cell 0 asks the caller to show a dialog and passes the cell id cast to
                        // int. Every other cell opens the photo screen for the album at that
                        // index. The album is read again from mDatas through the captured row
                        // position, not from item.
                        if (index == 0) {
                            if (onGridItemClickListener != null) {
                                onGridItemClickListener.onShowDialog((int) id);
                            }
                        } else {
                            BeNewPhoto beNewPhoto = (BeNewPhoto) mDatas.get(position);
                            BeAlbum beAlbum = beNewPhoto.getList().get(index);
                            DjhJumpUtil.getInstance().startPhotoActivity(mContext, beAlbum.getObjectId(), beAlbum.getName(), beNewPhoto.getIsMyClass());
                        }

                    }
                });
                gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                        // Long presses act only from index 2 upward. Cells 0 and 1, or a missing
                        // listener, return false so the press is not consumed.
                        if (index > 1 && null != onGridItemClickListener) {
                            onGridItemClickListener.showCreatAlbum((int) id, index);
                            return true;
                        }
                        return false;
                    }
                });
            }

        } else if (itemSelect == 2) {
            ImageView img = viewHolder.getView(R.id.imClassico);
            TextView tvTitle = viewHolder.getView(R.id.tvTitle);
            TextView tvTime = viewHolder.getView(R.id.tv_time);
            TextView tvMsg = viewHolder.getView(R.id.tvMsg);
            img.setVisibility(View.GONE);
            if (item instanceof BeClass) {
                tvTitle.setText(((BeClass) item).getClassName());
                tvTime.setText(mContext.getString(R.string.text_time, TimeUtil.timeFormat(((BeClass) item).getStartTime(), TimeUtil.yyMD), TimeUtil.timeFormat(((BeClass) item).getEndTime(), TimeUtil.yyMD)));
                // Mode 2 fills text_class1 with getCountMicroKwng, getCountVideo and
                // getCountPaper, each turned into a string, and sets the message text size to 11.
                tvMsg.setText(mContext.getString(R.string.text_class1, ((BeClass) item).getCountMicroKwng() + "", ((BeClass) item).getCountVideo() + "", ((BeClass) item).getCountPaper() + ""));
                tvMsg.setTextSize(11);
            }
        } else if (itemSelect == 3) {
            ImageView img = viewHolder.getView(R.id.imClassico);
            TextView tvTitle = viewHolder.getView(R.id.tvTitle);
            TextView tvTime = viewHolder.getView(R.id.tv_time);
            TextView tvMsg = viewHolder.getView(R.id.tvMsg);
            img.setVisibility(View.GONE);
            if (item instanceof BeClass) {
                tvTitle.setText(((BeClass) item).getClassName());
                tvTime.setText(mContext.getString(R.string.text_time, TimeUtil.timeFormat(((BeClass) item).getStartTime(), TimeUtil.yyMD), TimeUtil.timeFormat(((BeClass) item).getEndTime(), TimeUtil.yyMD)));
                // Mode 3 passes getCountFavorateHttp straight to setText as the message.
                tvMsg.setText(((BeClass) item).getCountFavorateHttp());
            }
        }

    }

    /**
     * Callbacks for the album grid. showCreatAlbum receives the long-pressed cell's id and index,
     * and onShowDialog receives the id of cell 0.
     */
    public interface OnGridItemClickListener {

        void showCreatAlbum(int viewchild, int item);

        void onShowDialog(int item);
    }
}
