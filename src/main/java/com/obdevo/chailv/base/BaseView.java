/*
 * View contract: toggles a loading state and receives its presenter.
 */
package com.obdevo.chailv.base;

public interface BaseView<T> {
    void showLoading(boolean show);

    void setPresenter(T t);
}
