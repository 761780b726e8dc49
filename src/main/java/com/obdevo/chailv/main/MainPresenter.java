/*
 * Serves the main list tabs: onLoadMore maps a tab index to one of four repository loads. Each
 * load passes a callback with a loaded-list branch and an empty branch. The repositories and the
 * MainFragment view come in through the constructor. unsubscribe clears the subscription set and
 * releases the account, expense and apply repositories.
 */
package com.obdevo.chailv.main;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.data.account.AccountDataSource;
import com.obdevo.chailv.data.account.AccountRepository;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.data.apply.ApplyDataSource;
import com.obdevo.chailv.data.apply.ApplyRepository;
import com.obdevo.chailv.data.check.CheckDataSource;
import com.obdevo.chailv.data.check.CheckRepository;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.data.expense.ExpenseDataSource;
import com.obdevo.chailv.data.expense.ExpenseRepository;
import com.obdevo.chailv.main.fragment.MainFragment;

import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

public class MainPresenter implements MainContract.Presenter {

    private MainFragment view;
    private AccountRepository accountRepository;
    private ExpenseRepository expenseRepository;
    private ApplyRepository applyRepository;
    private CheckRepository checkRepository;
    private CompositeSubscription subscriptions;

    public MainPresenter(MainFragment view, AccountRepository accountRepository, ExpenseRepository expenseRepository, ApplyRepository applyRepository, CheckRepository checkRepository) {
        this.view = view;
        subscriptions = new CompositeSubscription();

        this.accountRepository = accountRepository;
        this.expenseRepository = expenseRepository;
        this.applyRepository = applyRepository;
        this.checkRepository = checkRepository;
    }

    /**
     * Asks the account repository for the given page of pending items; it answers through onLoaded
     * with the list and a page number, or through onEmpty.
     */
    public void loadAccount(int pageNum) {
        accountRepository.getTodo(new AccountDataSource.OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Account> accounts, int pageNum) {
            }

            @Override
            public void onEmpty() {
            }
        }, pageNum);
    }

    public void loadExpense(int pageNum) {
        expenseRepository.getTodo(new ExpenseDataSource.OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Expense> expenses, int pageNum) {
            }

            @Override
            public void onEmpty() {
            }
        }, pageNum);
    }

    /**
     * Same pattern as loadAccount, using the apply repository's callback type.
     */
    public void loadApply(int pageNum) {
        applyRepository.getTodo(new ApplyDataSource.OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Apply> applies, int pageNum) {
            }

            @Override
            public void onEmpty() {
            }
        }, pageNum);
    }

    /**
     * Takes no page number; the check repository returns pending applies and expenses together in
     * one callback, along with its own page number.
     */
    public void loadCheck() {
        checkRepository.getTodo(new CheckDataSource.OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Apply> applies, ArrayList<Expense> expenses, int pageNumber) {
            }

            @Override
            public void onEmpty() {
            }
        });
    }

    @Override
    public void subscribe() {

    }

    /**
     * Cancels the pending subscriptions before releasing the account, expense and apply
     * repositories.
     */
    @Override
    public void unsubscribe() {
        subscriptions.clear();
        accountRepository.release();
        expenseRepository.release();
        applyRepository.release();
    }

    /**
     * For tabs 0 to 2, pageCount is passed through as the page to load; for example, onLoadMore(2,
     * 3) loads page 3 of expenses. Tab 3 ignores pageCount, and any other index does nothing.
     */
    @Override
    public void onLoadMore(int tabIndex, int pageCount) {
        // 0: 账户, 1: 申请, 2: 费用, 3: 待审批
        switch (tabIndex) {
            case 0:
                loadAccount(pageCount);
                break;
            case 1:
                loadApply(pageCount);
                break;
            case 2:
                loadExpense(pageCount);
                break;
            case 3:
                loadCheck();
                break;
        }
    }
}
