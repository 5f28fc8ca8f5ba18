package com.belririx.solargard.networking.setting.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Dealer settings as the server returns them. The keys are the part names the app posts.
 */
public class DealerSetting {
    @SerializedName("company_name")
    @Expose
    private String companyName;

    @SerializedName("sg_number")
    @Expose
    private String sgNumber;

    @SerializedName("country_id")
    @Expose
    private int countryId;

    @SerializedName("city")
    @Expose
    private String city;

    @SerializedName("state")
    @Expose
    private String state;

    @SerializedName("zip")
    @Expose
    private String zip;

    @SerializedName("address")
    @Expose
    private String address;

    @SerializedName("phone")
    @Expose
    private String phone;

    @SerializedName("fax")
    @Expose
    private String fax;

    @SerializedName("email")
    @Expose
    private String email;

    /**
     * Absolute URL of the company logo; null or empty when there is none.
     */
    @SerializedName("image")
    @Expose
    private String image;

    public String getCompanyName() {
        return companyName;
    }

    public String getSgNumber() {
        return sgNumber;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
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

    public String getEmail() {
        return email;
    }

    public String getImage() {
        return image;
    }
}
