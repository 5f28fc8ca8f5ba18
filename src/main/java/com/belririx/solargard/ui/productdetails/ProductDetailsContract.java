/*
 * Defines the view and presenter pair for the product details screen. The presenter receives the
 * width position, the raw amount text and add requests; the view shows the name, width list,
 * amount and error state, and returns the finished product.
 */
package com.belririx.solargard.ui.productdetails;

import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;

import java.util.List;

public interface ProductDetailsContract {

    interface View extends BaseView<Presenter>, ActiveView {

        void setName(String productName);

        void setDetails(List<FilmDetails> details);

        void setAmount(String amount);

        /**
         * The position indexes the list last passed to setDetails.
         */
        void selectWidth(int position);

        void setAmountError(boolean isError);

        void showInvalidFieldValuesDialog();

        void finishWithProduct(Product product);
    }

    interface Presenter extends BasePresenter<View> {

        void start();

        void changeWidth(int index);

        void changeAmount(String amount);

        void addProductClicked();
    }
}
