/*
 * Drives an order form as the view half of a presenter contract. It binds the edit fields,
 * shipping spinner, product list and buttons, and forwards each text change to the presenter
 * through watchers. It draws whatever the presenter asks for: field errors, dialogs, progress, a
 * loaded order, dealer defaults, or finishing the activity with a result. The presenter arrives
 * through setPresenter, may be null, and every callback checks it first. Submitting passes a
 * storage permission check, then a dealer-info check, and only then reaches the presenter.
 * Products returned by the add or details screens go to the presenter, and the view then scrolls
 * to the bottom.
 */
package com.belririx.solargard.ui.neworder;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.DealerInfoActivity;
import com.belririx.solargard.ui.addproduct.AddProductActivity;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.productdetails.ProductDetailsActivity;
import com.belririx.solargard.ui.util.StubWatcher;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.belririx.solargard.ui.view.EnhancedSpinnerView;

import java.util.List;
import java.util.TimerTask;

/**
 * Holds only widget references and two reusable dialogs; the order data itself is read and written
 * through the presenter.
 */
public class NewOrderFragment extends BaseFragment implements NewOrderContract.View {

    public static final String TAG = NewOrderFragment.class.getCanonicalName();
    /**
     * Result code sent to the launching activity after a save, with the order under the ORDER
     * extra.
     */
    public static final int RESULT_CODE_CREATED = 10;
    /**
     * Extra key under which finishDeleted puts the deleted order's id as a long.
     */
    public static final String ARG_ORDER_ID = "order.id";
    /**
     * Result code sent after a delete, with the id under ARG_ORDER_ID.
     */
    public static final int RESULT_CODE_DELETED = 11;

    /**
     * One request code covers the read and write storage permissions, which are always requested
     * together.
     */
    private static final int RQ_READ_EXTERNAL = 1;

    private EnhancedEditText mOrderNameEdit;
    private EnhancedEditText mNameEdit;
    private EnhancedEditText mAddressEdit;
    private EnhancedEditText mCityEdit;
    private EnhancedEditText mStateEdit;
    private EnhancedEditText mZipEdit;
    private EnhancedEditText mPhoneEdit;
    private EnhancedEditText mEmailEdit;
    private EnhancedEditText mCommentsEdit;
    private TextView mAddTxt;
    private RecyclerView mProductRv;
    private View mProgressView;
    private View mAddProductBtn;
    private EnhancedSpinnerView mShippingMethodSpin;

    /**
     * Built on the first showErrorDialog and reused, so repeated failures do not stack several
     * dialogs.
     */
    @Nullable
    private Dialog mSubmitErrorDialog;
    /**
     * Built on the first showCompleteAllDialog and reused in the same way.
     */
    @Nullable
    private Dialog mFillAllDialog;
    /**
     * Null until setPresenter is called; every use below is guarded.
     */
    @Nullable
    private NewOrderContract.Presenter mPresenter;

    /**
     * The arguments bundle is empty; this class never reads from it.
     */
    public static NewOrderFragment newInstance() {
        Bundle args = new Bundle();
        NewOrderFragment fragment = new NewOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the delete item could never appear.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_order, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mOrderNameEdit = findViewById(R.id.editOrderName);
        mNameEdit = findViewById(R.id.editName);
        mAddressEdit = findViewById(R.id.editAddress);
        mCityEdit = findViewById(R.id.editCity);
        mStateEdit = findViewById(R.id.editState);
        mZipEdit = findViewById(R.id.editZip);
        mPhoneEdit = findViewById(R.id.editPhone);
        mEmailEdit = findViewById(R.id.editEmail);
        mShippingMethodSpin = findViewById(R.id.spinShippingMethod);
        mCommentsEdit = findViewById(R.id.editComments);
        // Watchers are attached before the presenter starts, so text set later in code, as in
        // showOrder or fillDealerInformation, is also pushed back to the presenter.
        addTextWatchers();
        mEmailEdit.setNextFocusableView(mShippingMethodSpin);
        mAddTxt = findViewById(R.id.txtAdd);
        mProductRv = findViewById(R.id.productRv);
        // Lets the list scroll with the enclosing NestedScrollView instead of on its own.
        mProductRv.setNestedScrollingEnabled(false);
        // The adapter is built from the presenter, so it is only created when a presenter was set
        // before the view was made.
        if (mPresenter != null) {
            mProductRv.setAdapter(new ProductsAdapter(mPresenter));
        }
        mProgressView = findViewById(R.id.progress);

        mAddProductBtn = findViewById(R.id.btnAddProduct);
        mAddProductBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.addProduct();
                }
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleStoragePermissionAndSubmit();
            }
        });

        mShippingMethodSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (mPresenter != null) {
                    mPresenter.onShippingMethodSelected(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mShippingMethodSpin.setNextFocusableView(mCommentsEdit);

        // start runs before the current text is pushed; the comments field and the shipping method
        // are not pushed here.
        if (mPresenter != null) {
            mPresenter.start();
            // push the current field values to the presenter
            mPresenter.changeOrderName(mOrderNameEdit.getText().toString());
            mPresenter.changeName(mNameEdit.getText().toString());
            mPresenter.changeAddress(mAddressEdit.getText().toString());
            mPresenter.changeCity(mCityEdit.getText().toString());
            mPresenter.changeState(mStateEdit.getText().toString());
            mPresenter.changeZip(mZipEdit.getText().toString());
            mPresenter.changePhone(mPhoneEdit.getText().toString());
            mPresenter.changeEmail(mEmailEdit.getText().toString());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; the add and details screens both return the product
        // under the PRODUCT extra.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Launcher.RequestCode.ADD_PRODUCT.getId() || requestCode == Launcher.RequestCode.PRODUCT_DETAILS.getId()) {
                Product product = data.getParcelableExtra(Launcher.Extra.PRODUCT.name());
                if (product != null && mPresenter != null) {
                    mPresenter.onProductAdded(product);
                    // Posting defers the scroll until after the list has re-laid out for the new
                    // product; the TimerTask only serves as a Runnable here.
                    mProgressView.post(new TimerTask() {
                        @Override
                        public void run() {
                            scrollToDown();
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == RQ_READ_EXTERNAL) {
            // Index 0 is read and index 1 is write, matching the array order in
            // handleStoragePermissionAndSubmit; a denial, or an empty array from a cancelled
            // request, shows a toast instead.
            if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                submitOrder();
            } else {
                Toast.makeText(getContext(), R.string.no_permission_granted, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The delete item is added only when the presenter reports an existing order being edited.
        if (mPresenter != null && mPresenter.isEditingExistingOrder()) {
            inflater.inflate(R.menu.menu_delete, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_delete) {
            if (mPresenter != null) {
                mPresenter.deleteOrder();
            }
            // The activity is finished even when no presenter is set to carry out the delete.
            getActivity().finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void scrollToDown() {
        // Scrolls the outer scroll view to its bottom so the last product is visible.
        final NestedScrollView scrollView = findViewById(R.id.scrollView);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public boolean isActive() {
        // True only while attached to an activity; showAlert relies on this before building a
        // dialog.
        return isAdded();
    }

    @Override
    public void setPresenter(@Nullable NewOrderContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void startAddProduct() {
        AddProductActivity.launchActivityForResult(this);
    }

    @Override
    public void showConfirmDialog() {
        // Order calls presenter.order(); cancel only dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.submit_order)
                .setMessage(R.string.submit_order_confirm_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.order, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mPresenter != null) {
                            mPresenter.order();
                        }
                    }
                }).show();
    }

    /**
     * The state field is hidden and cleared, and its watcher pushes the empty value to the
     * presenter.
     */
    @Override
    public void switchToNoState() {
        mStateEdit.setVisibility(View.GONE);
        mStateEdit.setText("");
        mZipEdit.setHint(R.string.postal);
        // The zip field's weight becomes the rest of the row after the city: a city weight of 0.6
        // leaves 0.4 for zip. The params object is changed in place.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mZipEdit.getLayoutParams();
        TypedValue editCityWeight = new TypedValue();
        // Reads a float stored in a dimen resource; resolveRefs false returns the raw typed value.
        getResources().getValue(R.dimen.weight_edit_city_create_project, editCityWeight, false);
        params.weight = 1f - editCityWeight.getFloat();
    }

    @Override
    public void switchToZip() {
        mZipEdit.setHint(R.string.zip);
    }

    @Override
    public void switchToPostal() {
        mZipEdit.setHint(R.string.postal);
    }

    @Override
    public void setPhone(String phone, int index) {
        mPhoneEdit.setText(phone);
        mPhoneEdit.setSelection(index);
    }

    @Override
    public void startProductDetails(Product product) {
        ProductDetailsActivity.launchActivityForResult(this, product, false);
    }

    @Override
    public void updateProductList() {
        // Redraws the whole list, since the presenter does not say which rows changed.
        mProductRv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void setOrderNameError(boolean show) {
        showError(mOrderNameEdit, show);
    }

    @Override
    public void setNameError(boolean show) {
        showError(mNameEdit, show);
    }

    @Override
    public void setAddressError(boolean show) {
        showError(mAddressEdit, show);
    }

    @Override
    public void setCityError(boolean show) {
        showError(mCityEdit, show);
    }

    @Override
    public void setStateError(boolean show) {
        showError(mStateEdit, show);
    }

    @Override
    public void setZipError(boolean show) {
        showError(mZipEdit, show);
    }

    @Override
    public void setPhoneError(boolean show) {
        showError(mPhoneEdit, show);
    }

    @Override
    public void setEmailError(boolean show) {
        showError(mEmailEdit, show);
    }

    @Override
    public void showCompleteAllDialog() {
        // Created once, then shown again only if it is not already on screen.
        if (mFillAllDialog == null) {
            mFillAllDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.error)
                    .setMessage(R.string.pleaseCompleteAllFields)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            mFillAllDialog.show();
        } else if (!mFillAllDialog.isShowing()) {
            mFillAllDialog.show();
        }
    }

    @Override
    public void showErrorDialog() {
        if (mSubmitErrorDialog == null) {
            mSubmitErrorDialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.submit_error)
                    .setMessage(R.string.submit_error_message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            mSubmitErrorDialog.show();
        } else if (!mSubmitErrorDialog.isShowing()) {
            mSubmitErrorDialog.show();
        }
    }

    @Override
    public void setAddProductError(boolean show) {
        // Red flags a missing product; lightNavy restores the normal colour.
        int color = show ? R.color.red : R.color.lightNavy;
        mAddTxt.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    @Override
    public void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void finishCreated(Order order) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent data = new Intent();
        data.putExtra(Launcher.Extra.ORDER.name(), order);
        activity.setResult(RESULT_CODE_CREATED, data);
        activity.finish();
    }

    @Override
    public void finishDeleted(long orderId) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent data = new Intent();
        data.putExtra(ARG_ORDER_ID, orderId);
        activity.setResult(RESULT_CODE_DELETED, data);
        activity.finish();
    }

    @Override
    public void showOrder(Order order) {
        // Each setText fires that field's watcher, so the presenter receives every loaded value
        // again; the product list is refreshed last.
        mOrderNameEdit.setText(order.getOrderName());
        mNameEdit.setText(order.getName());
        mAddressEdit.setText(order.getAddress());
        mCityEdit.setText(order.getCity());
        mStateEdit.setText(order.getState());
        mZipEdit.setText(order.getZip());
        mPhoneEdit.setText(order.getPhone());
        mEmailEdit.setText(order.getEmail());
        mCommentsEdit.setText(order.getComments());
        updateProductList();
    }

    @Override
    public void fillDealerInformation(DealerInfo info) {
        // Only blank fields are filled, so a typed city stays and an empty zip gets the dealer's
        // zip; order name, name and comments are never filled.
        if (mAddressEdit.getText().length() == 0) {
            mAddressEdit.setText(info.getAddress());
        }
        if (mCityEdit.getText().length() == 0) {
            mCityEdit.setText(info.getCity());
        }
        if (mStateEdit.getText().length() == 0) {
            mStateEdit.setText(info.getState());
        }
        if (mZipEdit.getText().length() == 0) {
            mZipEdit.setText(info.getZip());
        }
        if (mPhoneEdit.getText().length() == 0) {
            mPhoneEdit.setText(info.getContactNumber());
        }
        if (mEmailEdit.getText().length() == 0) {
            mEmailEdit.setText(info.getContactEmail());
        }
    }

    @Override
    public void setEditable(boolean editable) {
        mOrderNameEdit.setEnabled(editable);
        mNameEdit.setEnabled(editable);
        mAddressEdit.setEnabled(editable);
        mCityEdit.setEnabled(editable);
        mStateEdit.setEnabled(editable);
        mZipEdit.setEnabled(editable);
        mPhoneEdit.setEnabled(editable);
        mEmailEdit.setEnabled(editable);
        mShippingMethodSpin.setEnabled(editable);
        mCommentsEdit.setEnabled(editable);
        // Hiding the add button in read-only mode leaves no way to start adding a product.
        if (editable) {
            mAddProductBtn.setVisibility(View.VISIBLE);
        } else {
            mAddProductBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showOtherRegionError() {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.new_product_other_region_title)
                .setMessage(R.string.new_product_other_region_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    @Override
    public void showShippingMethods(List<String> methods) {
        // Each row uses item_spinner with its text in the view with id text.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.item_spinner, R.id.text, methods);
        adapter.setDropDownViewResource(R.layout.item_spinner_dropdown);
        mShippingMethodSpin.setAdapter(adapter);
    }

    @Override
    public void selectShippingMethod(int position) {
        // setSelection goes through the item-selected listener, which reports the position to the
        // presenter.
        mShippingMethodSpin.setSelection(position);
    }

    @Override
    public void initShippingMethod(int method) {
        // Uses the spinner's own setSelectionWithoutCallback, unlike selectShippingMethod.
        mShippingMethodSpin.setSelectionWithoutCallback(method);
    }

    private void handleStoragePermissionAndSubmit() {
        // Submits directly only when both permissions are already granted; otherwise both are
        // requested and the outcome arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            submitOrder();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, RQ_READ_EXTERNAL);
        }
    }

    private void submitOrder() {

        // Dealer info comes from the static Settings store; when it is incomplete the user is
        // offered the dealer info screen instead of a submit.
        if (!Settings.getDealerInfo().isFull()) {

            showAlert(R.string.empty_dealer_info_order, new Intent(getContext(), DealerInfoActivity.class));

        } else if (mPresenter != null) {
            mPresenter.submitOrder();
        }
    }

    /**
     * Each watcher forwards the final text from afterTextChanged; the phone field works
     * differently.
     */
    private void addTextWatchers() {
        mOrderNameEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeOrderName(s.toString());
                }
            }
        });
        mNameEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeName(s.toString());
                }
            }
        });
        mAddressEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeAddress(s.toString());
                }
            }
        });
        mCityEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeCity(s.toString());
                }
            }
        });
        mStateEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeState(s.toString());
                }
            }
        });
        mZipEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeZip(s.toString());
                }
            }
        });
        mPhoneEdit.addTextChangedListener(new StubWatcher() {
            // The phone field uses onTextChanged so formatPhone receives the edit's start and
            // removed length; changePhone runs first with the raw text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPresenter != null) {
                    mPresenter.changePhone(s.toString());
                    mPresenter.formatPhone(s.toString(), start, before);
                }
            }
        });
        mEmailEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeEmail(s.toString());
                }
            }
        });
        mCommentsEdit.addTextChangedListener(new StubWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.changeComments(s.toString());
                }
            }
        });
    }

    private void showError(EnhancedEditText view, boolean show) {
        // The flag is inverted: showing an error means the value is not valid.
        view.setIsValueValid(!show);
    }

    private void showAlert(int messageResId, final Intent settingsIntent) {
        // When the fragment is not added, no dialog is built, since it needs the fragment's
        // context.
        if (!isActive()) {
            return;
        }

        // Uses the framework AlertDialog; the settings button starts the supplied intent, and
        // cancel only dismisses.
        new android.app.AlertDialog.Builder(getContext())
                .setTitle(R.string.missingSettings)
                .setMessage(messageResId)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(settingsIntent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

}
