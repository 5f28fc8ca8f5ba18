/*
 * Holds a customer's building details as entered, with most values kept as text, and decides in
 * isFull whether they are complete. isFull reads the active region from the "proxy.pdf.resources"
 * proxy in the shared Model. That proxy must be registered and a region chosen before isFull is
 * called.
 */
package com.belririx.solargard.domain.vo;

import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.Validator;

public class CustomerBuildingInfo
{
    private String buildingName;
    private String customerName;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String installInfo;
    /**
     * Defaults to 0, which passes the buildingAge >= 0 test, so an unset age never makes isFull
     * fail.
     */
    private int buildingAge;
    /**
     * Kept as the typed text; isFull hands it to Validator.isIntegerPositive, and totalSquareMeter
     * goes to Validator.isFloatPositive in the same way.
     */
    private String numberOfWindows;
    private String totalSquareMeter;

    public CustomerBuildingInfo()
    {
    }

    /**
     * validate all fields for presence; the state is checked as well when the flag is set
     */
    public boolean isFull(boolean fullOnlyPresence)
    {
        // The zip rule depends on the active region: that region's id selects the regular
        // expression that is passed to Validator.validateZip.
        RegionProxy pdfResourceProxy = (RegionProxy)Model.INSTANCE.getProxy("proxy.pdf.resources");
        Region activeRegion = pdfResourceProxy.getCurrentRegion();
        String zipRegexp = pdfResourceProxy.getZipRegexpById(activeRegion.getId());
        // Every text field here must be non-null and non-empty. buildingName takes no part in the
        // check, and the state is only looked at below.
        boolean isFull = (customerName != null && customerName.length() != 0)
                && (address != null && address.length() != 0)
                && (city != null && city.length() != 0)
                && (Validator.validateZip(zipRegexp, zip))
                && (installInfo != null && installInfo.length() != 0)
                && (buildingAge >= 0)
                && (Validator.isIntegerPositive(numberOfWindows))
                && (Validator.isFloatPositive(totalSquareMeter));
        // When the flag is false, the state is never examined, so a missing state still passes.
        if (!fullOnlyPresence)
            return isFull;

        // The state is validated against the region's required length, and both results must hold.
        // Because isFull is computed first, the state validator runs even when another field has
        // already failed.
        return Validator.validStateForCustomerBuildingInfo(state, activeRegion.getRequiredStateLenght()) && isFull;
    }

    public String getBuildingName()
    {
        return buildingName;
    }

    public void setBuildingName(String name)
    {
        this.buildingName = name;
    }

    public String getCustomerName()
    {
        return customerName;
    }

    public void setCustomerName(String customer)
    {
        this.customerName = customer;
    }

    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getZip()
    {
        return zip;
    }

    public void setZip(String zip)
    {
        this.zip = zip;
    }

    public String getInstallInfo()
    {
        return installInfo;
    }

    public void setInstallInfo(String installInfo)
    {
        this.installInfo = installInfo;
    }

    public int getBuildingAge()
    {
        return buildingAge;
    }

    public void setBuildingAge(int buildingAge)
    {
        this.buildingAge = buildingAge;
    }

    public String getNumberOfWindows()
    {
        return numberOfWindows;
    }

    public void setNumberOfWindows(String numberOfWindows)
    {
        this.numberOfWindows = numberOfWindows;
    }

    public String getTotalSquareMeter()
    {
        return totalSquareMeter;
    }

    public void setTotalSquareMeter(String totalSquareMeter)
    {
        this.totalSquareMeter = totalSquareMeter;
    }

}
