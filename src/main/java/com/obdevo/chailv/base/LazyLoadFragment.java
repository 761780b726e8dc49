/*
 * Defers a fragment's data load until three things hold: its view has been set up, it is visible
 * to the user, and noData() reports nothing loaded. initView and setUserVisibleHint each record
 * their half of the condition and then run the same check, so whichever comes last triggers
 * loadData. onDestroyView clears isInit, so a recreated view must pass through initView again
 * before loading.
 */
package com.obdevo.chailv.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * Fragment的懒加载，方便Fragment页面的使用，防止过多的Fragment页面同时请求数据的情况引起的卡顿现象
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private static final String TAG = "LazyLoadFragment";

    /**
     * Both flags must be true before loadData can run.
     */
    private boolean isInit = false, isVisible = false;

    /**
     * 初始化视图与数据是分开的。为了实现每次Tab都实现懒加载，每次都需要重新加载数据
     */
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        init(inflater, container, savedInstanceState);
        isInit = true;

        //防止在View未初始化完毕前进行数据的加载
        shouldLoadData();
    }

    /**
     * 初始化
     */
    protected abstract void init(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 是否没数据
     */
    protected abstract boolean noData();

    /**
     * 预加载，是否需要加载数据
     */
    private void shouldLoadData() {
        if (isInit) {
            boolean isNoData = noData();
            //只有在Fragment可见，且Fragment内容为空时才进行请求
            if (isVisible && isNoData) {
                loadData();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        shouldLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
    }
}
