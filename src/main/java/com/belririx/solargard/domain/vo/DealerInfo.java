/*
 * Dealer contact data with a completeness check. isFull looks up the dealer country through the
 * CountryProxy in the model, takes the country's zip and phone patterns and whether it has states,
 * and checks each required field against them. The two factory methods give either a blank dealer
 * or a fully filled sample, both set to the default dealer country.
 */
package com.belririx.solargard.domain.vo;

import com.belririx.solargard.domain.CountryProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.utils.Validator;

/**
 * Dealer details kept in the settings, not in the database. countryId is the dealer's country.
 */
public class DealerInfo {

    private String companyName;
    private String customerNumber;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String contactNumber;
    private String contactFax;
    private String contactEmail;
    /**
     * Key passed to CountryProxy.getCountry in isFull; if no country is found for it, the zip and
     * phone patterns fall back to empty strings and no state is required.
     */
    private int countryId;
    /**
     * Only stored and returned; isFull does not look at it.
     */
    private boolean hasComapanyLogo;

    public DealerInfo() {
    }

    /**
     * No text fields and the default dealer country.
     */
    public static DealerInfo createEmptyDealerInfo() {
        // Every text field stays null, so isFull returns false until at least the company name,
        // city, address, zip, contact number and e-mail are set.
        DealerInfo dealerInfo = new DealerInfo();
        dealerInfo.countryId = Settings.DEFAULT_DEALER_COUNTRY_ID;
        return dealerInfo;
    }

    public static DealerInfo createTestDealerInfo() {
        DealerInfo dealerInfo = new DealerInfo();
        // customerNumber and contactFax are filled in but isFull never checks them, and
        // hasComapanyLogo stays false.
        dealerInfo.companyName = "Company Name";
        dealerInfo.customerNumber = "123456";
        dealerInfo.address = "Address";
        dealerInfo.city = "City";
        dealerInfo.state = "CA";
        dealerInfo.zip = "12345";
        dealerInfo.contactNumber = "1112223333";
        dealerInfo.contactFax = "1112223334";
        dealerInfo.contactEmail = "example@mail.example";
        dealerInfo.countryId = Settings.DEFAULT_DEALER_COUNTRY_ID;
        return dealerInfo;
    }

    /**
     * The rules of the dealer form (FragmentWizardDealerInfo.checkEnteredData): company name, city
     * and address filled in, zip and contact number matching the dealer country's patterns and a
     * valid e-mail. The state must have getStateLength characters when the country has states;
     * the form hides the state field otherwise.
     */
    public boolean isFull() {
        CountryProxy countryProxy = (CountryProxy) Model.INSTANCE.getProxy(CountryProxy.NAME);
        Country country = countryProxy.getCountry(countryId);
        // Both patterns are passed through Settings.checkRegex with an empty string as the second
        // argument; when the country is missing, that call is skipped and the pattern is the empty
        // string.
        String zipRegexp = country == null ? "" : Settings.checkRegex(country.getZipRegexp(), "");
        String phoneRegexp = country == null ? "" : Settings.checkRegex(country.getPhoneRegexp(), "");
        // The state rule is applied only when a country was found and it reports states.
        boolean hasStates = country != null && country.hasStates();

        // In the state check, a state of CA passes when getStateLength returns 2 and fails when it
        // returns 3, and an empty or null state always fails.
        return isFilled(companyName)
                && isFilled(city)
                && (!hasStates || (isFilled(state) && state.length() == getStateLength()))
                && zip != null && Validator.validateZip(zipRegexp, zip)
                && isFilled(address)
                && contactNumber != null && Validator.validatePhoneNumber(phoneRegexp, contactNumber)
                && contactEmail != null && Validator.validateEmail(contactEmail);
    }

    private static boolean isFilled(String field) {
        return field != null && field.length() != 0;
    }

    /**
     * States have 3 characters for dealer country 6 and 2 for every other country.
     */
    public static int getStateLength() {
        // The length comes from Settings.getCountry(), not from this object's countryId, so two
        // dealers with different countries still get the same required length.
        return Settings.getCountry() == 6 ? 3 : 2;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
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

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactFax() {
        return contactFax;
    }

    public void setContactFax(String contactFax) {
        this.contactFax = contactFax;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public int getCountryId() {
        return countryId;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public boolean hasComapanyLogo() {
        return hasComapanyLogo;
    }

    public void setHasComapanyLogo(boolean hasComapanyLogo) {
        this.hasComapanyLogo = hasComapanyLogo;
    }
}
