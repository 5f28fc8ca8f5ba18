/*
 * Names the document kinds and gives each the extension string used to filter files, with ALL
 * giving an empty string.
 */
package com.belririx.solargard.domain.vo;

public enum DocumentType
{
    ALL,
    PDF,
    JPG;

    public String getTypeFilter()
    {
        switch (this)
        {
            case PDF:
                return "pdf";
            case JPG:
                return "jpg";
            default:
                return "";
        }
    }
}
