/*
 * Caches child views by id so that binding a row avoids repeated findViewById calls. getHolder
 * reuses the holder stored in a convertView's fx_view_holder tag when it was built for the same
 * layout id, updating its position; otherwise it inflates a new view. getView then looks each
 * child up once and keeps it in mViews. The static get does the same for any view, keeping its
 * cache in the fx_view_cache tag.
 */
package com.valbevik.framework.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbevik.framework.R;

/**
 * 通用ViewHolder，缓存item中的控件
 */
public class ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final int mLayoutId;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        mLayoutId = layoutId;
        mPosition = position;
        // Inflating against the parent but not attaching gives the row the parent's layout params,
        // and leaves adding the row to the list.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Keying the tag by resource id leaves the view's plain tag free for other uses.
        mConvertView.setTag(R.id.fx_view_holder, this);
    }

    /**
     * 复用convertView中的ViewHolder，布局不同时重新创建
     */
    public static ViewHolder getHolder(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView != null) {
            Object tag = convertView.getTag(R.id.fx_view_holder);
            // A convertView built for a different layout, as after setItemSelect, gets a fresh
            // holder.
            if (tag instanceof ViewHolder && ((ViewHolder) tag).mLayoutId == layoutId) {
                ViewHolder holder = (ViewHolder) tag;
                // A recycled row now shows another item, so its position is updated.
                holder.mPosition = position;
                return holder;
            }
        }
        return new ViewHolder(context, parent, layoutId, position);
    }

    /**
     * 在任意view中查找并缓存子控件
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        // Each view keeps its own id-to-child map under the fx_view_cache tag, created on first
        // use.
        SparseArray<View> views = (SparseArray<View>) view.getTag(R.id.fx_view_cache);
        if (views == null) {
            views = new SparseArray<>();
            view.setTag(R.id.fx_view_cache, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            // An id that is not found stores null, so it is searched for again on the next call.
            views.put(id, child);
        }
        // Unchecked cast: asking for the wrong type throws ClassCastException at the caller.
        return (T) child;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }
}
