/*
 * Row holder for a document whose download is in progress. The action button shows a close icon
 * and cancels that row's download.
 */
package com.belririx.solargard.ui.library.document;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;

class DownloadingViewHolder extends DocumentViewHolder {

    @LayoutRes
    public static final int LAYOUT_RES = R.layout.item_library_downloading_document;

    DownloadingViewHolder(View itemView, @NonNull DocumentsContract.ListPresenter listPresenter) {
        super(itemView, listPresenter);

        // btnAction is the same view that getActionButton returns. The position is resolved when
        // the button is tapped, not when the row was bound.
        View mCancelButton = this.findViewById(R.id.btnAction);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPresenter().cancelDownload(getAdapterPosition());
            }
        });

        getActionButton().setImageResource(R.drawable.ic_close);
    }

}
