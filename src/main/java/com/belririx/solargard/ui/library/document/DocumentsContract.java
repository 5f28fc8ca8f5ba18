/*
 * Declares the contract between the document library screen, its presenter and the individual list
 * rows. Both the screen View and the Presenter take the DocumentFilter calls, so filter changes
 * entered on the screen can be forwarded to the presenter. The row-level ListView and
 * ListPresenter pair lets a row holder display itself and report user actions by adapter position.
 */
package com.belririx.solargard.ui.library.document;

import android.net.Uri;

import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BaseStartPresenter;
import com.belririx.solargard.mvp.BaseView;
import com.belririx.solargard.ui.library.DocumentFilter;

public interface DocumentsContract {

    interface View extends BaseView<Presenter>, ActiveView, DocumentFilter {


        void setTitle(String title);

        void setViewLessVisible(boolean visible);

        void updateDocumentList();

        void setEmpty(boolean visible);

        void showDocument(Long docId);

        void close();

        void showNotEnoughSpaceDialog();
    }

    /**
     * Each row holder implements this, and the presenter fills it in during bindView.
     */
    interface ListView {

        void showPreview(Uri uri);

        void showPreviewPlaceHolder();

        void setName(String name);

    }

    interface Presenter extends BaseStartPresenter<View>, ListPresenter, DocumentFilter {

        void viewLess();

    }

    /**
     * Every row action takes an adapter position, which the presenter resolves against the
     * repository's current document list.
     */
    interface ListPresenter {

        int getItemCount();

        DocumentViewHolder.Type getItemType(int position);

        void bindView(ListView holder, int position);

        void downloadDocument(int position);

        void cancelDownload(int position);

        void deleteDocument(int position);

        void openDocument(int position);

    }

}
