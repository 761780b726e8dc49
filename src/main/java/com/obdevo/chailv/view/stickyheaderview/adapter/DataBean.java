/*
 * The base type for adapter items; only subclasses that return true from shouldSticky get pinned.
 */
package com.obdevo.chailv.view.stickyheaderview.adapter;

/**
 * StickyHeaderViewAdapter中的一项数据;每种数据由注册的ViewBinder显示
 */
public abstract class DataBean {

    /**
     * 是否为吸顶的分组头
     */
    public boolean shouldSticky() {
        return false;
    }
}
