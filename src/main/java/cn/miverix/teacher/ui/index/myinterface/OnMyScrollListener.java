/*
 * Callbacks for reaching the top, the bottom, or any scroll location, each given four int values.
 */
package cn.miverix.teacher.ui.index.myinterface;

/**
 * Scroll的监听
 */
public interface OnMyScrollListener {
    public void onTop(int l, int t, int ol, int ot);

    public void onBottom(int l, int t, int ol, int ot);

    public void onLocation(int l, int t, int ol, int ot);
}
