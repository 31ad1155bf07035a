/*
 * Base for a sectioned list in which each section matches one entry of mDatas; subclasses supply
 * the rows and views of each section.
 */
package com.valbevik.framework.adapter;

import android.content.Context;

import com.valbevik.framework.widgets.listview.SectionedBaseAdapter;

import java.util.List;

/**
 * 分组适配器，每个分组对应mDatas中的一项
 */
public abstract class SectionedAdapter<T> extends SectionedBaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public SectionedAdapter(Context context, List<T> mDatas) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    /**
     * 分组头对应的数据
     */
    public T getHeaderItem(int section) {
        return mDatas.get(section);
    }

    @Override
    public int getSectionCount() {
        // A null list gives zero sections.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public long getItemId(int section, int position) {
        // The id is the row position within its section, so ids repeat across sections.
        return position;
    }
}
