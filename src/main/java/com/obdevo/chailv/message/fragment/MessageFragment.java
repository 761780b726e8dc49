/*
 * A lazily loaded fragment that has no content yet. noData returns false to the LazyLoadFragment
 * base, while init and loadData do nothing, so no view is built and nothing is loaded.
 */
package com.obdevo.chailv.message.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.base.LazyLoadFragment;

/**
 * 消息模块，暂时无内容
 */

public class MessageFragment extends LazyLoadFragment {
    private static final String TAG = "MessageFragment";

    @Override
    protected boolean noData() {
        return false;
    }

    @Override
    protected void init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void loadData() {

    }
}
