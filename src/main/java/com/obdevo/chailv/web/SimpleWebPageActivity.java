/*
 * Swaps only the layout and the extra key; loading, titles and Back handling are inherited.
 */
package com.obdevo.chailv.web;

import com.obdevo.chailv.R;

/**
 * 简单网页界面：打开 simple_data 传入的地址（公告、消息链接、个人预订渠道），标题取网页标题
 */
public class SimpleWebPageActivity extends JsWebPagerActivity {

    @Override
    protected int layout() {
        return R.layout.activity_simple_web_page;
    }

    @Override
    protected String urlKey() {
        return "simple_data";
    }
}
