/*
 * Shows the sign-in form and forwards user actions to its presenter, which answers through the
 * View methods below. The presenter must be set through setPresenter before onViewCreated, since
 * that method reads region and contact data from it. Pressing sign in or the password field's
 * editor action passes both field texts to signIn. Success is only shown after a sync callback
 * arrives in onFragmentCallback, which calls syncCompleted; the presenter then calls
 * finishSuccessful to leave for the main screen or the wizard.
 */
package com.belririx.solargard.ui.signin;

import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.database.AbstractEntity;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.adapter.DefaultSpinnerAdapter;
import com.belririx.solargard.ui.createaccount.CreateAccountActivity;
import com.belririx.solargard.ui.forgotpassword.ForgotPasswordActivity;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;
import com.belririx.solargard.utils.IntentHelper;

import java.util.List;

public class SignInFragment extends BaseFragment implements SignInContract.View {

    /**
     * Tag under which SignInActivity adds this fragment to its container.
     */
    public static final String TAG = "SignInFragment";

    private EditText mTxtUsername;
    private EditText mTxtPassword;
    private EnhancedSpinnerView mBusinessRegionSpinner;

    /**
     * Set by the hosting activity; most click handlers skip their work while it is null.
     */
    @Nullable
    private SignInContract.Presenter mPresenter;

    private View mProgressView;
    private TextView txtViewContactEmail;
    private TextView txtViewContactPhone;

    public static SignInFragment newInstance() {
        Bundle arguments = new Bundle();
        SignInFragment fragment = new SignInFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sign_in, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        mTxtUsername = (EditText) findViewById(R.id.editUsername);
        mTxtPassword = (EditText) findViewById(R.id.editPassword);

        if (mPresenter != null) {
            mBusinessRegionSpinner = (EnhancedSpinnerView) findViewById(R.id.spinBusinessRegion);

            Pair<List<Region>, Region> regionsData = mPresenter.getSetupData();
            // List.indexOf yields -1 when the preselected region is null or absent, which
            // initSpinner turns into the first item.
            initSpinner(regionsData.first, regionsData.first.indexOf(regionsData.second));
        }

        // The spinner is filled and given a listener above, but it is hidden here, so the user
        // cannot pick a region on this screen.
        mBusinessRegionSpinner.setVisibility(android.view.View.GONE);
        mProgressView = findViewById(R.id.progress);


        findViewById(R.id.txtEmail).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (mPresenter == null) {
                    return;
                }

                // Addresses the mail to two recipients, the region's contact address and a fixed
                // address from resources, with a subject from resources and an empty body.
                IntentHelper.sendEmail(view.getContext(),
                        new String[]{ mPresenter.getContactEmail(), getString(R.string.sign_in_emailNew) },
                        getString(R.string.sign_in_email_subject), "", null);
            }
        });

        findViewById(R.id.txtPhone).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (mPresenter == null) {
                    return;
                }
                IntentHelper.startDialPhone(view.getContext(), mPresenter.getContactPhone());
            }
        });
        findViewById(R.id.btnSignIn).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (mPresenter != null) {
                    mPresenter.signIn(mTxtUsername.getText().toString(),
                            mTxtPassword.getText().toString());
                }
            }
        });
        findViewById(R.id.btnRegister).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                CreateAccountActivity.start(getContext());
            }
        });
        // Any editor action on the password field submits, whatever its action id; returning false
        // leaves the action unconsumed so the default handling still runs.
        mTxtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (mPresenter != null) {
                    mPresenter.signIn(mTxtUsername.getText().toString(),
                            mTxtPassword.getText().toString());
                }
                return false;
            }
        });
        findViewById(R.id.txtForgot).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (mPresenter != null) {
                    mPresenter.forgotPassword();
                }
            }
        });

        txtViewContactEmail = (TextView) findViewById(R.id.txtEmail);
        txtViewContactPhone = (TextView) findViewById(R.id.txtPhone);
        // Fills the contact texts from the presenter, which uses the selected region or, before
        // any selection, the current region of the region proxy.
        initContactData(mPresenter.getContactPhone(), mPresenter.getContactEmail());
    }

    private void initContactData(String contactPhone, String contactEmail) {
        txtViewContactEmail.setText(contactEmail);
        txtViewContactPhone.setText(contactPhone);
    }

    /**
     * Binds the regions to the spinner, reusing an existing adapter by swapping its data, and
     * installs a selection listener; an empty list leaves the spinner untouched.
     */
    private void initSpinner(List<? extends AbstractEntity<Long>> items, int currentIndex) {
        if (items.isEmpty())
            return;

        mBusinessRegionSpinner.setOnTouchListener(new DoubleClickFilter());

        DefaultSpinnerAdapter adapter = (DefaultSpinnerAdapter) mBusinessRegionSpinner.getAdapter();

        if (adapter == null) {
            adapter = new DefaultSpinnerAdapter(getActivity(), items);
            mBusinessRegionSpinner.setAdapter(adapter);
        } else {
            adapter.changeData(items);
        }

        AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                // A selection is kept in the presenter only, not saved, and the contact texts are
                // refreshed so they show that region's email and phone.
                Region selectedRegion = ((Region) mBusinessRegionSpinner.getAdapter().getItem(position));
                if (mPresenter != null) {
                    mPresenter.setSelectedRegion(selectedRegion);
                    initContactData(mPresenter.getContactPhone(), mPresenter.getContactEmail());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Example: regions with ids 1 and 2 and a saved id of 2 give index 1; a saved id of 5
        // matches nothing, so index -1 falls back to 0.
        if (currentIndex == -1)
            currentIndex = 0;

        mBusinessRegionSpinner.setSelectionIgnoringListener(listener, currentIndex);
    }

    @Override
    public boolean isActive() {
        // Lets the presenter skip view calls once the fragment is no longer attached.
        return isAdded();
    }

    @Override
    public void finishSuccessful() {
        // Closes the sign-in screen first; saving the region and starting the next screen follow
        // in the same call.
        if (getActivity() != null) {
            getActivity().finish();
        }

        if (mPresenter != null) {
            mPresenter.saveSelectedRegion();
        }

        // Picks the next screen: the main screen when the wizard has been completed, otherwise the
        // wizard in the stored start mode.
        if (Settings.isWizardCompleted()) {
            MainActivity.start(getContext(), true);
        } else {
            WizardMainActivity.startActivity(this, Settings.getStartMode(), false);
        }

        Settings.setOpenMenuOnMain(true);
    }

    @Override
    public void startForgotPassword() {
        ForgotPasswordActivity.launchActivity(getContext());
    }

    @Override
    public void setUsernameIncorrect(boolean incorrect) {
        if (incorrect) {
            // Marks a bad field with the error drawable; a good field gets a plain white
            // background, which replaces that drawable.
            mTxtUsername.setBackgroundResource(R.drawable.bg_edit_text_incorrect);
        } else {
            mTxtUsername.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    @Override
    public void setPasswordIncorrect(boolean incorrect) {
        if (incorrect) {
            mTxtPassword.setBackgroundResource(R.drawable.bg_edit_text_incorrect);
        } else {
            mTxtPassword.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    @Override
    public void showError(String message) {
        // Each message is its own short toast, so one failed attempt can show several in a row.
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setProgress(boolean enabled) {
        if (enabled) {
            mProgressView.setVisibility(android.view.View.VISIBLE);
        } else {
            mProgressView.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void setPresenter(@Nullable SignInContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onFragmentCallback(Fragment fromFragment, String SYNC_TYPE, Object callbackData) {
        super.onFragmentCallback(fromFragment, SYNC_TYPE, callbackData);
        mPresenter.syncCompleted();
    }
}
