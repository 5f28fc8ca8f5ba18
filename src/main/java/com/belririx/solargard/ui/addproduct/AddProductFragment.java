/*
 * Shows the add-product search screen: product type and family spinners, a scan button, a status
 * line and a product list. User actions go to the optional presenter, and the presenter's display
 * commands are carried out here. The list adapter is created, and start is called, in
 * onViewCreated, so the presenter has to be set before the view is built. Search text comes from
 * the hosting activity's floating search view, whose listeners are attached in onStart and removed
 * in onStop. Scanner and product-details results are routed back to the presenter, and finish
 * returns the chosen product to the activity.
 */
package com.belririx.solargard.ui.addproduct;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BarcodeScannerActivity;
import com.belririx.solargard.ui.adapter.FilmsSeriesSpinnerAdapter;
import com.belririx.solargard.ui.adapter.ProductTypeSpinnerAdapter;
import com.belririx.solargard.ui.adapter.filmproduct.FilmProductAdapter;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.productdetails.ProductDetailsActivity;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class AddProductFragment extends BaseFragment implements AddProductContract.View {

    /**
     * Tag the hosting activity uses when adding this fragment.
     */
    public static final String TAG = AddProductFragment.class.getCanonicalName();
    /**
     * Request code for the scanner; onActivityResult tells scanner and product-details results
     * apart only by request code.
     */
    private static final int BARCODE_SCANNER_REQUEST_CODE = 1;
    /**
     * Kept in a field so that onStop can remove the same listener instance that onStart added.
     */
    private FloatingSearchView.OnSearchCloseListener mOnSearchCloseListener = new FloatingSearchView.OnSearchCloseListener() {
        @Override
        public void onSearchClose() {
            if (mPresenter != null) {
                mPresenter.onSearchClosed();
            }
        }
    };
    @Nullable
    private AddProductContract.Presenter mPresenter;
    private Spinner mWindowTypeSpin;
    private Spinner mFamilySpin;
    private TextView mStatusTxt;
    private android.view.View mBtnScanProduct;
    private TextView mEmptyTxt;
    private RecyclerView mProductsRv;

    public static AddProductFragment newInstance() {
        Bundle args = new Bundle();
        AddProductFragment fragment = new AddProductFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and the menu_search item appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                          @Nullable Bundle savedInstanceState) {
        android.view.View rootView = inflater.inflate(R.layout.fragment_add_product, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState) {
        getActivity().setTitle(getString(R.string.search));

        this.mWindowTypeSpin = findViewById(R.id.spinProductType);
        this.mWindowTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (mPresenter != null) {
                    // Forwards the adapter's item id rather than the position, matching
                    // productTypeSelected(long).
                    mPresenter.productTypeSelected(id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        this.mFamilySpin = findViewById(R.id.spinFamily);
        this.mFamilySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, android.view.View view, int position, long id) {
                if (mPresenter != null) {
                    mPresenter.familySelected(id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        this.mStatusTxt = findViewById(R.id.txtStatus);
        this.mEmptyTxt = findViewById(R.id.txtEmpty);
        this.mProductsRv = findViewById(R.id.productRv);
        // showLastDivider also draws a divider under the final product row.
        this.mProductsRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).showLastDivider().colorResId(R.color.lightNavy).build());
        // Without a presenter at this point the list gets no adapter and start is never called
        // from here.
        if (mPresenter != null) {
            FilmProductAdapter filmProductAdapter = new FilmProductAdapter(mPresenter);
            this.mProductsRv.setAdapter(filmProductAdapter);
            mPresenter.start();
        }

        this.mBtnScanProduct = findViewById(R.id.btnScanProduct);
        this.mBtnScanProduct.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mPresenter != null) {
                    mPresenter.scanProduct();
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only menu_search starts a search; both branches return false, so the item is reported as
        // not consumed either way.
        switch (item.getItemId()) {
            case R.id.menu_search:
                if (mPresenter != null) {
                    mPresenter.onSearchStarted();
                }
                break;
            default:
                return false;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results that arrive with no presenter attached are ignored.
        if (mPresenter == null) {
            return;
        }
        if (requestCode == Launcher.RequestCode.PRODUCT_DETAILS.getId()) {
            if (resultCode == Activity.RESULT_OK) {
                // With RESULT_OK the returned intent is expected to carry the product under the
                // PRODUCT extra name.
                Product product = data.getParcelableExtra(Launcher.Extra.PRODUCT.name());
                mPresenter.onProductAdded(product);
            } else if (resultCode == ProductDetailsActivity.RESULT_CODE_RESTART_BARCODE_ACTIVITY) {
                // Product details asked to scan another product
                startProductScan();
            }
        } else if (requestCode == BARCODE_SCANNER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The "barcode.string" key must match the extra the scanner puts; cancelled scans
                // are ignored.
                String barcode = data.getStringExtra("barcode.string");
                mPresenter.handleScannedBarcode(barcode);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        FloatingSearchView floatingSearchView = getSearchView();
        if (floatingSearchView != null) {
            floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
                @Override
                public void onSearchTextChanged(String oldQuery, String newQuery) {
                    if (mPresenter != null) {
                        // Every change to the query text triggers a new search with the full new
                        // text.
                        mPresenter.search(newQuery);
                    }
                }
            });
            // Removed again in onStop, so the activity's shared search view does not call into a
            // stopped fragment.
            floatingSearchView.addOnSearchCloseListener(mOnSearchCloseListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        FloatingSearchView floatingSearchView = getSearchView();
        if (floatingSearchView != null) {
            floatingSearchView.setOnQueryChangeListener(null);
            floatingSearchView.removeOnSearchCloseListener(mOnSearchCloseListener);
        }
    }

    @Override
    public boolean isActive() {
        // The presenter can use this to skip view updates once the fragment is no longer added.
        return isAdded();
    }

    @Override
    public void setPresenter(@Nullable AddProductContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void startProductScan() {
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with BARCODE_SCANNER_REQUEST_CODE.
        BarcodeScannerActivity.startActivityForResult(this, BARCODE_SCANNER_REQUEST_CODE);
    }

    @Override
    public void startProductDetails(Product product, boolean editable) {
        // The flag is passed through unchanged; product details may answer with
        // RESULT_CODE_RESTART_BARCODE_ACTIVITY to reopen the scanner.
        ProductDetailsActivity.launchActivityForResult(this, product, editable);
    }

    @Override
    public void setEmpty(boolean empty) {
        // The list and the empty text are switched together, so exactly one of them is visible.
        if (empty) {
            this.mProductsRv.setVisibility(android.view.View.GONE);
            this.mEmptyTxt.setVisibility(android.view.View.VISIBLE);
        } else {
            this.mProductsRv.setVisibility(android.view.View.VISIBLE);
            this.mEmptyTxt.setVisibility(android.view.View.GONE);
        }
    }

    @Override
    public void showEmptyText(String errorMessage) {
        mEmptyTxt.setText(errorMessage);
    }

    @Override
    public void setFamilies(List<Family> families) {
        mFamilySpin.setOnTouchListener(new DoubleClickFilter());
        FilmsSeriesSpinnerAdapter familySpinnerAdapter = new FilmsSeriesSpinnerAdapter(getContext(), families);
        mFamilySpin.setAdapter(familySpinnerAdapter);
    }

    @Override
    public void setProductTypes(List<ProductType> productTypes) {
        mWindowTypeSpin.setOnTouchListener(new DoubleClickFilter());
        ProductTypeSpinnerAdapter productTypeSpinnerAdapter = new ProductTypeSpinnerAdapter(getContext(), productTypes);
        mWindowTypeSpin.setAdapter(productTypeSpinnerAdapter);
    }

    @Override
    public void selectWindowType(int productTypePosition) {
        // Skips the call when the spinner already shows that position, and animate=false avoids
        // the selection animation.
        if (mWindowTypeSpin.getSelectedItemPosition() != productTypePosition) {
            mWindowTypeSpin.setSelection(productTypePosition, false);
        }
    }

    @Override
    public void selectFamily(int familyPosition) {
        if (mFamilySpin.getSelectedItemPosition() != familyPosition) {
            mFamilySpin.setSelection(familyPosition, false);
        }
    }

    @Override
    public void setStatus(String statusStr) {
        mStatusTxt.setText(statusStr);
    }

    @Override
    public void updateProductList() {
        // Relies on the adapter set in onViewCreated, which exists only if a presenter was
        // attached at that time.
        mProductsRv.getAdapter().notifyDataSetChanged();
    }


    @Override
    public void hideFilters() {
        mFamilySpin.setVisibility(android.view.View.GONE);
        mWindowTypeSpin.setVisibility(android.view.View.GONE);
        // The scan button is hidden together with the filters, so it is not shown during a text
        // search.
        mBtnScanProduct.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showFilters() {
        mFamilySpin.setVisibility(android.view.View.VISIBLE);
        mWindowTypeSpin.setVisibility(android.view.View.VISIBLE);
        mBtnScanProduct.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void clearSearch() {
        FloatingSearchView floatingSearchView = getSearchView();
        if (floatingSearchView != null) {
            // Focus and query are cleared before the search view is hidden, so it opens empty next
            // time.
            floatingSearchView.clearSearchFocus();
            floatingSearchView.clearQuery();
        }
        hideSearchView();
    }

    @Override
    public void finish(Product product) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Intent result = new Intent();
            // The product goes under the same PRODUCT extra name that launchers of this screen
            // read; nothing happens once the fragment is detached.
            result.putExtra(Launcher.Extra.PRODUCT.name(), product);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    @Override
    public void showErrorUnknownBarcode() {
        // Shown when the presenter finds no product for a scanned barcode.
        Toast.makeText(getContext(), R.string.unknown_product, Toast.LENGTH_LONG).show();
    }
}
