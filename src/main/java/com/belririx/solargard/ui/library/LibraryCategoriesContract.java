/*
 * Ties the library screen to its presenter. The presenter serves two nested lists through
 * CategoryListPresenter, which extends FamilyListPresenter, so one object handles both levels.
 * Each family call is keyed by a category position. View and Presenter both extend DocumentFilter,
 * so the view can pass filter changes straight through.
 */
package com.belririx.solargard.ui.library;

import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BaseStartPresenter;
import com.belririx.solargard.mvp.BaseView;

public interface LibraryCategoriesContract {

    interface CategoryView {
        void setCategoryName(String name);
        void updateFamilyList();
    }

    interface FamilyView {
        void setFamilyName(String name);
    }

    interface View extends BaseView<Presenter>, ActiveView, DocumentFilter {
        void updateTypeList();
        void openCategoryScreen(Long categoryId);
        void openFamilyScreen(Long familyId);
        void setEmpty(boolean isEmpty);
    }

    interface CategoryListPresenter extends FamilyListPresenter {
        void bindCategoryView(CategoryView view, int categoryPosition);
        int getCategoriesCount();
        void viewAllFamilies(int categoryPosition);
    }

    interface FamilyListPresenter {
        int getFamiliesCount(int categoryPosition);
        void bindFamilyView(LibraryCategoriesContract.FamilyView view, int familyPosition, int categoryPosition);
        void familySelected(int familyPosition, int categoryPosition);
    }

    interface Presenter extends BaseStartPresenter<View>, CategoryListPresenter, DocumentFilter {}
}
