/*
 * A spinner adapter over enum values whose titles depend on the measurement units; it shows each
 * title in both the closed spinner and the dropdown rows. The adapter reads the units from
 * Settings once, when it is created, and every row built afterwards uses that same value. Rows are
 * inflated anew on every call, and their captions get no touch filter.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.EnumMeasurementInterface;
import com.belririx.solargard.domain.vo.MeasurementUnits;

public class EnumMeasurementSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private EnumMeasurementInterface[] values;
    /**
     * Captured at construction, so a later change in Settings doesn't reach rows built by this
     * adapter.
     */
    private MeasurementUnits measurementUnits = Settings.getMeasurementUnits();

    public EnumMeasurementSpinnerAdapter(Context ctx, EnumMeasurementInterface[] values) {
        inflater = LayoutInflater.from(ctx);

        this.values = values;
    }

    @Override
    public int getCount() {
        return values.length;
    }

    @Override
    public Object getItem(int i) {
        // Returned as a plain Object, so callers cast it back to EnumMeasurementInterface.
        return values[i];
    }

    @Override
    public long getItemId(int i) {
        // Row ids come from each value's own id, not from its position.
        return values[i].getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getCustomView(i, convertView, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_spinner_dropdown, viewGroup, false);
        TextView tvCaption = view.findViewById(androidx.media.R.id.text);
        tvCaption.setText(values[i].getTitle(measurementUnits));

        return view;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        View spinner = inflater.inflate(R.layout.item_spinner, parent, false);
        // Declaring and Typecasting the textview in the inflated layout
        TextView tvCaption = spinner.findViewById(androidx.media.R.id.text);

        tvCaption.setText(values[position].getTitle(measurementUnits));
        // Returning the customView
        return spinner;
    }
}
