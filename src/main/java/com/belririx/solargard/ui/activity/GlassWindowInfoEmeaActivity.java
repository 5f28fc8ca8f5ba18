package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ApprovalProxyEmea;
import com.belririx.solargard.domain.vo.GlassInfoWindowEmeaPane;
import com.belririx.solargard.domain.vo.GlassWindowInfoEmea;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.fragment.GlassPaneEmeaPartialFragment;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.view.EnhancedEditText;

/**
 * Glass and window step of the EMEA approval checklist. It gathers the glass values and the single,
 * double and triple pane forms declared in its layout into a GlassWindowInfoEmea, then moves on to
 * outdoor shading.
 */
public class GlassWindowInfoEmeaActivity extends BaseActivity implements View.OnClickListener {

    private EnhancedEditText editVisibleLightTransmission;
    private EnhancedEditText editGValue;
    private EnhancedEditText editUValue;
    private EnhancedEditText editManufacturerBrand;
    private GlassPaneEmeaPartialFragment singlePane;
    private GlassPaneEmeaPartialFragment doublePane;
    private GlassPaneEmeaPartialFragment triplePane;

    /**
     * The caller closes the checklist when this request code comes back.
     */
    public static void startActivityForResult(Activity activity) {
        activity.startActivityForResult(new Intent(activity, GlassWindowInfoEmeaActivity.class),
                Launcher.RequestCode.GLASS_WINDOW_INFO_ACTIVITY.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_glass_window_info_emea);
        setScreenTitle(R.string.approvalChecklist);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Outdoor shading sent the report, so the whole checklist chain unwinds.
        if (requestCode == Launcher.RequestCode.OUTDOOR_SHADING_ACTIVITY.getId()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_next:
                handleNextClick();
                break;
        }
    }

    private void initView() {
        editVisibleLightTransmission = findViewByIdCast(R.id.editVisibleLightTransmission);
        editGValue = findViewByIdCast(R.id.editGValue);
        editUValue = findViewByIdCast(R.id.editUValue);
        editManufacturerBrand = findViewByIdCast(R.id.editManufacturerBrand);

        singlePane = (GlassPaneEmeaPartialFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentSinglePane);
        doublePane = (GlassPaneEmeaPartialFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentDoublePane);
        triplePane = (GlassPaneEmeaPartialFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentTriplePane);

        // Focus runs through the glass values and then through the three pane forms in turn.
        editVisibleLightTransmission.setNextFocusableView(editGValue);
        editGValue.setNextFocusableView(editUValue);
        editUValue.setNextFocusableView(editManufacturerBrand);
        editManufacturerBrand.setNextFocusableView(singlePane.getIncomingFocusView());
        singlePane.setOutgoingFocusView(doublePane.getIncomingFocusView());
        doublePane.setOutgoingFocusView(triplePane.getIncomingFocusView());

        View buttonNext = findViewById(R.id.button_next);
        buttonNext.setOnClickListener(this);
        buttonNext.setOnTouchListener(new DoubleClickFilter());
    }

    private void handleNextClick() {
        if (!singlePane.isFormCompleted() || !doublePane.isFormCompleted() || !triplePane.isFormCompleted()) {
            showAlert(R.string.error, R.string.pleaseCompleteAllFields);
            return;
        }

        GlassWindowInfoEmea glassWindowInfo = new GlassWindowInfoEmea();
        glassWindowInfo.setVisibleLightTransmission(editVisibleLightTransmission.getText().toString().trim());
        glassWindowInfo.setGValue(editGValue.getText().toString().trim());
        glassWindowInfo.setUValue(editUValue.getText().toString().trim());
        glassWindowInfo.setManufacturerBrand(editManufacturerBrand.getText().toString().trim());
        fillPane(glassWindowInfo.getSinglePane(), singlePane);
        fillPane(glassWindowInfo.getDoublePane(), doublePane);
        fillPane(glassWindowInfo.getTriplePane(), triplePane);

        ApprovalProxyEmea approvalProxy = (ApprovalProxyEmea) Model.INSTANCE.getProxy("proxy.approval.emea");
        approvalProxy.setGlassWindowInfo(glassWindowInfo);

        OutdoorShadingEmeaActivity.startActivityForResult(this);
    }

    private void fillPane(GlassInfoWindowEmeaPane pane, GlassPaneEmeaPartialFragment form) {
        pane.setAirSpaceThickness(form.getAirSpaceThicknessValue());
        pane.setCoatingSurface1(form.getCoatingSurface1Value());
        pane.setGlassThickness(form.getGlassThicknessValue());
        pane.setGlassColor(form.getGlassColorValue());
        pane.setOther(form.getOtherValue());
        pane.setLaminated(form.getLaminatedValue());
        pane.setStrength(form.getStrengthValue());
        pane.setCoatingSurface2(form.getCoatingSurface2Value());
    }
}
