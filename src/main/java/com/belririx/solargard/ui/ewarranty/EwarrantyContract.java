/*
 * Defines the MVP pair for the e-warranty screen: the presenter's start drives the view to show
 * progress, load a page URL, report no connectivity, or open sign-in.
 */
package com.belririx.solargard.ui.ewarranty;

import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;

public interface EwarrantyContract {
    interface View extends BaseView<EwarrantyContract.Presenter>, ActiveView {
        void loadPage(String url);

        void showNoInternet();

        void setProgress(boolean active);

        void startSignIn();
    }

    interface Presenter extends BasePresenter<View> {
        void start();
    }
}
