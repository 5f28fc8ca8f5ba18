/*
 * Hosts the library category list. setPresenter must be called before the view is created, because
 * onViewCreated attaches a CategoriesAdapter backed by that presenter and starts it. After that,
 * the presenter drives the fragment through updateTypeList and setEmpty. Filter calls are passed
 * on to the presenter, and taps on a category or family reach an optional SelectionInterface set
 * by the host.
 */
package com.belririx.solargard.ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.ui.fragment.BaseFragment;

public class LibraryCategoriesFragment extends BaseFragment implements LibraryCategoriesContract.View {
    private @Nullable LibraryCategoriesContract.Presenter mPresenter;
    private @Nullable SelectionInterface mSelectionInterface;
    private RecyclerView mRecyclerView;

    public LibraryCategoriesFragment() {
        super();
    }

    public static LibraryCategoriesFragment newInstance() {

        // The arguments bundle is empty, and nothing is read from it here.
        Bundle args = new Bundle();

        LibraryCategoriesFragment fragment = new LibraryCategoriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Fixed size only tells RecyclerView that changes to the items do not alter its own
        // dimensions.
        mRecyclerView.setHasFixedSize(true);
        if (mPresenter != null) {
            mRecyclerView.setAdapter(new CategoriesAdapter(mPresenter));
        }

        if (mPresenter != null) {
            // Starting the presenter after the adapter is attached lets its first refresh notify
            // that adapter.
            mPresenter.start();
        }
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while the fragment is added to its host, so the presenter
        // stops refreshing once it is detached.
        return isAdded();
    }

    @Override
    public void setPresenter(@Nullable LibraryCategoriesContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateTypeList() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter != null) {
            // The whole list is redrawn, since the presenter reports no per-item changes.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void openCategoryScreen(Long categoryId) {
        if (mSelectionInterface != null) {
            // The boxed Long id is unboxed to long here, so a null id would throw
            // NullPointerException.
            mSelectionInterface.onCategorySelected(categoryId);
        }
    }

    @Override
    public void openFamilyScreen(Long familyId) {
        if (mSelectionInterface != null) {
            mSelectionInterface.onFamilySelected(familyId);
        }
    }

    @Override
    public void setEmpty(boolean isEmpty) {
        // The empty message and the list are shown in turn: exactly one of them is visible.
        View empty = findViewById(R.id.txtEmpty);
        if (isEmpty) {
            empty.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setNameFilter(String nameFilter) {
        // Filter changes made before a presenter is set are dropped, not queued.
        if (mPresenter != null) {
            mPresenter.setNameFilter(nameFilter);
        }
    }

    @Override
    public void setDownloadedOnly(boolean downloadedOnly) {
        if (mPresenter != null) {
            mPresenter.setDownloadedOnly(downloadedOnly);
        }
    }

    @Override
    public void setDocumentTypeFilter(DocumentType documentType) {
        if (mPresenter != null) {
            mPresenter.setDocumentTypeFilter(documentType);
        }
    }

    public void setSelectionInterface(@Nullable SelectionInterface selectionInterface) {
        mSelectionInterface = selectionInterface;
    }

    public interface SelectionInterface {
        /**
         * Called when a category is selected.
         *
         * @param categoryId Id of the selected category.
         */
        void onCategorySelected(long categoryId);

        /**
         * Called when a family is selected.
         *
         * @param familyId Id of the selected family.
         */
        void onFamilySelected(long familyId);
    }
}
