/*
 * Hosts the cut-map preview list; the presenter is set from outside through setPresenter, and the
 * adapter is attached either in onViewCreated, if a presenter is already set, or on the first
 * updateItems or updateItem call. isActive reports whether the fragment is added, and
 * showCutMapDiagram opens the diagram screen for one cut map.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.ui.feature.cutmap.diagram.CutMapDiagramActivity;
import com.belririx.solargard.ui.fragment.BaseFragment;

public class CutMapPreviewFragment extends BaseFragment implements CutMapPreviewContract.View {

    @Nullable
    private CutMapPreviewContract.Presenter mPresenter;
    private RecyclerView mRecyclerView;

    public static CutMapPreviewFragment newInstance() {
        Bundle args = new Bundle();
        CutMapPreviewFragment fragment = new CutMapPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cut_map_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // The presenter can be linked before or after the view exists; attaching here covers the
        // case where it came first.
        if (mPresenter != null) {
            addAdapter(mPresenter, mRecyclerView);
        }
    }

    @Override
    public void setPresenter(@Nullable CutMapPreviewContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is added to an activity.
        return isAdded();
    }

    @Override
    public void updateItems() {
        // Makes and attaches an adapter only when none is set and a presenter exists; with an
        // adapter already in place, this call leaves the list as it is.
        if (mRecyclerView.getAdapter() == null && mPresenter != null) {
            CutMapPreviewAdapter adapter = addAdapter(mPresenter, mRecyclerView);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateItem(int position) {
        // Same rule as updateItems: only the first call, made with no adapter yet, attaches one
        // and marks the row as changed.
        if (mRecyclerView.getAdapter() == null && mPresenter != null) {
            CutMapPreviewAdapter adapter = addAdapter(mPresenter, mRecyclerView);
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showCutMapDiagram(CutMap cutMap, String filmName) {
        CutMapDiagramActivity.startActivity(this, cutMap, filmName);
    }

    @NonNull
    private CutMapPreviewAdapter addAdapter(CutMapPreviewContract.Presenter presenter, RecyclerView recyclerView) {
        // Each call makes a new adapter bound to the given presenter and replaces any adapter
        // already on the list.
        CutMapPreviewAdapter adapter = new CutMapPreviewAdapter(presenter);
        recyclerView.setAdapter(adapter);
        return adapter;
    }
}
