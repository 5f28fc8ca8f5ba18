/*
 * Defines the two sides of the sign-in screen: the View methods the presenter calls to show
 * errors, progress and navigation, and the Presenter methods the view calls on user actions and
 * for its initial data.
 */
package com.belririx.solargard.ui.signin;

import android.util.Pair;

import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;

import java.util.List;

public interface SignInContract {

    interface View extends ActiveView, BaseView<Presenter> {
        void finishSuccessful();

        void startForgotPassword();

        void setUsernameIncorrect(boolean incorrect);

        void setPasswordIncorrect(boolean incorrect);

        void showError(String message);

        void setProgress(boolean enabled);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * Returns every region paired with the preselected one; the second value may be null when
         * no region matches.
         */
        Pair<List<Region>, Region> getSetupData();

        void signIn(String username, String password);

        void forgotPassword();

        void syncCompleted();

        void setSelectedRegion(Region selectedRegion);

        Region getSelectedRegion();

        void saveSelectedRegion();

        String getContactEmail();

        String getContactPhone();
    }
}
