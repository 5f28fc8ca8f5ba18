/*
 * Tax kinds, written to and read from JSON as "currency" or "percent".
 */
package com.belririx.solargard.networking.project.entity;

import com.google.gson.annotations.SerializedName;

public enum TaxType {
    @SerializedName("currency")
    CURRENCY,
    @SerializedName("percent")
    PERCENT
}
