/*
 * Holds the filter settings that the library view and its presenter share, so the view can forward
 * each one.
 */
package com.belririx.solargard.ui.library;

import com.belririx.solargard.domain.vo.DocumentType;

public interface DocumentFilter {
    void setNameFilter(String nameFilter);
    void setDownloadedOnly(boolean downloadedOnly);
    void setDocumentTypeFilter(DocumentType documentType);
}
