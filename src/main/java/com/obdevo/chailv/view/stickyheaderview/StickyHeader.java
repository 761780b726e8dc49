package com.obdevo.chailv.view.stickyheaderview;

import com.obdevo.chailv.view.stickyheaderview.adapter.DataBean;

/**
 * 吸顶的分组头,显示分组的字母
 */
public class StickyHeader extends DataBean {

    private final String prefix;

    public StickyHeader(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefix() {
        return prefix;
    }

    @Override
    public boolean shouldSticky() {
        return true;
    }

    /**
     * Headers with the same letter are equal, so the adapter can find a header by its letter.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof StickyHeader && (prefix == null ? ((StickyHeader) o).prefix == null : prefix.equals(((StickyHeader) o).prefix));
    }

    @Override
    public int hashCode() {
        return prefix == null ? 0 : prefix.hashCode();
    }
}
