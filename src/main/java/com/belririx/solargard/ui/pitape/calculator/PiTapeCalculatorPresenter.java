/*
 * Turns a measured roll circumference into a remaining film length and area for the selected film
 * entry. The fragment sends raw circumference text and spinner positions, and the presenter keeps
 * the last of each, so changing either one recomputes the results. Values go to millimetres for
 * PiTapeCalculator and back to the chosen unit for display. Length shows in metres or feet and
 * area in square metres or square feet. mLength links the two paths: calculateCircumference writes
 * it and setDetails reads it to compute the area.
 */
package com.belririx.solargard.ui.pitape.calculator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.utils.PiTapeCalculator;

import java.text.DecimalFormat;

public class PiTapeCalculatorPresenter implements PiTapeCalculatorContract.Presenter
{

    private static final DecimalFormat DECIMAL_FORMAT = Settings.DECIMAL_FORMAT_3;
    /**
     * Value stored in mLength when the circumference text is empty; setDetails compares against it
     * to show an error instead of an area.
     */
    private static final int EMPTY_CIRCUMFERENCE = -1;

    private PiTapeCalculatorContract.View mView;

    /**
     * Holds the length in millimetres or inches, following the unit, not the metre or foot value
     * shown on screen.
     */
    private double mLength = 0;
    private int mDetailsPosition = 0;
    private String mCircumference = "";
    @NonNull
    private MeasurementUnits mMeasurementUnits;
    @NonNull
    private StringProvider mStringProvider;
    @NonNull
    private Film mFilm;


    public PiTapeCalculatorPresenter(@NonNull Film film,
                                     @NonNull StringProvider stringProvider,
                                     @NonNull MeasurementUnits measurementUnits)
    {
        mFilm = film;
        mStringProvider = stringProvider;
        mMeasurementUnits = measurementUnits;
    }


    @Override
    public void setView(@Nullable PiTapeCalculatorContract.View view)
    {
        mView = view;
    }


    /**
     * Needs setView first, since mView is used without a check here. MM shows results in metres
     * with a millimetre input hint; INCH and any other unit show feet with an inch hint.
     */
    @Override
    public void start()
    {
        mView.showName(mFilm.getName());
        clearResults();
        mView.showDetails(mFilm.getFilmDetails());

        switch (mMeasurementUnits) {

            case MM:
                mView.showMeasurement(
                        mStringProvider.getString(R.string.meters_bracers),
                        mStringProvider.getString(R.string.meters_sq_bracers));
                mView.setEditMeasurement(mStringProvider.getString(R.string.mm));
                break;

            case INCH:
            default:
                mView.showMeasurement(
                        mStringProvider.getString(R.string.feet_bracers),
                        mStringProvider.getString(R.string.feet_sq_bracers));
                mView.setEditMeasurement(mStringProvider.getString(R.string.in));
                break;
        }
    }


    @Override
    public void setCircumference(String circumference)
    {
        // Kept so a later spinner change can recompute with the same text.
        mCircumference = circumference;

        calculateCircumference(circumference);

        // setDetails refreshes the thickness and core figures and the area for the current entry,
        // and runs calculateCircumference again with the same text.
        setDetails(mDetailsPosition);
    }


    @Override
    public void setDetails(int position)
    {
        mDetailsPosition = position;

        // The position must lie within the film's details list; an out-of-range position throws
        // IndexOutOfBoundsException.
        final FilmDetails filmDetails = mFilm.getFilmDetails().get(position);

        mView.showThickness(getValueStringSmall(getMeasuredValueFromMm(filmDetails.getTotalThickness())));
        // Core values are shown as circumferences, pi times the diameter; for example a 76 mm
        // diameter shows as about 238.761 mm.
        mView.showCoreWithFilm(getValueStringSmall(getMeasuredValueFromMm(Math.PI * filmDetails.getCoreWithFilmDiameter())));
        mView.showEmptyCore(getValueStringSmall(getMeasuredValueFromMm(Math.PI * filmDetails.getEmptyCoreDiameter())));

        calculateCircumference(mCircumference);

        // An empty circumference shows a blank length in the error color and leaves the area at
        // the zero that clearResults set.
        if (mLength == EMPTY_CIRCUMFERENCE && isViewValid()) {
            mView.showLength("", true);
        } else {
            try {
                double width = filmDetails.getWidth();

                // The width is turned into inches so length and width share one unit before the
                // area is formed.
                if (mMeasurementUnits == MeasurementUnits.INCH) {
                    width = Settings.convertMmToInch(width);
                }

                double area = PiTapeCalculator.calculateArea(mLength, width);

                // The area comes back in square millimetres or square inches and is turned into
                // square metres or square feet.
                if (mMeasurementUnits == MeasurementUnits.MM) {
                    area = Settings.convertMm2ToM2(area);
                } else {
                    area = Settings.convertInch2ToFt2(area);
                }

                // Any non-positive area is shown as zero.
                if (area <= 0) {
                    area = 0;
                }

                if (isViewValid()) {
                    mView.showArea(getValueStringSq(area));
                }

            } catch (NumberFormatException e) {
            }
        }
    }


    private void calculateCircumference(String circumference)
    {
        try {
            // Empty text resets the displayed results to zero and marks the length as empty.
            // Whitespace-only text is not empty here and fails in parsing instead.
            if (circumference.isEmpty()) {
                if (isViewValid())
                    clearResults();

                mLength = EMPTY_CIRCUMFERENCE;
            } else {
                // Double.parseDouble reads a dot decimal separator whatever the locale; text it
                // cannot parse throws and skips the rest of this branch.
                double circumferenceMm = getMmFromMeasuredValue(Double.parseDouble(circumference));

                // Uses the entry at the last selected position, so the length depends on that
                // entry's total thickness and empty core diameter.
                mLength = PiTapeCalculator.calculateLength(
                        circumferenceMm,
                        mFilm.getFilmDetails().get(mDetailsPosition).getTotalThickness(),
                        mFilm.getFilmDetails().get(mDetailsPosition).getEmptyCoreDiameter());

                mLength = getMeasuredValueFromMm(mLength);

                double lengthInOurMeasurement = mLength;

                // The further step to metres or feet is for display only; mLength stays in
                // millimetres or inches for the area.
                if (mMeasurementUnits == MeasurementUnits.MM) {
                    lengthInOurMeasurement = Settings.convertMmToM(lengthInOurMeasurement);
                } else {
                    lengthInOurMeasurement = Settings.convertInchToFt((float) lengthInOurMeasurement);
                }

                if (isViewValid()) {
                    // A zero or negative length shows the too-small message in the error color
                    // instead of a number.
                    if (isVisibleValueValid(lengthInOurMeasurement)) {
                        mView.showLength(getValueString(lengthInOurMeasurement), false);
                    } else {
                        mView.showLength(mStringProvider.getString(R.string.circumference_entered_is_too_small), true);
                    }

                }
            }
        } catch (NumberFormatException e) {
            // unparsable input leaves the previous length in place
        }
    }


    private void clearResults()
    {
        // Needs a view; shows a zero length and zero area with the current unit labels.
        mView.showLength(getValueString(0), false);
        mView.showArea(getValueStringSq(0));
    }


    private double getMeasuredValueFromMm(double valueToConvert)
    {
        // For inches the value is narrowed to float before conversion, so results carry float
        // precision.
        if (mMeasurementUnits == MeasurementUnits.MM) {
            return valueToConvert;
        } else {
            return Settings.convertMmToInch((float) valueToConvert);
        }
    }


    private double getMmFromMeasuredValue(double valueToConvert)
    {
        if (mMeasurementUnits == MeasurementUnits.MM) {
            return valueToConvert;
        } else {
            return Settings.convertInchToMm((float) valueToConvert);
        }
    }


    private String getValueString(double value)
    {
        // The three formatters share DECIMAL_FORMAT and the result_format pattern, and differ only
        // in the unit label: metres or feet, their squares, or millimetres or inches.
        final String number = DECIMAL_FORMAT.format(value);
        final String dimention = MeasurementUnits.MM == mMeasurementUnits ?
                mStringProvider.getString(R.string.meters_short) :
                mStringProvider.getString(R.string.feet_short);
        return mStringProvider.getString(R.string.result_format, number, dimention);
    }


    private String getValueStringSq(double value)
    {
        final String number = DECIMAL_FORMAT.format(value);
        final String dimention = MeasurementUnits.MM == mMeasurementUnits ?
                mStringProvider.getString(R.string.meters_sq_short) :
                mStringProvider.getString(R.string.feet_sq_short);

        return mStringProvider.getString(R.string.result_format, number, dimention);
    }


    private String getValueStringSmall(double value)
    {
        final String number = DECIMAL_FORMAT.format(value);
        final String dimention = MeasurementUnits.MM == mMeasurementUnits ?
                mStringProvider.getString(R.string.mm) :
                mStringProvider.getString(R.string.in);

        return mStringProvider.getString(R.string.result_format, number, dimention);
    }


    private void clearArea()
    {
        if (isViewValid())
            mView.showArea("");
    }


    private boolean isViewValid()
    {
        // Checks both that a view is set and that it is still attached, so updates after the
        // fragment is gone are skipped.
        return mView != null && mView.isActive();
    }


    private boolean isVisibleValueValid(double value)
    {
        return value > 0;
    }
}
