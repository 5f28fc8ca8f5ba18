/*
 * A spinner adapter over an array of enum values that shows each value's title. On every call, the
 * closed spinner and the dropdown each inflate a new row from their own layout. Only the closed
 * row's caption gets a DoubleClickFilter touch listener. The array is set once in the constructor,
 * and this adapter offers no way to replace it.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.EnumInterface;
import com.belririx.solargard.ui.util.DoubleClickFilter;

public class EnumSpinnerAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    private EnumInterface[] enumInterfaces;

    public EnumSpinnerAdapter(Context ctx, EnumInterface[] values) {
        inflater = LayoutInflater.from(ctx);

        this.enumInterfaces = values;
    }

    @Override
    public int getCount() {
        return enumInterfaces.length;
    }

    @Override
    public EnumInterface getItem(int position) {
        return enumInterfaces[position];
    }

    @Override
    public long getItemId(int i) {
        // Ids come from each value's getId, so two values with the same id report the same row id.
        return enumInterfaces[i].getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getCustomView(i, convertView, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_spinner_dropdown, viewGroup, false);
        TextView tvCaption = view.findViewById(androidx.media.R.id.text);
        // The title is read on every call, not cached, so each row shows the value's current
        // getTitle result.
        tvCaption.setText(enumInterfaces[i].getTitle());

        return view;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        View spinner = inflater.inflate(R.layout.item_spinner, parent, false);
        // Declaring and Typecasting the textview in the inflated layout
        TextView tvCaption = spinner.findViewById(androidx.media.R.id.text);

        tvCaption.setText(enumInterfaces[position].getTitle());
        tvCaption.setOnTouchListener(new DoubleClickFilter());

        // Returning the customView
        return spinner;
    }
}
