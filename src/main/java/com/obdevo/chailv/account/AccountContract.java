/*
 * Pairs a view and a presenter for one account record: the presenter saves, updates, deletes,
 * drafts or initializes an account, and the view shows its type, the loaded data, and success or
 * failure.
 */
package com.obdevo.chailv.account;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BasePresenter;
import com.obdevo.chailv.base.BaseView;

public interface AccountContract {

    interface View extends BaseView<Presenter> {

        void setType(int type);

        void init(Account account, int toDoState);

        void showSuccess();

        void showFailed();

    }

    interface Presenter extends BasePresenter {

        void save(Account account);

        void update(Account account);

        void delete(String accountsId);

        void saveToDraft(Account account);

        void initWithData(Account account, int toDoState);

    }

}
