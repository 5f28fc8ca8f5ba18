/*
 * Collects glass, window and indoor shading details for an approval checklist and passes them on
 * to the outdoor shading step. Width and height are parsed as the user types and written straight
 * into the shared GlassWindowInfo. Every other spinner, checkbox and text field is read only when
 * Next is pressed. Next assembles the rest of the record and shows an alert unless GlassWindowInfo
 * reports itself full; otherwise it stores the record on the approval proxy and opens the outdoor
 * shading screen for a result. When that screen returns anything other than a cancel, this screen
 * reports RESULT_OK and closes, so the chain unwinds back to its own caller.
 */
package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ApprovalProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.AdjacentReflectiveSurfaces;
import com.belririx.solargard.domain.vo.EnumInterface;
import com.belririx.solargard.domain.vo.EnumMeasurementInterface;
import com.belririx.solargard.domain.vo.FramingSystem;
import com.belririx.solargard.domain.vo.GlassTypes;
import com.belririx.solargard.domain.vo.GlassWindowInfo;
import com.belririx.solargard.domain.vo.IndoorShading;
import com.belririx.solargard.domain.vo.LowEWindowDetails;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Pane;
import com.belririx.solargard.domain.vo.PaneThickness;
import com.belririx.solargard.domain.vo.Register;
import com.belririx.solargard.domain.vo.SealantCondition;
import com.belririx.solargard.domain.vo.WindowTreatmentDistance;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.adapter.EnumMeasurementSpinnerAdapter;
import com.belririx.solargard.ui.adapter.EnumSpinnerAdapter;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;
import com.belririx.solargard.utils.DialogHelper;

public class GlassWindowInfoActivity extends BaseActivity implements TextView.OnEditorActionListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Starts the screen without asking for a result, so the RESULT_OK set after the outdoor
	 * shading step is not delivered to the caller.
	 */
	public static void startGlassWindowInfoActivity(Activity activity) {
		Intent intent = new Intent(activity, GlassWindowInfoActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Starts the screen under the GLASS_WINDOW_INFO_ACTIVITY request code; the caller gets
	 * RESULT_OK once the outdoor shading step after this one returns without a cancel.
	 */
	public static void launchActivityForResult(final Activity activity) {
		Intent intent = new Intent(activity, GlassWindowInfoActivity.class);
		activity.startActivityForResult(intent, Launcher.RequestCode.GLASS_WINDOW_INFO_ACTIVITY.getId());
	}

    /**
     * Single record for the whole screen. The width and height watchers write into it on every
     * change, and getGlassWindowInfo replaces its sections on each Next press. This same instance
     * is what handleNextClick passes to the approval proxy.
     */
    private GlassWindowInfo glassWindowInfo;
	
	private EnhancedEditText mEditWindowSHGC;
	private EnhancedSpinnerView mSpinnerFramingSystem;
	private EnhancedSpinnerView mSpinnerExteriorPane;
	private EnhancedSpinnerView mSpinnerExteriorPaneThickness;
	private EnhancedEditText mEditDescriptionIfLaminated;
	private EnhancedSpinnerView mSpinnerInteriorPane;
	private EnhancedSpinnerView mSpinnerInteriorPaneThickness;
	private EnhancedEditText mEditDescriptionIfLaminated2;
	private EnhancedSpinnerView mSpinnerSealantCondition;
	private EnhancedSpinnerView mSpinnerAdjacentReflectiveSurfaces;
	private EnhancedSpinnerView mSpinnerRegisterIs;
	private EnhancedSpinnerView mSpinnerType;
	private EnhancedSpinnerView mSpinnerColor;
	private EnhancedSpinnerView mSpinnerDistanceFromWindow;

    /**
     * Read when the activity is built and again on each fillWidgets call; validField uses this
     * copy.
     */
    private MeasurementUnits measurementUnits;

    /**
     * Reads the unit setting when the activity is built; fillWidgets reads it again, so the units
     * validField uses follow the setting as of the last fill.
     */
    public GlassWindowInfoActivity()	{
        this.glassWindowInfo = new GlassWindowInfo();
        this.measurementUnits = Settings.getMeasurementUnits();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_glass_window_info);
		setScreenTitle(R.string.approvalChecklist);
		
		// initWidgets must run first: it installs the adapters and the width/height watchers, and
		// fillWidgets then sets text and hints on those same views.
		initWidgets();
		fillWidgets();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancel returns before either branch, so a cancelled outdoor shading screen leaves this
		// one open with its current entries.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		if (requestCode == Launcher.RequestCode.GLASS_WINDOW_INFO_ACTIVITY.getId()) {
			// Refills only when the returned intent flags a unit change. That updates the mm/in
			// hints and the units validField truncates by, but text already typed is not re-parsed
			// until it changes again.
			if (data.getBooleanExtra(Launcher.Extra.CHANGED_MEASUREMENT_UNITS.name(), false)) {
				fillWidgets();	
			}
		}
		// Completing the outdoor shading step closes this screen too, passing RESULT_OK to whoever
		// started it for a result.
		if (requestCode == Launcher.RequestCode.OUTDOOR_SHADING_ACTIVITY.getId()) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean isHandled = false;

        // Only the width field moves focus (to height) and returns true. The SHGC and laminated
        // description fields also use this listener but get false, which leaves the default editor
        // action in place.
        switch (view.getId()) {
            case R.id.editWidth:
                findViewById(R.id.editHeight).requestFocus();
                isHandled = true;
                break;
        }

        return isHandled;
    }
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.button_next:
                handleNextClick();
				break;
		}
	}
	
	@Override
	public void onItemSelected(final AdapterView<?> parent, View v, int position, long id) {
		
		// Every spinner set up through initSpinner or initMeasurementSpinner routes here, but only
		// the shading type spinner triggers any work.
		switch (parent.getId()) {
			case R.id.spinType:
                handleSpinTypeSelected();
				break;
		}
	};

	/**
	 * Binds the views, gives each spinner its enum adapter, and wires the focus chain. The chain
	 * runs from SHGC through the spinners and description fields and stops at the distance
	 * spinner, which gets no next view.
	 */
	private void initWidgets() {

		EnhancedEditText textWidth = (EnhancedEditText) findViewById(R.id.editWidth);
		textWidth.setOnEditorActionListener(this);

        mEditWindowSHGC = (EnhancedEditText) findViewByIdCast(R.id.editWindowSHGC);
        mEditWindowSHGC.setOnEditorActionListener(this);

        mSpinnerFramingSystem = (EnhancedSpinnerView) findViewByIdCast(R.id.spinFramingSystem);
		mSpinnerExteriorPane = (EnhancedSpinnerView) findViewByIdCast(R.id.spinExteriorPane);

		mSpinnerExteriorPaneThickness = (EnhancedSpinnerView) findViewByIdCast(R.id.spinExteriorPaneThickness);

		mEditDescriptionIfLaminated = (EnhancedEditText) findViewByIdCast(R.id.editDescriptionIfLaminated);
		mEditDescriptionIfLaminated.setOnEditorActionListener(this);

		mSpinnerInteriorPane = (EnhancedSpinnerView) findViewByIdCast(R.id.spinInteriorPane);
		mSpinnerInteriorPaneThickness = (EnhancedSpinnerView) findViewByIdCast(R.id.spinInteriorPaneThickness);

		mEditDescriptionIfLaminated2 = (EnhancedEditText) findViewByIdCast(R.id.editDescriptionIfLaminated2);
		mEditDescriptionIfLaminated2.setOnEditorActionListener(this);
		mSpinnerSealantCondition = (EnhancedSpinnerView) findViewByIdCast(R.id.spinSealantCondition);
		mSpinnerAdjacentReflectiveSurfaces = (EnhancedSpinnerView) findViewByIdCast(R.id.spinAdjacentReflectiveSurfaces);
		mSpinnerRegisterIs = (EnhancedSpinnerView) findViewByIdCast(R.id.spinRegisterIs);

		mSpinnerType = (EnhancedSpinnerView) findViewByIdCast(R.id.spinType);
		mSpinnerColor = (EnhancedSpinnerView) findViewByIdCast(R.id.spinColor);
		mSpinnerDistanceFromWindow = (EnhancedSpinnerView) findViewByIdCast(R.id.spinDistanceFromWindow);

		View buttonNext = findViewById(R.id.button_next);
		buttonNext.setOnClickListener(this);
        buttonNext.setOnTouchListener(new DoubleClickFilter());

		// Each spinner starts with the full value set of its enum, and the thickness and distance
		// spinners use the measurement adapter. The color and distance spinners may later be
		// swapped for one-item lists by handleSpinTypeSelected.
		initSpinner(R.id.spinFramingSystem, FramingSystem.values());
		initSpinner(R.id.spinExteriorPane, Pane.values());
		initMeasurementSpinner(R.id.spinExteriorPaneThickness, PaneThickness.values());
		initSpinner(R.id.spinInteriorPane, Pane.values());
		initMeasurementSpinner(R.id.spinInteriorPaneThickness, PaneThickness.values());
		initSpinner(R.id.spinSealantCondition, SealantCondition.values());
		initSpinner(R.id.spinAdjacentReflectiveSurfaces, AdjacentReflectiveSurfaces.values());
		initSpinner(R.id.spinRegisterIs, Register.values());

		initSpinner(R.id.spinColor, IndoorShading.Color.values());
		initSpinner(R.id.spinType, IndoorShading.Type.values());
		initMeasurementSpinner(R.id.spinDistanceFromWindow, WindowTreatmentDistance.values());

		EnhancedEditText textHeight = (EnhancedEditText) findViewById(R.id.editHeight);

		// Only width and height get watchers, so they are the only values written into
		// glassWindowInfo as the user types; everything else is read in getGlassWindowInfo.
		addTextChangedListener(textWidth);
		addTextChangedListener(textHeight);

		// Both start marked invalid because they begin empty; the watchers update the mark on each
		// change.
		textWidth.setIsValueValid(false);
		textHeight.setIsValueValid(false);


		mEditWindowSHGC.setNextFocusableView(mSpinnerFramingSystem);
		mSpinnerFramingSystem.setNextFocusableView(mSpinnerExteriorPane);
		mSpinnerExteriorPane.setNextFocusableView(mSpinnerExteriorPaneThickness);
		mSpinnerExteriorPaneThickness.setNextFocusableView(mEditDescriptionIfLaminated);
		mEditDescriptionIfLaminated.setNextFocusableView(mSpinnerInteriorPane);
		mSpinnerInteriorPane.setNextFocusableView(mSpinnerInteriorPaneThickness);
		mSpinnerInteriorPaneThickness.setNextFocusableView(mEditDescriptionIfLaminated2);
		mEditDescriptionIfLaminated2.setNextFocusableView(mSpinnerSealantCondition);
		mSpinnerSealantCondition.setNextFocusableView(mSpinnerAdjacentReflectiveSurfaces);
		mSpinnerAdjacentReflectiveSurfaces.setNextFocusableView(mSpinnerRegisterIs);
		mSpinnerRegisterIs.setNextFocusableView(mSpinnerType);
		mSpinnerType.setNextFocusableView(mSpinnerColor);
		mSpinnerColor.setNextFocusableView(mSpinnerDistanceFromWindow);
	}

    /**
     * Routes each change through validField and stores the result in the matching dimension even
     * when the field is marked invalid. For example, clearing the width stores 0, and typing "-3"
     * stores -3 with the field marked invalid.
     */
    private void addTextChangedListener(final EnhancedEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                float value = 0;

                switch (editText.getId()) {

                    case R.id.editWidth:
                        value = validField(s.toString(), editText);
                        glassWindowInfo.setLargestWidnowWidth(value);
                        break;
                    case R.id.editHeight:
                        value = validField(s.toString(), editText);
                        glassWindowInfo.setLargestWidnowHeight(value);
                        break;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Returns the parsed number and sets the field's valid mark to whether it is above zero; empty
     * text gives 0 and an invalid mark. In MM the fraction is dropped before the check: "12.7"
     * gives 12, and "0.5" gives 0 and is marked invalid. In inches "0.5" stays 0.5 and is valid.
     */
    private float validField(final String fieldText, EnhancedEditText editText) {

        float fieldValue = 0;

        try {
            if (TextUtils.isEmpty(fieldText)) {
                editText.setIsValueValid(false);
                return fieldValue;
            }

            // If parsing fails here, fieldValue is still 0 and the field is marked invalid.
            fieldValue = Float.valueOf(fieldText);
            

            if (measurementUnits == MeasurementUnits.MM) {
                fieldValue = (int) fieldValue;
            }

            editText.setIsValueValid(fieldValue > 0);
        } catch (NumberFormatException e) {
            editText.setIsValueValid(false);
        }

        return fieldValue;
    }

	/**
	 * Setting a new adapter replaces the spinner's list with enumArray, so handleSpinTypeSelected
	 * can call this again to narrow or restore a spinner's choices.
	 */
	private void initSpinner(final int idRes, EnumInterface[] enumArray) {

		Spinner spinner = (Spinner) findViewById(idRes);
		spinner.setOnItemSelectedListener(this);

		EnumSpinnerAdapter adapter =
				new EnumSpinnerAdapter(this, enumArray);
		spinner.setAdapter(adapter);
	}

	/**
	 * Same as initSpinner but with the measurement adapter, used for the pane thickness and
	 * distance spinners.
	 */
	private void initMeasurementSpinner(final int idRes, EnumMeasurementInterface[] enumArray) {

		Spinner spinner = (Spinner) findViewById(idRes);
		spinner.setOnItemSelectedListener(this);

		EnumMeasurementSpinnerAdapter adapter =
				new EnumMeasurementSpinnerAdapter(this, enumArray);
		spinner.setAdapter(adapter);
	}

	/**
	 * Runs at creation and again after a unit change. It re-reads the unit setting before setting
	 * the hints, so the hints and validField both follow the new units.
	 */
	private void fillWidgets() {

		ApprovalProxy approvalProxy = (ApprovalProxy) Model.INSTANCE.getProxy("proxy.approval");
		measurementUnits = Settings.getMeasurementUnits();

		EditText editGlassAndWindowInfo = (EditText) findViewById(R.id.editGlassAndWindowInfo);
		// Shows the window type already chosen on the approval proxy; getGlassWindowInfo copies
		// the same type from the proxy into the record.
		editGlassAndWindowInfo.setText(approvalProxy.getWindowType().getName());

		EditText editWidth = (EditText) findViewById(R.id.editWidth);
		EditText editHeight = (EditText) findViewById(R.id.editHeight);

		// Any unit other than MM gets the inch hint.
		if (MeasurementUnits.MM.equals(measurementUnits)) {
			editWidth.setHint(R.string.mm);
			editHeight.setHint(R.string.mm);	
		} else {
			editWidth.setHint(R.string.in);
			editHeight.setHint(R.string.in);			
		}
		
		// Labels for the required inputs get the required marking. SHGC, manufacturer, the
		// laminated descriptions, interior pane thickness and the checkboxes are not among them.
		ActivityUtils.markAsRequired(this, R.id.textWidth, R.string.width);
		ActivityUtils.markAsRequired(this, R.id.textHeight, R.string.height);
		ActivityUtils.markAsRequired(this, R.id.textFramingSystem, R.string.framingSystem);
		ActivityUtils.markAsRequired(this, R.id.textExteriorPane, R.string.exteriorPane);
		ActivityUtils.markAsRequired(this, R.id.textExteriorPaneThickness, R.string.exteriorPaneThickness);
		ActivityUtils.markAsRequired(this, R.id.textInteriorPane, R.string.interiorPane);
		ActivityUtils.markAsRequired(this, R.id.textSealantCondition, R.string.sealantCondition);
		ActivityUtils.markAsRequired(this, R.id.textAdjacentReflectiveSurfaces, R.string.adjacentReflectiveSurfaces);
		ActivityUtils.markAsRequired(this, R.id.textRegisterIs, R.string.registerIs);
		ActivityUtils.markAsRequired(this, R.id.textType, R.string.type);
		ActivityUtils.markAsRequired(this, R.id.textColor, R.string.color);
		ActivityUtils.markAsRequired(this, R.id.textDistanceFromWindow, R.string.windowTreatmentDistanceFromWindow);	
	}

    /**
     * Keeps the color and distance spinners in step with the chosen shading type. Choosing NONE
     * narrows both to a single N_A entry. Choosing any other type restores the full lists, but
     * only when color has exactly one item, so a list that is already full keeps its current
     * selection instead of being reset.
     */
    private void handleSpinTypeSelected() {

        // The id the adapter reports for the selected item is passed to getValueOf, the same
        // lookup getGlassWindowInfo uses for every spinner.
        IndoorShading.Type type = IndoorShading.Type.getValueOf((int) mSpinnerType.getSelectedItemId());

        if (IndoorShading.Type.NONE.equals(type)) {

            initSpinner(R.id.spinColor, new IndoorShading.Color[] {IndoorShading.Color.N_A});
            initMeasurementSpinner(R.id.spinDistanceFromWindow, new WindowTreatmentDistance[] {WindowTreatmentDistance.N_A});

        } else if (mSpinnerColor.getCount() == 1) {
            initSpinner(R.id.spinColor, IndoorShading.Color.values());
            initMeasurementSpinner(R.id.spinDistanceFromWindow, WindowTreatmentDistance.values());
        }
    }

    /**
     * The form must be gathered before isFull is checked, because width and height are the only
     * parts written earlier. An incomplete record shows an error and stays on this screen. A full
     * one is stored on the approval proxy, and the next step opens for a result that
     * onActivityResult handles.
     */
    private void handleNextClick() {

        getGlassWindowInfo();

        if (!glassWindowInfo.isFull()) {
            DialogHelper.showAllert(GlassWindowInfoActivity.this, R.string.error, R.string.pleaseCompleteAllFields);
        } else {
            ApprovalProxy approvalProxy = (ApprovalProxy) Model.INSTANCE.getProxy("proxy.approval");
            approvalProxy.setGlassWindowInfo(glassWindowInfo);

            OutdoorShadingActivity.launchActivityForResult(GlassWindowInfoActivity.this);
        }
    }

    /**
     * Builds new empty sections on every call and fills them from the current widgets, so anything
     * set by an earlier press is replaced rather than merged. Width and height are not read here;
     * they come from the watchers.
     */
    private void getGlassWindowInfo() {

        ApprovalProxy approvalProxy = (ApprovalProxy) Model.INSTANCE.getProxy("proxy.approval");

        LowEWindowDetails lowEWindowDetails = LowEWindowDetails.createEmpty();
        GlassTypes glassTypes = GlassTypes.createEmpty();
        IndoorShading indoorShading = IndoorShading.createEmpty();

        EditText editWindowManufacturer = (EditText) findViewById(R.id.editWindowManufacturer);
        CheckBox cbStructuralGlazingPocket = (CheckBox) findViewById(R.id.cbStructuralGlazingPocket);

        CheckBox cbHeatingCoolingRegister = (CheckBox) findViewById(R.id.cbHeatingCoolingRegister);
        CheckBox cbPreviousGlassFailure = (CheckBox) findViewById(R.id.cbPreviousGlassFailure);

        // Blank text fields are left unset, so the section keeps whatever createEmpty gave it, and
        // isFull judges those defaults.
        String manufacturer = editWindowManufacturer.getText().toString().trim();
        if (!manufacturer.contentEquals("")) {
            lowEWindowDetails.setWindwowManufacturer(manufacturer);
        }

        // Text that does not parse as a float is ignored, leaving the SHGC at its empty default as
        // if the field were blank.
        try {
            String shgcText = mEditWindowSHGC.getText().toString().trim();

            if (!shgcText.contentEquals("")) {
                lowEWindowDetails.setWindwowSHGC(Float.parseFloat(shgcText));
            }

        } catch (NumberFormatException e) {
        }

        // Spinners are read by selected item id, the same mapping handleSpinTypeSelected uses, so
        // a color or distance spinner narrowed to N_A yields N_A here.
        lowEWindowDetails.setFramingSystem(FramingSystem.getValueOf((int) mSpinnerFramingSystem.getSelectedItemId()));

        // --- GLASS TYPE ---

        glassTypes.setExteriorPane(Pane.getValueOf((int) mSpinnerExteriorPane.getSelectedItemId()));

        String descriptionLaminated = mEditDescriptionIfLaminated.getText().toString().trim();
        if (!descriptionLaminated.contentEquals("")) {
            glassTypes.setDescriptionIfLimited(descriptionLaminated);
        }

        glassTypes.setExteriorPaneThickness(PaneThickness.getValueOf((int) mSpinnerExteriorPaneThickness.getSelectedItemId()));
        glassTypes.setInteriorPane(Pane.getValueOf((int) mSpinnerInteriorPane.getSelectedItemId()));

        String descriptionLaminated2 = mEditDescriptionIfLaminated2.getText().toString().trim();
        if (!descriptionLaminated2.contentEquals("")) {
            glassTypes.setDescriptionIfLimited2(descriptionLaminated2);
        }

        glassTypes.setInteriorPaneThickness(PaneThickness.getValueOf((int) mSpinnerInteriorPaneThickness.getSelectedItemId()));
        glassTypes.setPeviousGlassFailure(cbPreviousGlassFailure.isChecked());
        glassTypes.setSealantCondition(SealantCondition.getValueOf((int) mSpinnerSealantCondition.getSelectedItemId()));
        glassTypes.setStructuralGlazingPocket(cbStructuralGlazingPocket.isChecked());
        glassTypes.setAdjacentReflectiveSurfaces(AdjacentReflectiveSurfaces.getValueOf((int) mSpinnerAdjacentReflectiveSurfaces.getSelectedItemId()));
        // The heating/cooling register checkbox is stored through setBetweenGlass, next to the
        // register selection below.
        glassTypes.setBetweenGlass(cbHeatingCoolingRegister.isChecked());
        glassTypes.setRegister(Register.getValueOf((int) mSpinnerRegisterIs.getSelectedItemId()));

        // --- INDOOR SHADING ---
        indoorShading.setColor(IndoorShading.Color.getValueOf((int) mSpinnerColor.getSelectedItemId()));
        indoorShading.setType(IndoorShading.Type.getValueOf((int) mSpinnerType.getSelectedItemId()));
        indoorShading.setWindowTreatmentDistance(WindowTreatmentDistance.getValueOf((int) mSpinnerDistanceFromWindow.getSelectedItemId()));

        // The window type is taken from the proxy; the text shown in editGlassAndWindowInfo is
        // never read back.
        glassWindowInfo.setWindowType(approvalProxy.getWindowType());
        glassWindowInfo.setLowEWindowDetails(lowEWindowDetails);
        glassWindowInfo.setGlassTypes(glassTypes);
        glassWindowInfo.setIndoorShading(indoorShading);
	}

	/**
	 * Required by the listener interface; losing a selection changes nothing here.
	 */
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
	}

}
