/*
 * Drives the document library list. Each filter change goes to the repository, the repository is
 * invalidated, and the list is re-read and pushed to the view. A row's state is derived live from
 * the DocumentHandler every time it is typed or bound, so after a download, cancel or delete the
 * adapter only needs a data-set refresh. The title and view-less visibility are stored here and
 * pushed only in start, so values set after start appear only on the next start.
 */
package com.belririx.solargard.ui.library.document;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.repository.DocumentsRepository;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.domain.vo.LibraryFile;
import com.belririx.solargard.exception.FileTooLargeException;
import com.belririx.solargard.handler.DocumentHandler;

import java.io.File;

public class DocumentsPresenter implements DocumentsContract.Presenter {

    @NonNull
    private DocumentsRepository mDataSource;
    @NonNull
    private DocumentHandler mDocumentHandler;

    private DocumentsContract.View mView;
    private String mTitle;
    private boolean mViewLessVisible;

    public DocumentsPresenter(@NonNull DocumentsRepository dataSource, @NonNull DocumentHandler handler) {
        mDataSource = dataSource;
        mDocumentHandler = handler;
    }

    @Override
    public void setNameFilter(String name) {
        // Each filter setter invalidates the repository after changing the filter and before
        // updateList reads getDocuments.
        mDataSource.setNameFilter(name);
        mDataSource.invalidate();
        updateList();
    }

    @Override
    public void setDownloadedOnly(boolean downloaded) {
        mDataSource.setDownloadedOnly(downloaded);
        mDataSource.invalidate();
        updateList();
    }

    @Override
    public void setDocumentTypeFilter(DocumentType documentType) {
        mDataSource.setDocumentTypeFilter(documentType);
        mDataSource.invalidate();
        updateList();
    }

    @Override
    public void setView(DocumentsContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // The repository is invalidated even with no active view, while the title and view-less
        // state are pushed only to an active view.
        mDataSource.invalidate();
        if (!isViewValid()) {
            return;
        }
        updateList();
        mView.setTitle(mTitle);
        mView.setViewLessVisible(mViewLessVisible);
    }

    @Override
    public void viewLess() {
        mView.close();
    }

    @Override
    public int getItemCount() {
        return mDataSource.getDocuments().size();
    }

    @Override
    public DocumentViewHolder.Type getItemType(int position) {
        LibraryFile document = mDataSource.getDocuments().get(position);

        // The order of these checks matters: a document that is both stored locally and still
        // reported as downloading comes back as DOWNLOADED.
        if (mDocumentHandler.hasDocumentFor(document)) {
            return DocumentViewHolder.Type.DOWNLOADED;
        } else if (mDocumentHandler.isDownloading(document)) {
            return DocumentViewHolder.Type.DOWNLOADING;
        } else {
            return DocumentViewHolder.Type.NEW;
        }
    }

    @Override
    public void bindView(DocumentsContract.ListView holder, int position) {
        LibraryFile document = mDataSource.getDocuments().get(position);
        holder.setName(document.getName());

        // Only DOWNLOADED rows try to show a preview. A null Uri from getImageFor falls back to
        // the placeholder, as do NEW and DOWNLOADING rows.
        switch (getItemType(position)) {
            case DOWNLOADED:
                Uri uri = mDocumentHandler.getImageFor(document.getId());
                if (uri != null) {
                    holder.showPreview(uri);
                } else {
                    holder.showPreviewPlaceHolder();
                }
                break;
            default:
                holder.showPreviewPlaceHolder();
        }
    }

    @Override
    public void downloadDocument(final int position) {
        LibraryFile document = mDataSource.getDocuments().get(position);

        // Both listeners are registered before start(), and each refreshes the list only while
        // isViewValid holds, because the callback can run after the view is gone.
        mDocumentHandler.downloadDocumentFor(document)
                .onComplete(new DocumentHandler.CompleteListener() {
                    @Override
                    public void onComplete(File file) {
                        if (isViewValid()) {
                            mView.updateDocumentList();
                        }
                    }
                })
                .onFailure(new DocumentHandler.FailureListener() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        // A FileTooLargeException also shows the not-enough-space dialog. The list
                        // is refreshed on any failure so the row is re-typed from the handler's
                        // current state.
                        if (throwable instanceof FileTooLargeException && isViewValid()) {
                            mView.showNotEnoughSpaceDialog();
                        }

                        if (isViewValid()) {
                            mView.updateDocumentList();
                        }
                    }
                })
                .start();

        // The list is refreshed immediately so the row can switch to its downloading layout once
        // the handler reports it as downloading.
        mView.updateDocumentList();
    }

    @Override
    public void cancelDownload(int position) {
        LibraryFile document = mDataSource.getDocuments().get(position);
        mDocumentHandler.cancelDownloadFor(document);
        mView.updateDocumentList();
    }

    @Override
    public void deleteDocument(int position) {
        LibraryFile document = mDataSource.getDocuments().get(position);
        mDocumentHandler.deleteDocumentFor(document);
        mView.updateDocumentList();
    }

    @Override
    public void openDocument(int position) {
        if (isViewValid()) {
            LibraryFile document = mDataSource.getDocuments().get(position);
            mView.showDocument(document.getId());
        }
    }

    private void updateList() {
        // Emptiness is read before the view check, so the repository is queried even when no view
        // is attached.
        boolean empty = mDataSource.getDocuments().isEmpty();

        if (isViewValid()) {
            mView.updateDocumentList();
            mView.setEmpty(empty);
        }
    }

    /**
     * A view counts only when it is attached and reports itself active, which the fragment defines
     * as being added.
     */
    private boolean isViewValid() {
        return mView != null && mView.isActive();
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setViewLessVisible(boolean viewLessVisible) {
        this.mViewLessVisible = viewLessVisible;
    }
}
