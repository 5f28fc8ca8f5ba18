package com.belririx.solargard.domain.vo;

import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.Validator;

/**
 * Customer and building details of the EMEA approval checklist. The total window area is kept as
 * the typed text, and a building age of -1 means it was left empty.
 */
public class CustomerBuildingInfoEmea {

    private String customerName;
    private String buildingName;
    private String customerPhone;
    private String customerAddress;
    private String customerCity;
    private String customerCountry;
    private String state;
    private String zip;
    private String installInfo;
    private int buildingAge = -1;
    private String totalWindowArea;

    public CustomerBuildingInfoEmea() {
    }

    /**
     * Name, address, city, country and install info must be filled in, the phone must match
     * phoneRegexp and the zip the current region's pattern, the building age must be given and
     * the window area must be a positive number. The state is checked, against the region's state
     * length, only when hasStates is set.
     */
    public boolean isFull(boolean hasStates, String phoneRegexp) {
        RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        Region activeRegion = regionProxy.getCurrentRegion();
        String zipRegexp = regionProxy.getZipRegexpById(activeRegion.getId());

        boolean isFull = isFilled(customerName)
                && isFilled(customerPhone) && Validator.validatePhoneNumber(phoneRegexp, customerPhone)
                && isFilled(customerAddress)
                && isFilled(customerCity)
                && isFilled(customerCountry)
                && zip != null && Validator.validateZip(zipRegexp, zip)
                && isFilled(installInfo)
                && buildingAge >= 0
                && totalWindowArea != null && Validator.isFloatPositive(totalWindowArea);
        if (!hasStates)
            return isFull;

        return isFull && state != null
                && Validator.validStateForCustomerBuildingInfo(state, activeRegion.getRequiredStateLenght());
    }

    private static boolean isFilled(String field) {
        return field != null && field.length() != 0;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setBuildingName(String buildingName) {
        this.buildingName = buildingName;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public String getCustomerCity() {
        return customerCity;
    }

    public void setCustomerCity(String customerCity) {
        this.customerCity = customerCity;
    }

    public String getCustomerCountry() {
        return customerCountry;
    }

    public void setCustomerCountry(String customerCountry) {
        this.customerCountry = customerCountry;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getInstallInfo() {
        return installInfo;
    }

    public void setInstallInfo(String installInfo) {
        this.installInfo = installInfo;
    }

    public int getBuildingAge() {
        return buildingAge;
    }

    public void setBuildingAge(int buildingAge) {
        this.buildingAge = buildingAge;
    }

    public String getTotalWindowArea() {
        return totalWindowArea;
    }

    public void setTotalWindowArea(String totalWindowArea) {
        this.totalWindowArea = totalWindowArea;
    }
}
