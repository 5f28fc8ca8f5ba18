/*
 * Defines the two sides of the film search screen in a model-view-presenter split: the view only
 * shows data and forwards events, the presenter owns the state. The presenter also extends the
 * film list contract, so one object answers both the screen's events and the list adapter's count,
 * binding and click calls.
 */
package com.belririx.solargard.ui.pitape.search;

import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;
import com.belririx.solargard.ui.adapter.filmproduct.FilmProductContract;

import java.util.List;

public interface SearchFilmContract {

    interface View extends ActiveView, BaseView<Presenter> {

        void setStatus(String message);

        void setEmpty(boolean empty);

        void showEmptyText(String text);

        void setFamilies(List<Family> families);

        void setProductTypes(List<ProductType> productTypes);

        /**
         * The int is a spinner position, not a product type id; position 0 is the placeholder
         * entry.
         */
        void selectWindowType(int windowType);

        void selectFamily(int familyIndex);

        void updateProductList();

        void hideFilters();

        void showFilters();

        void clearSearch();

        void startPiTapeCalculator(Film film);
    }

    /**
     * Ids received here are spinner item ids, where negative stub ids stand for the placeholder
     * "select" entries.
     */
    interface Presenter extends BasePresenter<View>, FilmProductContract.FilmProductListPresenter {

        void start();

        void productTypeSelected(long productTypeId);

        void familySelected(long familyId);

        /**
         * Queries are matched against film names only while search mode is on.
         */
        void search(String querry);

        void onSearchStarted();

        void onSearchClosed();
    }
}
