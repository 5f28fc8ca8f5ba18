/*
 * Drives the film search screen: a window-type spinner, a family spinner, a status line and a film
 * list that shows either recent, searched or filtered products. The fragment turns spinner, menu
 * and search-box events into presenter calls, and applies the presenter's commands to its views.
 * The presenter must be injected through setPresenter before onViewCreated, because that is where
 * the list adapter is built from it and start is called. Query and close listeners on the shared
 * search view are attached in onStart and detached in onStop, so only a started fragment reacts to
 * typing.
 */
package com.belririx.solargard.ui.pitape.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.ui.activity.RollLengthInfoActivity;
import com.belririx.solargard.ui.adapter.FilmsSeriesSpinnerAdapter;
import com.belririx.solargard.ui.adapter.ProductTypeSpinnerAdapter;
import com.belririx.solargard.ui.adapter.filmproduct.FilmProductAdapter;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.pitape.calculator.PiTapeCalculatorActivity;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

public class PiTapeSearchFragment extends BaseFragment implements SearchFilmContract.View {

    public static final String TAG = PiTapeSearchFragment.class.getCanonicalName();

    private Spinner mWindowTypeSpin;
    private Spinner mFamilySpin;
    private TextView mStatusTxt;
    private TextView mEmptyTxt;
    private RecyclerView mProductsRv;

    /**
     * May be null; every event handler checks it first, and when it is absent at onViewCreated no
     * adapter is attached and start is not called.
     */
    @Nullable
    private SearchFilmContract.Presenter mPresenter;

    /**
     * Kept in a field so the exact same instance can be passed to removeOnSearchCloseListener in
     * onStop; a fresh anonymous listener could not be matched for removal.
     */
    private FloatingSearchView.OnSearchCloseListener mOnSearchCloseListener = new FloatingSearchView.OnSearchCloseListener() {
        @Override
        public void onSearchClose() {
            if (mPresenter != null) {
                mPresenter.onSearchClosed();
            }
        }
    };

    public static PiTapeSearchFragment newInstance() {
        Bundle arguments = new Bundle();
        PiTapeSearchFragment fragment = new PiTapeSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this flag the framework does not call onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pitape_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These lookups must come before the presenter starts, because start immediately pushes
        // spinner data, status text and list updates into these views.
        mWindowTypeSpin = (Spinner) findViewById(R.id.spinProductType);
        mFamilySpin = (Spinner) findViewById(R.id.spinFamily);
        mStatusTxt = (TextView) findViewById(R.id.txtStatus);
        mEmptyTxt = (TextView) findViewById(R.id.txtEmpty);
        mProductsRv = (RecyclerView) findViewById(R.id.productRv);
        // showLastDivider also draws a divider below the final row, not only between rows.
        mProductsRv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                .showLastDivider()
                .colorResId(R.color.lightNavy)
                .build());
        // The presenter doubles as the adapter's data source (count, binding and clicks), and the
        // adapter must be attached before start, since start ends in updateProductList, which
        // notifies this adapter.
        if (mPresenter != null) {
            FilmProductAdapter adapter = new FilmProductAdapter(mPresenter);
            mProductsRv.setAdapter(adapter);
            mPresenter.start();
        }
        setScreenTitle(R.string.pitape_calculator);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both menu resources are inflated into the same menu, so the search item and the
        // roll-length help item appear together.
        inflater.inflate(R.menu.menu_search, menu);

        inflater.inflate(R.menu.menu_roll_length, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                if (mPresenter != null) {
                    mPresenter.onSearchStarted();
                }
                // Returning false leaves the event unconsumed, so other handlers may still process
                // the same item after the presenter enters search mode.
                return false;

            case R.id.menu_roll_length_help:
                RollLengthInfoActivity.startActivity(this);
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // getSearchView can return null, so listeners are only attached when a search view exists;
        // every text change forwards the new query, and the presenter ignores it unless search
        // mode is on.
        FloatingSearchView searchView = getSearchView();
        if (searchView != null) {
            searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
                @Override
                public void onSearchTextChanged(String oldQuery, String newQuery) {
                    if (mPresenter != null) {
                        mPresenter.search(newQuery);
                    }
                }
            });
            searchView.addOnSearchCloseListener(mOnSearchCloseListener);
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        FloatingSearchView searchView = getSearchView();
        if (searchView != null) {
            // The query listener is a single slot cleared with null, while close listeners are a
            // collection, so the close listener is removed by the instance held in the field.
            searchView.setOnQueryChangeListener(null);
            searchView.removeOnSearchCloseListener(mOnSearchCloseListener);
        }
    }

    @Override
    public boolean isActive() {
        // The presenter checks this before touching views, so calls arriving while the fragment is
        // detached are dropped there.
        return isAdded();
    }

    @Override
    public void setPresenter(@Nullable SearchFilmContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void setStatus(String message) {
        mStatusTxt.setText(message);
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // Exactly one of the list and the empty-text view is visible after each call.
        if (isEmpty) {
            mProductsRv.setVisibility(View.GONE);
            mEmptyTxt.setVisibility(View.VISIBLE);
        } else {
            mProductsRv.setVisibility(View.VISIBLE);
            mEmptyTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyText(String text) {
        mEmptyTxt.setText(text);
    }

    @Override
    public void setFamilies(List<Family> families) {

        mFamilySpin.setOnTouchListener(new DoubleClickFilter());

        // The adapter's item id is what reaches familySelected, and the presenter compares it with
        // family server ids and with its stub id, so the adapter's ids must be those values.
        FilmsSeriesSpinnerAdapter adapter = new FilmsSeriesSpinnerAdapter(getContext(), families);
        mFamilySpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (mPresenter != null) {
                    mPresenter.familySelected(id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The listener is set before the adapter; a Spinner reports an initial selection once laid
        // out, which the presenter's product-type handler explicitly skips the first time.
        mFamilySpin.setAdapter(adapter);
    }

    @Override
    public void setProductTypes(List<ProductType> productTypes) {

        // Same wiring as the family spinner: the adapter's item id is forwarded as the product
        // type id, and the stub entry's id marks that no type is chosen.
        mWindowTypeSpin.setOnTouchListener(new DoubleClickFilter());

        ProductTypeSpinnerAdapter adapter = new ProductTypeSpinnerAdapter(getContext(), productTypes);

        mWindowTypeSpin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (mPresenter != null) {
                    mPresenter.productTypeSelected(id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        mWindowTypeSpin.setAdapter(adapter);
    }

    @Override
    public void selectWindowType(int position) {
        // Changing the selection can fire the item-selected listener and call back into the
        // presenter, so the position is only set when it actually differs; false turns off the
        // animation.
        if (mWindowTypeSpin.getSelectedItemPosition() != position) {
            mWindowTypeSpin.setSelection(position, false);
        }
    }

    @Override
    public void selectFamily(int position) {
        if (mFamilySpin.getSelectedItemPosition() != position) {
            mFamilySpin.setSelection(position, false);
        }
    }

    @Override
    public void updateProductList() {
        // Relies on the adapter attached in onViewCreated.
        mProductsRv.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void hideFilters() {
        mFamilySpin.setVisibility(View.GONE);
        mWindowTypeSpin.setVisibility(View.GONE);
    }

    @Override
    public void showFilters() {
        mFamilySpin.setVisibility(View.VISIBLE);
        mWindowTypeSpin.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearSearch() {
        // Clearing the query may reach the query listener, but the presenter only runs a search
        // while search mode is on.
        FloatingSearchView searchView = getSearchView();
        if (searchView != null) {
            searchView.clearSearchFocus();
            searchView.clearQuery();
        }
        hideSearchView();
    }

    @Override
    public void startPiTapeCalculator(Film film) {
        // Launched from this fragment with the film that was tapped in the list.
        PiTapeCalculatorActivity.launch(this, film);
    }
}
