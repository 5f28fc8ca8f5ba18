/*
 * A spinner adapter over a list of database entities with Long ids that shows each entity's
 * toString text. On every call, the closed spinner and the dropdown each inflate a new row from
 * their own layout and ignore convertView. Only the closed row's caption gets a DoubleClickFilter
 * touch listener. changeData replaces the list and notifies the spinner so that the next draw
 * reads the new list.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.database.AbstractEntity;
import com.belririx.solargard.ui.util.DoubleClickFilter;

import java.util.List;

public class DefaultSpinnerAdapter extends BaseAdapter{

    private LayoutInflater inflater;

    /**
     * The wildcard type lets any AbstractEntity subclass list be passed in, but items come back
     * only as AbstractEntity<Long>.
     */
    private List<? extends AbstractEntity<Long>> listOfClasses;

    public DefaultSpinnerAdapter(Context ctx, List<? extends AbstractEntity<Long>> listOfClasses) {
        inflater = LayoutInflater.from(ctx);

        this.listOfClasses = listOfClasses;
    }

    public void changeData(List<? extends AbstractEntity<Long>> listOfClasses){
        this.listOfClasses = listOfClasses;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listOfClasses.size();
    }

    @Override
    public AbstractEntity<Long> getItem(int position) {
        return listOfClasses.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the entity's own id, not its position, so it stays tied to the entity when
        // the list order changes.
        return listOfClasses.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getCustomView(i, convertView, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
        // Built from its own dropdown layout, separate from the closed-spinner layout, and given
        // no touch filter.
        View view = inflater.inflate(R.layout.item_spinner_dropdown, viewGroup, false);
        TextView tvCaption = view.findViewById(androidx.media.R.id.text);
        tvCaption.setText(getItem(i).toString());

        return view;
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        View spinner = inflater.inflate(R.layout.item_spinner, parent, false);
        // Declaring and Typecasting the textview in the inflated layout
        TextView tvCaption = spinner.findViewById(androidx.media.R.id.text);

        tvCaption.setText(getItem(position).toString());
        // A new filter is attached on every call, because every call builds a new view.
        tvCaption.setOnTouchListener(new DoubleClickFilter());
        // Returning the customView
        return spinner;
    }
}
