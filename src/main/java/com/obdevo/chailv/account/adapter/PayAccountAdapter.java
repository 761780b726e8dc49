/*
 * Supplies each PayAccount's name as the text CommonRoundAdapter shows for its row. The list given
 * to the constructor is passed straight to the base class.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;

import com.obdevo.chailv.account.entity.PayAccount;
import com.obdevo.chailv.view.adapter.CommonRoundAdapter;

import java.util.List;

/**
 * 支付账套的下拉列表，每行显示账套名称。
 */
public class PayAccountAdapter extends CommonRoundAdapter<PayAccount> {

    public PayAccountAdapter(Context context, List<PayAccount> list) {
        super(context, list);
    }

    @Override
    public String getStringItem(int position) {
        return getItem(position).getName();
    }
}
