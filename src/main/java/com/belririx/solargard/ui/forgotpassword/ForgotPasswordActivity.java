/*
 * Hosts the password-reset screen. After inflating its layout, it makes sure the fragment
 * container holds a WebViewForgotPasswordFragment, and adds one through a replace transaction only
 * when the container is empty or holds another fragment type.
 */
package com.belririx.solargard.ui.forgotpassword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.activity.BaseActivity;

public class ForgotPasswordActivity extends BaseActivity {

  /**
   * Starts the screen from any Context, and the Intent carries no extras.
   */
  public static void launchActivity(Context context) {
    context.startActivity(new Intent(context, ForgotPasswordActivity.class));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password, ActivityAppearanceMode.NORMAL);
    // This runs after setContentView, so the container id exists in the inflated layout when the
    // transaction runs.
    ensureWebViewForgotFragment();
  }

  private void ensureWebViewForgotFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
    // After a configuration change the fragment manager restores the earlier fragment. A new one
    // is created only when none of this type is present, so a second copy is not stacked.
    if (!(fragment instanceof WebViewForgotPasswordFragment)) {
      fragment = WebViewForgotPasswordFragment.newInstance();
      addFragment(fragment, WebViewForgotPasswordFragment.TAG);
    }
  }

  private void ensureMvpForgotFragment() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.fragmentContainer);
    if (fragment instanceof ForgotPasswordFragment) {
      addPresenter((ForgotPasswordFragment) fragment);
    } else {
      ForgotPasswordFragment forgotFragment = ForgotPasswordFragment.newInstance();
      fragment = addPresenter(forgotFragment);
      addFragment(fragment, ForgotPasswordFragment.TAG);
    }
  }

  private <T extends ForgotPasswordContract.View> T addPresenter(T view) {
    ForgotPasswordContract.Presenter presenter = new ForgotPasswordPresenter(new StringProvider(this));
    presenter.setView(view);
    view.setPresenter(presenter);
    return view;
  }

  private void addFragment(final Fragment fragment, final String tag) {
    FragmentManager manager = getSupportFragmentManager();
    // replace removes whatever fragment sits in the container. commit schedules the change rather
    // than running it at once, so findFragmentById does not see the new fragment until the
    // transaction executes.
    manager.beginTransaction().replace(R.id.fragmentContainer, fragment, tag).commit();
  }
}
