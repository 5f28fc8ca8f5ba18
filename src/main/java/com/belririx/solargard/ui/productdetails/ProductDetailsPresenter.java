/*
 * Holds the Product being edited and applies view input to it in place, handing the same instance
 * back when finished. start pushes the name, the width list, the current selection and the amount
 * to the view. changeWidth picks details from the film's list, and changeAmount flags bad text and
 * stores only positive integers. addProductClicked either shows the invalid-fields dialog or
 * returns the product.
 */
package com.belririx.solargard.ui.productdetails;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Product;

class ProductDetailsPresenter implements ProductDetailsContract.Presenter {

    @NonNull
    private Product mProduct;

    private ProductDetailsContract.View mView;

    ProductDetailsPresenter(@NonNull Product product) {
        mProduct = product;
    }

    @Override
    public void setView(ProductDetailsContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        if (isViewValid()) {
            mView.setName(mProduct.getFilmName());
            mView.setDetails(mProduct.getFilm().getFilmDetails());

            // indexOf relies on FilmDetails equality; with no match the spinner keeps its default
            // selection.
            int index = mProduct.getFilm().getFilmDetails().indexOf(mProduct.getDetails());
            if (index != -1) mView.selectWidth(index);

            // An amount of 0, as on a new product, leaves the field empty and marks it as an
            // error.
            displayAmount(mProduct.getAmount());
        }
    }

    @Override
    public void changeWidth(int index) {
        // The index is a spinner position into the same list given to setDetails in start.
        FilmDetails details = mProduct.getFilm().getFilmDetails().get(index);
        mProduct.setDetails(details);
    }

    @Override
    public void changeAmount(String amount) {
        validateAmount(amount);
        // For example, "12" stores 12, while "0", "-3", "abc", "" or a value overflowing int is
        // flagged and leaves the stored amount unchanged.
        if (!isAmountInvalid(amount)) mProduct.setAmount(Integer.valueOf(amount));
    }

    @Override
    public void addProductClicked() {
        if (!isViewValid()) return;

        if (isProductInValid(mProduct)) {
            mView.showInvalidFieldValuesDialog();
        } else {
            mView.finishWithProduct(mProduct);
        }
    }

    private void displayAmount(int amount) {
        if (amount != 0) {
            mView.setAmount(String.valueOf(amount));
        } else {
            mView.setAmountError(true);
        }
    }

    private void validateAmount(String amount) {
        if (isViewValid()) mView.setAmountError(isAmountInvalid(amount));
    }

    private boolean isProductInValid(Product product) {
        // The add is rejected when the selected width is not positive or no positive amount has
        // been stored.
        return (product.getDetails().getWidth() <= 0 || product.getAmount() <= 0);
    }

    private boolean isAmountInvalid(String amount) {
        if (isLengthInvalid(amount)) return true;
        try {
            return Integer.parseInt(amount) <= 0;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private boolean isLengthInvalid(String amount) {
        return (amount == null || amount.isEmpty());
    }

    /**
     * The view must be set and still attached before any view method is called.
     */
    private boolean isViewValid() {
        return (mView != null && mView.isActive());
    }
}
