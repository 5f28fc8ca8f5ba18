/*
 * Row holder for a document that is not yet on the device. Its action button shows a download icon
 * and asks the presenter to download that row's document.
 */
package com.belririx.solargard.ui.library.document;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;

class NewDocumentViewHolder extends DocumentViewHolder {

    @LayoutRes
    public static final int LAYOUT_RES = R.layout.item_library_document;

    NewDocumentViewHolder(View itemView, @NonNull DocumentsContract.ListPresenter listPresenter) {
        super(itemView, listPresenter);

        ImageButton downloadButton = getActionButton();
        downloadButton.setImageResource(R.drawable.ic_file_download_teal_blue_24dp);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, so it names the row's current item even
                // after the list has shifted.
                getPresenter().downloadDocument(getAdapterPosition());
            }
        });
    }

}
