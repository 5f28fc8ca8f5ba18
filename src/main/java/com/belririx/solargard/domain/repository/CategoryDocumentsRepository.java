/*
 * Document repository scoped to one category: the base class does the caching and filtering, and
 * this subclass only supplies the family ids valid for that category in the current region.
 */
package com.belririx.solargard.domain.repository;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;

import java.util.List;

public class CategoryDocumentsRepository extends DocumentsRepository {
    @NonNull
    private RegionProxy mRegionProxy;
    private long mCategoryId;

    public CategoryDocumentsRepository(@NonNull ProductProxy productProxy,
                                       @NonNull RegionProxy regionProxy,
                                       @NonNull DownloadedFileProxy downloadedFileProxy,
                                       long categoryId) {
        super(productProxy, downloadedFileProxy, regionProxy);
        mRegionProxy = regionProxy;
        mCategoryId = categoryId;
    }

    @Override
    protected List<Long> getFamiliesIds() {
        // The region is read on each rebuild, so a region change shows only after invalidate() or
        // a filter change dirties the cache.
        return getProductProxy().getValidFamiliesIdsFor(mRegionProxy.getCurrentRegion(), mCategoryId);
    }
}
