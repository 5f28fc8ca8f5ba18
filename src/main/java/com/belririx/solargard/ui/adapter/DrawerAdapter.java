/*
 * The navigation drawer list adapter: it renders DrawerItem rows and highlights one selected row.
 * The selection is kept as a position in selectedPos. It is set either directly or by matching a
 * DrawerItem's itemId, and each change triggers a redraw. getView inflates a new row on every call
 * and wraps its text and icon views in a small holder. fillViews then sets the icon, title and
 * background: the selected row gets solid dark gray, and every other row gets the selector
 * drawable.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.sg.R78A.SolarGardSolutions.R;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private final LayoutInflater inflater;

    private List<DrawerItem> items;

    /**
     * Starts at -1, which matches no position, so no row is highlighted until a selection is made.
     */
    private int selectedPos = -1;

    public DrawerAdapter(Context cxt, List<DrawerItem> items) {
        super(cxt, 0, items);
        this.inflater = LayoutInflater.from(cxt);
        this.items = items;
    }


    /*
    =================================================================================================
      Public API
    =================================================================================================
     */

    public int getSelectedPosition() {
        return selectedPos;
    }

    public void setSelectedItem(int selectedPos) {
        // Takes any int without checking range; a value outside the list simply highlights
        // nothing.
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    public void setSelectedItemById(int id) {
        // The loop doesn't stop at a match. With duplicate itemIds the last match wins; with no
        // match the old selection stays and nothing is redrawn.
        for (int index = 0; index < items.size(); index++) {
            DrawerItem item;
            item = items.get(index);
            if (item.itemId == id) {
                selectedPos = index;
                notifyDataSetChanged();
            }
        }
    }


    /*
    =================================================================================================
      Superclass Override
    =================================================================================================
     */

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflated anew on every call, so the row never keeps styling from an earlier position.
        View root = inflater.inflate(R.layout.drawer_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(
                root,
                (TextView) root.findViewById(androidx.media.R.id.text),
                (AppCompatImageView) root.findViewById(androidx.media.R.id.icon)
        );
        root.setTag(viewHolder);

        fillViews(viewHolder, getItem(position), position);

        return root;
    }

    private void fillViews(@NonNull ViewHolder vh, @NonNull DrawerItem item, int position) {
        vh.imgIcon.setImageResource(item.iconRes);
        vh.txtTitle.setText(item.text);
        // Both branches set a background, so a row that loses the selection gets the selector
        // drawable back.
        if (position == selectedPos) {
            vh.root.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_gray));
        } else {
            vh.root.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selector_drawer_item));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is reported as its own view type.
        return position;
    }

    /*
    =================================================================================================
      Inner types
    =================================================================================================
     */

    private static final class ViewHolder {
        public final View root;
        public final TextView txtTitle;

        public final AppCompatImageView imgIcon;

        public ViewHolder(View root, TextView txtTitle, AppCompatImageView imgIcon) {
            this.root = root;
            this.txtTitle = txtTitle;
            this.imgIcon = imgIcon;
        }
    }
}
