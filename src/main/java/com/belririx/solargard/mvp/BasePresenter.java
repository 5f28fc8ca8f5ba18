package com.belririx.solargard.mvp;

/**
 * The presenter half of a contract.
 */
public interface BasePresenter<T> {

    /**
     * Null detaches the view.
     */
    void setView(T view);
}
