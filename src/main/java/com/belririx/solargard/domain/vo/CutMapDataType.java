package com.belririx.solargard.domain.vo;

/**
 * Types of cut map data items
 */
public enum CutMapDataType
{
    /**
     * Each constant matches exactly one CutMapDataItem subclass.
     */
    CUT_MAP,
    WINDOW,
    GROUP
}
