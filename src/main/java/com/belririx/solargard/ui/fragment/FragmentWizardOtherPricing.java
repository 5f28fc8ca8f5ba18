/*
 * Edits five extra pricing values: ladder charges, sealant attachment, film removal, french pane
 * premium and tax rate. Each resume runs initView and then fillView. initView binds the fields,
 * adds input filters and sets hints and labels. fillView loads the fields from the shared
 * otherPricing object. Every text change in a field is parsed into that same object, and the whole
 * object is stored again through Settings.setOtherPricing. initView reads measurementUnits, so
 * onActivityCreated must set it first, and the fragment lifecycle runs onActivityCreated before
 * onResume.
 */
package com.belririx.solargard.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.util.EditTextFilter;

public class FragmentWizardOtherPricing extends Fragment
{
    private MeasurementUnits measurementUnits;
    /**
     * Looked up by key from the Model registry and cast, this is used only in fillView to turn the
     * current currency id into a sign.
     */
    private final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");

    TextView textLadderChargesCurrency;
    TextView textSealantAttachmentCurrency;
    TextView textFilmRemovalCurrency;

    private EditText editLadderCharges;
    private EditText editSealantAttachment;
    private EditText editFilmRemoval;
    private EditText editFrenchPane;
    private EditText editTaxRate;

    /**
     * The set has weak keys and records the EditText instances that already carry a watcher.
     * initView runs on every resume and finds the same views again, so without this set each
     * resume would add another watcher. Every keystroke would then store the settings once per
     * watcher.
     */
    private final Set<EditText> watchedEdits = Collections.newSetFromMap(new WeakHashMap<EditText, Boolean>());

    /**
     * The object is read once when the fragment is built. Every watcher changes this single
     * instance and writes it back whole.
     */
    private OtherPricing otherPricing = Settings.getOtherPricing();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.view_other_pricing_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // This must be set before onResume calls initView, because initView calls equals on it.
        measurementUnits = Settings.getMeasurementUnits();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        initView();
        fillView();
    }

    @Override
    public void onPause() 
    {
    	super.onPause();
    	// The flag is set on every pause, whether or not any value was changed.
    	Settings.setBaseSettingOpened(true);
    }

    private void initView()
    {
        // When there is no view hierarchy yet there is nothing to bind, so no fields or watchers
        // are set up.
        if (getView() == null)
        {
            return;
        }
            textLadderChargesCurrency = (TextView) getView().findViewById(R.id.txt_ladder_charges_currency);
            textSealantAttachmentCurrency = (TextView) getView().findViewById(R.id.txt_sealant_attachment_currency);
            textFilmRemovalCurrency = (TextView) getView().findViewById(R.id.txt_film_removal_currency);

            editLadderCharges = (EditText) getView().findViewById(R.id.editLadderCharges);
            addTextChangedListener(editLadderCharges);
            // The three money fields use DecimalFilter, and the two percentage fields below use
            // PercentDecimalFilter.
            editLadderCharges.setFilters(new InputFilter[]{new EditTextFilter.DecimalFilter()});

            editSealantAttachment = (EditText) getView().findViewById(R.id.editSealantAttachment);
            addTextChangedListener(editSealantAttachment);
            editSealantAttachment.setFilters(new InputFilter[]{new EditTextFilter.DecimalFilter()});

            editFilmRemoval = (EditText) getView().findViewById(R.id.editFilmRemoval);
            addTextChangedListener(editFilmRemoval);
            editFilmRemoval.setFilters(new InputFilter[]{new EditTextFilter.DecimalFilter()});

            editFrenchPane = (EditText) getView().findViewById(R.id.editFrenchPanePremium);
            addTextChangedListener(editFrenchPane);
            editFrenchPane.setFilters(new InputFilter[]{new EditTextFilter.PercentDecimalFilter()});
        
            editTaxRate = (EditText) getView().findViewById(R.id.editTaxRate);
            addTextChangedListener(editTaxRate);
            editTaxRate.setFilters(new InputFilter[]{new EditTextFilter.PercentDecimalFilter()});

            // In MM mode the hints change to price per square metre or per linear metre; in any
            // other unit the layout's own hints stay.
            if(measurementUnits.equals(MeasurementUnits.MM))
            {
                editLadderCharges.setHint(R.string.price_sqm);
                editSealantAttachment.setHint(R.string.price_lm);
                editFilmRemoval.setHint(R.string.price_sqm);
            }
            // Region id 6 gets the gstRate label, and every other region id gets taxRate.
            if(Settings.getCurrentRegion() != 6)
            {
                ((TextView)getView().findViewById(R.id.txtTaxRate)).setText(R.string.taxRate);
            }
            else
            {
                ((TextView)getView().findViewById(R.id.txtTaxRate)).setText(R.string.gstRate);
            }

    }

    private void fillView()
    {
        // If the currency lookup returns null, the labels are set to an empty string instead of
        // keeping an old sign.
        Currency currency = regionProxy.getCurrencyById(Settings.getCurrentCurrency());
        String currencySign = "";
        if (currency != null)
        {
            currencySign = currency.getSign();
        }
        textLadderChargesCurrency.setText(currencySign);
        textSealantAttachmentCurrency.setText(currencySign);
        textFilmRemovalCurrency.setText(currencySign);

        otherPricing.getLadderCharges();
        // setText fires the watcher added in initView. Filling the view therefore also parses the
        // formatted text back and stores it through Settings.setOtherPricing.
        editLadderCharges.setText(String.valueOf(Settings.DECIMAL_FORMAT.format(otherPricing.getLadderCharges())));

        editSealantAttachment.setText(String.valueOf(Settings.DECIMAL_FORMAT.format(otherPricing.getSealantAttachment())));
        editFilmRemoval.setText(String.valueOf(Settings.DECIMAL_FORMAT.format(otherPricing.getFilmRemoval())));

        // A zero premium leaves the field untouched, so it shows its hint or earlier text instead
        // of "0.0". Other values use String.valueOf, so 12.5f shows as "12.5" and not in
        // DECIMAL_FORMAT.
        float frenchPaneTaxRate = otherPricing.getFrenchPanePremium();
        if (frenchPaneTaxRate != 0)
        {
            editFrenchPane.setText(String.valueOf(frenchPaneTaxRate));
        }
        editTaxRate = (EditText) getView().findViewById(R.id.editTaxRate);

        // The tax rate follows the same rule: zero is not written, and any other value is shown
        // with String.valueOf.
        float taxRate = otherPricing.getTaxPercentFloat();
        if (taxRate != 0)
        {
            editTaxRate.setText(String.valueOf(taxRate));
        }

    }

    /**
     * Text that is empty or cannot be parsed becomes 0. For example, clearing a field or leaving
     * only "." stores 0, while "12." parses to 12.0.
     */
    private float getFloatValue(String value)
    {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e)
        {
            return 0f;
        }
    }

    /**
     * The set's add returns false when this EditText is already watched, so each instance gets at
     * most one watcher.
     */
    private void addTextChangedListener(final EditText editText) {
        if (!watchedEdits.add(editText))
        {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() 
        {
            @Override
            public void afterTextChanged(Editable editable)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }
            
            // This runs for user typing and also for the setText calls in fillView. It picks the
            // field by view id, parses the whole current text, sets that one field and saves the
            // full object. Ids not listed fall to default and change nothing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            	// The full text is read again on each change. Typing "1", then "15", then "15.5"
            	// stores 1.0, then 15.0, then 15.5.
            	String str = editText.getText().toString();
            	float addValue;
            	switch (editText.getId())
            	{
                    case R.id.editFrenchPanePremium:
                        addValue = getFloatValue(str);
                        otherPricing.setFrenchPanePremium(addValue);
                        Settings.setOtherPricing(otherPricing);
                        break;
                    case R.id.editLadderCharges:
                        addValue = getFloatValue(str);
                        otherPricing.setLadderCharges(addValue);
                        Settings.setOtherPricing(otherPricing);
                        break;
                    case R.id.editSealantAttachment:
                        addValue = getFloatValue(str);
                        otherPricing.setSealantAttachment(addValue);
                        Settings.setOtherPricing(otherPricing);
                        break;
                    case R.id.editFilmRemoval:
                        addValue = getFloatValue(str);
                        otherPricing.setFilmRemoval(addValue);
                        Settings.setOtherPricing(otherPricing);
                        break;
                    case R.id.editTaxRate:
                        addValue = getFloatValue(str);
                        otherPricing.setTaxPercentFloat(addValue);
                        Settings.setOtherPricing(otherPricing);
                        break;
                    default:
                        break;
                }
            }
        });
    }
}
