/*
 * Collects the customer and building details for the approval checklist and checks them as the
 * user types. Each watched field writes its text into one CustomerBuildingInfo kept for the
 * activity's lifetime. On every resume the zip pattern and required state length are reloaded from
 * the current region. Next, pressed either on the button or from the keyboard on the area field,
 * checks that the record is complete and stores it in the approval proxy. It then goes to the
 * questions screen or straight to the glass window screen, and this activity finishes with
 * RESULT_OK once that screen returns OK.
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

import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ApprovalProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.CustomerBuildingInfo;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.utils.KeyboardUtils;
import com.belririx.solargard.utils.Validator;

import java.util.Locale;

public class CustomerBuildingInfoActivity extends BaseActivity implements TextView.OnEditorActionListener,
    View.OnClickListener {

  /**
   * Created in the constructor so it exists before any watcher fires. It outlives onResume, so
   * initZipAndState can write the stored zip and state back into their fields.
   */
  private CustomerBuildingInfo customerBuildingInfo;
  /**
   * Assigned in initZipAndState before that method calls setText on the zip field, because setText
   * fires the watcher that validates against this pattern.
   */
  private String zipRegexp;
  private int requiredStateLenght;

  /**
   * Static, so it is resolved once for the class and shared by the static launch helpers and every
   * instance.
   */
  private static final RegionProxy regionProxy =
      (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");

  public static final int ALLOWED_ZIP_LENGTH = 5;
  public static final int MAX_BUILDING_AGE_VALUE = 999;

  public CustomerBuildingInfoActivity() {
    customerBuildingInfo = new CustomerBuildingInfo();
  }

  /**
   * Picks the target class at launch time, so callers need not check the market: for an EMEA
   * region the EMEA variant opens instead of this screen.
   */
  public static void startActivity(Activity activity) {
    Intent activityIntent = regionProxy.getCurrentRegion().isEmeaMarket() ?
            new Intent(activity, CustomerBuildingInfoEmeaActivity.class) :
            new Intent(activity, CustomerBuildingInfoActivity.class);

    activity.startActivity(activityIntent);
  }

  /**
   * Makes the same choice as the Activity overload, but builds the intent from the fragment's
   * context and starts it from the fragment.
   */
  public static void startActivity(Fragment fragment) {
    Intent activityIntent = regionProxy.getCurrentRegion().isEmeaMarket() ?
            new Intent(fragment.getContext(), CustomerBuildingInfoEmeaActivity.class) :
            new Intent(fragment.getContext(), CustomerBuildingInfoActivity.class);

    fragment.startActivity(activityIntent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_approval_checklist);
    setScreenTitle(R.string.approvalChecklist);

    // The watchers are attached here, before onResume, so the setText calls in initZipAndState
    // pass through validation and update customerBuildingInfo.
    initWidgets();
    fillWidgets();
  }

  @Override
  protected void onResume() {
    super.onResume();
    initZipAndState();
  }

  /**
   * Handles results from three request codes. handleNextClick also calls this method directly,
   * with an empty Intent, to skip the questions step.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled child screen leaves this screen open with its data unchanged.
    if(resultCode == Activity.RESULT_CANCELED){
      return;
    }

    // Only a changed-units flag re-runs fillWidgets, so the area label switches between square
    // meters and square feet.
    if (requestCode == Launcher.RequestCode.CUSTOMER_BUILDING_INFO_ACTIVITY.getId()) {
      if (data.getBooleanExtra(Launcher.Extra.CHANGED_MEASUREMENT_UNITS.name(), false)) {
        fillWidgets();
      }
    }

    // Should launch Glass Window Activity
    if (requestCode == Launcher.RequestCode.QUESTIONS_ACTIVITY.getId()) {
        // After the questions screen, the glass window screen opens; its OK result then reaches
        // the next branch and closes this screen.
        GlassWindowInfoActivity.launchActivityForResult(this);
    }

    if (requestCode == Launcher.RequestCode.GLASS_WINDOW_INFO_ACTIVITY.getId()) {
        setResult(Activity.RESULT_OK);
        finish();
    }
  }

  /**
   * Next or Done on the area field acts like the Next button. From the city field, focus skips the
   * hidden state field when the region has no states. Returning true consumes the action; any
   * other field or action returns false, so the default handling applies.
   */
  @Override
  public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)) {
      switch (textView.getId()) {
        case R.id.editTotalSquareMeter:
          KeyboardUtils.hideKeyboard(textView);
          handleNextClick();
          return true;
        case R.id.editCity:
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
    View buttonNext = findViewById(R.id.button_next);
    buttonNext.setOnClickListener(this);
    buttonNext.setOnTouchListener(new DoubleClickFilter());

    EditText editCity = (EditText) findViewById(R.id.editCity);
    editCity.setOnEditorActionListener(this);

    EditText editState = (EditText) findViewById(R.id.editState);
    editState.setOnEditorActionListener(this);

    EditText editTotalSquareMeter = (EditText) findViewById(R.id.editTotalSquareMeter);
    editTotalSquareMeter.setOnEditorActionListener(this);

    // Each id passed here must be an EnhancedEditText in the layout, because
    // addTextChangedListener casts the view to that type.
    addTextChangedListener(R.id.editBuildingName);
    addTextChangedListener(R.id.editCustomerName);
    addTextChangedListener(R.id.editAddress);
    addTextChangedListener(R.id.editCity);
    addTextChangedListener(R.id.editState);
    addTextChangedListener(R.id.editZip);
    addTextChangedListener(R.id.editBuildingAgeInYears);
    addTextChangedListener(R.id.editNumberOfWindows);
    addTextChangedListener(R.id.editTotalSquareMeter);
  }

  /**
   * Runs on every resume, so the field visibility, the hints and the validation rules follow the
   * region that is current at that moment.
   */
  private void initZipAndState() {
    Region currentRegion = regionProxy.getCurrentRegion();
    zipRegexp = regionProxy.getZipRegexpById(currentRegion.getId());
    requiredStateLenght = currentRegion.getRequiredStateLenght();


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
      // The watcher turns this into an empty stored state, so a state entered under an earlier
      // region is neither restored by the setText below nor submitted.
      editState.setText("");
      editZip.setHint(R.string.postal);
    }

    // Writing the stored values back fires the watchers, which validate them again with the
    // pattern and length just loaded.
    editZip.setText(customerBuildingInfo.getZip());
    editState.setText(customerBuildingInfo.getState());
  }

  /**
   * Shows the selected film, with its family name added when the product proxy finds the family.
   * For example, film Alpha in family Series shows "Alpha (Series)", and a null family shows just
   * "Alpha". The area label reads square meters only for MM units and square feet for any other
   * unit.
   */
  private void fillWidgets() {
    final ApprovalProxy approvalProxy = (ApprovalProxy) Model.INSTANCE.getProxy("proxy.approval");

    MeasurementUnits measurementUnits = Settings.getMeasurementUnits();

    Film film = approvalProxy.getFilm();

    ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    Family family = productProxy.getFamilyById(film.getServerFamilyId());
    String filmName = family != null ?
        String.format(Locale.getDefault(), "%s (%s)", film.getName(),
                      family.getName()) : film.getName();
    EditText editInstallInformation = (EditText) findViewById(R.id.editInstallInformation);
    editInstallInformation.setText(filmName);


    if (MeasurementUnits.MM.equals(measurementUnits)) {
      ActivityUtils.markAsRequired(this, R.id.txtTotalSquareMeter, R.string.totalSquareMeters);
    } else {
      ActivityUtils.markAsRequired(this, R.id.txtTotalSquareMeter, R.string.totalSquareFeet);
    }
    ActivityUtils.markAsRequired(this, R.id.textCustomerBuildingInformation, R.string.customerBuildingInformation);
    ActivityUtils.markAsRequired(this, R.id.textInstallInformation, R.string.installInformation);
    ActivityUtils.markAsRequired(this, R.id.textBuildingAgeInYears, R.string.buildingAgeInYears);
    ActivityUtils.markAsRequired(this, R.id.textNumberOfWindows, R.string.numberOfWindows);
  }

  /**
   * Stores only the bare film name as install info, without the family suffix shown on screen.
   * isFull is given whether the region has states, which matches the visibility of the state
   * field.
   */
  private void handleNextClick() {
    final ApprovalProxy approvalProxy = (ApprovalProxy) Model.INSTANCE.getProxy("proxy.approval");
    String filmName = approvalProxy.getFilm().getName();
    customerBuildingInfo.setInstallInfo(filmName);

    if (!customerBuildingInfo.isFull(regionProxy.getCurrentRegion().hasStates())) {
      showAlert(R.string.error, R.string.pleaseCompleteAllFields);
    } else {
      approvalProxy.setCustomerBuildingInfo(customerBuildingInfo);

      if (regionProxy.getCurrentRegion().isEmeaMarket()) {
        QuestionActivity.startActivityForResult(this);
        return;
      }

      // The questions step is skipped here by passing the questions request code with RESULT_OK to
      // onActivityResult, which opens the glass window screen at once.
      onActivityResult(Launcher.RequestCode.QUESTIONS_ACTIVITY.getId(), Activity.RESULT_OK, new Intent());
    }
  }

  /**
   * Adds one watcher per field. It switches on the captured view's id, so each field updates only
   * its own property. onTextChanged runs for user typing as well as for setText.
   */
  private void addTextChangedListener(int layoutId) {
    final EnhancedEditText editText = (EnhancedEditText) findViewById(layoutId);

    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (editText.getId()) {
          case R.id.editCustomerName:
            // The text is stored even when validation fails; the watcher only marks the field and
            // never blocks input.
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setCustomerName(s.toString());
            break;
          case R.id.editBuildingName:
            customerBuildingInfo.setBuildingName(s.toString());
            break;
          case R.id.editAddress:
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setAddress(s.toString());
            break;
          case R.id.editCity:
            Validator.validField(s.toString(), editText);
            customerBuildingInfo.setCity(s.toString());
            break;
          case R.id.editState:
            Validator.validStateForCustomerBuildingInfo(s.toString(), requiredStateLenght, editText);
            customerBuildingInfo.setState(s.toString());
            break;
          case R.id.editZip:
            Validator.validFieldZip(zipRegexp, s.toString(), editText);
            customerBuildingInfo.setZip(s.toString());
            break;
          case R.id.editBuildingAgeInYears: {
            // The stored age is the int the validator returns for the text; no parsing is done
            // here.
            int validFieldBuldingAge = Validator.validFieldBuldingAge(s.toString(), editText);
            customerBuildingInfo.setBuildingAge(validFieldBuldingAge);
            break;
          }
          case R.id.editNumberOfWindows:
            validFieldIntegerPositive(s.toString(), editText);
            // The window count and the area are stored as raw strings; only the field's valid flag
            // shows whether they are positive numbers.
            customerBuildingInfo.setNumberOfWindows(s.toString());
            break;
          case R.id.editTotalSquareMeter:
            validFieldFloatPositive(s.toString(), editText);
            customerBuildingInfo.setTotalSquareMeter(s.toString());
            break;
        }
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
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
          case R.id.editTotalSquareMeter:
        }
      }
    });
  }

  /**
   * Only sets the field's valid flag from Validator.isIntegerPositive; the text and the stored
   * value are left unchanged.
   */
  private void validFieldIntegerPositive(String fieldValue, EnhancedEditText editTextField) {
    boolean isValid = Validator.isIntegerPositive(fieldValue);
    editTextField.setIsValueValid(isValid);
  }

  private void validFieldFloatPositive(String fieldValue, EnhancedEditText editTextField) {
    boolean isValid = Validator.isFloatPositive(fieldValue);
    editTextField.setIsValueValid(isValid);
  }
}
