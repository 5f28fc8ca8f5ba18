/*
 * Like EnumInterface, except that the title depends on the measurement units passed in.
 */
package com.belririx.solargard.domain.vo;

public interface EnumMeasurementInterface
{
    EnumMeasurementInterface getValue(final int id);
    int getId();
    String getTitle(final MeasurementUnits units);
}
