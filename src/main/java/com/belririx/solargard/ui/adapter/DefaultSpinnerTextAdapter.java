/*
 * A spinner adapter over a plain string array that shows the strings themselves. It uses the same
 * two layouts and the same touch filtering as the entity spinner. Each call inflates a new row, so
 * changeData only has to replace the array and notify for the next draw to use it.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.ui.util.DoubleClickFilter;

public class DefaultSpinnerTextAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    private String[] items;

    public DefaultSpinnerTextAdapter(Context ctx, String[] items) {
        inflater = LayoutInflater.from(ctx);

        this.items = items;
    }

    public void changeData(String[] items){
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int i) {
        // A string has no entity behind it, so its position serves as its id, and the ids change
        // if changeData reorders the array.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getCustomView(i, convertView, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_spinner_dropdown, viewGroup, false);
        TextView tvCaption = view.findViewById(androidx.media.R.id.text);
        // The text is the raw array entry, with no lookup or formatting.
        tvCaption.setText(getItem(i));

        return view;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        View spinner = inflater.inflate(R.layout.item_spinner, parent, false);
        // Declaring and Typecasting the textview in the inflated layout
        TextView tvCaption = spinner.findViewById(androidx.media.R.id.text);

        tvCaption.setText(getItem(position));
        // Only the closed spinner's caption gets the filter; dropdown rows are built without it.
        tvCaption.setOnTouchListener(new DoubleClickFilter());

        // Returning the customView
        return spinner;
    }
}
