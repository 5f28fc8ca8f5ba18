package com.belririx.solargard.networking.project.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A project as exchanged with the server, with its rooms and their windows. Numbers the app keeps
 * as floats travel as text in scafolding, discount_amount and tax_amount.
 */
public class ServerProject {
    @SerializedName("id")
    @Expose
    private long id;

    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("contact_name")
    @Expose
    private String contactName;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("zip")
    @Expose
    private String zip;

    @SerializedName("phone_number")
    @Expose
    private String phoneNumber;

    @SerializedName("comments")
    @Expose
    private String comments;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Float as text, e.g. "12.5".
     */
    @SerializedName("scafolding")
    @Expose
    private String scafolding;

    /**
     * Server film id.
     */
    @SerializedName("film_id")
    @Expose
    private long filmId;

    @SerializedName("region_id")
    @Expose
    private long regionId;

    /**
     * Set by the server for projects deleted there; the app does not send it.
     */
    @SerializedName("is_deleted")
    @Expose
    private boolean isDeleted;

    @SerializedName("discount_type")
    @Expose
    private DiscountType discountType;

    /**
     * Float as text, a percent or an amount as discount_type says.
     */
    @SerializedName("discount_amount")
    @Expose
    private String discountAmount;

    @SerializedName("tax_type")
    @Expose
    private TaxType taxType;

    @SerializedName("tax_amount")
    @Expose
    private String taxAmount;

    @SerializedName("rooms")
    @Expose
    private List<ServerRoom> rooms;

    /**
     * Epoch seconds.
     */
    @SerializedName("object_created_at")
    @Expose
    private long objectCreatedAt;

    /**
     * True for an archival project, whose prices are the snapshots below.
     */
    @SerializedName("is_finalized")
    @Expose
    private boolean isFinalized;

    @SerializedName("ladder_charges_snapshot")
    @Expose
    private float ladderChargesSnapshot;

    @SerializedName("sealant_attached_snapshot")
    @Expose
    private float sealantAttachedSnapshot;

    @SerializedName("film_removal_snapshot")
    @Expose
    private float filmRemovalSnapshot;

    @SerializedName("franch_pane_snapshot")
    @Expose
    private float franchPaneSnapshot;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getScafolding() {
        return scafolding;
    }

    public void setScafolding(String scafolding) {
        this.scafolding = scafolding;
    }

    public long getFilmId() {
        return filmId;
    }

    public void setFilmId(long filmId) {
        this.filmId = filmId;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public DiscountType getDiscountType() {
        return discountType;
    }

    public void setDiscountType(DiscountType discountType) {
        this.discountType = discountType;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public TaxType getTaxType() {
        return taxType;
    }

    public void setTaxType(TaxType taxType) {
        this.taxType = taxType;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public List<ServerRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<ServerRoom> rooms) {
        this.rooms = rooms;
    }

    public long getObjectCreatedAt() {
        return objectCreatedAt;
    }

    public void setObjectCreatedAt(long objectCreatedAt) {
        this.objectCreatedAt = objectCreatedAt;
    }

    public boolean getIsFinalized() {
        return isFinalized;
    }

    public void setIsFinalized(boolean isFinalized) {
        this.isFinalized = isFinalized;
    }

    public float getLadderChargesSnapshot() {
        return ladderChargesSnapshot;
    }

    public void setLadderChargesSnapshot(float ladderChargesSnapshot) {
        this.ladderChargesSnapshot = ladderChargesSnapshot;
    }

    public float getSealantAttachedSnapshot() {
        return sealantAttachedSnapshot;
    }

    public void setSealantAttachedSnapshot(float sealantAttachedSnapshot) {
        this.sealantAttachedSnapshot = sealantAttachedSnapshot;
    }

    public float getFilmRemovalSnapshot() {
        return filmRemovalSnapshot;
    }

    public void setFilmRemovalSnapshot(float filmRemovalSnapshot) {
        this.filmRemovalSnapshot = filmRemovalSnapshot;
    }

    public float getFranchPaneSnapshot() {
        return franchPaneSnapshot;
    }

    public void setFranchPaneSnapshot(float franchPaneSnapshot) {
        this.franchPaneSnapshot = franchPaneSnapshot;
    }
}
