/*
 * Gson data holder for one project window as sent to and received from the server: film id, price
 * snapshot, size, quantity, four add-on flags, timestamps and room id. Every field carries
 * @Expose, so it is still included when Gson is built to honour only exposed fields. Each of the
 * four flags has two accessor pairs, getIsX/setIsX and isX/setX, and both pairs read and write the
 * same field.
 */
package com.belririx.solargard.networking.project.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerWindow {
    /**
     * This is a primitive long, unlike the boxed Integer createdAt below, so a missing JSON value
     * leaves it at 0 rather than null.
     */
    @SerializedName("object_created_at")
    @Expose
    private long objectCreatedAt;

    @SerializedName("film_id")
    @Expose
    private long filmId;

    /**
     * The price is stored with the window next to filmId, and nothing in this class recomputes it
     * from the film.
     */
    @SerializedName("film_price_snapshot")
    @Expose
    private float filmPriceSnapshot;

    @SerializedName("width")
    @Expose
    private float width;

    @SerializedName("height")
    @Expose
    private float height;

    /**
     * Quantity is a String rather than a number, so any text passes through unchanged and callers
     * must parse it before doing arithmetic.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    @SerializedName("is_leader")
    @Expose
    private boolean isLeader;

    @SerializedName("is_sealant")
    @Expose
    private boolean isSealant;

    @SerializedName("is_film_removal")
    @Expose
    private boolean isFilmRemoval;

    @SerializedName("is_french_pane")
    @Expose
    private boolean isFrenchPane;

    /**
     * createdAt, updatedAt and roomId are boxed Integers, so they stay null when the JSON lacks
     * them. The primitive fields above instead fall back to 0 or false.
     */
    @SerializedName("created_at")
    @Expose
    private Integer createdAt;

    @SerializedName("updated_at")
    @Expose
    private Integer updatedAt;

    @SerializedName("room_id")
    @Expose
    private Integer roomId;

    public Integer getRoomId() {
        return roomId;
    }

    public void setRoomId(Integer roomId) {
        this.roomId = roomId;
    }

    public long getFilmId() {
        return filmId;
    }

    public void setFilmId(long filmId) {
        this.filmId = filmId;
    }

    public float getFilmPriceSnapshot() {
        return filmPriceSnapshot;
    }

    public void setFilmPriceSnapshot(float filmPriceSnapshot) {
        this.filmPriceSnapshot = filmPriceSnapshot;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public boolean getIsLeader() {
        return isLeader;
    }

    public void setIsLeader(boolean isLeader) {
        this.isLeader = isLeader;
    }

    public boolean getIsSealant() {
        return isSealant;
    }

    public void setIsSealant(boolean isSealant) {
        this.isSealant = isSealant;
    }

    public boolean getIsFilmRemoval() {
        return isFilmRemoval;
    }

    public void setIsFilmRemoval(boolean isFilmRemoval) {
        this.isFilmRemoval = isFilmRemoval;
    }

    public boolean getIsFrenchPane() {
        return isFrenchPane;
    }

    public void setIsFrenchPane(boolean isFrenchPane) {
        this.isFrenchPane = isFrenchPane;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Integer createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Integer updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * This pair repeats getIsLeader/setIsLeader on the same field, so changing how one pair stores
     * the value without updating the other would make the two disagree.
     */
    public boolean isLeader() {
        return isLeader;
    }

    public void setLeader(boolean leader) {
        isLeader = leader;
    }

    public boolean isSealant() {
        return isSealant;
    }

    public void setSealant(boolean sealant) {
        isSealant = sealant;
    }

    public boolean isFilmRemoval() {
        return isFilmRemoval;
    }

    public void setFilmRemoval(boolean filmRemoval) {
        isFilmRemoval = filmRemoval;
    }

    public boolean isFrenchPane() {
        return isFrenchPane;
    }

    public void setFrenchPane(boolean frenchPane) {
        isFrenchPane = frenchPane;
    }

    public long getObjectCreatedAt() {
        return objectCreatedAt;
    }

    public void setObjectCreatedAt(long objectCreatedAt) {
        this.objectCreatedAt = objectCreatedAt;
    }


}
