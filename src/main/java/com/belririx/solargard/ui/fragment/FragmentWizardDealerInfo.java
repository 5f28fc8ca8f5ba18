/*
 * Edits the dealer's company details in one wizard step and writes every keystroke back into a
 * DealerInfo kept in Settings. initView attaches the text watchers, editor-action and checkbox
 * listeners and the country spinner. It then resolves the dealer's country, or the default one, to
 * load that country's phone and zip patterns, phone mask and state/zip layout. fillView runs next
 * and loads the stored values, and because the watchers are already attached, those values are
 * validated and saved again. Picking another country reloads these per-country rules, the logo
 * checkbox drives a storage-permission request and file chooser, and checkEnteredData reports the
 * first invalid field in a dialog.
 */
package com.belririx.solargard.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.Country;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.WizardMainActivity;
import com.belririx.solargard.ui.adapter.DefaultSpinnerAdapter;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.MaskFormatter;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;
import com.belririx.solargard.utils.IntentHelper;
import com.belririx.solargard.utils.PhotoHandler;
import com.belririx.solargard.utils.Validator;

import java.util.List;

public class FragmentWizardDealerInfo extends BaseFragment implements TextView.OnEditorActionListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    /**
     * Request code for the storage-permission request; onRequestPermissionsResult acts only on
     * results that carry this value.
     */
    private static final int RQC_REQUEST_RES = 100;
    /**
     * Working copy of the stored dealer details, read once when the fragment is constructed; the
     * watchers, the spinner and the logo handlers change it and then save it with
     * Settings.setDealerInfo.
     */
    private DealerInfo dealerInfo = Settings.getDealerInfo();
    /**
     * Phone mask built from the current country's phone hint; it stays null until a country
     * resolves, and formatPhone does nothing while it is null.
     */
    private MaskFormatter mPhoneFormatter;
    /**
     * Phone and zip patterns of the most recently resolved country, passed through
     * Settings.checkRegex with an empty fallback; the watchers and checkEnteredData validate
     * against whatever these hold at the time.
     */
    private String phoneRegexp = "";
    private String zipRegexp = "";
    /**
     * Feeds both the phone mask and the contact-number label.
     */
    private String phoneHint = "";
    /**
     * Index of the dealer's country in the valid-country list, computed in initView and applied to
     * the spinner in fillView.
     */
    private int countryPosition = 0;
    private final CountryProxy countryProxy = (CountryProxy) Model.INSTANCE.getProxy("proxy.country");
    /**
     * Shows or hides the state row and decides whether checkEnteredData checks the state at all.
     */
    private boolean hasRegionStates = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dealer_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initView attaches the watchers and sets countryPosition and
        // phoneHint, and fillView relies on all of these.
        initView();
        fillView();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the country spinner is handled, and its adapter item id is treated as a country id.
        if (parent.getId() == R.id.spinCountry) {
            handleSpinnerCountryClick(id);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Marks the dealer settings as visited each time this fragment pauses.
        Settings.setDealerSettingOpened(true);
    }


    private void initView() {
        EnhancedEditText editAddress = (EnhancedEditText) findViewById(R.id.editAddress);
        EnhancedEditText editContactEmail = (EnhancedEditText) findViewById(R.id.editContactEmail);
        EnhancedEditText editCity = (EnhancedEditText) findViewById(R.id.editCity);
        EnhancedEditText editCompanyName = (EnhancedEditText) findViewById(R.id.editCompanyName);
        EnhancedEditText editCustomerNumber = (EnhancedEditText) findViewById(R.id.editCustomerNumber);
        EnhancedEditText editContactNumber = (EnhancedEditText) findViewById(R.id.editContactNumber);
        EnhancedEditText editContactFax = (EnhancedEditText) findViewById(R.id.editContactFax);
        EnhancedEditText editState = (EnhancedEditText) findViewById(R.id.editState);
        EnhancedEditText editZip = (EnhancedEditText) findViewById(R.id.editZip);

        // The watchers go on before fillView sets any text, so loading the stored values also runs
        // each field's validation and saves again.
        addTextChangedListener(editAddress);
        addTextChangedListener(editContactEmail);
        addTextChangedListener(editCity);
        addTextChangedListener(editCompanyName);
        addTextChangedListener(editCustomerNumber);
        addTextChangedListener(editContactNumber);
        addTextChangedListener(editContactFax);
        addTextChangedListener(editState);
        addTextChangedListener(editZip);

        // Every field routes IME actions to onEditorAction, which chooses the next field by view
        // id.
        editAddress.setOnEditorActionListener(this);
        editContactEmail.setOnEditorActionListener(this);
        editCity.setOnEditorActionListener(this);
        editCompanyName.setOnEditorActionListener(this);
        editCustomerNumber.setOnEditorActionListener(this);
        editContactNumber.setOnEditorActionListener(this);
        editContactFax.setOnEditorActionListener(this);
        editState.setOnEditorActionListener(this);
        editZip.setOnEditorActionListener(this);

        CheckBox cbCompanyLogo = (CheckBox) findViewById(R.id.cbCompanyLogo);
        cbCompanyLogo.setOnCheckedChangeListener(this);
        EnhancedSpinnerView enhancedSpinnerView = (EnhancedSpinnerView) findViewById(R.id.spinCountry);

        enhancedSpinnerView.setOnItemSelectedListener(this);
        // The spinner shows only valid countries, so countryPosition is an index into this same
        // list.
        List<Country> countries = countryProxy.getValidCountries();
        enhancedSpinnerView.setAdapter(new DefaultSpinnerAdapter(getContext(), countries));

        // Falls back to the default country when the dealer's stored country id does not resolve.
        Country country = countryProxy.getCountry(dealerInfo.getCountryId());
        if (country == null){
            country = countryProxy.getCountry(Settings.getDefaultCountry());
        }
        // If neither country resolves, the rest is skipped: the patterns stay empty,
        // mPhoneFormatter stays null, the state/zip layout is not set up, and the customer number
        // does not hand focus on to the spinner.
        if (country == null) {
            return;
        }
        // List.indexOf gives -1 when the resolved country is not among the valid countries.
        countryPosition = countries.indexOf(country);
        hasRegionStates = country.hasStates();
        initStateAndZip(country);

        phoneRegexp = Settings.checkRegex(country.getPhoneRegexp(), "");
        zipRegexp = Settings.checkRegex(country.getZipRegexp(), "");

        phoneHint = country.getPhoneHint();
        mPhoneFormatter = new MaskFormatter(phoneHint);

        // Puts the spinner into the focus chain between the customer number and the city.
        editCustomerNumber.setNextFocusableView(enhancedSpinnerView);
        enhancedSpinnerView.setNextFocusableView(editCity);
    }

    private void fillView() {
        EditText edtCompanyName = (EditText) findViewById(R.id.editCompanyName);
        edtCompanyName.setText(dealerInfo.getCompanyName());
        // Places the cursor after the loaded company name.
        edtCompanyName.setSelection(edtCompanyName.getText().length());

        CheckBox cbCompanyLogo = (CheckBox) findViewById(R.id.cbCompanyLogo);
        cbCompanyLogo.setChecked(dealerInfo.hasComapanyLogo());

        EnhancedEditText edtCustomerNumber = (EnhancedEditText) findViewById(R.id.editCustomerNumber);
        edtCustomerNumber.setText(dealerInfo.getCustomerNumber());

        EditText edtAddress = (EditText) findViewById(R.id.editAddress);
        edtAddress.setText(dealerInfo.getAddress());

        EnhancedSpinnerView spinCountry = (EnhancedSpinnerView) findViewById(R.id.spinCountry);
        // The saved position is applied only when the list is non-empty and the index is below its
        // count.
        if (spinCountry.getAdapter().getCount() != 0 && countryPosition < spinCountry.getAdapter().getCount()) {
            spinCountry.setSelectionWithoutCallback(countryPosition);
        }

        EnhancedEditText edtCity = (EnhancedEditText) findViewById(R.id.editCity);
        edtCity.setText(dealerInfo.getCity());

        EditText edtContactNumber = (EditText) findViewById(R.id.editContactNumber);
        edtContactNumber.setText(dealerInfo.getContactNumber());

        EditText edtContactFax = (EditText) findViewById(R.id.editContactFax);
        String contactFax = dealerInfo.getContactFax();
        // A fax equal to the notAvailable string is left out, so that placeholder does not appear
        // as typed text.
        if (contactFax != null && !contactFax.contentEquals(getString(R.string.notAvailable))){
            edtContactFax.setText(dealerInfo.getContactFax());
        }

        EditText edtContactEmail = (EditText) findViewById(R.id.editContactEmail);
        edtContactEmail.setText(dealerInfo.getContactEmail());

        EditText edtState = (EditText) findViewById(R.id.editState);
        edtState.setText(dealerInfo.getState());

        EditText edtZip = (EditText) findViewById(R.id.editZip);
        edtZip.setText(dealerInfo.getZip());

        // Labels of the fields that checkEnteredData requires are marked as required.
        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textCompanyName), R.string.companyName);
        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textCountry), R.string.country);
        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textCity), R.string.city);
        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textAddress), R.string.address);

        // With a phone hint, the label gets the hint in brackets, e.g. a hint "000-0000" gives
        // "<contact number label> (000-0000)"; with a null or empty hint, the plain label is used.
        String contactNumberHint = getString(R.string.contactNumber) + ((phoneHint != null && phoneHint.length() != 0) ? " (" + phoneHint + ")" : "");
        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textContactNumber), contactNumberHint);

        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textContactEmail), R.string.contactEmail);
        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textState), R.string.state);
    }

    /**
     * Caps the state length by country id: id 6 allows 3 characters, and any other id allows 2, so
     * typing "ABC" elsewhere keeps only "AB".
     */
    private void initEditStateView(EditText editState, long countryId) {
        if (countryId == 6L) {
            editState.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(3)
            }); //States length == 3 characters
        } else {
            editState.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(2)
            }); //States length == 2 characters
        }
    }

    /**
     * Reloads every per-country rule after the spinner picks a country; it returns without changes
     * when the id does not resolve.
     */
    private void handleSpinnerCountryClick(long id) {
        Country country = countryProxy.getCountry(id);
        if (country == null) {
            return;
        }
        // The id is narrowed to int and stored both as the Settings country and in dealerInfo.
        Settings.setCounty((int) id);
        dealerInfo.setCountryId((int) id);
        // Set before initStateAndZip, which reads it to show or hide the state row.
        hasRegionStates = country.hasStates();

        // The patterns change before any field is re-set below, so the watchers fired by those
        // setText calls already validate against the new country.
        phoneRegexp = Settings.checkRegex(country.getPhoneRegexp(), "");
        zipRegexp = Settings.checkRegex(country.getZipRegexp(), "");

        phoneHint = country.getPhoneHint();
        mPhoneFormatter = new MaskFormatter(phoneHint);

        // Rebuilds the contact-number label with the new country's hint, as in fillView.
        String contactNumberHint = getString(R.string.contactNumber) + ((phoneHint != null && phoneHint.length() != 0) ? " (" + phoneHint + ")" : "");
        ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textContactNumber), contactNumberHint);

        initStateAndZip(country);
        EditText edtContactNumber = (EditText) findViewById(R.id.editContactNumber);
        // Setting the same text again fires the contact-number watcher, which revalidates it
        // against the new pattern and reformats it with the new mask; the fax is re-set so that it
        // is reformatted too.
        edtContactNumber.setText(dealerInfo.getContactNumber());
        EditText edtContactFax = (EditText) findViewById(R.id.editContactFax);
        String contactFax = dealerInfo.getContactFax();
        if (contactFax != null && !contactFax.contentEquals(getString(R.string.notAvailable))) {
            edtContactFax.setText(contactFax);
        }
    }

    /**
     * Applies a country's state visibility, zip or postal labelling and state length limit;
     * hasRegionStates must already be set for this country.
     */
    private void initStateAndZip(Country country) {
        EditText stateEdit = (EditText) findViewById(R.id.editState);
        EditText zipEdit = (EditText) findViewById(R.id.editZip);
        View state = findViewById(R.id.layoutState);

        if (hasRegionStates) {
            state.setVisibility(View.VISIBLE);
        } else {
            state.setVisibility(View.GONE);
        }

        // Only AddressCodeType.ZIP uses the zip wording; any other code type is labelled and
        // hinted as postal.
        if (country.getAddressCodeType() == AddressCodeType.ZIP) {
            ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textZip), R.string.zip);
            zipEdit.setHint(R.string.zip);

        } else {
            ActivityUtils.markAsRequired(getContext(), (TextView) findViewById(R.id.textZip), R.string.postal);
            zipEdit.setHint(R.string.postal);
        }

        // Re-setting zip and state fires their watchers, so they are revalidated and saved under
        // the current rules.
        zipEdit.setText(dealerInfo.getZip());

        stateEdit.setText(dealerInfo.getState());
        initEditStateView(stateEdit, country.getId().longValue());
    }


    /**
     * Handles the file-chooser result: the logo flag is reset unless the result is OK and
     * PhotoHandler.handle accepts the returned URI.
     */
    public void onResult(Activity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (!PhotoHandler.handle(activity, data.getData())) {
                onResultFailed();
            }
        } else {
            onResultFailed();
        }
    }

    /**
     * Unticks the logo box, clears the flag and saves; this programmatic untick is not a press, so
     * onCheckedChanged ignores it.
     */
    private void onResultFailed() {
        CheckBox cbCompanyLogo = (CheckBox) findViewById(R.id.cbCompanyLogo);
        cbCompanyLogo.setChecked(false);
        dealerInfo.setHasComapanyLogo(false);
        Settings.setDealerInfo(dealerInfo);
    }


    /**
     * Each field gets its own watcher, and its own mLengthBefore, and the switch on the field's id
     * picks that field's validation and DealerInfo setter.
     */
    private void addTextChangedListener(final EnhancedEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            // Length of the text just before the current edit, recorded in beforeTextChanged.
            private int mLengthBefore;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (editText.getId()) {
                    case R.id.editCompanyName:
                        Validator.validField(s.toString(), editText);
                        dealerInfo.setCompanyName(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        break;
                    case R.id.editAddress:
                        Validator.validField(s.toString(), editText);
                        dealerInfo.setAddress(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        break;
                    case R.id.editCustomerNumber:
                        dealerInfo.setCustomerNumber(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        break;
                    case R.id.editCity:
                        Validator.validField(s.toString(), editText);
                        dealerInfo.setCity(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        break;
                    case R.id.editContactNumber:
                        // The raw text is validated and saved before formatting; if formatPhone
                        // rewrites the field, the nested watcher call validates and saves the
                        // formatted text as well.
                        Validator.validFieldContactNumber(phoneRegexp, s.toString(), editText);
                        dealerInfo.setContactNumber(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        formatPhone(editText, s.toString(), start, mLengthBefore);
                        break;
                    case R.id.editContactFax:
                        // The fax is not validated, but it is saved and masked with the same phone
                        // formatter.
                        dealerInfo.setContactFax(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        formatPhone(editText, s.toString(), start, mLengthBefore);
                        break;
                    case R.id.editContactEmail:
                        Validator.validFieldEmail(s.toString(), editText);
                        dealerInfo.setContactEmail(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        break;
                    case R.id.editState:
                        Validator.validStateDealerInfo(s.toString(), editText);
                        dealerInfo.setState(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        break;
                    case R.id.editZip:
                        Validator.validFieldZip(zipRegexp, s.toString(), editText);
                        dealerInfo.setZip(s.toString());
                        Settings.setDealerInfo(dealerInfo);
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Lets formatPhone compare the old and new lengths, e.g. 3 before and 4 after
                // typing one digit into "123".
                mLengthBefore = s.toString().length();
            }

            @Override
            public void afterTextChanged(Editable s) {
                switch (editText.getId()) {
                    case R.id.editContactNumber:
                        break;
                }
            }
        });
    }

    /**
     * Replaces the text and cursor only when the mask changes the text; that setText enters the
     * watcher again, and the nesting stops once format returns its input unchanged.
     */
    private void formatPhone(EditText edit, String text, int cursorPosition, int lengthBefore) {
        if (mPhoneFormatter == null) {
            return;
        }
        MaskFormatter.Container rp = mPhoneFormatter.format(text, cursorPosition, lengthBefore);
        if (!rp.text.equals(text)) {
            edit.setText(rp.text);
            edit.setSelection(rp.cursorPosition);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Acts only on a user press, so the setChecked calls in fillView and onResultFailed
        // neither open the chooser nor rewrite the flag.
        if (compoundButton.isPressed()) {
            if (isChecked) {
                // Ticking opens the file chooser at once if reading storage is granted, and
                // otherwise asks for the permission and continues in onRequestPermissionsResult.
                int permissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                    IntentHelper.showFileChooser(getActivity());
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RQC_REQUEST_RES);
                }
            } else {
                // Unticking removes the stored logo and clears the flag.
                PhotoHandler.removeLogo();
                dealerInfo.setHasComapanyLogo(false);
                Settings.setDealerInfo(dealerInfo);
            }
            // The logo flag is saved as ticked before a file has been chosen. A failed or
            // cancelled choice, or a denied permission, resets it in onResultFailed.
            dealerInfo.setHasComapanyLogo(isChecked);
            Settings.setDealerInfo(dealerInfo);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RQC_REQUEST_RES) {
            // An empty grantResults, which Android gives when the request is interrupted, is
            // handled as a denial and resets the logo.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IntentHelper.showFileChooser(getActivity());
            } else {
                onResultFailed();
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // NEXT and DONE both move through the fields: company, customer number, address, city,
        // state, zip, contact number, fax, then email, which closes the keyboard.
        if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
            switch (v.getId()) {
                case R.id.editCompanyName:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editCustomerNumber);
                    break;
                case R.id.editAddress:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editCity);
                    break;
                case R.id.editCustomerNumber:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editAddress);
                    break;
                case R.id.editCity:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editState);
                    break;
                case R.id.editContactNumber:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editContactFax);
                    break;
                case R.id.editContactFax:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editContactEmail);
                    break;
                case R.id.editContactEmail:
                    ActivityUtils.closeKeyboard(getActivity(), (EditText) getView().findViewById(R.id.editContactEmail));
                    break;
                case R.id.editState:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editZip);
                    break;
                case R.id.editZip:
                    ActivityUtils.setNextFocus(getActivity(), R.id.editContactNumber);
                    break;
            }
        }
        // Returning false leaves the action unconsumed, so the default IME handling still runs.
        return false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Checks run in a fixed order, and only the first failing field gets a dialog. The state must
     * match DealerInfo.getStateLength exactly, not just be non-empty, when the country has states.
     */
    public void checkEnteredData() {
        // Reads the stored copy, which the watchers update on every edit, rather than the field.
        DealerInfo dealerInfo = Settings.getDealerInfo();
        if (!isFieldCorrect(dealerInfo.getCompanyName())) {
            showIncorrectFilledDialog(R.id.editCompanyName);
        } else if (!isFieldCorrect(dealerInfo.getCity())) {
            showIncorrectFilledDialog(R.id.editCity);
        } else if (hasRegionStates && (!isFieldCorrect(dealerInfo.getState()) || dealerInfo.getState().length() != DealerInfo.getStateLength())) {
            showIncorrectFilledDialog(R.id.editState);
        } else if (!Validator.validateZip(zipRegexp, dealerInfo.getZip())) {
            showIncorrectFilledDialog(R.id.editZip);
        } else if (!isFieldCorrect(dealerInfo.getAddress())) {
            showIncorrectFilledDialog(R.id.editAddress);
        } else if (!Validator.validatePhoneNumber(phoneRegexp, dealerInfo.getContactNumber())) {
            showIncorrectFilledDialog(R.id.editContactNumber);
        } else if (!Validator.validateEmail(dealerInfo.getContactEmail())) {
            showIncorrectFilledDialog(R.id.editContactEmail);
        }
    }

    /**
     * Only null and "" fail; whitespace such as " " has length 1 and passes.
     */
    private boolean isFieldCorrect(String field) {
        return field != null && field.length() != 0;
    }

    /**
     * Shows the shared incorrect-data message; theResource is the view id that OK will focus.
     */
    private void showIncorrectFilledDialog(final int theResource) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getActivity().getTitle());
        builder.setMessage(R.string.someOfTheFieldAreNotFilledOrWrongFormat);
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // -1 is DialogInterface.BUTTON_POSITIVE, the OK button, which moves focus to
                    // the field that failed.
                    case -1: {
                        findViewById(theResource).requestFocus();
                        break;
                    }
                    // -2 is DialogInterface.BUTTON_NEGATIVE, the skip button, which leaves the
                    // wizard through WizardMainActivity.exitWizard or otherwise finishes the
                    // activity.
                    case -2: {
                        FragmentActivity activity = getActivity();
                        if (activity instanceof WizardMainActivity) {
                            ((WizardMainActivity) activity).exitWizard();
                        } else {
                            activity.finish();
                        }
                        break;
                    }
                }
                // Dismisses the dialog after either button.
                dialog.dismiss();
            }
        };
        builder.setPositiveButton(android.R.string.ok, dialogClickListener);
        builder.setNegativeButton(R.string.skip, dialogClickListener);
        builder.show();
    }
}
