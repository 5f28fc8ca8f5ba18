/*
 * Turns one window of a room into the display strings of a cut map options row and copies them
 * into the row's text views. The holder reads the measurement units once, when it is constructed.
 * Each ItemWindow, an inner class, formats its size with those captured units, so rows built
 * through one holder share units even if Settings change later. All formatting happens when the
 * ItemWindow is built; bind only sets text.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.view.View;
import android.widget.TextView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.mvp.StringProvider;

import java.text.DecimalFormat;
import java.util.List;

class ItemWindowHolder {
    private final StringProvider mStringProvider;

    /**
     * INCH means sizes are shown as stored; any other unit means converted, rounded millimetres.
     */
    private boolean mIsImperialMeasurementUnits;

    /**
     * The short unit suffix, inserted after both the width and the height in each size string.
     */
    private String mMeasurementString;

    ItemWindowHolder(StringProvider stringProvider) {
        mStringProvider = stringProvider;
        mIsImperialMeasurementUnits = Settings.getMeasurementUnits() == MeasurementUnits.INCH;

        mMeasurementString = MeasurementUnits.INCH.equals(Settings.getMeasurementUnits()) ?
                stringProvider.getString(R.string.measure_inch_short) :
                stringProvider.getString(R.string.measure_mmeters_short);
    }

    void bind(WindowViewHolder holder, ItemWindow data) {
        holder.txtTitle.setText(data.title);
        holder.txtFilm.setText(data.filmName);
        holder.txtSize.setText(data.windowSize);
        holder.txtQuantity.setText(data.quantity);
    }

    class ItemWindow extends CutMapOptionsAdapter.BaseItemData {
        private int number;
        private String title;
        private String filmName;
        private String windowSize;
        private String quantity;
        private long windowId;

        /**
         * windowIndex must be a valid index into room.getWindows(). The row number is one-based,
         * so index 0 appears as window 1 in the title.
         */
        ItemWindow(long id, Room room, int windowIndex, List<Film> filmList) {
            super(id);

            windowId = room.getWindows().get(windowIndex).getId();
            Window window = room.getWindows().get(windowIndex);

            number = windowIndex + 1;

            String titleFormat = mStringProvider.getString(R.string.cut_map_window_item_title);
            title = String.format(titleFormat, number, room.getName());

            // Takes the first film whose id matches the window's film id; if none matches,
            // filmName stays null.
            for (Film film : filmList) {
                if (window.getFilmId() == film.getId()) {
                    filmName = film.getName();
                    break;
                }
            }

            // A default DecimalFormat follows the device locale and prints up to three fraction
            // digits, so a width of 36.5 inches shows as "36.5".
            DecimalFormat format = new DecimalFormat();
            float windowWidth;
            float windowHeight;
            if (mIsImperialMeasurementUnits) {
                windowWidth = window.getWidth();
                windowHeight = window.getHeight();
            } else {
                format.setDecimalSeparatorAlwaysShown(false);
                // Millimetre sizes are rounded to whole numbers, so no fraction is printed.
                windowWidth = Math.round(Settings.convertInchToMm(window.getWidth()));
                windowHeight = Math.round(Settings.convertInchToMm(window.getHeight()));
            }

            String formattedWidth = format.format(windowWidth);
            String formattedHeight = format.format(windowHeight);

            // The format receives width, unit, height and unit, in that order.
            windowSize = mStringProvider.getString(R.string.cut_map_window_item_size_format,
                    formattedWidth, mMeasurementString, formattedHeight, mMeasurementString);

            // Cast to int so the quantity always shows as a whole number.
            quantity = String.valueOf((int) window.getQuantity());
        }

        long getWindowId() {
            return windowId;
        }

        String getTitle() {
            return title;
        }

        public int getNumber() {
            return number;
        }
    }

    static class WindowViewHolder extends CutMapOptionsAdapter.BaseViewHolder {
        private TextView txtTitle;
        private TextView txtFilm;
        private TextView txtSize;
        private TextView txtQuantity;
        private View buttonDrag;
        private View viewSeparator;

        WindowViewHolder(View itemView) {
            super(itemView, R.id.button_drag, false);

            txtTitle = (TextView) itemView.findViewById(R.id.text_title);
            txtFilm = (TextView) itemView.findViewById(R.id.text_film);
            txtSize = (TextView) itemView.findViewById(R.id.text_size);
            txtQuantity = (TextView) itemView.findViewById(R.id.text_quantity);
            buttonDrag = itemView.findViewById(R.id.button_drag);
            viewSeparator = itemView.findViewById(R.id.view_separator);
        }
    }
}
