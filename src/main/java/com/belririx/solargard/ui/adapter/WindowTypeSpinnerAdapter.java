/*
 * Adapts a list of window types for a spinner, showing each type's name. The closed spinner uses
 * the item_spinner layout through getCustomView, while the open list uses item_spinner_dropdown;
 * getItemId returns the type's own id.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.WindowType;

import java.util.List;

public class WindowTypeSpinnerAdapter extends BaseAdapter {
    @NonNull
    private LayoutInflater inflater;
    @NonNull
    private List<WindowType> windows;

    public WindowTypeSpinnerAdapter(@NonNull Context context, @NonNull List<WindowType> windows) {
        inflater = LayoutInflater.from(context);
        this.windows = windows;
    }

    @Override
    public int getCount() {
        return windows.size();
    }

    @Override
    public Object getItem(int position) {
        return windows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return windows.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused; getCustomView does
        // the same.
        View view = inflater.inflate(R.layout.item_spinner_dropdown, parent, false);

        // Both spinner layouts must contain a TextView with this id, or setText is called on null.
        TextView text = view.findViewById(androidx.media.R.id.text);
        text.setText(windows.get(position).getName());
        return view;
    }

    /**
     * getView only forwards here, so the collapsed spinner always shows this layout.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_spinner, parent, false);

        TextView text = view.findViewById(androidx.media.R.id.text);
        text.setText(windows.get(position).getName());
        return view;
    }
}
