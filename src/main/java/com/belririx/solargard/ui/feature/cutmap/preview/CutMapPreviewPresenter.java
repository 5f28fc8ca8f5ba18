/*
 * Supplies a cut-map preview list with its item count, item types and display strings, all read
 * from the fixed list of data items given at construction. The adapter asks getItemViewType for a
 * position and then calls the matching bind method. That method casts the item to its subtype and
 * pushes formatted text to the row view. The private helpers read the current measurement units
 * from Settings on every call, so a change of units shows on the next bind. The screen view is
 * attached through setView and is called only while isViewValid holds.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.CutMapDataItem;
import com.belririx.solargard.domain.vo.CutMapDataType;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.mvp.StringProvider;

import java.util.List;
import java.util.Locale;

class CutMapPreviewPresenter implements CutMapPreviewContract.Presenter{
    @NonNull
    private List<CutMapDataItem> mItems;
    @NonNull
    private StringProvider mStringProvider;
    private CutMapPreviewContract.View mView;

    CutMapPreviewPresenter(@NonNull List<CutMapDataItem> items, @NonNull StringProvider stringProvider) {
        mItems = items;
        mStringProvider = stringProvider;
    }

    @Override
    public void setView(CutMapPreviewContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // Nothing happens when no view is attached or the view is inactive, so setView must come
        // before start for the list to refresh.
        if (isViewValid()) {
            mView.updateItems();
        }
    }

    @Override
    public void bindPreviewView(CutMapPreviewContract.PreviewView previewView, int position) {
        // The cast relies on the caller binding only positions whose type is the cut-map preview;
        // any other item type here throws ClassCastException.
        CutMapDataItem.CutMap item = (CutMapDataItem.CutMap) mItems.get(position);
        previewView.showFilmName(item.film.getName());
        CutMap cutMap = item.cutMap;
        previewView.showCutMap(cutMap);
        // The width text is built from the cut map's height as a whole number with the short unit
        // string, while the length and the roll count are both built from the cut map's width.
        previewView.showWidth(getStringWithMeasureInchMmInteger(cutMap.getHeight()));
        previewView.showLength(getStringWithMeasureFeetMm(cutMap.getWidth()));
        previewView.showRequiredRollLength(getRollNumbersString(cutMap.getWidth()));
    }

    @Override
    public void bindGroupView(CutMapPreviewContract.GroupView groupView, int position) {
        CutMapDataItem.Group item = (CutMapDataItem.Group) mItems.get(position);
        WindowGroup group = item.group;
        // Joins the localized group word and the group number with a space, using the device
        // locale for the digits; a group numbered 3 becomes that word followed by " 3".
        groupView.showTitle(String.format(Locale.getDefault(), "%s %d", mStringProvider.getString(R.string.group), group.getNumber()));
    }

    @Override
    public void bindWindowView(CutMapPreviewContract.WindowView windowView, int position) {
        CutMapDataItem.Window item = (CutMapDataItem.Window) mItems.get(position);
        String windowName = item.nameUI;
        Window window = item.window;
        Film film = item.film;
        windowView.showWindowName(windowName);
        windowView.showFilmName(film.getName());
        windowView.showWindowsNumber(Settings.WITHOUT_DECIMAL_FORMAT.format(window.getQuantity()));
        // Width and height are first converted for the current units by Settings.getValueInchOrMm
        // and then formatted with decimals.
        windowView.showWidth(getMeasuredStringInchMm(window.getWidth()));
        windowView.showHeight(getMeasuredStringInchMm(window.getHeight()));
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public CutMapDataType getItemViewType(int position) {
        CutMapDataItem item = mItems.get(position);
        return item.getType();
    }

    @Override
    public void onPreviewClicked(int position) {
        // Uses the same cast rule as bindPreviewView; the item is read before the view check, so a
        // wrong position fails even when no view is attached.
        CutMapDataItem.CutMap item = (CutMapDataItem.CutMap) mItems.get(position);
        Film film = item.film;
        CutMap cutMap = item.cutMap;
        if (isViewValid()) {
            mView.showCutMapDiagram(cutMap, film.getName());
        }
    }

    private String getMeasuredStringFeetMm(float value) {
        return getStringWithMeasureFeetMm(Settings.getValueInchOrMm(Settings.getMeasurementUnits(), value));
    }

    private String getStringWithMeasureFeetMm(float value) {
        return mStringProvider.getString(R.string.cut_map_measure_format_string,
                getMeasureValueString(value),
                getMeasureUnitsStringShort());
    }

    private String getMeasuredStringInchMm(float value) {
        return getStringWithMeasureInchMm(Settings.getValueInchOrMm(Settings.getMeasurementUnits(), value));
    }

    private String getStringWithMeasureInchMm(float value) {
        return mStringProvider.getString(R.string.cut_map_measure_format_string,
                Settings.getMeasureValueString(value),
                Settings.getMeasureUnitsStringShort());
    }

    private String getStringWithMeasureInchMmInteger(float value) {
        return mStringProvider.getString(R.string.cut_map_measure_format_string,
                Settings.getWithoutDecimalString(value),
                Settings.getMeasureUnitsStringShort());
    }

    private String getMeasureUnitsStringShort() {
        MeasurementUnits mu = Settings.getMeasurementUnits();
        return MeasurementUnits.INCH.equals(mu) ?
                App.getContext().getString(R.string.feet) :
                App.getContext().getString(R.string.m);
    }

    private String getMeasureValueString(float value) {
        // Inch values are shown in feet and all other units in metres, matching the label chosen
        // by getMeasureUnitsStringShort.
        return Settings.getMeasurementUnits() == MeasurementUnits.INCH ?
                Settings.getDecimalString(Settings.convertInchToFt(value)) :
                Settings.getDecimalString(Settings.convertMmToM(value));
    }

    // Length in feet divided by 100, rounded to two decimal places
    private String getRollNumbersString(float value) {
        // Both branches convert to feet before dividing by 100; the current units only decide
        // whether the source value is in inches or in millimetres.
        double valueM = Settings.getMeasurementUnits() == MeasurementUnits.INCH ?
                (double) Settings.convertInchToFt(value) / 100 :
                (double) Settings.convertMmToFt(value) / 100;

        // Multiplying by 100, rounding to a long and dividing back keeps two decimals: 1.234
        // becomes 123.4, rounds to 123 and prints as "1.23", while a whole result prints with one
        // trailing zero, such as "1.0".
        return String.valueOf((double) Math.round(valueM * 100) / 100);
    }

    private boolean isViewValid() {
        return mView != null && mView.isActive();
    }
}
