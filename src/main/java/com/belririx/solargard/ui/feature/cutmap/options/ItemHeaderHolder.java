/*
 * Binds the header row of the cut map options list. That row is one cut spacing field whose text,
 * validity mark, hint and unit label follow the measurement units currently in Settings. Each view
 * holder gets a single text watcher that forwards every edit to the shared action listener.
 * ItemHeader carries the spacing text between binds and starts from the default spacing formatted
 * in the current units.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.view.EnhancedEditText;

class ItemHeaderHolder {
    /**
     * Receives every cut spacing edit; when it is null, edits are simply not reported.
     */
    private CutMapOptionsAdapter.ActionListener mActionListener;

    private StringProvider mStringProvider;

    ItemHeaderHolder(CutMapOptionsAdapter.ActionListener actionListener, StringProvider stringProvider) {
        mActionListener = actionListener;
        mStringProvider = stringProvider;
    }

    void bind(HeaderViewHolder holder, ItemHeader data) {
        // On a rebind the watcher from an earlier bind is already attached, so this setText also
        // fires it and the listener receives the bound text.
        holder.editCutSpacing.setText(data.cutSpacingText);
        // Validity is checked against the limits in the current units; empty or non-numeric text
        // is marked invalid.
        holder.editCutSpacing.setIsValueValid(Utils.isCutSpacingValueValid(data.cutSpacingText));
        // The hint shows the allowed range in the current units; in inches the limits print as
        // "0.5" and "2".
        holder.editCutSpacing.setHint(mStringProvider.getString(R.string.cut_spacing_hint_format,
                Utils.getInchMmValueString(Utils.CUT_SPACING_MIN_VALUE_INCHES),
                Utils.getInchMmValueString(Utils.CUT_SPACING_MAX_VALUE_INCHES),
                getMeasurementUnitStringLong()));

        // The flag lives on the view holder, so a reused holder keeps one watcher instead of
        // gaining another per bind, which would report each edit several times.
        if (!holder.cutSpacingWatcherAdded) {
            addTextChangedListener(holder.editCutSpacing);
            holder.cutSpacingWatcherAdded = true;
        }

        // Inches allow a decimal point, while millimetres accept whole numbers only, matching the
        // rounded millimetre limits. A unit other than these two leaves the label and input type
        // as they were.
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
            holder.txtCutSpacingMeasurementUnits.setText(mStringProvider.getString(R.string.cut_spacing_measurement_units_format,
                    mStringProvider.getString(R.string.in)));
            holder.editCutSpacing.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        } else if (Settings.getMeasurementUnits() == MeasurementUnits.MM) {
            holder.txtCutSpacingMeasurementUnits.setText(mStringProvider.getString(R.string.cut_spacing_measurement_units_format,
                    mStringProvider.getString(R.string.mm)));
            holder.editCutSpacing.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    /**
     * Any unit other than INCH falls back to the millimetre string.
     */
    private String getMeasurementUnitStringLong() {
        return (Settings.getMeasurementUnits() == MeasurementUnits.INCH) ?
                mStringProvider.getString(R.string.measure_inches) :
                mStringProvider.getString(R.string.mm);
    }

    private void addTextChangedListener(EnhancedEditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                // Fires for every change, including those made by setText, and passes both the
                // field and its new text.
                if (mActionListener != null) {
                    mActionListener.onCutSpacingTextChanged(editText, text);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * An inner class, so instances are created through a holder; the spacing is kept as text and
     * is not parsed here.
     */
    class ItemHeader extends CutMapOptionsAdapter.BaseItemData {
        private String cutSpacingText;

        ItemHeader(long id) {
            super(id);
            cutSpacingText = Utils.getInchMmValueString(Utils.CUT_SPACING_DEFAULT_VALUE_INCHES);
        }

        String getCutSpacingString() {
            return cutSpacingText;
        }

        void setCutSpacingString(String cutSpacingText) {
            this.cutSpacingText = cutSpacingText;
        }
    }

    static class HeaderViewHolder extends CutMapOptionsAdapter.BaseViewHolder {
        private TextView txtCutSpacingMeasurementUnits;
        private EnhancedEditText editCutSpacing;
        /**
         * Set once the first bind attaches the watcher and never cleared.
         */
        private boolean cutSpacingWatcherAdded;

        HeaderViewHolder(View itemView) {
            super(itemView, R.id.view_empty, false);

            txtCutSpacingMeasurementUnits = (TextView) itemView.findViewById(R.id.txt_cut_spacing_measurement_units);
            editCutSpacing = (EnhancedEditText) itemView.findViewById(R.id.edit_cut_spacing);
        }
    }
}
