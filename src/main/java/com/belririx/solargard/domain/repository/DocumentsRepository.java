/*
 * Cached, filterable list of library files for a set of product families chosen by each subclass.
 * The three filter setters and invalidate() only mark the cache dirty. getDocuments() rebuilds it
 * lazily: it asks the subclass for family ids, queries the product proxy with the name, type and
 * current-region filters, and, when asked, keeps only downloaded files. Callers get a copy, so
 * they cannot alter the cache.
 */
package com.belririx.solargard.domain.repository;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.domain.vo.LibraryFile;
import com.belririx.solargard.ui.library.DocumentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DocumentsRepository implements DocumentFilter {
    @NonNull
    private ProductProxy mProductProxy;
    @NonNull
    private DownloadedFileProxy mDownloadedFileProxy;
    @NonNull
    private RegionProxy mRegionProxy;
    private String mNameFilter = "";
    private boolean mDownloadedOnly = false;
    private DocumentType mDocumentType = DocumentType.ALL;

    private List<LibraryFile> mCache = new ArrayList<>();
    private boolean mCacheIsDirty = true;


    public DocumentsRepository(@NonNull ProductProxy productProxy, @NonNull DownloadedFileProxy downloadedFileProxy, @NonNull RegionProxy regionProxy) {
        mProductProxy = productProxy;
        mDownloadedFileProxy = downloadedFileProxy;
        mRegionProxy = regionProxy;
    }

    @Override
    public void setNameFilter(String filter) {
        // Only a real change dirties the cache, so setting the same query again does not force a
        // reload.
        if (mNameFilter.equals(filter)) {
            return;
        }
        mNameFilter = filter;
        mCacheIsDirty = true;
    }

    @Override
    public void setDownloadedOnly(boolean downloadedOnly) {
        if (mDownloadedOnly == downloadedOnly) {
            return;
        }
        mDownloadedOnly = downloadedOnly;
        mCacheIsDirty = true;
    }

    @Override
    public void setDocumentTypeFilter(DocumentType type) {
        if (mDocumentType.equals(type)) {
            return;
        }
        mDocumentType = type;
        mCacheIsDirty = true;
    }

    public void invalidate() {
        mCacheIsDirty = true;
    }


    public List<LibraryFile> getDocuments(){
        // An empty cache also counts as stale, so a filter set that matches nothing is queried
        // again on every call.
        if(needToUpdate()){
            mCache.clear();
            List<Long> familiesIds = getFamiliesIds();

            List<LibraryFile> documents = mProductProxy.getValidLibraryFilesBy(
                    familiesIds,
                    mNameFilter,
                    mDocumentType.getTypeFilter(),
                    mRegionProxy.getCurrentRegion().getId());

            if(mDownloadedOnly) {
                documents = filterDownloadedOnly(documents);
            }

            mCache.addAll(documents);
            mCacheIsDirty = false;
        }
        // A fresh copy, so callers can sort or edit it without touching the cache.
        return new ArrayList<>(mCache);
    }

    /**
     * Called on each rebuild; the ids it returns decide which families' files are queried.
     */
    protected abstract List<Long> getFamiliesIds();

    /**
     * Removes entries that are not downloaded, in place, from the list it is given and returns
     * that same list, so the list must support removal. Example: files 1 and 2 with only 2
     * downloaded leave just file 2.
     */
    private List<LibraryFile> filterDownloadedOnly(List<LibraryFile> families) {
        List<Long> downloadedFileIds = mDownloadedFileProxy.getDownloadedFileIds();
        Iterator<LibraryFile> iterator = families.iterator();
        while (iterator.hasNext()) {
            LibraryFile libraryFile = iterator.next();
            if (downloadedFileIds.contains(libraryFile.getId())) {
                continue;
            }
            iterator.remove();
        }
        return families;
    }

    private boolean needToUpdate() {
        return mCacheIsDirty || mCache.isEmpty();
    }

    @NonNull
    protected ProductProxy getProductProxy() {
        return mProductProxy;
    }
}
