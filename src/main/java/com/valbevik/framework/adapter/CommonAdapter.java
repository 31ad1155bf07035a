/*
 * A BaseAdapter base over a data list and an array of layouts, where every row uses the layout at
 * index itemSelect. getView gets a holder for that layout from ViewHolder.getHolder and lets the
 * subclass fill it in convert. getItemViewType returns itemSelect, so the list recycles views only
 * within the current layout.
 */
package com.valbevik.framework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用适配器，可传入多个布局，由itemSelect选择使用哪一个
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int[] layoutIds;
    /**
     * 当前使用的布局下标
     */
    protected int itemSelect;

    public CommonAdapter(Context context, List<T> mDatas, int layoutId) {
        // A single layout is wrapped into a one-element array, with itemSelect 0.
        this(context, 0, mDatas, new int[]{layoutId});
    }

    public CommonAdapter(Context context, List<T> mDatas, int[] layoutIds) {
        this(context, 0, mDatas, layoutIds);
    }

    /**
     * itemSelect must be a valid index into layoutIds, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    public CommonAdapter(Context context, int itemSelect, List<T> mDatas, int[] layoutIds) {
        this.mContext = context;
        this.itemSelect = itemSelect;
        this.mDatas = mDatas;
        this.layoutIds = layoutIds;
    }

    /**
     * 切换布局并刷新
     */
    public void setItemSelect(int itemSelect) {
        this.itemSelect = itemSelect;
        // Makes the list rebind its visible rows with the newly chosen layout.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layoutIds.length;
    }

    @Override
    public int getItemViewType(int position) {
        return itemSelect;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getHolder compares layout ids, so a convertView that was inflated with another layout is
        // not reused.
        ViewHolder holder = ViewHolder.getHolder(mContext, convertView, parent, layoutIds[itemSelect], position);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder viewHolder, int position, T item);
}
