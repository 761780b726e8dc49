package com.obdevo.chailv.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.AccountUtils;

import java.util.ArrayList;

/**
 * 待办报销列表显示适配器
 */

public class TodoExpenseAdapter extends BaseArrayAdapter<Expense, TodoAccountAdapter.ViewHolder> {

    public TodoExpenseAdapter(ArrayList<Expense> data, Context context) {
        super(context, data);
    }

    @Override
    public TodoAccountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TodoAccountAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_todo_account, parent, false));
    }

    @Override
    protected void onLayout(TodoAccountAdapter.ViewHolder holder, int position, Expense item) {
        holder.tvTitle.setText(item.getActionType());
        // Both dates are shown as raw strings joined by " & ", with no date formatting, unlike the
        // apply list.
        holder.tvSub.setText(item.getReimburseCreateDate() + " & " + item.getUpdatedAt());
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item.getReimburseMoney()));
        // The avatar is hidden on every bind, so holders created by this adapter never show it.
        holder.ivAvatar.setVisibility(View.GONE);
    }
}
