/*
 * Shows the last guide page, whose button ends the guide. A click logs the event and opens
 * SplashActivity. It then records in preferences that first use is over, so the guide is not shown
 * again, and finishes the hosting activity.
 */
package com.obdevo.chailv.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.guide.activity.SplashActivity;
import com.obdevo.chailv.utils.PreferenceUtils;

/**
 * 介绍：
 * <p>
 * 新手引导最后一张滑动视图，点击跳转SplashActivity
 */
public class GuideFinishFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "----onCreate()---");
        rootView = inflater.inflate(R.layout.fragment_guide_finish, container, false);
        rootView.findViewById(R.id.btn_guide_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "自定义选择器::GuideFinishFragment----btn_guide_finishonClick---");
                setUserEventLister("---GuideFinishFragment--btn_guide_finishonClick-------");
                // 标记引导看完
                startActivity(new Intent(getActivity(), SplashActivity.class));
                // The flag is written after SplashActivity is started, using the same activity
                // context.
                PreferenceUtils.getInstance(getActivity()).setFirstUse(false);
                // Finishing the host removes the guide from the back stack, so pressing back in
                // SplashActivity cannot return to it.
                getActivity().finish();
            }
        });
    }
}
