/*
 * Defines the contract between the new-order screen and its presenter. The View forwards field
 * edits, product list actions, shipping choice and submit or delete commands to the Presenter. The
 * Presenter sends field error flags, dialogs, progress, the order, dealer information, shipping
 * methods and product list refreshes back to the View. Presenter also extends
 * ProductListPresenter, so one object can back both the form and the product list rows through
 * ProductItemView.
 */
package com.belririx.solargard.ui.neworder;

import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.mvp.ActiveView;
import com.belririx.solargard.mvp.BasePresenter;
import com.belririx.solargard.mvp.BaseView;

import java.util.List;

public interface NewOrderContract {

    /**
     * Extending ProductListPresenter lets the list adapter call the same presenter that handles
     * the form.
     */
    interface Presenter extends BasePresenter<View>, ProductListPresenter {

        void onProductAdded(Product product);

        boolean isEditingExistingOrder();

        void changeOrderName(String orderName);

        void changeName(String orderName);

        /**
         * Takes the phone text together with an offset and a count.
         */
        void formatPhone(String text, int start, int count);

        void changePhone(String text);

        void changeEmail(String text);

        void changeAddress(String text);

        void changeCity(String text);

        void changeState(String text);

        void changeZip(String text);

        void addProduct();

        void deleteOrder();

        void changeComments(String text);

        void onShippingMethodSelected(int position);

        void start();

        void submitOrder();

        void order();
    }

    interface ProductListPresenter {

        int getItemCount();

        /**
         * Fills the given row with the name, size and quantity of the product at that position.
         */
        void bindView(int position, ProductItemView itemView);

        void onItemClicked(int pos);

        /**
         * Passes the row view as well, so the presenter can call showOptions on it.
         */
        void onItemLongClicked(int pos, ProductItemView newOrderProductListItem);

        void onDeleteItem(int pos);
    }

    interface ProductItemView {

        void setName(String name);

        void setSize(float size);

        void setQuantity(int quantity);

        void showOptions();
    }

    interface View extends ActiveView, BaseView<Presenter> {

        void showConfirmDialog();

        void showErrorDialog();

        /**
         * Each setXxxError call takes true to show the error on that field and false to clear it.
         */
        void setNameError(boolean isNameError);

        void setOrderNameError(boolean isOrderNameError);

        void setPhoneError(boolean isPhoneError);

        void setEmailError(boolean isEmailError);

        void setAddressError(boolean isAddressError);

        void setCityError(boolean isCityError);

        void setStateError(boolean isStateError);

        void setZipError(boolean isZipError);

        void setAddProductError(boolean isAddProductNameError);

        void showProgress();

        void hideProgress();

        void setEditable(boolean editable);

        void showOrder(Order order);

        void startProductDetails(Product product);

        void startAddProduct();

        void showShippingMethods(List<String> shippingMethodList);

        void selectShippingMethod(int shippingMethodPos);

        /**
         * Ends the screen with the created order, while finishDeleted ends it with the deleted
         * order's server id.
         */
        void finishCreated(Order order);

        void finishDeleted(long serverId);

        void showOtherRegionError();

        void initShippingMethod(int shippingMethodPos);

        void fillDealerInformation(DealerInfo dealerInfo);

        void showCompleteAllDialog();

        void scrollToDown();

        /**
         * Sets the phone field's text and a position within it.
         */
        void setPhone(String phoneText, int phonePos);

        void updateProductList();

        /**
         * These three calls switch the postal code field between no state, postal and zip modes.
         */
        void switchToNoState();

        void switchToPostal();

        void switchToZip();
    }
}
