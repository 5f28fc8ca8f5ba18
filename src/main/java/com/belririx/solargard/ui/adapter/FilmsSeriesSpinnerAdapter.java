/*
 * A spinner adapter over film families that shows each family's name in both the closed spinner
 * and the dropdown rows. Every call inflates a new row, and the caption gets no touch listener.
 * The list is set only in the constructor.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Family;

import java.util.List;

public class FilmsSeriesSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Family> families;

    public FilmsSeriesSpinnerAdapter(Context ctx, List<Family> families) {
        this.families = families;

        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return families.size();
    }

    @Override
    public Object getItem(int i) {
        return families.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the family's server id, not its position or a local id.
        return families.get(i).getServerId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getCustomView(i, convertView, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_spinner_dropdown, viewGroup, false);
        TextView tvCaption = view.findViewById(androidx.media.R.id.text);
        // Dropdown rows and closed rows both show getName, but each uses its own layout.
        tvCaption.setText(families.get(i).getName());

        return view;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        View spinner = inflater.inflate(R.layout.item_spinner, parent, false);
        // Declaring and Typecasting the textview in the inflated layout
        TextView tvCaption = spinner.findViewById(androidx.media.R.id.text);

        tvCaption.setText(families.get(position).getName());

        // Returning the customView
        return spinner;
    }
}
