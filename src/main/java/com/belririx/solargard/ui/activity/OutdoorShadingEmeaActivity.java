/*
 * Collects an outdoor-shading questionnaire, saves it with the other approval data as a CSV file,
 * and hands that file to an email intent. onCreate builds the views and fills the two dropdowns.
 * It registers this activity as the checked-change listener for seven radio buttons and as the
 * click listener for submit, then checks the "none" option. The radio buttons are kept exclusive
 * by hand: onCheckedChanged calls clearSelected, and both use the skipHandling flag so that
 * clearSelected's own unchecks do not re-enter the handler. Submitting first checks storage
 * permission. submitEmail then runs either at once or from onRequestPermissionsResult, sets
 * RESULT_OK and finishes.
 */
package com.belririx.solargard.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ApprovalProxyEmea;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.OutdoorShadingEmea;
import com.belririx.solargard.domain.vo.OutdoorShadingShapeEmea;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.adapter.DefaultSpinnerTextAdapter;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;
import com.belririx.solargard.ui.view.OutdoorShadingRadioButton;
import com.belririx.solargard.utils.IntentHelper;
import com.belririx.solargard.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutdoorShadingEmeaActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code that links the storage permission prompt to its answer in
     * onRequestPermissionsResult.
     */
    private static final int EMAIL_REPORT_STORAGE_PERMISSION_REQUEST = 101;

    private EnhancedSpinnerView dropdownPreviousFailure;
    private EnhancedSpinnerView dropdownShadingAmount;
    private EditText editTextComments;
    /**
     * Holds "none" plus the six shape options in the order initView adds them; clearSelected walks
     * this list to uncheck all but the chosen button.
     */
    private List<RadioButton> radioButtons = new ArrayList<>();

    /**
     * View id of the last button reported checked; getOutdoorShading turns it into a shape through
     * OutdoorShadingShapeEmea.getValueOf.
     */
    private int selectedRadioButtonId;

    /**
     * True only while clearSelected is unchecking buttons, so the change events those calls raise
     * are dropped instead of overwriting the selection.
     */
    private boolean skipHandling = false;

    public static void startActivity(Activity context) {
        context.startActivity(new Intent(context, OutdoorShadingEmeaActivity.class));
    }

    public static void startActivityForResult(Activity context) {
        // Uses the outdoor-shading request code so the caller can recognise the RESULT_OK that
        // submitEmail sets.
        context.startActivityForResult(new Intent(context, OutdoorShadingEmeaActivity.class), Launcher.RequestCode.OUTDOOR_SHADING_ACTIVITY.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_outdoor_shading_emea);
        setScreenTitle(R.string.approvalChecklist);
        initView();
        // fillView must follow initView: checking "none" fires onCheckedChanged, which needs the
        // listeners and the radioButtons list already in place, so the default choice gets
        // recorded in selectedRadioButtonId.
        fillView();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The handler does not look at isChecked, so without this guard every uncheck made by
        // clearSelected would overwrite selectedRadioButtonId with the button just cleared.
        if (skipHandling) return;
        // Example: tapping diagonal while horizontal is checked records diagonal's id, then
        // clearSelected unchecks horizontal and the five other buttons.
        selectedRadioButtonId = buttonView.getId();
        clearSelected(selectedRadioButtonId);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is routed here; any other id falls through with no action.
        switch (v.getId()) {
            case R.id.button_submit:
                requestPermissionForEmailReport();
                break;
        }
    }

    private void initView() {
        dropdownPreviousFailure = (EnhancedSpinnerView) findViewByIdCast(R.id.spin_previous_failure);
        initDropdown(dropdownPreviousFailure, R.array.previous_failure);

        // "None" is a plain RadioButton while the six shapes are OutdoorShadingRadioButton; all
        // seven share this handler and the same list.
        RadioButton radioNone = (RadioButton) findViewByIdCast(R.id.radio_none);
        radioNone.setOnCheckedChangeListener(this);
        radioButtons.add(radioNone);
        OutdoorShadingRadioButton horizontal = (OutdoorShadingRadioButton) findViewByIdCast(R.id.radio_shape_horizontal);
        horizontal.setOnCheckedChangeListener(this);
        radioButtons.add(horizontal);
        OutdoorShadingRadioButton diagonal = (OutdoorShadingRadioButton) findViewByIdCast(R.id.radio_shape_diagonal);
        diagonal.setOnCheckedChangeListener(this);
        radioButtons.add(diagonal);
        OutdoorShadingRadioButton vertical_horizontal = (OutdoorShadingRadioButton) findViewByIdCast(R.id.radio_shape_vertical_horizontal);
        vertical_horizontal.setOnCheckedChangeListener(this);
        radioButtons.add(vertical_horizontal);
        OutdoorShadingRadioButton horizontal_diagonal = (OutdoorShadingRadioButton) findViewByIdCast(R.id.radio_shape_horizontal_diagonal);
        horizontal_diagonal.setOnCheckedChangeListener(this);
        radioButtons.add(horizontal_diagonal);
        OutdoorShadingRadioButton double_diagonal_1 = (OutdoorShadingRadioButton) findViewByIdCast(R.id.radio_shape_double_diagonal_1);
        double_diagonal_1.setOnCheckedChangeListener(this);
        radioButtons.add(double_diagonal_1);
        OutdoorShadingRadioButton double_diagonal_2 = (OutdoorShadingRadioButton) findViewByIdCast(R.id.radio_shape_double_diagonal_2);
        double_diagonal_2.setOnCheckedChangeListener(this);
        radioButtons.add(double_diagonal_2);

        dropdownShadingAmount = (EnhancedSpinnerView) findViewByIdCast(R.id.spin_shading_amount);
        initDropdown(dropdownShadingAmount, R.array.shading_amount);


        editTextComments = (EditText) findViewByIdCast(R.id.edit_comments);

        View submit = findViewById(R.id.button_submit);
        submit.setOnClickListener(this);
        // The touch listener sees events before the click listener, so a true return from
        // DoubleClickFilter's onTouch would stop the click from reaching onClick.
        submit.setOnTouchListener(new DoubleClickFilter());
    }

    private void fillView() {
        RadioButton radioNone = (RadioButton) findViewById(R.id.radio_none);
        // Starting with "none" checked means a shape id is always recorded, even if the user never
        // touches the shape options.
        radioNone.setChecked(true);
    }

    /**
     * Fills a dropdown with the given string-array resource through the shared text adapter,
     * keeping the resource order.
     */
    private void initDropdown(EnhancedSpinnerView dropdown, int resId) {
        String[] items = getResources().getStringArray(resId);

        DefaultSpinnerTextAdapter adapter = new DefaultSpinnerTextAdapter(this, items);
        dropdown.setAdapter(adapter);
    }

    private void submitEmail() {
        // The approval proxy is shared model state, so the shading answers are stored on it before
        // getCsvData builds the CSV.
        ApprovalProxyEmea proxy = (ApprovalProxyEmea) Model.INSTANCE.getProxy("proxy.approval.emea");
        proxy.setOutdoorShading(getOutdoorShading());
        // The file is named after the dealer's company name inside the approvalinfo folder, and
        // that folder is created before the file is written.
        String fileName = "/.solargard/approvalinfo/" + Settings.getDealerInfo().getCompanyName() + ".csv";
        String data = proxy.getCsvData();
        Utils.createDir(Utils.getFullFilePath("/.solargard/approvalinfo/"));
        File file = Utils.createFile(fileName, data);
        // The result is set and the activity finished right after the email intent is handed off,
        // without waiting for any outcome from the mail app.
        IntentHelper.sendEmail(this, Settings.APPROVAL_INFO_MAIL, "Film to Glass Application", Settings.APPROVAL_INFO_BODY, file);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Reads the current dropdown selections and the trimmed comment into a new value object; the
     * shape comes from the stored button id rather than from querying the buttons.
     */
    private OutdoorShadingEmea getOutdoorShading() {
        OutdoorShadingEmea outdoorShading = new OutdoorShadingEmea();
        outdoorShading.setPreviousFailure(dropdownPreviousFailure.getSelectedItem().toString().trim());
        outdoorShading.setOutdoorShadingShape(OutdoorShadingShapeEmea.getValueOf(selectedRadioButtonId));
        outdoorShading.setShadingAmount(dropdownShadingAmount.getSelectedItem().toString().trim());
        outdoorShading.setComments(editTextComments.getText().toString().trim());
        return outdoorShading;
    }

    /**
     * Unchecks every listed button whose id differs from the given one, with skipHandling raised
     * around the loop so the resulting callbacks are ignored.
     */
    private void clearSelected(int id) {
        skipHandling = true;
        for (RadioButton radioButton : radioButtons) {
            if (radioButton.getId() != id) {
                radioButton.setChecked(false);
            }
        }
        // Lowered after the loop so the next user selection is handled again.
        skipHandling = false;
    }

    private void requestPermissionForEmailReport() {
        // Only WRITE_EXTERNAL_STORAGE is checked here, while both the read and write permissions
        // are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, EMAIL_REPORT_STORAGE_PERMISSION_REQUEST
            );
        } else {
            submitEmail();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case EMAIL_REPORT_STORAGE_PERMISSION_REQUEST:
                // Only the first entry of grantResults decides whether to send; an empty array
                // counts as denied and shows the toast.
                if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    submitEmail();
                } else {
                    Toast.makeText(this, R.string.no_permission_granted, Toast.LENGTH_LONG).show();
                }
        }

    }
}
