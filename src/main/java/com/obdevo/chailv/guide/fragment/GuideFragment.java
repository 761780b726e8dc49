/*
 * Shows one full-screen guide image built in code. The drawable ID comes from the fragment
 * arguments under the Image key, which the pager adapter sets before the fragment is attached.
 */
package com.obdevo.chailv.guide.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevo.chailv.base.BaseFragment;

/**
 * 介绍：
 * <p>
 * 滑动切换引导
 */
public class GuideFragment extends BaseFragment {
    /**
     * Argument key for the drawable resource ID; getArguments() must hold it, otherwise the
     * arguments are null.
     */
    public static final String Image = "Image";

    @SuppressLint("ResourceAsColor")
    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout is inflated; the root view is a bare ImageView that fills its parent.
        rootView = new ImageView(getActivity());
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rootView.setBackgroundColor(getResources().getColor(android.R.color.black));
        ((ImageView) rootView).setImageResource(getArguments().getInt(Image));
        ((ImageView) rootView).setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
