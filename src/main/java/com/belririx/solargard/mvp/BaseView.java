package com.belririx.solargard.mvp;

/**
 * The view half of a contract; the screen that creates both sides hands it its presenter.
 */
public interface BaseView<T> {

    /**
     * Null detaches the presenter.
     */
    void setPresenter(T presenter);
}
