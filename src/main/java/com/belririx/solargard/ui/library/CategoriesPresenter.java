/*
 * Serves the library screen from a repository. A filter change or start() first updates the
 * repository, then, if a view is attached and active, sets the empty state and asks the view to
 * redraw its category list. Category and family positions from the adapters index straight into
 * the repository's current library list, so they must come from the list that was last counted.
 * Taps on a category or family look up its id and hand it to the view for navigation.
 */
package com.belririx.solargard.ui.library;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.repository.LibraryRepository;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.ProductType;

public class CategoriesPresenter implements LibraryCategoriesContract.Presenter {

    @NonNull private LibraryRepository mDataSource;
    private LibraryCategoriesContract.View mView;

    public CategoriesPresenter(@NonNull LibraryRepository datasource) {
        mDataSource = datasource;
    }

    @Override
    public void setNameFilter(String nameFilter) {
        mDataSource.setNameFilter(nameFilter);

        if (isViewValid()) {
            updateViewList();
        }
    }

    @Override
    public void setDownloadedOnly(boolean downloadedOnly) {
        mDataSource.setDownloadedOnly(downloadedOnly);

        if (isViewValid()) {
            updateViewList();
        }
    }

    @Override
    public void setDocumentTypeFilter(DocumentType documentType) {
        mDataSource.setDocumentTypeFilter(documentType);

        if (isViewValid()) {
            updateViewList();
        }
    }

    @Override
    public void setView(LibraryCategoriesContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        mDataSource.invalidate();

        if (isViewValid()) {
            updateViewList();
        }
    }

    @Override
    public int getCategoriesCount() {
        return mDataSource.getLibrary().size();
    }

    @Override
    public void bindCategoryView(LibraryCategoriesContract.CategoryView view, int position) {
        view.setCategoryName(mDataSource.getLibrary().get(position).getName());
        view.updateFamilyList();
    }

    @Override
    public void viewAllFamilies(int categoryPosition) {
        ProductType category = mDataSource.getLibrary().get(categoryPosition);
        mView.openCategoryScreen(category.getId());
    }

    @Override
    public int getFamiliesCount(int categoryPosition) {
        return mDataSource.getLibrary().get(categoryPosition).getFamilies().size();
    }

    @Override
    public void bindFamilyView(LibraryCategoriesContract.FamilyView view, int familyPosition, int categoryPosition) {
        ProductType productType = mDataSource.getLibrary().get(categoryPosition);
        Family family = productType.getFamilies().get(familyPosition);
        view.setFamilyName(family.getName());
    }

    @Override
    public void familySelected(int familyPosition, int categoryPosition) {
        ProductType productType = mDataSource.getLibrary().get(categoryPosition);
        Family family = productType.getFamilies().get(familyPosition);
        // Families are opened by their server id, whereas categories are opened by getId().
        mView.openFamilyScreen(family.getServerId());
    }

    // PRIVATE //

    private void updateViewList() {
        // The empty state is set before the list is told to redraw, and in the fragment an empty
        // library hides the list.
        mView.setEmpty(mDataSource.getLibrary().isEmpty());
        mView.updateTypeList();
    }

    private boolean isViewValid() {
        // When a view is set but no longer active (the fragment reports isAdded()), it is skipped:
        // filter changes still reach the repository, but nothing is redrawn.
        return mView != null && mView.isActive();
    }
}
