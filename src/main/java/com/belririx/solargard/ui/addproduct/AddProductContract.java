package com.belririx.solargard.ui.addproduct;

import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;
import com.belririx.solargard.ui.adapter.filmproduct.FilmProductContract;

import java.util.List;

/**
 * Defines the two sides of the add-product screen. The View exposes spinner, list, status, search
 * and navigation operations for the presenter to drive. The Presenter takes user events such as
 * search text, scanned barcodes and filter choices, and also feeds the product list adapter
 * through FilmProductListPresenter. The flow ends when the view is told to finish with the chosen
 * product.
 */
public interface AddProductContract {

    interface View extends ActiveView, BaseView<AddProductContract.Presenter> {

        void startProductScan();

        void startProductDetails(Product product, boolean isSystem);

        void setEmpty(boolean isEmpty);

        void showEmptyText(String errorMessage);

        void setFamilies(List<Family> families);

        void setProductTypes(List<ProductType> productTypes);

        /**
         * Takes a spinner position, whereas the selection callbacks below take the adapter's item
         * id.
         */
        void selectWindowType(int productTypePosition);

        void selectFamily(int familyPosition);

        void setStatus(String statusStr);

        void updateProductList();

        void hideFilters();

        void showFilters();

        void clearSearch();

        void showErrorUnknownBarcode();

        void finish(Product product);
    }

    interface Presenter extends BasePresenter<AddProductContract.View>, FilmProductContract.FilmProductListPresenter {

        void start();

        void search(String query);

        void scanProduct();

        void handleScannedBarcode(String barcode);

        /**
         * Receives the spinner adapter's item id for the chosen entry, not its position.
         */
        void productTypeSelected(long productTypeId);

        void familySelected(long familyId);

        void onSearchStarted();

        void onSearchClosed();

        void onProductAdded(Product product);
    }
}
