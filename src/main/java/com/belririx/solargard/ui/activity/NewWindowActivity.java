/*
 * Lets the user enter or edit one window of a room, meaning its film, width, height, quantity and
 * four option switches, and writes it into the cached project. The intent extras drive everything,
 * with -1 standing for an absent id: a window id means edit mode, and no window id means create
 * mode. onCreate reads the measurement units and then fillView builds the spinner, fills the
 * fields and attaches text watchers. Each watcher keeps a validity flag on its field. The done
 * item checks those flags, builds a Window from the views and saves it through
 * ProjectUtils.updateWindow and projectProxy.saveCache. The delete item removes the window and
 * finishes with RESULT_CODE_DELETED.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmFamilyPair;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.adapter.FilmsAdapter;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.ProjectUtils;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;
import com.belririx.solargard.utils.KeyboardUtils;
import com.belririx.solargard.utils.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity Allows create new window for room.
 */

public class NewWindowActivity extends BaseActivity
{

  /**
   * Request code used only by startActivityForResultExistingWindow.
   */
  public static final  int    REQUEST_CODE     = 943;
  /**
   * Result set by deleteWindow so the caller can tell a deletion from a save, which returns
   * RESULT_OK.
   */
  public static final  int    RESULT_CODE_DELETED = 10;
  public static final String PARAM_ROOM_ID = "param.room.id";
  public static final String PARAM_PROJECT_ID = "param.project.id";
  public static final String PARAM_WINDOW_ID = "param.window.id";
  public static final String PARAM_DEFAULT_FILM_SERVER_ID = "param.default.film.server.id";

  /**
   * Proxies come from the Model singleton when the activity is constructed, looked up by these key
   * strings.
   */
  private final RegionProxy  regionProxy   = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
  private final ProductProxy productProxy  = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
  private final ProjectProxy projectProxy  = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");

  /**
   * Set in onCreate before fillView, because both the displayed sizes and the conversion in
   * getFromUI depend on it.
   */
  private MeasurementUnits measurementUnits;

  /**
   * Placeholder film with only a name. isAllFieldsValid compares the selection to it by reference,
   * so choosing it counts as no film chosen.
   */
  private Film chooseFilmType;

  private EnhancedSpinnerView spinnerFilm;
  private EnhancedEditText   widthEditText;
  private EnhancedEditText   heightEditText;
  private EnhancedEditText   quantityEditText;

  /**
   * Puts no window id in the intent, so getWindowId() returns -1 and the screen runs in create
   * mode. The default film server id preselects a film.
   */
  public static void startActivityForResultNewWindow(Activity activity, long projectId, long roomId, long defaultFilmServerId)
  {
    Intent intent = new Intent(activity, NewWindowActivity.class);
    intent.putExtra(PARAM_ROOM_ID, roomId);
    intent.putExtra(PARAM_PROJECT_ID, projectId);
    intent.putExtra(PARAM_DEFAULT_FILM_SERVER_ID, defaultFilmServerId);
    activity.startActivity(intent);
  }

  /**
   * Puts the window id in the intent, which switches fillView, the menu and saveWindow to edit
   * mode.
   */
  public static void startActivityForResultExistingWindow(Activity activity, long projectId, long roomId, long windowId)
  {
    Intent intent = new Intent(activity, NewWindowActivity.class);
    intent.putExtra(PARAM_PROJECT_ID, projectId);
    intent.putExtra(PARAM_ROOM_ID, roomId);
    intent.putExtra(PARAM_WINDOW_ID, windowId);
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.view_new_window);

    setScreenTitle(R.string.newWindow);

    // Must run before fillView, which formats sizes using this value.
    measurementUnits = Settings.getMeasurementUnits();

    fillView();
  }

  /**
   * Adds the done item, and the delete item when an existing window is edited.
   *
   * @param menu     The options menu in which you place your items.
   * @return always true, so the menu is shown
   *
   * @see #onOptionsItemSelected
   */
  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
    super.onCreateOptionsMenu(menu);
    getMenuInflater().inflate(R.menu.menu_done, menu);
    // The delete item is added only in edit mode, when a window id was passed.
    if (getWindowId() != -1) {
      getMenuInflater().inflate(R.menu.menu_delete, menu);
    }
    return true;
  }

  /**
   * This hook is called whenever an item in your options menu is selected.
   * The default implementation simply returns false to have the normal
   * processing happen (calling the item's Runnable or sending a message to
   * its Handler as appropriate).  You can use this method for any items
   * for which you would like to do processing without those other
   * facilities.
   * <p>
   * <p>Derived classes should call through to the base class for it to
   * perform the default menu handling.
   *
   * @param item The menu item that was selected.
   * @return boolean Return false to allow normal menu processing to
   *         proceed, true to consume it here.
   * @see #onCreateOptionsMenu
   */
  @Override public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
      case R.id.menu_delete:
        deleteWindow();
        return true;
      case R.id.menu_done:
        // Hides the keyboard before saving, because saveWindow may finish the activity or show a
        // dialog.
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        saveWindow();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  private void fillView()
  {
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setHomeButtonEnabled(false);

    Region currentRegion = regionProxy.getCurrentRegion();

    // The films and families are both limited to the current region's film ids. Each film is later
    // matched to its family by server id.
    List<Film> films = productProxy.getValidFilmsWithPrice(currentRegion.getFilmsIds());
    List<Family> families = productProxy.getValidFamiliesByFilmsIds(currentRegion.getFilmsIds(), false);

    chooseFilmType = new Film();
    chooseFilmType.setName(getString(R.string.chooseFilmType)); // add to end list to show hint and no warning
    films.add(chooseFilmType);

    long windowId = getWindowId();
    Project project = projectProxy.getCached();

    // In create mode the width, height and quantity copied from this window are overwritten with
    // empty text further down. Its film id is still used first for the spinner selection.
    Window window = ProjectUtils.getWindowByWindowId(project, windowId);

    FilmsAdapter adapter = new FilmsAdapter(this, mapFilmsToFamilies(films, families), R.layout.item_spinner);
    adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
    spinnerFilm = (EnhancedSpinnerView) findViewById(R.id.spinnerFilm);
    spinnerFilm.setAdapter(adapter);

    widthEditText = (EnhancedEditText) findViewById(R.id.txtEditWidth);
    addTextChangedListener(widthEditText);

    heightEditText = (EnhancedEditText) findViewById(R.id.txtEditHeight);
    addTextChangedListener(heightEditText);

    quantityEditText = (EnhancedEditText) findViewById(R.id.txtEditQuantity);
    // Quantity is cast to int for display, so 3.0 shows as "3". This text is set before the
    // watcher below is attached.
    quantityEditText.setText(String.valueOf((int) window.getQuantity()));
    addTextChangedListener(quantityEditText);


    // Converts the stored sizes into the display unit. getFromUI applies the reverse conversion
    // with getValueToSaveInch.
    float windowWidthInMeasureUnits = Settings.getValueInchOrMm(measurementUnits, window.getWidth());
    float windowHeightInMeasureUnits = Settings.getValueInchOrMm(measurementUnits, window.getHeight());
    // Inches are shown with decimals and get a decimal input type. Millimetres use the
    // whole-number format and keep the layout's input type.
    if (measurementUnits == MeasurementUnits.INCH) {
      widthEditText.setText(Settings.DECIMAL_FORMAT.format(windowWidthInMeasureUnits));
      widthEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
      widthEditText.setHint(getString(R.string.edit_text_size_hint, getString(R.string.width),
                                      getString(R.string.in)));

      heightEditText.setText(Settings.DECIMAL_FORMAT.format(windowHeightInMeasureUnits));
      heightEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
      heightEditText.setHint(getString(R.string.edit_text_size_hint, getString(R.string.height),
                                       getString(R.string.in)));
    } else {
      widthEditText.setText(Settings.WITHOUT_DECIMAL_FORMAT.format(windowWidthInMeasureUnits));
      widthEditText.setHint(getString(R.string.edit_text_size_hint, getString(R.string.width),
                                      getString(R.string.mm)));

      heightEditText.setText(Settings.WITHOUT_DECIMAL_FORMAT.format(windowHeightInMeasureUnits));
      heightEditText.setHint(getString(R.string.edit_text_size_hint, getString(R.string.height),
                                       getString(R.string.mm)));

    }

    // Film choice order: the window's own film id, then the default film server id from the
    // intent, then position adapter.getCount(). That last position aims at the chooseFilmType
    // placeholder added at the end of the list.
    int filmPosition = adapter.getFilmPositionById(window.getFilmId());
    if (filmPosition == -1) {
      filmPosition = adapter.getFilmPositionByServerId(getDefaultFilmServerId());
      if(filmPosition != -1){
        spinnerFilm.setSelection(filmPosition);
      } else {
        spinnerFilm.setSelection(adapter.getCount());
      }
    } else {
      spinnerFilm.setSelection(filmPosition);
    }

    // These setText calls fire the watchers already attached, so each field's validity flag is
    // recomputed from the empty text.
    if (windowId == -1) {
      widthEditText.setText("");
      heightEditText.setText("");
      quantityEditText.setText("");
    } else {
      setScreenTitle(getString(R.string.editWindow));

      // Quantity text was set before its watcher existed, so its flag would otherwise never be
      // computed. All three flags are set here from the current text.
      widthEditText.setIsValueValid(isSizeValueValid(widthEditText));
      heightEditText.setIsValueValid(isSizeValueValid(heightEditText));
      quantityEditText.setIsValueValid(isQuantityValid(quantityEditText));


      ((Switch) findViewById(R.id.switchLadderCharges)).setChecked(window.isLadder());
      ((Switch) findViewById(R.id.switchSealant)).setChecked(window.isSealant());
      ((Switch) findViewById(R.id.switchFilmRemoval)).setChecked(window.isFilmRemoval());
      ((Switch) findViewById(R.id.switchFrenchPanoPremium)).setChecked(window.isFrenchPane());
    }

  }

  /**
   * Keeps the order of films, so adapter positions match the films list, placeholder last. A film
   * with no matching family is paired with null.
   */
  private List<FilmFamilyPair> mapFilmsToFamilies(List<Film> films, List<Family> families)
  {
    List<FilmFamilyPair> filmFamilies = new ArrayList<FilmFamilyPair>();
    for (Film film : films) {
      filmFamilies.add(new FilmFamilyPair(film, findFamilyForFilm(film, families)));
    }

    return filmFamilies;
  }

  /**
   * Linear search by server id. The first match wins, and null is returned when no family matches.
   */
  @Nullable private Family findFamilyForFilm(Film film, List<Family> families)
  {
    for(Family family: families){
      if(family.getServerId() == film.getServerFamilyId()){
        return family;
      }
    }
    return null;
  }


  /**
   * On every text change the flag is recomputed by view id. Width and height need a positive float
   * and quantity a positive integer. Any other id is marked invalid.
   */
  private void addTextChangedListener(final EnhancedEditText editText)
  {
    editText.addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        boolean isValueValid = false;
        switch (editText.getId()) {
          case R.id.txtEditHeight:
          case R.id.txtEditWidth:
            isValueValid = isSizeValueValid(editText);
            break;
          case R.id.txtEditQuantity:
            isValueValid = isQuantityValid(editText);
            break;
        }

        editText.setIsValueValid(isValueValid);
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override public void afterTextChanged(Editable s)
      {
      }
    });
  }

  /**
   * This checks that a real film is chosen and reads the flags kept by the text watchers; it does
   * not parse the text again.
   */
  private boolean isAllFieldsValid()
  {
    // The selection may be null. A pair holding the placeholder film is treated as not chosen.
    FilmFamilyPair selectedFilm = (FilmFamilyPair) spinnerFilm.getSelectedItem();
    boolean isFilmChosen = selectedFilm != null && selectedFilm.getFilm() != chooseFilmType;
    return isFilmChosen && widthEditText.isValueValid() && heightEditText.isValueValid() && quantityEditText.isValueValid();
  }

  private boolean isSizeValueValid(EditText editText)
  {
    return Validator.isFloatPositive(editText.getText().toString());
  }

  private boolean isQuantityValid(EditText editText)
  {
    return Validator.isIntegerPositive(editText.getText().toString());
  }

  /**
   * The OK button has no listener, so it only dismisses the dialog and the user stays on the
   * screen.
   */
  public void showInvalidFieldValuesDialog()
  {
    new AlertDialog.Builder(this)
        .setTitle(R.string.error)
        .setMessage(R.string.someOfTheFieldAreNotFilledOrWrongFormat)
        .setPositiveButton(android.R.string.ok, null)
        .create().show();
  }

  private void saveWindow()
  {
    // Validity comes from the flags kept by the watchers, so this check costs no parsing.
    if (!isAllFieldsValid()) {
      showInvalidFieldValuesDialog();
      return;
    }

    long roomId = getRoomId();
    long windowId = getWindowId();
    Project project = projectProxy.getCached();

    // -1 means the room id extra was missing. Nothing is saved.
    if (roomId == -1) {
      showAlert(R.string.error, ActivityUtils.combineString(R.string.room, R.string.idIsEmptyBadStateFor, R.string.newWindowActivity));
      return;
    }

    if (windowId == -1) {
      Window window = getFromUI();

      window.setRoomId(roomId);
      // The new id is the current time in milliseconds. dateAdded is in seconds, so 5123 ms gives
      // 5.
      window.setId(System.currentTimeMillis());
      window.setDateAdded(System.currentTimeMillis() / 1000);

      project = ProjectUtils.updateWindow(project, roomId, window);
      projectProxy.saveCache(project);

      if (window.getId() != -1) {
        // Writes the new id back into the intent extras, so later getWindowId() calls return it.
        getIntent().putExtra(PARAM_WINDOW_ID, window.getId());
      } else {
        showAlert(R.string.error,
                  ActivityUtils.combineString(R.string.window, R.string.idIsEmptyBadStateFor, R.string.newWindowActivity));
        return;
      }
    } else {
      // getFromUI returns a fresh Window without id or room, so both are copied from the intent
      // before updateWindow.
      Window window = getFromUI();
      if (window == null) {
        showAlert(R.string.error,
                  ActivityUtils.combineString(R.string.window, R.string.objectIsNull));
        return;
      }
      window.setId(windowId);
      window.setRoomId(roomId);
      project = ProjectUtils.updateWindow(project, roomId, window);
      projectProxy.saveCache(project);
    }

    // Reached only after the project cache was saved in either branch.
    setResult(RESULT_OK);
    finish();
  }

  /**
   * Reads the views again by id. Blank text, or text that does not parse, leaves that Window value
   * unset. With millimetres, "1200" is passed as 1200f to getValueToSaveInch. Quantity parses as a
   * float, so "2" becomes 2.0.
   */
  private Window getFromUI()
  {
    Spinner spinnerFilm = (Spinner) findViewById(R.id.spinnerFilm);
    EditText editWidth = (EditText) findViewById(R.id.txtEditWidth);
    EditText editHeight = (EditText) findViewById(R.id.txtEditHeight);
    EditText editQuantity = (EditText) findViewById(R.id.txtEditQuantity);
    Switch ladder = (Switch) findViewById(R.id.switchLadderCharges);
    Switch sealant = (Switch) findViewById(R.id.switchSealant);
    Switch filmRemoval = (Switch) findViewById(R.id.switchFilmRemoval);
    Switch frenchPane = (Switch) findViewById(R.id.switchFrenchPanoPremium);

    boolean hasLadder = ladder.isChecked();
    boolean isSealant = sealant.isChecked();
    boolean isFilmRemoval = filmRemoval.isChecked();
    boolean isFrenchPane = frenchPane.isChecked();


    FilmFamilyPair selectedFilm = (FilmFamilyPair)spinnerFilm.getSelectedItem();

    Window window = new Window();

    try {
      String width = editWidth.getText().toString().trim();
      // Trimmed text that is empty is skipped, so parseFloat never sees it.
      if (!width.contentEquals("")) window.setWidth(Settings.getValueToSaveInch(measurementUnits, Float.parseFloat(width)));
    } catch (NumberFormatException e) {
      // leave the width unset
    }

    try {
      String height = editHeight.getText().toString().trim();
      if (!height.contentEquals("")) window.setHeight(Settings.getValueToSaveInch(measurementUnits, Float.parseFloat(height)));
    } catch (NumberFormatException e) {
      // leave the height unset
    }

    try {
      String quantity = editQuantity.getText().toString().trim();
      if (!quantity.contentEquals("")) window.setQuantity(Float.parseFloat(quantity));
    } catch (NumberFormatException e) {
      // leave the quantity unset
    }

    // Needs a selected pair. saveWindow only calls this after isAllFieldsValid confirmed one.
    window.setFilmId(selectedFilm.getFilm().getId());
    window.setLadder(hasLadder);
    window.setSealant(isSealant);
    window.setFilmRemoval(isFilmRemoval);
    window.setFrenchPane(isFrenchPane);

    return window;
  }

  /**
   * Removes the window by the id from the intent, saves the cache and returns RESULT_CODE_DELETED.
   */
  private void deleteWindow()
  {
    long windowId = getWindowId();

    Project project = projectProxy.getCached();
    project = ProjectUtils.removeWindow(project, windowId);
    projectProxy.saveCache(project);
    setResult(RESULT_CODE_DELETED);
    finish();
  }

  /**
   * Returns -1 when there are no extras or the key is missing. The three getters below follow the
   * same pattern.
   */
  private long getProjectId()
  {
    Bundle bundle = getIntent().getExtras();
    return bundle != null ? bundle.getLong(PARAM_PROJECT_ID, -1) : -1;
  }

  private long getRoomId()
  {
    Bundle bundle = getIntent().getExtras();
    return bundle != null ? bundle.getLong(PARAM_ROOM_ID, -1) : -1;
  }

  /**
   * -1 here is what selects create mode in onCreateOptionsMenu, fillView and saveWindow.
   */
  private long getWindowId()
  {
    Bundle bundle = getIntent().getExtras();
    return bundle != null ? bundle.getLong(PARAM_WINDOW_ID, -1) : -1;
  }

  private long getDefaultFilmServerId()
  {
    Bundle bundle = getIntent().getExtras();
    return bundle != null ? bundle.getLong(PARAM_DEFAULT_FILM_SERVER_ID, -1) : -1;
  }
}
