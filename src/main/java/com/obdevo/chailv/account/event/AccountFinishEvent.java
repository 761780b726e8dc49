/*
 * Event object posted after an account change. It carries either a single Account or a list, plus
 * an action code. page has no setter, so every instance keeps -2.
 */
package com.obdevo.chailv.account.event;

import com.obdevo.chailv.account.entity.Account;

import java.util.ArrayList;

/**
 * 记账保存后通知列表。action：0 新增, 1 修改, 4 删除, 8 批量替换（accountList）。
 * page 为事件所属列表页，未指定时为 -2（任何列表都应处理）。
 */
public class AccountFinishEvent {

    private Account account;
    private ArrayList<Account> accountList;
    private int action;
    private int page = -2;

    /**
     * accountList stays null for this constructor.
     */
    public AccountFinishEvent(Account account, int action) {
        this.account = account;
        this.action = action;
    }

    /**
     * account stays null for this constructor; the class comment pairs a list with action 8.
     */
    public AccountFinishEvent(ArrayList<Account> accountList, int action) {
        this.accountList = accountList;
        this.action = action;
    }

    public Account getAccount() {
        return account;
    }

    public ArrayList<Account> getAccountList() {
        return accountList;
    }

    public int getAction() {
        return action;
    }

    public int getPage() {
        return page;
    }
}
