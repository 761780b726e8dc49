package com.obdevo.chailv.main;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BasePresenter;
import com.obdevo.chailv.base.BaseView;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.expense.entity.Expense;

import java.util.ArrayList;

/**
 * Contract for the main list tabs: account, apply, expense and check. Each show method receives
 * one page of results together with its page number.
 */
public interface MainContract {

    interface View extends BaseView<Presenter> {

        /**
         * for: 成功初始化，加载工作已完成
         *
         * @param accountList 待处理数据
         */
        void showAccount(ArrayList<Account> accountList, int pageNum);

        /**
         * for: 成功初始化，加载工作已完成
         *
         * @param applyList 待处理数据
         */
        void showApply(ArrayList<Apply> applyList, int pageNum);

        /**
         * for: 成功初始化，加载工作已完成
         *
         * @param expenseList 待处理数据
         */
        void showExpense(ArrayList<Expense> expenseList, int pageNum);

        /**
         * for: 成功初始化，加载工作已完成
         *
         * @param checkApplyList 待处理数据
         * @param checkExpenseList 待处理数据
         */
        void showCheck(ArrayList<Apply> checkApplyList, ArrayList<Expense> checkExpenseList, int pageNum);

        /**
         * for: 列表为空
         */
        void showEmpty();

        /**
         * for: 获取信息出错
         */
        void showError();

    }

    interface Presenter extends BasePresenter {

        /**
         * tabIndex chooses the list; see the mapping in MainPresenter.onLoadMore.
         */
        void onLoadMore(int tabIndex, int pageNum);

    }

}
