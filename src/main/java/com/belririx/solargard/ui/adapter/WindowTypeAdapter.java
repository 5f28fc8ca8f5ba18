/*
 * Shows a grid of window types, each row with a title, an image set through MediaRetriever and a
 * button. The list is held by reference and can be swapped with setData, which redraws the grid;
 * getItemId returns each type's own id. One click listener, passed in at construction, goes on
 * every inflated button, and each bind stores the type's id in the button tag for that listener to
 * read. measureItems inflates a separate item layout and measures it once per position against a
 * given width.
 */
package com.belririx.solargard.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.WindowType;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.view.GridViewItemLayout;
import com.belririx.solargard.utils.MediaRetriever;

import java.util.List;

public class WindowTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;

    private List<WindowType> listOfWindowTypes;

    private Context context;

    public WindowTypeAdapter(Context context, View.OnClickListener listener, List<WindowType> items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        clickListener = listener;
        listOfWindowTypes = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listOfWindowTypes.size();
    }

    @Override
    public WindowType getItem(int position) {
        return listOfWindowTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return listOfWindowTypes.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;

        if (convertView == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.item_film_to_glass, null);

            holder.button = view.findViewById(R.id.btnWindowType);
            holder.image = (ImageView) view.findViewById(R.id.imgWindowImage);
            // The listener is attached only when a row is inflated; rebinding a recycled row
            // changes only the tag it reads.
            holder.button.setOnClickListener(clickListener);
            holder.title = view.findViewById(R.id.txtTitle);

            view.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }

        WindowType type = listOfWindowTypes.get(position);

        holder.title.setText(type.getName());
        MediaRetriever.setWindowDrawable(
                holder.image,
                type.getIcon(),
                type.getIconUrl());
        // Every bind, including a recycled row, replaces the touch listener with a new
        // DoubleClickFilter.
        holder.button.setOnTouchListener(new DoubleClickFilter());
        // The button's tag always holds the id of the type most recently bound to this row, so
        // getTag in the shared listener identifies the tapped type.
        holder.button.setTag(type.getId());

        return view;
    }

    /**
     * Inflates one separate item layout and measures it for each index from 0 to size - 1, with
     * width fixed at exactly parentWidth and height unconstrained; three types give three
     * setPosition, requestLayout and measure passes. requestLayout before each measure forces a
     * fresh measure instead of reusing the previous result for the same specs.
     */
    public void measureItems(int parentWidth) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GridViewItemLayout mLayout = (GridViewItemLayout) inflater.inflate(R.layout.item_film_to_glass, null);

        int specWidth = View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        for (int i = 0; i < listOfWindowTypes.size(); i++) {
            mLayout.setPosition(i);
            mLayout.requestLayout();
            mLayout.measure(specWidth, specHeight);
        }
    }

    class Holder {
        public View button;
        public ImageView image;
        public TextView title;
    }

    public void setData(List<WindowType> listOfWindowTypes) {
        this.listOfWindowTypes = listOfWindowTypes;
        notifyDataSetChanged();
    }
}
