package com.valbevik.framework.widgets.refresh;

/**
 * 下拉刷新、上拉加载的回调
 */
public abstract class MaterialRefreshListener {

    /**
     * 下拉刷新
     */
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    /**
     * 上拉加载更多
     */
    public abstract void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout);
}
