/*
 * Validates a submitted username and drives the view. An accepted name clears the error state and
 * closes the screen one second later through a Handler. A rejected name shows an error toast and
 * marks the field incorrect. Every entry point first checks that a view is set and still active.
 */
package com.belririx.solargard.ui.forgotpassword;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.util.UsernameValidator;

public class ForgotPasswordPresenter implements ForgotPasswordContract.Presenter {

  @NonNull
  private StringProvider mStringProvider;

  @Nullable
  private ForgotPasswordContract.View mView;

  /**
   * The Handler is bound to the looper of the thread that constructs the presenter, and the
   * delayed close is posted there.
   */
  private Handler testHandler = new Handler();

  public ForgotPasswordPresenter(@NonNull StringProvider stringProvider) {
    mStringProvider = stringProvider;
  }

  @Override
  public void setView(@Nullable ForgotPasswordContract.View view) {
    mView = view;
  }

  @Override
  public void submit(String username) {
    if (!isViewValid()) return;

    if (isUsernameValid(username)) {
      mView.setInputIncorrect(false);
      // Closes the screen after a one second delay
      testHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          // The view is checked again because it may have been detached or replaced during the
          // wait.
          if (isViewValid()) mView.finish();
        }
      }, 1000);
    } else {
      validateUsername(username);
    }
  }

  private void validateUsername(String username) {
    if (isUsernameValid(username)) {
      mView.setInputIncorrect(false);
    } else {
      // An empty string picks empty_username_error, and any other value the validator rejects
      // picks incorrect_username.
      int errorResId = username.isEmpty() ? R.string.empty_username_error : R.string.incorrect_username;
      mView.showInputError(mStringProvider.getString(errorResId));
      mView.setInputIncorrect(true);
    }
  }

  private boolean isUsernameValid(String username) {
    return UsernameValidator.validate(username);
  }

  private boolean isViewValid() {
    return mView != null && mView.isActive();
  }
}
