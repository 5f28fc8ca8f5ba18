/*
 * Adapts the presenter to a RecyclerView without holding any list data itself, because the item
 * count, view type and binding all go to the ListPresenter. The state that getItemType reports for
 * each row picks which holder subclass is created, so rows in different download states get their
 * own button behaviour.
 */
package com.belririx.solargard.ui.library.document;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;

public class DocumentsAdapter extends RecyclerView.Adapter<DocumentViewHolder> {

    @NonNull
    private DocumentsContract.ListPresenter mPresenter;

    public DocumentsAdapter(@NonNull DocumentsContract.ListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public int getItemViewType(int position) {
        // This maps the row state to an int view type via its ordinal, and onCreateViewHolder maps
        // it back with Type.values().
        return mPresenter.getItemType(position).ordinal();
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType always comes from getItemViewType as an ordinal, so the index is within
        // values().
        DocumentViewHolder.Type itemType = DocumentViewHolder.Type.values()[viewType];

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (itemType) {
            // NEW and DOWNLOADED inflate the same layout resource but stay separate view types.
            // This matters because each holder wires its listeners once in its constructor, and a
            // recycled holder is only rebound, never rewired. Any state not matched below falls
            // through to a new-document row.
            default:
            case NEW:
                return new NewDocumentViewHolder(inflater.inflate(NewDocumentViewHolder.LAYOUT_RES, parent, false), mPresenter);
            case DOWNLOADING:
                return new DownloadingViewHolder(inflater.inflate(DownloadingViewHolder.LAYOUT_RES, parent, false), mPresenter);
            case DOWNLOADED:
                return new DownloadedVIewHolder(inflater.inflate(DownloadedVIewHolder.LAYOUT_RES, parent, false), mPresenter);
        }
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // Binding is delegated entirely, so the presenter decides the name and preview for this
        // position.
        mPresenter.bindView(holder, position);
    }

    @Override
    public int getItemCount() {
        return mPresenter.getItemCount();
    }
}
