/*
 * Base row holder for the document list. It looks up the shared image, name and action button
 * views once in its constructor and implements the display calls the presenter makes while binding
 * a row. Subclasses reach the presenter and those views through protected getters, and each wires
 * the action button for its own row state. Preview images load asynchronously through Picasso,
 * fitted and center-cropped, with the file placeholder shown until the load finishes.
 */
package com.belririx.solargard.ui.library.document;

import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sg.R78A.SolarGardSolutions.R;
import com.squareup.picasso.Picasso;
import com.belririx.solargard.ui.adapter.BaseViewHolder;

public abstract class DocumentViewHolder extends BaseViewHolder implements DocumentsContract.ListView {

    @NonNull
    private DocumentsContract.ListPresenter mPresenter;
    private final ImageView mImageView;
    private final TextView mNameText;
    private final ImageButton mActionButton;

    public DocumentViewHolder(View itemView, @NonNull DocumentsContract.ListPresenter listPresenter) {
        super(itemView);
        mPresenter = listPresenter;
        mImageView = findViewById(R.id.imageView);
        mNameText = findViewById(R.id.txtName);
        mActionButton = findViewById(R.id.btnAction);
    }

    @Override
    public void showPreview(Uri uri) {
        // fit() sizes the request to the image view's measured bounds, so the load waits for
        // layout and the placeholder drawable is shown in the meantime.
        Picasso.with(getContext())
                .load(uri)
                .placeholder(ContextCompat.getDrawable(getContext(), R.drawable.ic_file_placeholder))
                .fit()
                .centerCrop()
                .into(mImageView);
    }

    @Override
    public void showPreviewPlaceHolder() {
        mImageView.setImageResource(R.drawable.ic_file_placeholder);
    }

    @Override
    public void setName(String name) {
        mNameText.setText(name);
    }

    @NonNull
    protected DocumentsContract.ListPresenter getPresenter() {
        return mPresenter;
    }

    protected ImageView getImageView() {
        return mImageView;
    }

    protected TextView getNameText() {
        return mNameText;
    }

    protected ImageButton getActionButton() {
        return mActionButton;
    }

    /**
     * These are the row states the presenter reports. DocumentsAdapter uses each constant's
     * ordinal as the RecyclerView view type, so reordering the constants changes those numbers. A
     * constant with no case of its own in the adapter is built as a NEW row.
     */
    public enum Type {
        NEW,
        DOWNLOADING,
        DOWNLOADED
    }
}
