/*
 * Sets the MVP contract for the cut-map preview: View shows the list and opens a diagram, and
 * Presenter joins start and view binding with ListPresenter. The adapter uses only ListPresenter
 * to learn the row count and type by position and to fill the three row views.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.vo.CutMapDataType;
import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BaseStartPresenter;
import com.belririx.solargard.mvp.BaseView;

interface CutMapPreviewContract {

    interface View extends BaseView<Presenter>, ActiveView {
        void showCutMapDiagram(CutMap cutMap, String title);

        void updateItems();

        void updateItem(int position);
    }

    interface Presenter extends BaseStartPresenter<View>, ListPresenter {
        // Nothing
    }

    /**
     * Every method takes an adapter position, kept within the range that getItemCount returns.
     */
    interface ListPresenter {

        CutMapDataType getItemViewType(int position);

        void bindPreviewView(PreviewView view, int position);

        void bindWindowView(WindowView view, int position);

        void bindGroupView(GroupView view, int position);

        int getItemCount();

        void onPreviewClicked(int position);
    }

    interface PreviewView {
        void showCutMap(CutMap cutMap);

        void showFilmName(String filmName);

        void showWidth(String width);

        void showLength(String length);

        void showRequiredRollLength(String text);
    }

    interface WindowView {
        void showWindowName(String windowName);

        void showFilmName(String filmName);

        void showWidth(String width);

        void showHeight(String height);

        void showWindowsNumber(String number);
    }

    interface GroupView {
        void showTitle(String title);
    }

}
