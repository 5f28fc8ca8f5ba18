/*
 * Shows one film's name with a spinner of its width options and keeps the chosen index on the
 * row's data object. Because the index lives on ItemFilmDropDown rather than in the view, a
 * recycled row gets its choice back on rebind, and the adapter's getFilmWidthList reads it through
 * getSelectedDetails.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.pitape.calculator.FilmDetailsSpinnerAdapter;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;

import java.util.List;

class ItemFilmDropDownHolder {

    private CutMapOptionsAdapter.ActionListener mActionListener;
    private boolean mIsImperialMeasurementUnits;
    private String mMeasurementString;
    private StringProvider mStringProvider;

    ItemFilmDropDownHolder(CutMapOptionsAdapter.ActionListener actionListener, StringProvider stringProvider) {
        mActionListener = actionListener;
        mStringProvider = stringProvider;
        // The units are read once at construction, so a later change to the setting is not seen by
        // this holder.
        mIsImperialMeasurementUnits = Settings.getMeasurementUnits() == MeasurementUnits.INCH;
        mMeasurementString = MeasurementUnits.INCH.equals(Settings.getMeasurementUnits()) ?
                mStringProvider.getString(R.string.measure_inch_short) : mStringProvider.getString(R.string.measure_mmeters_short);
    }

    void bind(final FilmDropDownViewHolder holder, final ItemFilmDropDown item) {
        holder.txtFilmName.setText(item.filmName);
        // A new spinner adapter is built on each bind from this row's own details list.
        FilmDetailsSpinnerAdapter adapter = new FilmDetailsSpinnerAdapter(holder.itemView.getContext(), item.filmDetailsList);
        holder.dropDownFilmWidth.setAdapter(adapter);
        // Restores the stored choice before the listener is attached.
        holder.dropDownFilmWidth.setSelection(item.selectedItem);
        holder.dropDownFilmWidth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the choice back so that getSelectedDetails returns it later.
                item.selectedItem = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    static class FilmDropDownViewHolder extends CutMapOptionsAdapter.BaseViewHolder {
        private TextView txtFilmName;
        private EnhancedSpinnerView dropDownFilmWidth;

        FilmDropDownViewHolder(View itemView) {
            // Passes R.id.view_empty as the handle id and false for long-press drag.
            super(itemView, R.id.view_empty, false);
            txtFilmName = (TextView) itemView.findViewById(R.id.txt_film_name);
            dropDownFilmWidth = (EnhancedSpinnerView) itemView.findViewById(R.id.drop_down_film_width);
        }
    }

    class ItemFilmDropDown extends CutMapOptionsAdapter.BaseItemData {
        private String filmName;
        private List<FilmDetails> filmDetailsList;
        /**
         * Index into filmDetailsList, starting at the first entry.
         */
        private int selectedItem = 0;

        ItemFilmDropDown(long listItemId, String filmName, List<FilmDetails> filmDetails) {
            super(listItemId);
            this.filmName = filmName;
            this.filmDetailsList = filmDetails;
        }

        FilmDetails getSelectedDetails() {
            // Throws IndexOutOfBoundsException when the film has no details, since the index
            // starts at 0.
            return filmDetailsList.get(selectedItem);
        }
    }
}
