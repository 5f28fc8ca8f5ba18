/*
 * Drives the new-order screen by keeping one Order, copying each field edit into it and flagging
 * that field's error on the view as input arrives. Phone and zip rules and the phone mask come
 * from the region that is current at construction, while the zip, postal or no-state layout is
 * chosen in start(). submitOrder checks the whole order and asks for confirmation. order() checks
 * again and runs OrderPdfTask, which builds a PDF off the main thread and then emails it. Product
 * rows read the order's product list by position through getItemCount and bindView.
 */
package com.belririx.solargard.ui.neworder;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.pdf.OrderPdfGenerator;
import com.belririx.solargard.domain.vo.AddressCodeType;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.ServiceCenter;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.util.EmailSender;
import com.belririx.solargard.ui.util.MaskFormatter;
import com.belririx.solargard.utils.Validator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class NewOrderPresenter implements NewOrderContract.Presenter {

    @NonNull
    private OrderPdfGenerator mOrderPdfGenerator;
    @NonNull
    private EmailSender mEmailSender;
    @NonNull
    private StringProvider mStringProvider;

    /**
     * Nullable, so every view call is meant to pass isViewValid first, which needs the view
     * non-null and active.
     */
    private NewOrderContract.View mView;
    @Nullable
    private OrderPdfTask mPdfTask;

    /**
     * Starts as the order passed in. start() replaces it with a fresh Order when it is
     * Order.EMPTY_ORDER, so all later edits, rows and the PDF use that new instance.
     */
    @NonNull
    private Order mOrder;

    @NonNull
    private RegionProxy mRegionProxy;
    /**
     * Set once from the region current at construction, so the phone and zip checks and the mask
     * do not follow a later region change.
     */
    @NonNull
    private String mPhoneRegEx;
    @NonNull
    private String mZipRegEx;
    @NonNull
    private MaskFormatter mPhoneFormater;

    private List<String> mShippingMethods;
    /**
     * False until setIsEditable is called. While false, submit, product click and delete show the
     * other-region error and long-press shows no options. start() hands the value to the view, so
     * set it before start().
     */
    private boolean mIsEditable;
    private boolean isEditingExistingOrder;

    NewOrderPresenter(@NonNull Order order,
                      @NonNull RegionProxy regionProxy,
                      @NonNull OrderPdfGenerator orderPdfGenerator,
                      @NonNull EmailSender emailSender,
                      @NonNull StringProvider stringProvider) {
        mOrder = order;
        mRegionProxy = regionProxy;
        mOrderPdfGenerator = orderPdfGenerator;
        mEmailSender = emailSender;
        mStringProvider = stringProvider;

        Long regionId = mRegionProxy.getCurrentRegion().getId();
        mPhoneRegEx = mRegionProxy.getPhoneRegexpById(regionId);
        mZipRegEx = mRegionProxy.getZipRegexpById(regionId);
        mPhoneFormater = new MaskFormatter(mRegionProxy.getPhoneHintById(regionId));
        mShippingMethods = getShippingMethods();
    }

    @Override
    public void setView(@Nullable NewOrderContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        Region region = mRegionProxy.getCurrentRegion();
        // Regions with states pick the zip or postal layout by their address code type, and
        // regions without states get the no-state layout.
        if (region.hasStates()) {
            if (isViewValid()) {
                if (isZipActive(region)) {
                    mView.switchToZip();
                } else {
                    mView.switchToPostal();
                }
            }
        } else {
            if (mView != null) {
                mView.switchToNoState();
            }
        }
        // This is an identity check, so only the shared empty sentinel counts as a new order and
        // any other instance is shown as an existing one.
        if (mOrder == Order.EMPTY_ORDER) {
            isEditingExistingOrder = false;
            mOrder = new Order();
        } else {
            isEditingExistingOrder = true;
            mView.showOrder(mOrder);
        }
        DealerInfo dealerInfo = Settings.getDealerInfo();
        mView.fillDealerInformation(dealerInfo);
        mView.showShippingMethods(mShippingMethods);
        // Preselects the stored shipping method, and a new order falls back to the first entry.
        mView.initShippingMethod(getShippingMethodPosition(mShippingMethods, mOrder.getShippingMethod()));
        mView.setEditable(mIsEditable);
    }

    private int getShippingMethodPosition(List<String> shippingMethods, String method) {
        // A method missing from the list gives -1 and maps to position 0. For example, null or an
        // unknown name in a three-item list selects the first item.
        int position = shippingMethods.indexOf(method);
        return position == -1 ? 0 : position;
    }

    @NonNull
    private List<String> getShippingMethods() {
        return Arrays.asList(mStringProvider.getStringArray(R.array.shipping_methods));
    }

    @Override
    public void addProduct() {
        if (isViewValid()) {
            mView.startAddProduct();
        }
    }

    @Override
    public void onProductAdded(Product product) {
        mOrder.addProductEnsureUnique(product);
        if (isViewValid()) {
            mView.updateProductList();
        }
        // Re-evaluates the add-product error against the updated product list.
        validateProducts(mOrder);
    }

    @Override
    public void submitOrder() {
        if (!isViewValid()) {
            return;
        }
        // When not editable, nothing is checked. Otherwise each failing field is marked, or the
        // confirm dialog opens if all checks pass.
        if (mIsEditable) {
            if (isOrderInvalid(mOrder)) {
                validateOrder(mOrder);
            } else {
                mView.showConfirmDialog();
            }
        } else {
            mView.showOtherRegionError();
        }
    }

    @Override
    public void order() {
        if (!isViewValid()) return;
        // Runs the full check again by itself, so calling order() directly still cannot produce a
        // PDF for an order that fails validation.
        if (isOrderInvalid(mOrder)) {
            validateOrder(mOrder);
        } else {
            // A new task starts only when none exists yet or the last one has FINISHED, so a
            // repeat call during generation is ignored. The region id is stamped on the order just
            // before generation.
            if (mPdfTask == null || mPdfTask.getStatus() == AsyncTask.Status.FINISHED) {
                mOrder.setRegionId(mRegionProxy.getCurrentRegion().getId());
                mPdfTask = new OrderPdfTask();
                mPdfTask.execute(mOrder);
            }
        }
    }

    @Override
    public void formatPhone(String phone, int pos, int lastPos) {
        // The mask returns the reformatted text together with the cursor position to restore.
        MaskFormatter.Container container = mPhoneFormater.format(phone, pos, lastPos);
        // The view is written only when the mask actually changed the text.
        if (isViewValid() && !container.text.equals(phone)) {
            mView.setPhone(container.text, container.cursorPosition);
        }
    }

    @Override
    public void changeOrderName(String orderName) {
        // Each change method stores the value first, then refreshes only that field's error flag.
        mOrder.setOrderName(orderName);
        validateOrderName(orderName);
    }

    @Override
    public void changeName(String name) {
        mOrder.setName(name);
        // The guard is here because validateName calls the view without checking it.
        if (isViewValid()) {
            validateName(name);
        }
    }

    @Override
    public void changeAddress(String address) {
        mOrder.setAddress(address);
        validateAddress(address);
    }

    @Override
    public void changeCity(String city) {
        mOrder.setCity(city);
        validateCity(city);

    }

    @Override
    public void changeState(String state) {
        mOrder.setState(state);
        validateState(state);
    }

    @Override
    public void changeZip(String zip) {
        mOrder.setZip(zip);
        validateZip(zip);
    }

    @Override
    public void changePhone(String phone) {
        mOrder.setPhone(phone);
        validatePhone(phone);
    }

    @Override
    public void changeEmail(String email) {
        mOrder.setEmail(email);
        validateEmail(email);
    }

    @Override
    public void changeComments(String comment) {
        mOrder.setComments(comment);
    }

    @Override
    public int getItemCount() {
        return mOrder.getProducts().size();
    }

    @Override
    public void bindView(int position, NewOrderContract.ProductItemView view) {
        Product product = mOrder.getProducts().get(position);
        view.setName(product.getFilmName());
        view.setQuantity(product.getAmount());
        // Width is rounded up to a whole number: 1219.2 becomes 1220.0.
        view.setSize((float) Math.ceil(product.getDetails().getWidth()));
    }

    @Override
    public void onItemClicked(int position) {
        if (isViewValid()) {
            if (mIsEditable) {
                mView.startProductDetails(mOrder.getProducts().get(position));
            } else {
                mView.showOtherRegionError();
            }
        }
    }

    @Override
    public void onItemLongClicked(int position, NewOrderContract.ProductItemView view) {
        if (mIsEditable) {
            view.showOptions();
        }
    }

    @Override
    public void onDeleteItem(int position) {
        if (isViewValid()) {
            if (mIsEditable) {
                // Removes the product directly from the order's list, so the refreshed list reads
                // the shorter size through getItemCount and bindView.
                mOrder.getProducts().remove(position);
                mView.updateProductList();
            } else {
                mView.showOtherRegionError();
            }
        }
    }

    @Override
    public boolean isEditingExistingOrder() {
        return isEditingExistingOrder;
    }

    @Override
    public void deleteOrder() {
        if (isViewValid()) {
            mView.finishDeleted(mOrder.getId());
        }
    }

    @Override
    public void onShippingMethodSelected(int position) {
        // The position indexes mShippingMethods, the same list that start() gave to
        // showShippingMethods.
        mOrder.setShippingMethod(mShippingMethods.get(position));
    }

    public void setIsEditable(boolean isEditable) {
        mIsEditable = isEditable;
    }

    /**
     * Every field is marked independently, with no short-circuit, so all errors show at once. The
     * final dialog call assumes the caller already passed isViewValid.
     */
    private void validateOrder(Order order) {
        validateOrderName(order.getOrderName());
        validateName(order.getName());
        validateAddress(order.getAddress());
        validateCity(order.getCity());
        validateState(order.getState());
        validateZip(order.getZip());
        validatePhone(order.getPhone());
        validateEmail(order.getEmail());
        validateProducts(order);
        mView.showCompleteAllDialog();
    }

    private void validateOrderName(String orderName) {
        if (isViewValid()) {
            mView.setOrderNameError(isOrderNameInvalid(orderName));
        }
    }

    private void validateName(String name) {
        // There is no view check here, so callers must make sure mView is set.
        mView.setNameError(isNameInvalid(name));
    }

    private void validateEmail(String email) {
        if (isViewValid()) {
            mView.setEmailError(isEmailInvalid(email));
        }
    }

    private void validateAddress(String address) {
        if (isViewValid()) {
            mView.setAddressError(isAddressInvalid(address));
        }
    }

    private void validateCity(String city) {
        if (isViewValid()) {
            mView.setCityError(isCityInvalid(city));
        }
    }

    private void validateState(String state) {
        if (isViewValid()) {
            mView.setStateError(isStateInvalid(state));
        }
    }

    private void validateZip(String zip) {
        if (isViewValid()) {
            mView.setZipError(isZipInvalid(zip));
        }
    }

    private void validatePhone(String phone) {
        if (isViewValid()) {
            mView.setPhoneError(isPhoneInvalid(phone));
        }
    }

    private void validateProducts(Order order) {
        if (isViewValid()) {
            mView.setAddProductError(hasNoProducts(order));
        }
    }

    private boolean isOrderInvalid(Order order) {
        // Stops at the first failing check. Unlike validateOrder, it also requires a non-empty
        // shipping method.
        return isOrderNameInvalid(order.getOrderName())
                || isNameInvalid(order.getName())
                || isAddressInvalid(order.getAddress())
                || isCityInvalid(order.getCity())
                || isStateInvalid(order.getState())
                || isZipInvalid(order.getZip())
                || isPhoneInvalid(order.getPhone())
                || isEmailInvalid(order.getEmail())
                || isShippingMethodInvalid(order.getShippingMethod())
                || hasNoProducts(order);
    }

    private boolean isOrderNameInvalid(String orderName) {
        return isStringInvalid(orderName);
    }

    private boolean isNameInvalid(String name) {
        return isStringInvalid(name);
    }

    private boolean isAddressInvalid(String address) {
        return isStringInvalid(address);
    }

    private boolean isCityInvalid(String city) {
        return isStringInvalid(city);
    }

    private boolean isStateInvalid(String state) {
        final Region region = mRegionProxy.getCurrentRegion();

        // Only zip regions require a state. The state must then be non-empty and exactly
        // DealerInfo.getStateLength() characters long. The null check comes first, so length() is
        // never called on null.
        if (!isZipActive(region)) return false;
        return isStringInvalid(state) || state.length() != DealerInfo.getStateLength();
    }

    private boolean isZipInvalid(String zip) {
        return !Validator.validateZip(mZipRegEx, zip);
    }

    private boolean isPhoneInvalid(String phone) {
        // Null or empty input fails before the regex is tried.
        return isStringInvalid(phone) || !Validator.validatePhoneNumber(mPhoneRegEx, phone);
    }

    private boolean isEmailInvalid(String email) {
        return !Validator.validateEmail(email);
    }

    private boolean isShippingMethodInvalid(String method) {
        return isStringInvalid(method);
    }

    private boolean isZipActive(Region region) {
        return region.getAddressCodeType() == AddressCodeType.ZIP;
    }

    private boolean hasNoProducts(Order order) {
        return order.getProducts().isEmpty();
    }

    private boolean isStringInvalid(String text) {
        return text == null || text.isEmpty();
    }

    private boolean isViewValid() {
        return mView != null && mView.isActive();
    }

    // Next order number is one above the highest id in the order history
    private String getOrderNumber() {
        RecentProxy recentProxy = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
        // An empty history leaves maxId at 0 and gives "1". Ids 3, 7 and 5 give "8".
        long maxId = 0;
        for (Order order : recentProxy.getOrderHistory()) {
            if (order.getId() > maxId) {
                maxId = order.getId();
            }
        }
        return String.valueOf(maxId + 1);
    }

    /**
     * The progress indicator is shown before the work starts. doInBackground builds the PDF off
     * the main thread, and onPostExecute hides progress, then either finishes with the order and
     * sends the email or shows an error.
     */
    private class OrderPdfTask extends AsyncTask<Order, Void, String> {

        /**
         * Shadows the presenter's mOrder and holds the order passed to execute, so onPostExecute
         * reports exactly the order that was rendered.
         */
        private Order mOrder;
        private String emailToSend;
        private String orderFileName;

        @Override
        protected void onPreExecute() {
            if (isViewValid()) {
                mView.showProgress();
            }
        }

        @Override
        protected String doInBackground(Order... params) {
            mOrder = params[0];
            // A missing service center leaves an empty recipient address instead of failing.
            ServiceCenter sc = mRegionProxy.getServiceCenterById(Settings.getSelectedServiceCenterId());
            emailToSend = sc != null ? sc.getEmail() : "";
            // The name is computed here so that onPostExecute can pass the same string to
            // sendEmail.
            orderFileName = getOrderFileName();
            return mOrderPdfGenerator.generatePDF(mOrder, Settings.getDealerInfo(), orderFileName);
        }

        @Override
        protected void onPostExecute(String pdfPath) {
            // If the view is no longer active, the task does nothing at all: progress stays up and
            // no email is sent.
            if (isViewValid()) {
                mView.hideProgress();
                // A null path is the failure signal from generatePDF and leads to the error
                // dialog.
                if (pdfPath != null) {
                    mView.finishCreated(mOrder);
                    mEmailSender.sendEmail(new String[]{emailToSend},
                            orderFileName, "", new File(pdfPath));
                } else {
                    mView.showErrorDialog();
                }
            }
        }

        private String getOrderFileName() {
            // Fills the subject template with the next order number, the dealer contact number and
            // today's date.
            return mStringProvider.getString(R.string.new_order_subject, getOrderNumber(),
                    Settings.getDealerInfo().getContactNumber(), getDateString());
        }

        private String getDateString() {
            // Locale.ENGLISH keeps the date digits and separators independent of the device
            // locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd.yyyy", Locale.ENGLISH);
            return dateFormat.format(new Date());
        }
    }
}
