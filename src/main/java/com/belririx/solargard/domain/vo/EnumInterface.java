/*
 * Contract for enums that are looked up by integer id and that expose a title.
 */
package com.belririx.solargard.domain.vo;

public interface EnumInterface
{
    EnumInterface getValue(final int id);
    int getId();
    String getTitle();
}
