/*
 * Builds the library tree of product types, their families and their files for the current region,
 * cached until a filter changes or invalidate() is called. getLibrary() fetches the types from the
 * product proxy and runs three steps in order. First it drops files that are not downloaded when
 * that filter is on, then it drops files of other document types, and finally it prunes families
 * left without files and product types left without families. The two file filters edit the
 * fetched objects' file lists in place, and callers receive a copy of the top-level list.
 */
package com.belririx.solargard.domain.repository;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.LibraryFile;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.ui.library.DocumentFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LibraryRepository implements DocumentFilter {

    @NonNull
    private List<ProductType> mCache = new ArrayList<>();
    private boolean mCacheIsDirty = true;
    private String mNameFilter = "";
    private boolean mDownloadedOnly = false;
    private DocumentType mDocumentType = DocumentType.ALL;
    @NonNull
    private DownloadedFileProxy mDownloadedFileProxy;
    @NonNull
    private ProductProxy mProductProxy;
    @NonNull
    private RegionProxy mRegionProxy;

    public LibraryRepository(@NonNull ProductProxy productProxy,
                             @NonNull RegionProxy regionProxy,
                             @NonNull DownloadedFileProxy downloadedFileProxy
    ) {
        mProductProxy = productProxy;
        mRegionProxy = regionProxy;
        mDownloadedFileProxy = downloadedFileProxy;
    }

    @Override
    public void setNameFilter(String query) {
        // Same rule as the other setters: only a changed value marks the cache dirty.
        if (mNameFilter.equals(query)) {
            return;
        }
        mNameFilter = query;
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

    public List<ProductType> getLibrary(){
        // Pruning runs last so it sees file lists already cut by both filters; run earlier, it
        // would keep families whose files are removed afterwards.
        if (needToUpdateCache()) {
            mCache.clear();
            List<ProductType> productTypes = mProductProxy.getValidProductTypesForLibrary(mRegionProxy.getCurrentRegion().getId());
            List<ProductType> filterByDownload = filterDownloadedOnly(productTypes);
            List<ProductType> filterByDocType = filterDocumentType(filterByDownload);
            List<ProductType> filterByDocumentsPresent = filterDocumentPresent(filterByDocType);
            mCache.addAll(filterByDocumentsPresent);
            mCacheIsDirty = false;
        }
        return new ArrayList<>(mCache);
    }

    public void invalidate(){
        mCacheIsDirty = true;
    }

    /**
     * Replaces each type's family list with only the families that still have files, then builds a
     * new outer list of the types that kept at least one family. Example: a type with families A
     * (2 files) and B (0 files) keeps only A; if A were empty too, the type would be dropped.
     */
    private List<ProductType> filterDocumentPresent(List<ProductType> productTypes) {
        for (ProductType productType : productTypes) {
            List<Family> newFamilies = new ArrayList<>();
            for (Family family : productType.getFamilies()) {
                if (!family.getFiles().isEmpty()) {
                    newFamilies.add(family);
                }
            }
            productType.setFamilies(newFamilies);
        }
        List<ProductType> resultProductTypes = new ArrayList<>();
        for (ProductType productType : productTypes) {
            if (!productType.getFamilies().isEmpty()) {
                resultProductTypes.add(productType);
            }
        }
        return resultProductTypes;
    }

    private List<ProductType> filterDownloadedOnly(List<ProductType> authorisedProductTypes) {
        if(!mDownloadedOnly) {
            return authorisedProductTypes;
        }

        // The downloaded ids are fetched once and checked against every file; files whose ids are
        // absent are removed from their family's list through its iterator.
        List<Long> downloadedFileIds = mDownloadedFileProxy.getDownloadedFileIds();
        for (ProductType authorisedProductType : authorisedProductTypes) {
            for (Family family : authorisedProductType.getFamilies()) {
                Iterator<LibraryFile> iterator = family.getFiles().iterator();
                while (iterator.hasNext()) {
                    LibraryFile libraryFile = iterator.next();
                    if (downloadedFileIds.contains(libraryFile.getId())) {
                        continue;
                    }
                    iterator.remove();
                }
            }
        }
        return authorisedProductTypes;
    }

    private List<ProductType> filterDocumentType(List<ProductType> productTypes){
        String filter = mDocumentType.getTypeFilter();
        // An empty type filter means no type restriction, so the tree passes through unchanged.
        if(filter.isEmpty()){
            return productTypes;
        }
        for (ProductType productType : productTypes) {
            for (Family family : productType.getFamilies()) {
                Iterator<LibraryFile> iterator = family.getFiles().iterator();
                while (iterator.hasNext()){
                    LibraryFile libraryFile = iterator.next();
                    String documentType = libraryFile.getDocumentType();
                    // The match is exact and tolerates a null on the file side: a file with no
                    // document type never equals a non-empty filter, so it is removed.
                    if(filter.equals(documentType)){
                        continue;
                    }
                    iterator.remove();
                }
            }
        }
        return productTypes;
    }

    private boolean needToUpdateCache() {
        // An empty tree also counts as stale, so a region with no documents is fetched again on
        // every call.
        return mCacheIsDirty || mCache.isEmpty();
    }
}
