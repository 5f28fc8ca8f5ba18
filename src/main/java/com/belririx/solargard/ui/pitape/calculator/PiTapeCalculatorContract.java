/*
 * Declares the two halves of the calculator screen. The view receives ready-formatted strings and
 * the list of film details to choose from. The presenter receives the raw circumference text and
 * the chosen spinner position.
 */
package com.belririx.solargard.ui.pitape.calculator;

import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BaseStartPresenter;
import com.belririx.solargard.mvp.BaseView;

import java.util.List;

public interface PiTapeCalculatorContract
{

    interface View extends BaseView<Presenter>, ActiveView
    {
        void showName(String name);

        void showThickness(String text);

        void showCoreWithFilm(String text);

        void showEmptyCore(String text);

        void showDetails(List<FilmDetails> details);

        void showMeasurement(String lengthUnit, String sqUnit);

        void setEditMeasurement(String lengthUnit);

        /**
         * hasError lets the view mark the length as invalid, as the presenter does for an empty or
         * too-small circumference.
         */
        void showLength(String text, boolean hasError);

        void showArea(String text);
    }

    interface Presenter extends BaseStartPresenter<View>
    {

        void setCircumference(String text);

        void setDetails(int position);
    }
}
