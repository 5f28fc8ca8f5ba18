/*
 * Supplies a spinner with one row per FilmDetails entry, showing its material and its width
 * rounded up and expressed in the unit chosen in Settings. The closed spinner reuses a passed-in
 * row when it has one, while the drop-down inflates a new row on each call. Both build the width
 * text through getWidthText. That method reads the unit on every call, so a unit change shows on
 * the next redraw without a new adapter.
 */
package com.belririx.solargard.ui.pitape.calculator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.MeasurementUnits;

import java.util.List;
import java.util.Locale;

public class FilmDetailsSpinnerAdapter extends BaseAdapter
{

    @NonNull
    private LayoutInflater inflater;
    @NonNull
    private List<FilmDetails> detailsList;


    public FilmDetailsSpinnerAdapter(@NonNull Context context, @NonNull List<FilmDetails> detailsList)
    {
        inflater = LayoutInflater.from(context);
        this.detailsList = detailsList;
    }


    @Override
    public int getCount()
    {
        return detailsList.size();
    }


    @Override
    public Object getItem(int i)
    {
        return detailsList.get(i);
    }


    @Override
    public long getItemId(int i)
    {
        // Returns the entry's own id rather than its position, so the id stays tied to the film
        // entry and not to its place in the list.
        return detailsList.get(i).getId();
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        if (view == null) {
            view = inflater.inflate(R.layout.item_spinner_film_details, viewGroup, false);
        }

        TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
        TextView txtSize = (TextView) view.findViewById(R.id.txtSize);

        FilmDetails details = detailsList.get(i);

        txtDescription.setText(details.getMaterial());
        // The width is rounded up while still in millimetres, before any conversion; for example
        // 1524.3 becomes 1525.0 and only then is formatted or converted to inches.
        txtSize.setText(getWidthText(viewGroup.getContext(), (float) Math.ceil(details.getWidth())));

        return view;
    }


    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup)
    {
        view = inflater.inflate(R.layout.item_spinner_film_details_dropdown, viewGroup, false);

        TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);

        FilmDetails details = detailsList.get(i);
        txtDescription.setText(String.format(Locale.getDefault(), "%s %s",
                details.getMaterial(), getWidthText(viewGroup.getContext(), (float) Math.ceil(details.getWidth()))));

        return view;
    }


    /**
     * Expects the width in millimetres. MM shows it unchanged; INCH and any other unit convert it
     * to inches first. The number goes through Settings.WITHOUT_DECIMAL_FORMAT and is joined to
     * the localized unit label with a space.
     */
    private String getWidthText(Context context, float detailsWidth)
    {
        String widthText;
        MeasurementUnits measurementUnits = Settings.getMeasurementUnits();

        switch (measurementUnits) {

            case MM:
                widthText = String.format(Locale.getDefault(), "%s %s",
                        Settings.WITHOUT_DECIMAL_FORMAT.format(detailsWidth), context.getString(R.string.mm));
                break;

            case INCH:
            default:
                detailsWidth = Settings.convertMmToInch(detailsWidth);
                widthText = String.format(Locale.getDefault(), "%s %s",
                        Settings.WITHOUT_DECIMAL_FORMAT.format(detailsWidth), context.getString(R.string.in));
                break;
        }

        return widthText;
    }
}
