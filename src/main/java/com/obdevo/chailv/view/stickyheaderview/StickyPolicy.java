/*
 * Pairs an AccountPolicy with its letter so that lists of policies can be sorted. It keeps
 * DataBean's false from shouldSticky, so it is never pinned.
 */
package com.obdevo.chailv.view.stickyheaderview;

import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.view.stickyheaderview.adapter.DataBean;

/**
 * 列表中的一条记账标准,letter为其名称的拼音首字母;按letter排序
 */
public class StickyPolicy extends DataBean implements Comparable<StickyPolicy> {

    private final AccountPolicy accountPolicy;
    private final String letter;

    public StickyPolicy(AccountPolicy accountPolicy, String letter) {
        this.accountPolicy = accountPolicy;
        this.letter = letter;
    }

    public AccountPolicy getAccountPolicy() {
        return accountPolicy;
    }

    public String getLetter() {
        return letter;
    }

    @Override
    public int compareTo(StickyPolicy o) {
        // Uses String's natural, case-sensitive order; a null letter throws NullPointerException.
        return letter.compareTo(o.letter);
    }
}
