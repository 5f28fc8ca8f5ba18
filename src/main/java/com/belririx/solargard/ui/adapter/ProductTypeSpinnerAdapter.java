/*
 * A spinner adapter over product types that shows each type's name in both the closed spinner and
 * the dropdown rows. The list and the inflater are set once in the constructor. The list is kept
 * by reference and read on every call, so getCount and the rows follow its current contents. Each
 * getView or getDropDownView call inflates a new row from its layout instead of reusing
 * convertView, and no touch listener is attached.
 */
package com.belririx.solargard.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.ProductType;

import java.util.List;

public class ProductTypeSpinnerAdapter extends BaseAdapter {

    /*
    =================================================================================================
      Fields
    =================================================================================================
    */

    @NonNull
    private LayoutInflater mInflater;
    @NonNull
    private List<ProductType> mProductTypes;

    /*
    =================================================================================================
      Constructors
    =================================================================================================
    */

    public ProductTypeSpinnerAdapter(@NonNull Context context, @NonNull List<ProductType> items) {
        // Stored by reference, so later edits to the caller's list show up here after the spinner
        // is notified.
        mProductTypes = items;

        mInflater = LayoutInflater.from(context);
    }

    /*
    =================================================================================================
      Overrides
    =================================================================================================
    */

    @Override
    public int getCount() {
        return mProductTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mProductTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids come from the product type itself, so they stay tied to the type even if the list
        // order changes.
        return mProductTypes.get(i).getId();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        return getCustomView(i, convertView, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View convertView, ViewGroup viewGroup) {
        View view = mInflater.inflate(R.layout.item_spinner_dropdown, viewGroup, false);
        TextView tvCaption = view.findViewById(androidx.media.R.id.text);
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        tvCaption.setText(mProductTypes.get(i).getName());

        return view;
    }

    /**
     * Builds the closed-spinner row; the lint suppression on the inflated view silences the
     * warning about not reusing convertView.
     */
    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        @SuppressLint("ViewHolder") View spinner = mInflater.inflate(R.layout.item_spinner, parent, false);
        // Declaring and Typecasting the textview in the inflated layout
        TextView tvCaption = spinner.findViewById(androidx.media.R.id.text);

        tvCaption.setText(mProductTypes.get(position).getName());

        // Returning the customView
        return spinner;
    }
}
