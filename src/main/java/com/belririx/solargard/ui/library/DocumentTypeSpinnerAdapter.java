/*
 * Feeds a spinner with document types. The closed view and each drop-down row are inflated from
 * separate layouts, and both label the type with a localized string picked by getTextFor.
 */
package com.belririx.solargard.ui.library;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.ui.util.DoubleClickFilter;

import java.util.List;

public class DocumentTypeSpinnerAdapter extends BaseAdapter {
    private Context mContext;
    private List<DocumentType> mTypes;

    public DocumentTypeSpinnerAdapter(Context context, List<DocumentType> types) {
        mContext = context;
        mTypes = types;
    }

    @Override
    public int getCount() {
        return mTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return mTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The enum ordinal serves as the item id, so distinct types get distinct ids.
        return mTypes.get(i).ordinal();
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        return getCustomView(i, itemView, viewGroup);
    }

    @Override
    public View getDropDownView(int i, View itemView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call, and the recycled itemView is ignored.
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_spinner_dropdown, viewGroup, false);

        TextView txtName = root.findViewById(androidx.media.R.id.text);
        txtName.setText(getTextFor(mTypes.get(i)));
        return root;
    }

    /**
     * Builds the collapsed spinner view, which also ignores itemView. Unlike the drop-down rows,
     * its text gets a DoubleClickFilter touch listener.
     */
    public View getCustomView(int i, View itemView, ViewGroup viewGroup) {
        View root = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_spinner, viewGroup, false);
        TextView txtName = root.findViewById(androidx.media.R.id.text);
        txtName.setText(getTextFor(mTypes.get(i)));

        //double click filter
        txtName.setOnTouchListener(new DoubleClickFilter());

        return root;
    }

    private String getTextFor(DocumentType type) {
        switch (type) {
            case PDF:
                return mContext.getString(R.string.pdf);
            case JPG:
                return mContext.getString(R.string.jpg);
            // Every type other than PDF and JPG falls through to the all-document-types label.
            default:
                return mContext.getString(R.string.all_document_types);
        }
    }
}
