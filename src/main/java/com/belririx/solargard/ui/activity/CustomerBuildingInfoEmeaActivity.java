/*
 * The EMEA variant of the customer and building checklist. It adds phone and country fields and
 * asks for a total window area where the other variant asks for square meters. Watchers write
 * every edit into one CustomerBuildingInfoEmea. The phone number is reformatted as the user types,
 * using a mask built from the current region's phone hint, and on each resume the region's zip
 * pattern, phone pattern and state length are reloaded. Next checks completeness, including the
 * phone pattern, and stores the record in the EMEA approval proxy. It then either goes straight to
 * the glass window screen by calling onActivityResult or starts the questions screen; the activity
 * finishes with RESULT_OK when the glass window screen returns OK.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ApprovalProxyEmea;
import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.CustomerBuildingInfoEmea;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.util.MaskFormatter;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.utils.KeyboardUtils;
import com.belririx.solargard.utils.Validator;

import java.util.Locale;

public class CustomerBuildingInfoEmeaActivity extends BaseActivity implements TextView.OnEditorActionListener,
    View.OnClickListener {

  private CustomerBuildingInfoEmea customerBuildingInfo;
  /**
   * Both proxies are looked up in the constructor, so the shared Model must already hold them when
   * the system creates the activity.
   */
  private final CountryProxy countryProxy;
  private final RegionProxy regionProxy;
  /**
   * Rebuilt on each resume from the region's phone hint, before the user can type into the phone
   * field.
   */
  private MaskFormatter mPhoneFormatter;
  /**
   * Starts as an empty string and is replaced on resume by the region's phone pattern, which is
   * passed to isFull.
   */
  private String phoneRegexp = "";
  private String zipRegexp;
  private int requiredStateLength;

  public CustomerBuildingInfoEmeaActivity() {
    countryProxy = (CountryProxy) Model.INSTANCE.getProxy("proxy.country");
    regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
    customerBuildingInfo = new CustomerBuildingInfoEmea();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_approval_checklist_emea);
    setScreenTitle(R.string.approvalChecklist);
    initWidgets();
    fillWidgets();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Region data is read again on every resume, so the fields and the validation rules match the
    // region that is current on return.
    initZipAndState();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled child screen leaves this screen open; a flag for changed units re-runs
    // fillWidgets.
    if(resultCode == Activity.RESULT_CANCELED) {
      return;
    }

    if (requestCode == Launcher.RequestCode.CUSTOMER_BUILDING_INFO_ACTIVITY.getId()) {
      if (data.getBooleanExtra(Launcher.Extra.CHANGED_MEASUREMENT_UNITS.name(), false)) {
        fillWidgets();
      }
    }

    if (requestCode == Launcher.RequestCode.QUESTIONS_ACTIVITY.getId()) {
      // The questions request code, whether returned by that screen or passed in from
      // handleNextClick, leads to the EMEA glass window screen.
      GlassWindowInfoEmeaActivity.startActivityForResult(this);
    }

    if (requestCode == Launcher.RequestCode.GLASS_WINDOW_INFO_ACTIVITY.getId()) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  /**
   * Keyboard Next or Done on the area field submits the form. From the country field, focus goes
   * to state or zip depending on whether the region has states. The city field is registered but
   * has no case here, so it returns false and default focus movement applies.
   */
  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)) {
      switch (textView.getId()) {
        case R.id.editTotalWindowArea:
          KeyboardUtils.hideKeyboard(textView);
          handleNextClick();
          return true;
        case R.id.editCountry:
          if (regionProxy.getCurrentRegion().hasStates()) {
            findViewById(R.id.editState).requestFocus();
          } else {
            findViewById(R.id.editZip).requestFocus();
          }
          return true;
        case R.id.editState:
          findViewById(R.id.editZip).requestFocus();
          return true;
      }
    }

    return false;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.button_next:
        handleNextClick();
        break;
    }
  }

  private void initWidgets() {
    DealerInfo dealerInfo = Settings.getDealerInfo();

    if (countryProxy.getCountry(dealerInfo.getCountryId()) == null) {
      countryProxy.getCountry(Settings.getDefaultCountry());
    }

    View buttonNext = findViewById(R.id.button_next);
    buttonNext.setOnClickListener(this);
    buttonNext.setOnTouchListener(new DoubleClickFilter());

    EditText editCity = (EditText) findViewById(R.id.editCity);
    editCity.setOnEditorActionListener(this);

    EditText editState = (EditText) findViewById(R.id.editState);
    editState.setOnEditorActionListener(this);

    EditText editTotalWindowArea = (EditText) findViewById(R.id.editTotalWindowArea);
    editTotalWindowArea.setOnEditorActionListener(this);
    // The area hint shows square feet only for INCH units and square meters for any other unit.
    if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
      editTotalWindowArea.setHint(R.string.ft2);
    } else {
      editTotalWindowArea.setHint(R.string.m2);
    }

    // Each id passed here must be an EnhancedEditText in the layout, because
    // addTextChangedListener casts the view to that type.
    addTextChangedListener(R.id.editBuildingName);
    addTextChangedListener(R.id.editCustomerName);
    addTextChangedListener(R.id.editCustomerPhone);
    addTextChangedListener(R.id.editAddress);
    addTextChangedListener(R.id.editCity);
    addTextChangedListener(R.id.editCountry);
    addTextChangedListener(R.id.editState);
    addTextChangedListener(R.id.editZip);
    addTextChangedListener(R.id.editBuildingAgeInYears);
    addTextChangedListener(R.id.editTotalWindowArea);
  }

  private void initZipAndState() {
    Region currentRegion = regionProxy.getCurrentRegion();
    zipRegexp = regionProxy.getZipRegexpById(currentRegion.getId());
    phoneRegexp = regionProxy.getPhoneRegexpById(currentRegion.getId());
    // Every pattern and length is assigned before the setText calls below, because those calls
    // fire watchers that read these fields.
    requiredStateLength = currentRegion.getRequiredStateLenght();
    String hintPhoneFormat = regionProxy.getPhoneHintById(currentRegion.getId());
    mPhoneFormatter = new MaskFormatter(hintPhoneFormat);

    final EditText editState = (EditText) findViewById(R.id.editState);
    final EditText editZip = (EditText) findViewById(R.id.editZip);

    if (currentRegion.hasStates()) {
      editState.setVisibility(View.VISIBLE);

      if(currentRegion.getAddressCodeType() == AddressCodeType.ZIP) {
        editZip.setHint(R.string.zip);
      } else {
        editZip.setHint(R.string.postal);
      }
    } else {
      editState.setVisibility(View.GONE);
      // The watcher stores the empty text, so a state entered under an earlier region is not
      // restored or submitted.
      editState.setText("");
      editZip.setHint(R.string.postal);
    }

    editZip.setText(customerBuildingInfo.getZip());
    editState.setText(customerBuildingInfo.getState());
  }

  /**
   * Shows the selected film, with its family name in parentheses when the family is found. No
   * unit-dependent label is set here, because the area field's hint already shows the unit.
   */
  private void fillWidgets() {
    ApprovalProxyEmea approvalProxy = (ApprovalProxyEmea) Model.INSTANCE.getProxy("proxy.approval.emea");
    MeasurementUnits measurementUnits = Settings.getMeasurementUnits();

    Film film = approvalProxy.getFilm();

    ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    Family family = productProxy.getFamilyById(film.getServerFamilyId());

    String filmName = family != null ?
        String.format(Locale.getDefault(), "%s (%s)", film.getName(),
                      family.getName()) : film.getName();
    EditText editInstallInformation = (EditText) findViewById(R.id.editInstallInformation);
    editInstallInformation.setText(filmName);


    ActivityUtils.markAsRequired(this, R.id.textCustomerBuildingInformation, R.string.customerBuildingInformation);
    ActivityUtils.markAsRequired(this, R.id.textInstallInformation, R.string.installInformation);
    ActivityUtils.markAsRequired(this, R.id.textBuildingAgeInYears, R.string.buildingAgeInYears);
    ActivityUtils.markAsRequired(this, R.id.textTotalWindowArea, R.string.total_window_area);
  }

  /**
   * Stores only the bare film name as install info. isFull receives whether the region has states,
   * together with the phone pattern, so a phone that does not match the pattern can make the form
   * incomplete.
   */
  private void handleNextClick() {
    ApprovalProxyEmea approvalProxy = (ApprovalProxyEmea) Model.INSTANCE.getProxy("proxy.approval.emea");
    String filmName = approvalProxy.getFilm().getName();
    customerBuildingInfo.setInstallInfo(filmName);

    if (!customerBuildingInfo.isFull(regionProxy.getCurrentRegion().hasStates(), phoneRegexp)) {
      showAlert(R.string.error, R.string.pleaseCompleteAllFields);
    } else {
      approvalProxy.setCustomerBuildingInfo(customerBuildingInfo);

      if (regionProxy.getCurrentRegion().isEmeaMarket()) {
        // For EMEA regions the questions screen is skipped: the questions request code with
        // RESULT_OK goes straight to onActivityResult, which opens the glass window screen. Other
        // regions start the questions screen first.
        onActivityResult(Launcher.RequestCode.QUESTIONS_ACTIVITY.getId(), Activity.RESULT_OK, new Intent());
        return;
      }

      QuestionActivity.startActivityForResult(this);
    }
  }

  private void addTextChangedListener(int layoutId) {
    final EnhancedEditText editText = (EnhancedEditText) findViewById(layoutId);

    editText.addTextChangedListener(new TextWatcher() {
      // Holds the text length from just before the current edit. beforeTextChanged always runs
      // before onTextChanged for the same change, so formatPhone receives the length that belongs
      // to this edit.
      private int mLengthBefore;

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        mLengthBefore = s.toString().length();
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (editText.getId()) {
          case R.id.editCustomerName:
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setCustomerName(s.toString());
            break;
          case R.id.editBuildingName:
            customerBuildingInfo.setBuildingName(s.toString());
            break;
          case R.id.editCustomerPhone:
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setCustomerPhone(s.toString());
            // The raw text is stored first. If formatting changes the text, setText runs this
            // watcher again, which stores the formatted number and formats it once more until the
            // text stays the same.
            formatPhone(editText, s.toString(), start, mLengthBefore);
            break;
          case R.id.editAddress:
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setCustomerAddress(s.toString());
            break;
          case R.id.editCity:
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setCustomerCity(s.toString());
            break;
          case R.id.editCountry:
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setCustomerCountry(s.toString());
            break;
          case R.id.editState:
            Validator.validStateForCustomerBuildingInfo(s.toString(), requiredStateLength, editText);
            customerBuildingInfo.setState(s.toString());
            break;
          case R.id.editZip:
            Validator.validFieldZip(zipRegexp, s.toString(), editText);
            customerBuildingInfo.setZip(s.toString());
            break;
          case R.id.editBuildingAgeInYears: {
            int validFieldBuldingAge = Validator.validFieldBuldingAge(s.toString(), editText);
            // An empty age field is stored as -1 instead of the validator's result; any other text
            // stores the value the validator returns.
            if(editText.getText().length() == 0){
                customerBuildingInfo.setBuildingAge(-1);
                break;
            }
            customerBuildingInfo.setBuildingAge(validFieldBuldingAge);
            break;
          }
          case R.id.editTotalWindowArea:
            validFieldFloatPositive(s.toString(), editText);
            customerBuildingInfo.setTotalWindowArea(s.toString());
            break;
        }
      }

      @Override
      public void afterTextChanged(Editable s) {
        switch (editText.getId()) {
          case R.id.editCustomerName:
          case R.id.editAddress:
          case R.id.editCity:
          case R.id.editState:
          case R.id.editZip:
          case R.id.editBuildingAgeInYears:
          case R.id.editTotalWindowArea:
            break;
        }
      }
    });
  }

  /**
   * Asks the mask for the formatted text and the cursor position, and writes them back only when
   * the text differs. This check ends the loop in which setText fires the watcher that calls this
   * method again. For example, typed digits that the mask changes are replaced once; on the next
   * pass the result equals the text, so nothing changes.
   */
  private void formatPhone(EditText phoneNumber, String text, int start, int previousTextLength) {
    MaskFormatter.Container result = mPhoneFormatter.format(text, start, previousTextLength);

    if (!result.text.equals(text)) {
      phoneNumber.setText(result.text);
      phoneNumber.setSelection(result.cursorPosition);
    }
  }

  /**
   * Only sets the field's valid flag from Validator.isFloatPositive; the text and the stored value
   * are left unchanged.
   */
  private void validFieldFloatPositive(String fieldValue, EnhancedEditText editTextField) {
    boolean isValid = Validator.isFloatPositive(fieldValue);
    editTextField.setIsValueValid(isValid);
  }
}
