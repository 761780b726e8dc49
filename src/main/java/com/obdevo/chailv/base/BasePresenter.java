/*
 * Lifecycle contract for presenters: start and stop their subscriptions.
 */
package com.obdevo.chailv.base;

public interface BasePresenter {
    void subscribe();

    void unsubscribe();
}
