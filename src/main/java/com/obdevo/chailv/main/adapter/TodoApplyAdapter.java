package com.obdevo.chailv.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;

/**
 * 待办申请列表显示适配器
 */

public class TodoApplyAdapter extends BaseArrayAdapter<Apply, TodoAccountAdapter.ViewHolder> {

    public TodoApplyAdapter(ArrayList<Apply> data, Context context) {
        // The base constructor takes the context first, so the two arguments are swapped here.
        super(context, data);
    }

    @Override
    public TodoAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodoAccountAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_todo_account, parent, false));
    }

    @Override
    protected void onLayout(TodoAccountAdapter.ViewHolder holder, int position, Apply item) {
        holder.tvTitle.setText(item.getActionType());
        holder.tvSub.setText(DateUtils.getAccountShowDate(item.getApplyStartDate()));
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item.getApplyMoney()));
    }
}
