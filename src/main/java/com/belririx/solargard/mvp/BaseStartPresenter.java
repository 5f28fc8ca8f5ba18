package com.belririx.solargard.mvp;

/**
 * A presenter the view starts once it is ready, after setView.
 */
public interface BaseStartPresenter<T> extends BasePresenter<T> {

    void start();
}
