/*
 * Shows the toolkit collection screen by loading a one-container layout, placing a new
 * ToolkitFragment into that container, and setting the toolkit title with true as setTitle's
 * second argument.
 */
package com.obdevo.chailv.toolkit.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.toolkit.ToolkitFragment;

/**
 * 常用工具合集
 */
public class ToolkitActivity extends BaseActivity
{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        replace(new ToolkitFragment(),R.id.layout_replace);
        setTitle(getString(R.string.label_toolkit),true);
    }
}
