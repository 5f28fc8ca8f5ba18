/*
 * Defines the two sides of the forgot-password MVP pair: the presenter takes the typed username,
 * and the view shows validation state and error text and closes itself.
 */
package com.belririx.solargard.ui.forgotpassword;

import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;

public interface ForgotPasswordContract {

  interface Presenter extends BasePresenter<View> {

    void submit(String username);
  }

  interface View extends ActiveView, BaseView<Presenter> {

    void setInputIncorrect(boolean incorrect);

    void showInputError(String error);

    void finish();
  }
}
