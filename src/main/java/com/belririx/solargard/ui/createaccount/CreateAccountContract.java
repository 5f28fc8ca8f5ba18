/*
 * Declares the two sides of the registration screen's presenter–view pair. The presenter takes the
 * raw form values and supplies contact details. The view shows errors, progress, contact details
 * and per-field invalid markers. It also reports through ActiveView whether it is still active, so
 * late results can be ignored.
 */
package com.belririx.solargard.ui.createaccount;

import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;

public interface CreateAccountContract {
    interface Presenter extends BasePresenter<View> {
        void createAccount(String email, String password, String firstName, String company, String zipCode, boolean subscribeToCommunications);
        String getContactEmail();
        String getContactPhone();
        void onResume();
    }

    interface View extends BaseView<Presenter>, ActiveView {
        void showError(String text);
        void finishSuccessful();
        void showContactDetails(String contactPhone, String contactEmail);
        void setProgress(boolean visible);
        void setEmailIncorrect(boolean isIncorrect);
        void setPasswordIncorrect(boolean isIncorrect);
        void setFirstNameIncorrect(boolean isIncorrect);
        void setCompanyIncorrect(boolean isIncorrect);
        void setZipCodeIncorrect(boolean isIncorrect);
    }
}
