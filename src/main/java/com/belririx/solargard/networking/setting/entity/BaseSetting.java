/*
 * Gson data holder for the base setting exchanged through the base setting endpoint: region,
 * service center, language and currency ids, unit and proposal format codes, four add-on amounts
 * and tax. All fields are primitives, so a key missing from the JSON leaves the field at 0, and
 * serializing writes that 0 back rather than omitting the key.
 */
package com.belririx.solargard.networking.setting.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseSetting {
    @SerializedName("region_id")
    @Expose
    private long regionId;

    /**
     * The JSON key has no underscore between "service" and "center", so renaming the field must
     * keep this annotation value as it is.
     */
    @SerializedName("region_servicecenter_id")
    @Expose
    private long regionServiceCenterId;

    @SerializedName("language_id")
    @Expose
    private long languageId;

    @SerializedName("currency_id")
    @Expose
    private long currencyId;

    /**
     * unit and proposalFormat are plain int codes, and this class applies no range check to them.
     */
    @SerializedName("unit")
    @Expose
    private int unit;

    @SerializedName("proposal_format")
    @Expose
    private int proposalFormat;

    /**
     * leader, sealant, filmRemoval and frenchPane share their names with the four ServerWindow
     * flags and hold float amounts. This class does not say whether an amount is flat or per unit.
     */
    @SerializedName("leader")
    @Expose
    private float leader;

    @SerializedName("sealant")
    @Expose
    private float sealant;

    @SerializedName("film_removal")
    @Expose
    private float filmRemoval;

    @SerializedName("french_pane")
    @Expose
    private float frenchPane;

    /**
     * tax is a bare float, and nothing in this class marks it as a percent or a currency amount.
     */
    @SerializedName("tax")
    @Expose
    private float tax;

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getRegionServiceCenterId() {
        return regionServiceCenterId;
    }

    public void setRegionServiceCenterId(long regionServiceCenterId) {
        this.regionServiceCenterId = regionServiceCenterId;
    }

    public long getLanguageId() {
        return languageId;
    }

    public void setLanguageId(long languageId) {
        this.languageId = languageId;
    }

    public long getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(long currencyId) {
        this.currencyId = currencyId;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getProposalFormat() {
        return proposalFormat;
    }

    public void setProposalFormat(int proposalFormat) {
        this.proposalFormat = proposalFormat;
    }

    public float getLeader() {
        return leader;
    }

    public void setLeader(float leader) {
        this.leader = leader;
    }

    public float getSealant() {
        return sealant;
    }

    public void setSealant(float sealant) {
        this.sealant = sealant;
    }

    public float getFilmRemoval() {
        return filmRemoval;
    }

    public void setFilmRemoval(float filmRemoval) {
        this.filmRemoval = filmRemoval;
    }

    public float getFrenchPane() {
        return frenchPane;
    }

    public void setFrenchPane(float frenchPane) {
        this.frenchPane = frenchPane;
    }

    public float getTax() {
        return tax;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }
}
