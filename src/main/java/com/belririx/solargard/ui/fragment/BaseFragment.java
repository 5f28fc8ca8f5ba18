/*
 * The base class for the app's fragments. Most helpers forward a UI request (title, alerts,
 * dialogs, progress, search bar) to the host activity when it is a BaseActivity and do nothing
 * otherwise, so fragments can call them without checking the host. findViewById instead looks
 * inside the fragment's own view and fails loudly when that view is absent.
 */
package com.belririx.solargard.ui.fragment;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.base.callbacks.CallbackFragment;

public class BaseFragment extends CallbackFragment {

  /**
   * This is valid only while the fragment has a view, from onCreateView returning it until
   * onDestroyView. Outside that window getView is null and IllegalStateException is thrown at
   * once. The generic return lets callers assign to any View subtype without a cast, so a wrong
   * type shows up as a ClassCastException at the assignment.
   */
  protected <T extends View> T findViewById(@IdRes int id) {
    if (getView() == null) throw new IllegalStateException("Fragment view is null");
    return getView().findViewById(id);
  }

  /**
   * When the host is not a BaseActivity, or the fragment is detached and getActivity returns null,
   * the call does nothing, and the same holds for each forwarding helper below.
   */
  protected void setScreenTitle(String title) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).setScreenTitle(title);
  }

  protected void setScreenTitle(@StringRes int titleId) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).setScreenTitle(titleId);
  }

  protected void showAlert(String title, String error) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).showAlert(title, error);
  }

  protected void showAlert(String title, int errorStringRes) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).showAlert(title, errorStringRes);
  }

  protected void showAlert(int titleRes, int errorStringRes) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).showAlert(titleRes, errorStringRes);
  }

  protected void showAlert(int titleRes, String error) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).showAlert(titleRes, error);
  }

  protected void showDialog(Dialog dialog) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).showDialog(dialog);
  }

  protected void showProgressDialog(boolean showProgress) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).showProgressDialog(showProgress);
  }

  protected void setProgressTitle(String title) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).setProgressTitle(title);
  }

  protected void setProgressMessage(String message) {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).setProgressMessage(message);
    }
  }

  protected void closeProgressDialog() {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) ((BaseActivity) activity).closeProgressDialog();
  }

  /**
   * Returns null when the host is not a BaseActivity or the fragment is detached, and otherwise
   * whatever the activity returns.
   */
  @Nullable
  protected FloatingSearchView getSearchView() {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) {
      return ((BaseActivity) activity).getSearchView();
    } else {
      return null;
    }
  }

  protected void hideSearchView() {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) {
      ((BaseActivity) activity).hideSearchView();
    }
  }

  /**
   * Returns null under the same conditions, so callers must check before use.
   */
  @Nullable
  protected BaseActivity getBaseActivity() {
    FragmentActivity activity = getActivity();
    if (activity instanceof BaseActivity) return (BaseActivity) activity;

    return null;
  }

  @Override
  public void onFragmentCallback(Fragment fragment, String action, Object data) {
    super.onFragmentCallback(fragment, action, data);
  }
}
