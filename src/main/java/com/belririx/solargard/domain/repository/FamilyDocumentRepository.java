/*
 * Document repository scoped to a single family: the base class does the caching and filtering,
 * and this subclass always supplies a one-element id list.
 */
package com.belririx.solargard.domain.repository;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;

import java.util.Collections;
import java.util.List;

public class FamilyDocumentRepository extends DocumentsRepository {
    private long mFamilyId;

    public FamilyDocumentRepository(@NonNull ProductProxy productProxy,
                                    @NonNull DownloadedFileProxy downloadedFileProxy,
                                    @NonNull RegionProxy regionProxy,
                                    long familyId) {
        super(productProxy, downloadedFileProxy, regionProxy);
        mFamilyId = familyId;
    }

    @Override
    protected List<Long> getFamiliesIds() {
        // The singleton list cannot be modified and stays the same for the repository's lifetime.
        return Collections.singletonList(mFamilyId);
    }
}
