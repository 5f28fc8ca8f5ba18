/*
 * Document repository scoped to the current region, supplying that region's film-type ids as the
 * family ids for the base class's query.
 */
package com.belririx.solargard.domain.repository;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;

import java.util.List;

public class RegionDocumentsRepository extends DocumentsRepository {
    @NonNull
    private RegionProxy mRegionProxy;

    public RegionDocumentsRepository(@NonNull ProductProxy productProxy,
                                     @NonNull RegionProxy regionProxy,
                                     @NonNull DownloadedFileProxy downloadedFileProxy) {
        super(productProxy, downloadedFileProxy, regionProxy);
        mRegionProxy = regionProxy;
    }

    @Override
    protected List<Long> getFamiliesIds() {
        // Read on each rebuild, so after switching region invalidate() is needed before the new
        // ids are used.
        return mRegionProxy.getCurrentRegion().getFilmTypesIds();
    }
}
