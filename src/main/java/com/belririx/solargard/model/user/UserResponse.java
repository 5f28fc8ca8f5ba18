/*
 * Gson fills these fields from the users/read JSON by the serialized names; a key missing from the
 * answer leaves its field null.
 */
package com.belririx.solargard.model.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's profile from users/read. Keys follow the users/create query names.
 */
public class UserResponse {
    /**
     * Expose counts only when Gson is built to exclude unexposed fields; every field here carries
     * it, so none is skipped.
     */
    @SerializedName("company")
    @Expose
    private String company;

    @SerializedName("customer_number")
    @Expose
    private String customerNumber;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    /**
     * The JSON key zip_code differs from the getter name getZipCode.
     */
    @SerializedName("zip_code")
    @Expose
    private String zipCode;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("fax")
    @Expose
    private String fax;

    /**
     * Read from user_email, not email.
     */
    @SerializedName("user_email")
    @Expose
    private String userEmail;

    public String getCompany() {
        return company;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getUserEmail() {
        return userEmail;
    }
}
