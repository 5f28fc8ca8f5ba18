/*
 * Registration form view. onViewCreated binds the five text fields and the checkbox. The create
 * button forwards their current values to the presenter, and the contact labels open an email
 * composer or the dialer with the presenter's contact details. The presenter calls back to mark
 * fields, toggle the progress indicator, show errors as toasts, or finish and open the main
 * screen. setPresenter must run before onResume, which calls the presenter without a null check.
 */
package com.belririx.solargard.ui.createaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.utils.IntentHelper;

public class CreateAccountFragment extends BaseFragment implements CreateAccountContract.View {
    /**
     * Used as the transaction tag when the activity commits this fragment.
     */
    public static final String TAG = CreateAccountFragment.class.toString();

    private CreateAccountContract.Presenter presenter;
    private EditText emailEditText, passwordEditText, firstNameEditText, businessNameEditText, zipCodeEditText;
    private CheckBox subscribeToCommunicationsCheckBox;

    /**
     * The arguments bundle is empty; nothing in this class reads arguments.
     */
    public static CreateAccountFragment newInstance() {
        Bundle bundle = new Bundle();
        CreateAccountFragment fragment = new CreateAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_account, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emailEditText = (EditText) findViewById(R.id.editEmail);
        passwordEditText = (EditText) findViewById(R.id.editPassword);
        firstNameEditText = (EditText) findViewById(R.id.editFirstName);
        businessNameEditText = (EditText) findViewById(R.id.editBusinessName);
        zipCodeEditText = (EditText) findViewById(R.id.editZipCode);
        subscribeToCommunicationsCheckBox = (CheckBox) findViewById(R.id.checkboxCommunications);
        findViewById(R.id.btnCreateAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers ignore taps while no presenter is attached instead of throwing.
                if (presenter == null)
                    return;

                // Values are passed as typed, untrimmed; all validation happens in the presenter.
                presenter.createAccount(
                        emailEditText.getText().toString(),
                        passwordEditText.getText().toString(),
                        firstNameEditText.getText().toString(),
                        businessNameEditText.getText().toString(),
                        zipCodeEditText.getText().toString(),
                        subscribeToCommunicationsCheckBox.isChecked());
            }
        });
        findViewById(R.id.txtEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter == null)
                    return;

                // Two recipients: the region's contact email, or its fallback, plus a fixed
                // address from resources. The body is empty.
                IntentHelper.sendEmail(view.getContext(), new String[]{presenter.getContactEmail(), getString(R.string.sign_in_emailNew)}, getString(R.string.sign_in_email_subject), "", null);
            }
        });
        findViewById(R.id.txtPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (presenter == null)
                    return;

                // Dials whatever getContactPhone returns, which is either the region's number or
                // the dash-formatted fallback.
                IntentHelper.startDialPhone(view.getContext(), presenter.getContactPhone());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the contact labels on every resume, so they reflect the region the presenter
        // reads at that moment.
        presenter.onResume();
    }

    @Override
    public boolean isActive() {
        // isAdded turns false once the fragment is detached. The presenter checks this before
        // touching the view after an asynchronous registration result.
        return isAdded();
    }

    @Override
    public void setPresenter(CreateAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The same views that act as email and dial buttons also display the values.
     */
    @Override
    public void showContactDetails(String contactPhone, String contactEmail) {
        ((TextView) findViewById(R.id.txtPhone)).setText(contactPhone);
        ((TextView) findViewById(R.id.txtEmail)).setText(contactEmail);
    }

    @Override
    public void showError(String errorMessage) {
        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishSuccessful() {
        // The activity may already be gone. The registration screen is finished when possible, and
        // the main screen is started in either case.
        if (getActivity() != null) {
            getActivity().finish();
        }
        MainActivity.start(getContext(), true);
    }

    @Override
    public void setProgress(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no layout space.
        findViewById(R.id.progress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmailIncorrect(boolean isIncorrect) {
        setFieldIncorrect(emailEditText, isIncorrect);
    }

    @Override
    public void setPasswordIncorrect(boolean isIncorrect) {
        setFieldIncorrect(passwordEditText, isIncorrect);
    }

    @Override
    public void setFirstNameIncorrect(boolean isIncorrect) {
        setFieldIncorrect(firstNameEditText, isIncorrect);
    }

    @Override
    public void setCompanyIncorrect(boolean isIncorrect) {
        setFieldIncorrect(businessNameEditText, isIncorrect);
    }

    @Override
    public void setZipCodeIncorrect(boolean isIncorrect) {
        setFieldIncorrect(zipCodeEditText, isIncorrect);
    }

    /**
     * Both branches set a background. A field marked invalid by an earlier attempt is therefore
     * reset to plain white once it validates.
     */
    private void setFieldIncorrect(EditText editText, boolean isIncorrect) {
        if (isIncorrect) {
            editText.setBackgroundResource(R.drawable.bg_edit_text_incorrect);
        } else {
            editText.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }
}
