/*
 * Runs the screen that creates or edits a project: the customer and address fields, the
 * scaffolding charge, the discount and tax, the film type, and the list of rooms. The working copy
 * is the project cached in the project proxy. save() copies the form into it, checks it with
 * ProjectSpec and stores it back in the cache. saveProject() persists the cached copy, and
 * saveAndClearProject() also empties the cache and starts a project sync. Room editing happens in
 * NewRoomActivity, and a non-cancelled result there reloads the room list from the cache. onCreate
 * must wire the views in initView before fillView writes values into them.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.spec.ProjectSpec;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmFamilyPair;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;
import com.belririx.solargard.ui.adapter.FilmsAdapter;
import com.belririx.solargard.ui.adapter.room.RoomsListEditAdapter;
import com.belririx.solargard.ui.feature.cutmap.options.CutMapOptionsActivity;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.util.EditTextFilter;
import com.belririx.solargard.ui.util.EstimateHelper;
import com.belririx.solargard.ui.util.MaskFormatter;
import com.belririx.solargard.ui.util.ProjectUtils;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;
import com.belririx.solargard.utils.PermissionUtil;
import com.belririx.solargard.utils.UuidProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One instance handles clicks, editor actions, spinner touches, spinner selection and the room
 * list's item and option callbacks, telling the sources apart by view or menu id.
 */
public class NewProjectActivity extends BaseActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, View.OnTouchListener,
        AdapterView.OnItemSelectedListener,
        BaseRvAdapter.OnItemClickListener,
        BaseRvAdapter.OnItemOptionsClickListener {

    /**
     * Intent extra that carries the project id; getProjectId reads it and returns -1 when it is
     * absent, which fillView treats as a new project.
     */
    public static final String PARAM_PROJECT_ID = "param.project.id";
    /**
     * Only the edit launchers put this extra, with the value true; isStartEdit checks only whether
     * any extras exist and never reads this key.
     */
    private static final String PARAM_START_EDIT = "pararm.project.start_edit";
    /**
     * Hint shown in the discount and tax fields while they are in percent mode.
     */
    private static final String PERCENT_HINT = "0-99";
    /**
     * Serves both as the empty hint and as the text used to clear a field.
     */
    private static final String EMPTY_HINT = "";
    /**
     * Each proxy is looked up by key on the Model singleton when the activity is constructed; the
     * cast throws if the registered object has another type.
     */
    private final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
    private final ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    private final ProjectProxy projectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
    private EnhancedEditText mEditProjectName, mEditName, mEditAddress, mEditCity, mEditState, mEditZip, mEditCharge,
            mEditComments, mEditPhoneNumber, mEditEmail;
    /**
     * Built in initView from the current region's phone hint, and used by the phone field's text
     * watcher.
     */
    private MaskFormatter mPhoneFormatter;
    private EnhancedSpinnerView mSpinnerFilmType;
    private RecyclerView mRoomsRecyclerView;
    private RoomsListEditAdapter mRoomsAdapter;
    /**
     * Checked means the discount or tax field holds a percent; unchecked means it holds an amount
     * in the currency.
     */
    private Switch tgbDiscount, tgbTax;
    private EnhancedEditText mEditDiscount, mEditTax;

    /**
     * Sends no extras, so getProjectId returns -1 and fillView sets the screen up for a new
     * project.
     */
    public static void startForResult(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), NewProjectActivity.class);
        fragment.startActivityForResult(intent, Launcher.RequestCode.NEW_PROJECT_ACTIVITY.getId());
    }

    /**
     * fillView loads the fields from projectProxy's cached project and does not look the project
     * up by this id, so the cache must hold the project being edited before this starts.
     */
    public static void startForResult(Activity activity, final long longExtra) {
        Intent intent = new Intent(activity, NewProjectActivity.class);
        intent.putExtra(PARAM_PROJECT_ID, longExtra);
        intent.putExtra(PARAM_START_EDIT, true);
        activity.startActivityForResult(intent, Launcher.RequestCode.NEW_PROJECT_ACTIVITY.getId());
    }

    /**
     * The Fragment version of the edit launcher; it puts the same two extras.
     */
    public static void startForResult(Fragment fragment, final long longExtra) {
        Intent intent = new Intent(fragment.getContext(), NewProjectActivity.class);
        intent.putExtra(PARAM_PROJECT_ID, longExtra);
        intent.putExtra(PARAM_START_EDIT, true);
        fragment.startActivityForResult(intent, Launcher.RequestCode.NEW_PROJECT_ACTIVITY.getId());
    }

    /**
     * The order matters: fillView sets text and the spinner selection on the views that initView
     * binds.
     */
    @Override protected void onCreate(Bundle params) {
        super.onCreate(params);
        setContentView(R.layout.view_new_project);
        setScreenTitle(R.string.newProject);
        initView();
        fillView();
    }

    /**
     * Binds the views, attaches listeners, sets the state and zip layout for the region, and sets
     * up the percent or amount input modes for discount and tax.
     */
    private void initView() {
        View btnAddNewRoom = findViewById(R.id.btnAddNewRoom);
        btnAddNewRoom.setOnClickListener(this);
        btnAddNewRoom.setOnTouchListener(new DoubleClickFilter());

        View btnSaveProjectEstimate = findViewById(R.id.btnSaveProjectEstimate);
        btnSaveProjectEstimate.setOnClickListener(this);
        btnSaveProjectEstimate.setOnTouchListener(new DoubleClickFilter());

        View btnGenerateEstimate = findViewById(R.id.btnGenerateEstimate);
        btnGenerateEstimate.setOnClickListener(this);
        btnGenerateEstimate.setOnTouchListener(new DoubleClickFilter());

        View btnGenerateCutMap = findViewById(R.id.btnGenerateCutMap);
        btnGenerateCutMap.setOnClickListener(this);
        btnGenerateCutMap.setOnTouchListener(new DoubleClickFilter());

        tgbDiscount = (Switch) findViewByIdCast(R.id.switchDiscount);
        tgbTax = (Switch) findViewByIdCast(R.id.switchTax);
        mEditDiscount = (EnhancedEditText) findViewByIdCast(R.id.editDiscount);
        mEditTax = (EnhancedEditText) findViewByIdCast(R.id.editTax);

        mEditEmail = (EnhancedEditText) findViewByIdCast(R.id.editEmail);
        mEditProjectName = (EnhancedEditText) findViewByIdCast(R.id.editProjectName);
        mEditName = (EnhancedEditText) findViewByIdCast(R.id.editName);
        mEditAddress = (EnhancedEditText) findViewByIdCast(R.id.editAddress);
        mEditCity = (EnhancedEditText) findViewByIdCast(R.id.editCity);
        mEditState = (EnhancedEditText) findViewByIdCast(R.id.editState);
        mEditZip = (EnhancedEditText) findViewByIdCast(R.id.editZip);
        mEditPhoneNumber = (EnhancedEditText) findViewByIdCast(R.id.editPhoneNumber);
        mEditCharge = (EnhancedEditText) findViewByIdCast(R.id.editCharge);
        mEditComments = (EnhancedEditText) findViewByIdCast(R.id.editComments);

        mEditCity.setOnEditorActionListener(this);
        mEditState.setOnEditorActionListener(this);

        final Region currentRegion = regionProxy.getCurrentRegion();
        boolean isState = currentRegion.hasStates();
        // Regions with states show the state field, and the zip hint follows the region's address
        // code type.
        if (isState) {
            mEditState.setVisibility(View.VISIBLE);
            if (currentRegion.getAddressCodeType() == AddressCodeType.ZIP)
                mEditZip.setHint(R.string.zip);
            else mEditZip.setHint(R.string.postal);
        } else {
            // Without states, the state field is hidden and cleared, so getFormData stores an
            // empty state.
            mEditState.setVisibility(View.GONE);
            mEditState.setText(EMPTY_HINT);
            mEditZip.setHint(R.string.postal);

            // The zip field takes the width the city field leaves: if the dimen gives the city a
            // weight of 0.6, the zip weight becomes 0.4.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEditZip.getLayoutParams();
            TypedValue value = new TypedValue();
            getResources().getValue(R.dimen.weight_edit_city_create_project, value, false);
            float editTextWeight = value.getFloat();
            params.weight = 1.0f - editTextWeight;
        }

        mSpinnerFilmType = (EnhancedSpinnerView) findViewByIdCast(R.id.spinnerFilmType);
        // onTouch consumes every touch, so this spinner only opens through the performClick calls
        // in showSpinnerFilmTypeDialog and its warning dialog.
        mSpinnerFilmType.setOnTouchListener(this);

        //init rooms
        mRoomsRecyclerView = (RecyclerView) findViewByIdCast(R.id.list_rooms);
        mRoomsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.lightNavy).build());
        // The adapter starts with no rooms, and updateRooms fills it; the activity is both the
        // click listener and the options listener.
        mRoomsAdapter = new RoomsListEditAdapter(new ArrayList<>(), this, this);
        mRoomsRecyclerView.setAdapter(mRoomsAdapter);

        // Currency sign for the labels beside discount and tax; it is empty when the current
        // currency id is not found.
        final Currency currencyById = regionProxy.getCurrencyById(Settings.getCurrentCurrency());
        final String currency = currencyById != null ? currencyById.getSign() : "";
        mEditCharge.setFilters(new InputFilter[]{
                new EditTextFilter.ScafoldingFilter()
        });
        // These lookups return the same views as mEditDiscount and tgbDiscount; the final locals
        // are captured by the listener below.
        final EditText editDiscount = (EditText) findViewById(R.id.editDiscount);
        final Switch switchDiscount = (Switch) findViewById(R.id.switchDiscount);
        final TextView txtOffDiscount = (TextView) findViewById(R.id.txtOffDiscount);
        txtOffDiscount.setText(currency);
        editDiscount.setHint(PERCENT_HINT);
        editDiscount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editDiscount.setFilters(new InputFilter[] {
                new EditTextFilter.PercentDecimalFilter()
        });
        // Switching mode swaps the input filter and clears the text, so a value typed as a percent
        // is not carried over as an amount; 15 percent does not become 15 in currency.
        switchDiscount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editDiscount.setFilters(new InputFilter[]{
                            new EditTextFilter.PercentDecimalFilter()});
                    editDiscount.setHint(PERCENT_HINT);
                } else {
                    editDiscount.setFilters(new InputFilter[]{
                            new EditTextFilter.DiscountTaxFilter()});
                    editDiscount.setHint(EMPTY_HINT);
                }
                // The text is cleared in both branches, after the filter and hint are set.
                editDiscount.setText(EMPTY_HINT);
            }
        });

        final EditText editTax = (EditText) findViewById(R.id.editTax);
        editTax.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        final Switch switchApplyTax = (Switch) findViewById(R.id.switchTax);
        final TextView txtOffTax = (TextView) findViewById(R.id.txtOffTax);
        txtOffTax.setText(currency);
        editTax.setHint(PERCENT_HINT);
        editTax.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editTax.setFilters(new InputFilter[] { new EditTextFilter.PercentDecimalFilter() });
        // The tax field is cleared first. In percent mode it is then filled with the default tax
        // percent from settings when that is positive, with the cursor at the end; a default of
        // 8.25 gives "8.25". Amount mode leaves the field empty.
        switchApplyTax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                editTax.setText(EMPTY_HINT);
                if (isChecked) {
                    editTax.setFilters(new InputFilter[]{
                            new EditTextFilter.PercentDecimalFilter()});
                    editTax.setHint(PERCENT_HINT);
                    final float taxPercent = Settings.getOtherPricing().getTaxPercentFloat();
                    if (taxPercent > 0) {
                        String taxPercentString = String.valueOf(Settings.getOtherPricing().getTaxPercentFloat());
                        editTax.setText(taxPercentString);
                        editTax.setSelection(taxPercentString.length());
                    }
                }
                else {
                    editTax.setFilters(new InputFilter[]{
                            new EditTextFilter.DiscountTaxFilter()});
                    editTax.setHint(EMPTY_HINT);
                }
            }
        });

        // The mask comes from the region, so the phone format follows the region that is current
        // when the screen opens.
        String phoneHint = currentRegion.getPhoneHint();
        mPhoneFormatter = new MaskFormatter(phoneHint);
        addTextChangedListener(mEditPhoneNumber);

        // region 6 labels its tax as GST
        if (Settings.getCurrentRegion() != 6L) {
            ((TextView) findViewById(R.id.textTax)).setText(R.string.applyTax);
        } else ((TextView) findViewById(R.id.textTax)).setText(R.string.applyTaxGST);

        // Focus moves from email to the film spinner and then to the charge field.
        mEditEmail.setNextFocusableView(mSpinnerFilmType);
        mSpinnerFilmType.setNextFocusableView(mEditCharge);
    }

    /**
     * Any result other than RESULT_CANCELED, whatever the request code, reloads the room list from
     * the cache.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) return;
        updateRooms();
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddNewRoom:
                handleAddNewRoomClick();
                break;
            case R.id.btnSaveProjectEstimate:
                saveAndClose();
                break;
            case R.id.btnGenerateCutMap:
                generateCutMap();
                break;
            case R.id.btnGenerateEstimate:
                // The estimate runs only when EstimateHelper allows it and storage permission is
                // granted, either at once through the listener or later through
                // onRequestPermissionsResult.
                if (EstimateHelper.isGenerateEstimateAllowed(NewProjectActivity.this, projectProxy)) {
                    // SEND_TO_EMAIL is used both as the estimate method and as the permission
                    // request code. onRequestPermissionsResult passes the request code back to
                    // generateEstimate, so both paths must stay on the same value.
                    final int permissionType = EstimateHelper.SEND_TO_EMAIL;
                    PermissionUtil.requestStoragePermissionForPdf(this, permissionType, new PermissionUtil.PermissionListener() {
                        @Override
                        public void permissionWasGranted() {
                            generateEstimate(permissionType);
                        }
                    });
                }
                break;
        }
    }

    /**
     * The form is not copied into the cache here. Only the cached project as last stored is
     * persisted, and its id is then passed to the cut map options screen.
     */
    private void generateCutMap() {
        if (EstimateHelper.isCutMapAllowed(this, projectProxy, productProxy)) {
            saveProject();
            CutMapOptionsActivity.startActivity(this, projectProxy.getCached().getId());
        }
    }

    /**
     * Copies the form into the cached project and writes it with updateProject before the estimate
     * is generated. Unlike getFormData, it does not set the film, the region or the email, and it
     * does not trim zip or charge. The email is passed to EstimateHelper instead.
     */
    private void generateEstimate(final int method) {
        final String projectName = mEditProjectName.getText().toString();
        final String customerName = mEditName.getText().toString();
        final String address = mEditAddress.getText().toString();
        final String city = mEditCity.getText().toString();
        final String state = mEditState.getText().toString();
        final String zip = mEditZip.getText().toString();
        final String phoneNumber = mEditPhoneNumber.getText().toString();
        final String scafolding = mEditCharge.getText().toString();
        final String discount = mEditDiscount.getText().toString();
        final String tax = mEditTax.getText().toString();
        final String comments = mEditComments.getText().toString();
        String email = "";
        if(mEditEmail.getText()!=null){
            email = mEditEmail.getText().toString();
        }

        final Project project = projectProxy.getCached();
        project.setName(projectName);
        project.setCustomerName(customerName);
        project.setAddress(address);
        project.setCity(city);
        project.setCa(state);
        project.setZip(zip);
        project.setPhoneNumber(phoneNumber);
        project.setScafolding(getFloat(scafolding));
        // Only one of the percent and the amount stays nonzero, depending on the switch.
        if (tgbDiscount.isChecked()) {
            project.setDiscountPercentFloat(getFloat(discount));
            project.setDiscountCurrency(0);
        } else {
            project.setDiscountCurrency(getFloat(discount));
            project.setDiscountPercentFloat(0);
        }
        if (tgbTax.isChecked()) {
            project.setTaxPercentFloat(getFloat(tax));
            project.setTaxCurrency(0);
        } else {
            project.setTaxCurrency(getFloat(tax));
            project.setTaxPercentFloat(0);
        }
        project.setComments(comments);
        projectProxy.updateProject(project);
        EstimateHelper.handleGenerateEstimate(this, email, projectProxy, method, getProjectId());
    }

    /**
     * Returns true for every view, so the default touch handling never runs for the views this
     * listener is attached to.
     */
    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.spinnerFilmType:
                showSpinnerFilmTypeDialog(motionEvent, view);
        }
        return true;
    }

    /**
     * Back does not copy the form; it persists whatever is cached, clears the cache and reports a
     * cancel.
     */
    @Override
    public void onBackPressed() {
        saveAndClearProject();
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    private void saveProject() {
        // Without a cached project this does nothing. Otherwise the project is flagged before it
        // is persisted: edited once the server holds it, created while it has no server id yet.
        if (projectProxy.getCached() == null) {
            return;
        }
        if (projectProxy.getCached().getServerId() > 0) {
            projectProxy.getCached().setEdited(true);
        } else {
            projectProxy.getCached().setCreated(true);
        }
        projectProxy.save(projectProxy.getCached());
    }

    /**
     * saveProject reads the cache, so it must run before the cache is set to null. roomId is reset
     * and the project sync starts after that.
     */
    private void saveAndClearProject() {
        saveProject();
        projectProxy.saveCache(null);
        projectProxy.roomId = -1;
        Model.INSTANCE.sync("sync_projects");
    }

    /**
     * This listener is attached only in showSpinnerFilmTypeDialog, so the selection fillView makes
     * in code does not rewrite the rooms. Only a choice the user makes changes every window's
     * film, using the film's local id.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, final View view, final int position, final long id) {
        switch (parent.getId()) {
            case R.id.spinnerFilmType:
                changeFilmTypeForAllRooms(((FilmFamilyPair) parent.getSelectedItem()).getFilm().getId());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Home and save both save and close. Any other item marks the result as cancelled and returns
     * false, so the default menu handling still runs.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.menu_save:
                saveAndClose();
                return true;
        }
        setResult(RESULT_CANCELED, getIntent());
        return false;
    }

    /**
     * The Next action on city moves to state or to zip, depending on the region; from state it
     * moves to zip. Returning true consumes the action.
     */
    @Override
    public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        switch (textView.getId()) {
            case R.id.editCity:
                boolean isState = regionProxy.getCurrentRegion().hasStates();
                if (isState) {
                    this.findViewById(R.id.editState).requestFocus();
                } else {
                    this.findViewById(R.id.editZip).requestFocus();
                }
                return true;
            case R.id.editState:
                this.findViewById(R.id.editZip).requestFocus();
                return true;
        }
        return false;
    }

    /**
     * An id of -1 shows an error. Otherwise the room is removed from the cached project and the
     * list is redrawn; nothing is persisted until saveProject runs.
     */
    private void deleteRoom(final long roomId) {
        if (roomId == -1) {
            showAlert(R.string.error, ActivityUtils.combineString(R.string.room,
                    R.string.idIsEmptyBadStateFor, R.string.viewRoomActivity));
            return;
        }
        Project project = projectProxy.getCached();
        project = ProjectUtils.removeRoom(project, roomId);
        projectProxy.saveCache(project);
        updateRooms();
    }

    /**
     * Opens the room editor for the tapped room, passing the server id of the film selected in the
     * spinner; roomId is reset before the launch.
     */
    @Override public void onItemClick(final int position) {
        final FilmFamilyPair selectedItem = (FilmFamilyPair) mSpinnerFilmType.getAdapter().getItem(mSpinnerFilmType.getSelectedItemPosition());
        projectProxy.roomId = -1;
        NewRoomActivity.startActivityForResultExistingRoom(this,
                projectProxy.getCached().getId(),
                mRoomsAdapter.getRoomId(position),
                selectedItem.getFilm().getServerId());
    }

    /**
     * Only the delete option is handled here; returning false for other items leaves them
     * unhandled.
     */
    @Override public boolean onItemOptionSelected(final int position, final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                deleteRoom(mRoomsAdapter.getRoomId(position));
                return true;
        }
        return false;
    }

    /**
     * Records the text length before each change, so the formatter gets the old length along with
     * the new text and the start of the change.
     */
    private void addTextChangedListener(final EditText editPhone) {
        TextWatcher textWatcher = new TextWatcher() {

            private int mLengthBefore;

            @Override public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
                mLengthBefore = charSequence.toString().length();
            }

            @Override public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
                final String string = charSequence.toString();
                if (editPhone.getId() == R.id.editPhoneNumber) {
                    formatPhone(editPhone, string, start, mLengthBefore);
                }
            }

            @Override public void afterTextChanged(final Editable editable) {
            }
        };
        editPhone.addTextChangedListener(textWatcher);
    }

    /**
     * Text is written back only when the mask changes it. setText fires the watcher again, and the
     * nested call stops once the formatter returns its input unchanged.
     */
    private void formatPhone(final EditText editor, String string, int start, final int lengthBefore) {
        final MaskFormatter.Container result = mPhoneFormatter.format(string, start, lengthBefore);
        if (!result.text.equals(string)) {
            editor.setText(result.text);
            editor.setSelection(result.cursorPosition);
        }
    }

    /**
     * Fills the film spinner, loads the room list and then either sets defaults for a new project
     * or copies the cached project into the form.
     */
    private void fillView() {
        final Currency currencyById = regionProxy.getCurrencyById(Settings.getCurrentCurrency());
        final String currency = currencyById != null ? currencyById.getSign() : "";
        final TextView textsCafoldingCharge = (TextView) findViewById(R.id.textsCafoldingCharge);
        // Appends the currency sign to the charge label, with a space before it.
        textsCafoldingCharge.append(" " + currency);

        final Region currentRegion = regionProxy.getCurrentRegion();
        List<Film> films = productProxy.getValidFilmsWithPrice(currentRegion.getFilmsIds());
        List<Family> families = productProxy.getValidFamiliesByFilmsIds(currentRegion.getFilmsIds(), false);
        // A placeholder film with server id -1 and the "choose film type" label is added after the
        // valid films.
        Film fake = new Film();
        fake.setName(getString(R.string.chooseFilmType));
        fake.setServerId(-1);
        films.add(fake);
        final FilmsAdapter adapter = new FilmsAdapter(this,
                mapFilmsToFamilies(films, families), R.layout.item_spinner);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        mSpinnerFilmType.setAdapter(adapter);

        updateRooms();

        if (getProjectId() == -1) {
            // A new project selects the position equal to the adapter's count, the same position
            // used below when the project's film is not in the list.
            mSpinnerFilmType.setSelection(adapter.getCount());
            EditText editTax = (EditText) findViewById(R.id.editTax);
            // A new project starts with the default tax percent when it is positive, while the tax
            // switch is in whatever state the layout gives it.
            float p = Settings.getOtherPricing().getTaxPercentFloat();
            if(p > 0)
                editTax.setText(String.valueOf(p));
        } else {
            Project project = projectProxy.getCached();
            setScreenTitle(project.getName());
            mEditProjectName.setText(project.getName());
            mEditName.setText(project.getCustomerName());
            mEditAddress.setText(project.getAddress());
            mEditCity.setText(project.getCity());
            mEditState.setText(project.getState());
            mEditZip.setText(project.getZip());
            mEditPhoneNumber.setText(project.getPhoneNumber());
            mEditEmail.setText(project.getEmail());
            // A charge of zero is shown as an empty field, so the hint stays visible.
            if (project.getScafolding() == 0.0f)
                mEditCharge.setText(EMPTY_HINT);
            else mEditCharge.setText(String.valueOf(project.getScafolding()));
            mEditComments.setText(project.getComments());
            final EditText editDiscount = (EditText) findViewById(R.id.editDiscount);
            final Switch switchDiscount = (Switch) findViewById(R.id.switchDiscount);
            // The mode comes from which value is positive. A percent of 0 and an amount of 25
            // gives the switch off and the text "25.0". setChecked runs before setText, so the
            // listener's clearing does not erase the loaded value.
            if (project.getDiscountPercentFloat() > 0.0f) {
                switchDiscount.setChecked(true);
                editDiscount.setHint(PERCENT_HINT);
                editDiscount.setFilters(new InputFilter[] {
                        new EditTextFilter.PercentDecimalFilter() });
                editDiscount.setText(String.valueOf(project.getDiscountPercentFloat()));
            } else if (project.getDiscountCurrency() > 0.0f) {
                switchDiscount.setChecked(false);
                editDiscount.setFilters(new InputFilter[] {
                        new EditTextFilter.DiscountTaxFilter() });
                editDiscount.setText(String.valueOf(project.getDiscountCurrency()));
            } else {
                switchDiscount.setChecked(true);
                editDiscount.setFilters(new InputFilter[] {
                        new EditTextFilter.PercentDecimalFilter() });
                editDiscount.setHint(PERCENT_HINT);
            }

            final EditText editTax = (EditText) findViewById(R.id.editTax);
            final Switch switchApplyTax = (Switch) findViewById(R.id.switchTax);
            // If setChecked(true) changes the switch in the last branch, its listener fills in the
            // default tax percent. In the first branch, setText replaces that default with the
            // project's value.
            if (project.getTaxPercentFloat() > 0.0f) {
                switchApplyTax.setChecked(true);
                editTax.setHint(PERCENT_HINT);
                editTax.setText(String.valueOf(project.getTaxPercentFloat()));
                editTax.setFilters(new InputFilter[] { new EditTextFilter.PercentDecimalFilter() });
            } else if (project.getTaxCurrency() > 0.0f) {
                switchApplyTax.setChecked(false);
                editTax.setFilters(new InputFilter[] { new EditTextFilter.DiscountTaxFilter() });
                editTax.setText(String.valueOf(project.getTaxCurrency()));
            } else {
                switchApplyTax.setChecked(true);
                editTax.setFilters(new InputFilter[] { new EditTextFilter.PercentDecimalFilter() });
                editTax.setHint(PERCENT_HINT);
            }
            // A film that is not found, reported as -1, falls back to the placeholder position.
            int position = adapter.getFilmPositionById(project.getFilmId());
            if (position != -1) {
                mSpinnerFilmType.setSelection(position);
            } else {
                mSpinnerFilmType.setSelection(adapter.getCount());
            }
        }
    }

    /**
     * Checks only the ten text fields; discount, tax, the film choice and the rooms do not count.
     */
    private boolean atLeastOneValueNotEmpty() {
        if (!mEditProjectName.getText().toString().isEmpty()) {
            return true;
        }
        if (!mEditName.getText().toString().isEmpty()) {
            return true;
        }
        if (!mEditAddress.getText().toString().isEmpty()) {
            return true;
        }
        if (!mEditCity.getText().toString().isEmpty()) {
            return true;
        }
        if (!mEditState.getText().toString().isEmpty()) {
            return true;
        }
        if (!mEditZip.getText().toString().isEmpty()) {
            return true;
        }
        if (!mEditPhoneNumber.getText().toString().isEmpty()) {
            return true;
        }
        if(!mEditEmail.getText().toString().isEmpty()){
            return true;
        }
        if (!mEditCharge.getText().toString().isEmpty()) {
            return true;
        }
        if (!mEditComments.getText().toString().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Each film is paired with the family whose server id equals the film's server family id. A
     * film with no match, such as the placeholder, gets a null family.
     */
    private List<FilmFamilyPair> mapFilmsToFamilies(List<Film> films, List<Family> families) {
        List<FilmFamilyPair> filmFamilyPairs = new ArrayList<>();
        for (Film film : films) {
            filmFamilyPairs.add(new FilmFamilyPair(film, findFamilyForFilm(film, families)));
        }
        return filmFamilyPairs;
    }

    @Nullable
    private Family findFamilyForFilm(Film film, List<Family> families) {
        for (Family family : families) {
            if (family.getServerId() == film.getServerFamilyId()) {
                return family;
            }
        }
        return null;
    }

    /**
     * Reacts only on ACTION_UP and attaches the selection listener on every such touch. With no
     * cached project, nothing opens. If rooms exist, the user is warned before the spinner opens.
     */
    private void showSpinnerFilmTypeDialog(final MotionEvent event, final View view) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            final EnhancedSpinnerView spinner = (EnhancedSpinnerView) view;
            spinner.setOnItemSelectedListener(this);

            final Project project = projectProxy.getCached();
            if (project == null) return;

            final List<Room> rooms = project.getRooms();
            if (rooms != null && rooms.size() > 0) doShowSpinnerDialog(spinner);
            else spinner.performClick();
        }
    }

    /**
     * OK opens the spinner, and cancel only dismisses the dialog.
     */
    private void doShowSpinnerDialog(EnhancedSpinnerView spinnerFilmType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.changingTheFilmTypeWillModify);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                spinnerFilmType.performClick();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create();
        builder.show();
    }

    private void saveAndClose() {
        // An all-empty form skips save() entirely. A missing film type shows an alert and keeps
        // the screen open; other validation failures are only logged. Otherwise whatever is
        // cached is persisted and cleared, and RESULT_OK is returned.
        if (atLeastOneValueNotEmpty()) {
            try {
                // On success save() has stored the form in the cache, so saveAndClearProject below
                // persists those values.
                save();
            } catch (ProjectSpec.UndefinedFilmTypeException e) {
                showAlert(R.string.error, R.string.filmTypeIsNotSelected);
                return;
            } catch (ProjectSpec.NullProjectException e) {
                e.printStackTrace();
            }
        }
        saveAndClearProject();
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Handle new room button to open {@link NewRoomActivity}.
     */
    private void handleAddNewRoomClick() {
        // The project must be cached with a real id before a room can point to it; save() creates
        // it with a timestamp id if needed.
        try {
            save();
        } catch (ProjectSpec.NullProjectException e) {
            showAlert(R.string.error, ActivityUtils.combineString(R.string.project,
                    R.string.idIsEmptyBadStateFor, R.string.newProjectActivity));
            return;
        } catch (ProjectSpec.UndefinedFilmTypeException e) {
            showAlert(R.string.error, R.string.filmTypeIsNotSelected);
            return;
        }
        Project project = projectProxy.getCached();
        // An id of -1 or 0 means the project has no usable id, so the room editor is not opened.
        if (project == null || project.getId() == -1 || project.getId() == 0) {
            showAlert(R.string.error, ActivityUtils.combineString(R.string.project,
                    R.string.idIsEmptyBadStateFor, R.string.newProjectActivity));
            return;
        }

        // The placeholder entry carries film server id -1, and that value is passed as it is.
        final FilmFamilyPair selectedItem = (FilmFamilyPair) mSpinnerFilmType.getAdapter().getItem(mSpinnerFilmType.getSelectedItemPosition());

        projectProxy.roomId = -1;
        NewRoomActivity.startActivityForResultNewRoom(this, project.getId(), selectedItem.getFilm().getServerId());
    }

    /**
     * Update all rooms to another film type.
     */
    private void changeFilmTypeForAllRooms(long newFilmTypeId) {
        // Sets the new film on every window of every room and on the project, but stores it only
        // in the cache. Rooms or windows that are null are skipped.
        final Project project = projectProxy.getCached();
        if (project == null) return;
        List<Room> rooms = project.getRooms();
        if (rooms == null) return;
        for (Room room : rooms) {
            if (room.getWindows() != null)
                for (Window window : room.getWindows()) {
                    window.setFilmId(newFilmTypeId);
                }
        }
        project.setFilmId(newFilmTypeId);
        projectProxy.saveCache(project);
    }

    /**
     * Update rooms list UI.
     */
    private void updateRooms() {
        // Clears focus from whichever view holds it before the list changes.
        View view = getCurrentFocus();
        if (view != null) view.clearFocus();

        List<Room> rooms = null;
        if (projectProxy.getCached() != null && projectProxy.getCached().getRooms() != null) {
            rooms = projectProxy.getCached().getRooms();
            // The cached list is sorted in place, so the cache's room order changes as well;
            // Room's natural ordering decides the order.
            Collections.sort(rooms);
        }

        // An empty or missing room list hides the RecyclerView and leaves the adapter's old
        // content unchanged.
        if (rooms == null || rooms.size() == 0) {
            mRoomsRecyclerView.setVisibility(View.GONE);
        } else {
            mRoomsRecyclerView.setVisibility(View.VISIBLE);
            mRoomsAdapter.setNewContent(rooms);
            mRoomsAdapter.notifyItemRangeChanged(0, rooms.size());
        }
    }

    /**
     * Validate the form data with {@link ProjectSpec} and store it in the project cache.
     *
     * @throws ProjectSpec.NullProjectException            if project doesn't exist
     * @throws ProjectSpec.UndefinedFilmTypeException      if {@link Film} isn't defined
     */
    private void save() throws ProjectSpec.UndefinedFilmTypeException, ProjectSpec.NullProjectException {
        // A new project gets a millisecond timestamp as its id, a fresh UUID, and the date added
        // in seconds; 123456789 ms gives 123456.
        Project project = projectProxy.getCached();
        if (project == null) {
            project = Project.createEmptyProject();
            project.setId(System.currentTimeMillis());
            project.setUuid(UuidProvider.provide());
            project.setDateAdded(System.currentTimeMillis() / 1000);
        }
        project = getFormData(project);

        // When the project came from the cache, getFormData has already changed that same object,
        // so a failed check still leaves the form values on it. saveCache runs only when the check
        // passes.
        ProjectSpec.validate(project);

        projectProxy.saveCache(project);
    }

    /**
     * Return data as the {@link Project} object.
     */
    private Project getFormData(Project newProject) throws ProjectSpec.UndefinedFilmTypeException {
        // Get all UI elements
        EditText editProjectName = (EditText) this.findViewById(R.id.editProjectName);
        EditText editName = (EditText) this.findViewById(R.id.editName);
        EditText editAddress = (EditText) this.findViewById(R.id.editAddress);
        EditText editCity = (EditText) this.findViewById(R.id.editCity);
        EditText editState = (EditText) this.findViewById(R.id.editState);
        EditText editZip = (EditText) this.findViewById(R.id.editZip);
        EditText editPhoneNumber = (EditText) this.findViewById(R.id.editPhoneNumber);
        EditText editCharge = (EditText) this.findViewById(R.id.editCharge);
        EditText editComments = (EditText) this.findViewById(R.id.editComments);
        final Switch switchDiscount = (Switch) findViewById(R.id.switchDiscount);
        final Switch switchApplyTax = (Switch) findViewById(R.id.switchTax);
        EditText editDiscount = (EditText) findViewById(R.id.editDiscount);
        EditText editTax = (EditText) findViewById(R.id.editTax);

        // Create strings from the text in each field
        final String projectName = editProjectName.getText().toString();
        final String name = editName.getText().toString();
        final String address = editAddress.getText().toString();
        final String city = editCity.getText().toString();
        final String state = editState.getText().toString();
        final String comments = editComments.getText().toString();
        // Only zip and the charge are trimmed; the other text is kept as typed.
        final String zip = editZip.getText().toString().trim();
        final String phoneNumber = editPhoneNumber.getText().toString();
        String scaffolding = editCharge.getText().toString().trim();
        final String email = mEditEmail.getText().toString();
        final String discount = editDiscount.getText().toString();
        final String tax = editTax.getText().toString();

        final FilmFamilyPair selectedItem = (FilmFamilyPair) mSpinnerFilmType.getSelectedItem();
        if (selectedItem == null) {
            throw new ProjectSpec.UndefinedFilmTypeException();
        }

        // Update the project
        newProject.setName(projectName);
        newProject.setCustomerName(name);
        newProject.setAddress(address);
        newProject.setCa(state);
        newProject.setCity(city);
        newProject.setZip(zip);
        newProject.setPhoneNumber(phoneNumber);
        newProject.setComments(comments);
        newProject.setEmail(email);
        newProject.setScafolding(getFloat(scaffolding));
        // The film is stored by its local id, not its server id, and the region comes from the
        // current settings.
        newProject.setFilmId(selectedItem.getFilm().getId());
        newProject.setRegionId(Settings.getCurrentRegion());
        // Switch on with "12.5" stores a 12.5 percent and a 0 amount; switch off with "30" stores
        // a 30 amount and a 0 percent. fillView relies on at most one of the two being positive to
        // choose the mode.
        if (switchDiscount.isChecked()) {
            newProject.setDiscountPercentFloat(getFloat(discount));
            newProject.setDiscountCurrency(0.0f);
        } else {
            newProject.setDiscountCurrency(getFloat(discount));
            newProject.setDiscountPercentFloat(0.0f);
        }
        if (switchApplyTax.isChecked()) {
            newProject.setTaxPercentFloat(getFloat(tax));
            newProject.setTaxCurrency(0.0f);
        } else {
            newProject.setTaxCurrency(getFloat(tax));
            newProject.setTaxPercentFloat(0.0f);
        }
        return newProject;
    }

    /**
     * Text that cannot be parsed becomes 0, so an empty field or "abc" gives 0f and "7.5" gives
     * 7.5f.
     */
    private float getFloat(String string) {
        try {
            return Float.parseFloat(string);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Returns -1 when the intent has no extras or no project id extra.
     */
    private long getProjectId() {
        final Bundle extras = getIntent().getExtras();
        return extras != null ? extras.getLong(PARAM_PROJECT_ID, -1) : -1;
    }

    /**
     * True whenever the intent has any extras, whichever keys they hold.
     */
    private boolean isStartEdit() {
        return getIntent().getExtras() != null;
    }

    /**
     * Both estimate request codes need at least two results, both granted. The request code is
     * then passed on as the estimate method; otherwise a toast is shown.
     */
    @Override public void onRequestPermissionsResult(int requestCode,
                                                     @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case EstimateHelper.OPEN_PDF_VIEWER:
            case EstimateHelper.SEND_TO_EMAIL:
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    generateEstimate(requestCode);
                } else {
                    Toast.makeText(this, R.string.no_permission_granted, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
