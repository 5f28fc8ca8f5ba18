package com.belririx.solargard.mvp;

/**
 * Presenters ask this before touching the view, so callbacks that arrive after the screen has
 * gone are dropped.
 */
public interface ActiveView {

    boolean isActive();
}
