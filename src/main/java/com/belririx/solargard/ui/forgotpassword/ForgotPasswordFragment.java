/*
 * A native form for requesting a password reset. It reads the username field and hands it to a
 * presenter attached through setPresenter, then renders what the presenter pushes back: an error
 * or plain field background, a short toast, or closing the host activity. isActive reports whether
 * the fragment is attached, so the presenter can skip calls that arrive after the fragment leaves
 * its activity.
 */
package com.belririx.solargard.ui.forgotpassword;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.fragment.BaseFragment;

public class ForgotPasswordFragment extends BaseFragment implements ForgotPasswordContract.View {

  public static final String TAG = ForgotPasswordFragment.class.getCanonicalName();

  /**
   * This stays null until setPresenter is called, and taps on Submit are ignored while it is null.
   */
  @Nullable
  private ForgotPasswordContract.Presenter mPresenter;

  private EditText mEditUsername;


  public static ForgotPasswordFragment newInstance() {
    Bundle args = new Bundle();
    ForgotPasswordFragment fragment = new ForgotPasswordFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_forgot_password, container, false);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    // The field is kept so that presenter callbacks can change its background later. Those
    // callbacks assume onViewCreated has already run.
    mEditUsername = findViewById(R.id.editUsername);

    findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mPresenter != null) {
          String username = mEditUsername.getText().toString();
          mPresenter.submit(username);
        }
      }
    });

    findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // Back is passed to the activity's own back handling rather than closing the fragment
        // directly.
        if (activity != null) activity.onBackPressed();
      }
    });
  }

  @Override
  public boolean isActive() {
    // isAdded is false before attach and after removal, so delayed presenter work that reaches a
    // removed fragment is dropped.
    return isAdded();
  }

  @Override
  public void setPresenter(@Nullable ForgotPasswordContract.Presenter presenter) {
    mPresenter = presenter;

  }

  @Override
  public void setInputIncorrect(boolean incorrect) {
    if (incorrect) {
      mEditUsername.setBackgroundResource(R.drawable.bg_edit_text_incorrect);
    } else {
      // Valid input resets the field to a flat white colour, which replaces the error drawable set
      // in the other branch.
      mEditUsername.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
    }
  }

  @Override
  public void showInputError(String error) {
    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void finish() {
    if (getActivity() != null) getActivity().finish();
  }
}
