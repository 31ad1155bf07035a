/*
 * Base adapter that flattens sections into one list: each section takes one header position
 * followed by its rows. The final BaseAdapter methods map a flat position back to a section and a
 * row through the abstract per-section methods. Every mapping walks the sections from the start,
 * so each lookup takes time in proportion to the number of sections.
 */
package com.valbevik.framework.widgets.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组适配器：每组一个头，后面是这一组的行，配合 PinnedHeaderListView 使用。
 * 列表位置按 [组0的头, 组0的行..., 组1的头, 组1的行...] 排列。
 * 行的 view type 是 0，组头的 view type 是 1。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 counts each section's header. Example: sections of 2 and 3 rows give 7
            // positions, with headers at 0 and 3.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    /**
     * 列表位置所在的组
     */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                return i;
            }
            start = end;
        }
        // Positions past the last section fall back to section 0.
        return 0;
    }

    /**
     * 列表位置在组内的行号；组头返回 -1
     */
    public final int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            int end = start + getCountForSection(i) + 1;
            if (position >= start && position < end) {
                // Subtracting the header slot gives the row index, so the header itself yields -1.
                // Example: position 4, with section 1 starting at 3, gives 0.
                return position - start - 1;
            }
            start = end;
        }
        // Out-of-range positions give 0.
        return 0;
    }

    /**
     * 列表位置是不是组头
     */
    public final boolean isSectionHeader(int position) {
        int start = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            if (position == start) {
                return true;
            }
            // A position between two header slots is a row, so the walk can stop once it has
            // passed the position.
            if (position < start) {
                return false;
            }
            start += getCountForSection(i) + 1;
        }
        return false;
    }

    @Override
    public final Object getItem(int position) {
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        if (isSectionHeader(position)) {
            // A header's id is its section number.
            return getSectionForPosition(position);
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position),
                convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        // Both values stay below getViewTypeCount's 2, so the list recycles header views and row
        // views in separate pools.
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }
}
