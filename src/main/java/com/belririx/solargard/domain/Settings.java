/*
 * Keeps the app's stored preferences, shared constants and unit conversions in one static class
 * that cannot be instantiated. The stored getters and setters read or write one private
 * SharedPreferences file, opened when the class loads, so values survive restarts and every caller
 * in the process sees the same data. Region, language and currency each have two tiers: a current
 * id falls back to a default id, which falls back to a constant, and changeRegion rewrites both
 * tiers and then notifies RegionChangedObserver. The conversion helpers switch between the stored
 * imperial form and metric display values, based on the saved MeasurementUnits.
 */
package com.belririx.solargard.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.vo.BusinessRegion;
import com.belririx.solargard.domain.vo.CurrencyType;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OldLanguage;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.ProposalFormat;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.model.observer.RegionChangedObserver;
import com.belririx.solargard.utils.L;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class Settings {

    /**
     * Relative folder that the PDF, approval-info and logo prefixes below are built on; for
     * example PDF_FILE_PREFIX becomes "/.solargard/pdf/".
     */
    public static final String APP_FILES_FOLDER = "/.solargard/";

    public static final String PDF_FILE_PREFIX = APP_FILES_FOLDER + "pdf/";
    public static final String PDF_FILE_FORMAT = ".pdf";

    public static final String APPROVAL_INFO_FILE_PREFIX = APP_FILES_FOLDER + "approvalinfo/";

    public static final String JPG_FILE_FORMAT = ".jpg";

    public static final String APP_LOGO_FILE  = "logo.png";
    public static final String PDF_LOGO_FILE  = "pdf_logo.png";
    public static final String LOGO_FILE_PREFIX  = APP_FILES_FOLDER + "logo/";
    public static final String LOGO_NAME  = "logo";

    public static final String CSV_FILE_FORMAT = ".csv";

    /**
     * Conversion factors: a value in the first unit is multiplied by the factor to get the second
     * unit and divided to go back. FROM_FT_TO_MM equals 12 × 25.4, so it matches the two inch
     * factors.
     */
    public static final double FROM_FT_TO_INCH = 12;
    /**
     * Written as a float literal and then widened to double, so this factor and FROM_INCH_TO_MM
     * carry float precision.
     */
    public static final double FROM_M_TO_FT = 3.28084f;
    public static final double FROM_INCH_TO_MM = 25.4f;
    public static final double FROM_M2_TO_FT2 = 10.763910293579102;
    public static final double FROM_FT_TO_MM = 304.8;

    /**
     * Preference keys. The strings are what is stored on the device, so renaming one makes
     * existing saved values unreachable under the new key.
     */
    private static final String CURRENCY_TYPE = "Settings.CurrencyType";
    private static final String LANGUAGE = "Settings.Language";
    private static final String SERVICE_CENTER = "Settings.ServiceCenter";
    private static final String LAST_UPDATED_TIME = "Settings.updatedTime";
    private static final String BUSINESS_REGION = "Settings.BusinessRegion";
    private static final String PROPOSAL = "Settings.Proposal";
    private static final String MEASUREMENT_UNITS = "Settings.MeasurementUnits";
    private static final String HAS_COMAPANY_LOGO = "Settings.hasComapanyLogo";
    private static final String WAS_DATA_INITED = "Settings.WasDataInited";
    private static final String COMAPANY_LOGO_PATH = "Settings.ComapanyLogoUrl";
    private static final String FIRST_LAUNCH = "Settings.FirstLaunch";
    /**
     * Name of the preferences file on the device. Changing it would start from an empty file and
     * leave every stored value unreadable.
     */
    private static final String PREFS_NAME = "com.belririx.solargarg.model.Settings";

    private static final String COMPANY_NAME = "Settings.companyName";
    private static final String CUSTOMER_NUMBER = "Settings.customerNumber";
    private static final String ADDRESS = "Settings.address";
    private static final String COUNTRY = "Settings.country";
    private static final String CITY = "Settings.city";
    private static final String ZIP = "Settings.zip";
    private static final String CONTACT_NUMBER = "Settings.contactNumber";
    private static final String CONTACT_FAX = "Settings.contactFax";
    private static final String CONTACT_EMAIL = "Settings.contactEmail";
    private static final String LADDER_CHARGES = "Settings.ladderCharges";
    private static final String SEALANT_ATTACHMENT = "Settings.sealantAttachment";
    private static final String FILM_REMOVAL = "Settings.filmRemoval";
    private static final String FRENCH_PANE_PREMIUM = "Settings.frenchPanePremium";
    private static final String STATE = "Settings.state";
    private static final String TAX_PERCENT = "Settings.taxPercent";
    private static final String TAX_PERCENT_FLOAT = "Settings.taxPercentFloat";

    private static final String BASE_SETTING_OPENED = "baseSettingOpenedScreen";
    private static final String DEALER_SETTING_OPENED = "dealerSettingOpenedScreen";
    private static final String PRICING_SETTING_OPENED = "pricingSettingOpenedScreen";

    private static final String LAST_MODIFIED = "last_modified";
    private static final String LAST_JSON_VERSION_APPLIED = "last_json_version_applied";

    private static final String IS_WIZARD_COMPLETED = "is_wizard_completed";
    private static final String STEP = "wizard_step";

    private static final String REGION_ID_PREVIEW = "regionIdPreview";
    private static final String DEFAULT_REGION = "default_region";
    private static final String CURRENT_REGION = "current_region";
    /**
     * Last-resort ids that the default getters return when nothing has been stored yet.
     */
    public static final long DEFAULT_REGION_ID = 1L;
    private static final String DEFAULT_LANGUAGE = "default_language";
    public static final long DEFAULT_LANGUAGE_ID = 1L;
    private static final String DEFAULT_CURRENCY = "default_currency";
    public static final long DEFAULT_CURRENCY_ID = 1L;
    private static final String CURRENT_LANGUAGE = "current_language";
    private static final String CURRENT_CURRENCY = "current_currency";
    public static final int DEFAULT_DEALER_COUNTRY_ID = 1;

    /**
     * Shared formatter using month/day/four-digit-year order. It has no explicit locale, so it
     * uses the device default.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Long-form date pattern with the full month name for PDFs. Month names come from the device's
     * default locale.
     */
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat PDF_DATE_FORMAT = new SimpleDateFormat("MMMM dd, yyyy");

    /**
     * REGION_EUROPE_ID is a compile-time constant, so this qualified forward reference still reads
     * its declared value instead of 0.
     */
    private static final List<Long> EMEA_REGIONS_IDS = new ArrayList<>(Arrays.asList(Settings.REGION_EUROPE_ID));

    private static final String START_MODE = "start_mode";
    public static final int START_MODE_UPDATE = 1;
    public static final int START_MODE_GENERAL = 2;

    private static final String OPEN_MENU_ON_MAIN = "open_menu_on_main";

    private static final String SHOW_GLASS_IDENTIFICATION_DISCLAIMER = "show.glass.identification.disclaimer";

    public static final String[] APPROVAL_INFO_MAIL = new String[]{"techservices@filmvendor.example"};

    public static final String APPROVAL_INFO_SUBJECT = "Film to Glass Application";
    /**
     * Build.MODEL is read once when the class loads and stays fixed in both message bodies.
     */
    public static final String APPROVAL_INFO_BODY = "Sent from my " + Build.MODEL;

    public static final String ESTIMATE_SUBJECT = "Estimate.pdf";
    public static final String ESTIMATE_BODY = "Sent from my " + Build.MODEL;

    public static final String[] FEEDBACK_MAIL = new String[]{"techservices@filmvendor.example"};

    public static final String FEEDBACK_SUBJECT = "App Support - Android";

    /**
     * Built during class initialisation from a string resource, so App.getContext() must already
     * return a context the first time anything touches Settings. English symbols keep '.' as the
     * decimal separator whatever the device locale is.
     */
    public static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat(App.getContext().getString(R.string.filmFormat),
            new DecimalFormatSymbols(Locale.ENGLISH));

    public static final DecimalFormat DECIMAL_FORMAT_3 = new DecimalFormat(App.getContext().getString(R.string.format_decimal_3),
            new DecimalFormatSymbols(Locale.ENGLISH));

    /**
     * The "#" pattern prints no fraction digits. DecimalFormat rounds half-even by default, so 2.5
     * gives "2" and 3.5 gives "4".
     */
    public static final DecimalFormat WITHOUT_DECIMAL_FORMAT = new DecimalFormat("#",
            new DecimalFormatSymbols(Locale.ENGLISH));

    public static final long REGION_EUROPE_ID = 17L;


    public static final String DEFAULT_LANGUAGE_INDETIFIER = "en_US";

    public static final String DEFAULT_PHONE_REGEXP = "";
    public static final String DEFAULT_PHONE_HINT = "";
    public static final String DEFAULT_ZIP_REGEXP = "";

    public static final int COUNTRY_USA_ID = 1;
    public static final int COUNTRY_CANADA_ID = 5;
    public static final int COUNTRY_AUSTRALIA_ID = 6;

    public static final int SEALANT_ATTACHMENT_ID = -2;
    public static final int LADDER_CHARGES_ID = -1;
    public static final int FILM_REMOVAL_ID = -3;
    public static final int FRENCH_PANE_PREMIUM_ID = -4;
    public static final int TAX_PERCENT_ID = -5;

    /**
     * Opened once when the class loads and used by every accessor below. Because of that, class
     * loading depends on App.getContext() being available.
     */
    private static final SharedPreferences prefs = App.getContext()
            .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);


    private Settings() {
    }

    /**
     * Turns a per-length price entered in the current units into the stored per-foot form.
     * Imperial input passes through unchanged. For anything else, including null because
     * INCH.equals(null) is false, the per-metre price is divided by 3.28084, so 10 per m becomes
     * about 3.05 per ft.
     */
    public static float getPriceToSaveFt(MeasurementUnits measurementUnits, float num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            return num;
        }
        return convertFtToM(num);
    }

    /**
     * Inverse of getPriceToSaveFt: a stored per-foot price is multiplied by 3.28084 to show a
     * per-metre price, so 3.05 per ft becomes about 10 per m.
     */
    public static float getPriceFtOrM(MeasurementUnits measurementUnits, float num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            return num;
        }
        return convertMToFt(num);
    }

    /**
     * Area values are stored in square feet. A metric value in m² is multiplied by about 10.764,
     * so 2 m² is stored as about 21.53 ft².
     */
    public static float getValueToSaveFt2(MeasurementUnits measurementUnits, float num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            return num;
        }
        return convertM2ToFt2(num);
    }

    /**
     * Reverse of getValueToSaveFt2 for display: square feet are divided by about 10.764 when the
     * units are not INCH.
     */
    public static float getValueFt2OrM2(MeasurementUnits measurementUnits, float num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            return num;
        }
        return convertFt2ToM2(num);
    }

    /**
     * Prices per area go the opposite way from area values: a price per m² is divided by about
     * 10.764 to get the price per ft², so 107.64 per m² is stored as about 10 per ft².
     */
    public static float getPriceToSaveFt2(MeasurementUnits measurementUnits, float num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            return num;
        }
        return convertFt2ToM2(num);
    }

    public static float getPriceFt2OrM2(MeasurementUnits measurementUnits, float num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            return num;
        }
        return convertM2ToFt2(num);
    }

    /**
     * Lengths are stored in inches. Metric input in millimetres is divided by 25.4, so 50.8 mm is
     * stored as 2.
     */
    public static float getValueToSaveInch(MeasurementUnits measurementUnits, double num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
           return (float)num;
        }
        return convertMmToInch(num);
    }

    /**
     * Stored inches are shown as millimetres when the units are not INCH, so 2 becomes 50.8. For
     * imperial the value is only narrowed to float.
     */
    public static float getValueInchOrMm(MeasurementUnits measurementUnits, double num) {
        if (MeasurementUnits.INCH.equals(measurementUnits)) {
            return (float)num;
        }
        return convertInchToMm(num);
    }


    public static float convertFt2ToM2(float value) {
        return (float) (value / FROM_M2_TO_FT2);
    }

    public static float convertFtToM(float value) {
        return (float) (value / FROM_M_TO_FT);
    }

    public static float convertMToFt(float value) {
        return (float) (value * FROM_M_TO_FT);
    }

    public static void setCompanyLogoImage(String url) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(COMAPANY_LOGO_PATH, url);
        // commit writes to disk synchronously on the calling thread. Most setters here use it, so
        // each call finishes before it returns.
        editor.commit();

    }

    public static void setFirstLaunch(boolean state) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(FIRST_LAUNCH, state);
        editor.commit();
    }

    /**
     * Returns false when the flag has never been written.
     */
    public static boolean wasFirstLaunch() {
        return prefs.getBoolean(FIRST_LAUNCH, false);
    }

    public static void setInitData(boolean b) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(WAS_DATA_INITED, b);
        editor.commit();

    }

    public static String getCompanyLogoImage() {
        // Returns null when no logo path has been saved.
        return prefs.getString(COMAPANY_LOGO_PATH, null);
    }

    public static boolean wasDataInited() {
        return prefs.getBoolean(WAS_DATA_INITED, false);
    }

    public static void setMeasurementUnits(MeasurementUnits measurementUnit) {
        SharedPreferences.Editor editor = prefs.edit();
        // Only the enum's integer id is stored, and getMeasurementUnits turns it back into an enum
        // through getValueOf.
        editor.putInt(MEASUREMENT_UNITS, measurementUnit.getId());
        editor.commit();

    }

    public static MeasurementUnits getMeasurementUnits() {
        // INCH is the default when nothing is stored, so a fresh install uses the imperial paths
        // in the conversion helpers.
        return MeasurementUnits.getValueOf(prefs.getInt(MEASUREMENT_UNITS, MeasurementUnits.INCH.getId()));
    }

    /**
     * Imperial lengths are shown with the resource-defined decimal pattern. Any other units use
     * whole numbers, so 12.7 in millimetres prints "13".
     */
    public static String getMeasureValueString(float value) {
        if (getMeasurementUnits() == MeasurementUnits.INCH) {
           return getDecimalString(value);
        } else {
            return getWithoutDecimalString(value);
        }
    }

    public static String getWithoutDecimalString(float value){
       return WITHOUT_DECIMAL_FORMAT.format(value);
    }

    public static String getDecimalString(float value){
        // Widens to double and delegates, so both overloads share DECIMAL_FORMAT.
        return getDecimalString((double) value);
    }
    public static String getDecimalString(double value){
        return DECIMAL_FORMAT.format(value);
    }


    /**
     * Gives the short linear label, not an area label: R.string.in for INCH and R.string.mm for
     * every other setting.
     */
    public static String getMeasureUnitsStringShort(){
        MeasurementUnits units = getMeasurementUnits();
        if (MeasurementUnits.INCH.equals(units)) {
            return App.getContext().getString(R.string.in);
        } else {
            return App.getContext().getString(R.string.mm);
        }

    }

    public static void setProposal(ProposalFormat proposalFormat) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(PROPOSAL, proposalFormat.getId());
        editor.commit();

    }

    public static ProposalFormat getProposal() {
        // SIMPLE is used when no format has been saved.
        return ProposalFormat.getValueOf(prefs.getInt(PROPOSAL, ProposalFormat.SIMPLE.getId()));
    }

    public static void setBusinessRegionId(BusinessRegion businessRegion) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(BUSINESS_REGION, businessRegion.getId());
        editor.commit();

    }

    public static BusinessRegion getBusinesRegion() {
        // UNITED_STATES is used when no business region has been saved.
        return BusinessRegion.getValueOf(prefs.getInt(BUSINESS_REGION, BusinessRegion.UNITED_STATES.getId()));
    }

    public static void setCurrencyType(CurrencyType currencyType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(CURRENCY_TYPE, currencyType.getId());
        editor.commit();

    }

    public static CurrencyType getCurrencyType() {
        // USD is used when no currency type has been saved.
        return CurrencyType.getValueOf(prefs.getInt(CURRENCY_TYPE, CurrencyType.USD.getId()));
    }

    public static void setLastUpdateTime(long time) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(LAST_UPDATED_TIME, time);
        editor.commit();

    }

    public static long getLastUpdateTime() {
        // 0 is returned when no update time has been stored.
        return prefs.getLong(LAST_UPDATED_TIME, 0L);
    }

    public static void setLanguage(OldLanguage language) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LANGUAGE, language.getId());
        editor.commit();

    }

    public static OldLanguage getLanguage() {
        // EN_GB is the fallback, and it is also the value clear writes.
        return OldLanguage.getValueOf(prefs.getInt(LANGUAGE, OldLanguage.EN_GB.getId()));
    }

    public static void setSelectedServiceCenterId(long serviceCenterId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(SERVICE_CENTER, serviceCenterId);
        editor.commit();

    }

    public static long getSelectedServiceCenterId() {
        // -1 is returned when nothing is stored, and clear also writes -1, so callers can treat -1
        // as no selected service center.
        return prefs.getLong(SERVICE_CENTER, -1);
    }

    /**
     * Reads the same COUNTRY key that setDealerInfo writes, so the two stay in step.
     */
    public static int getCountry() {
        return prefs.getInt(COUNTRY, DEFAULT_DEALER_COUNTRY_ID);
    }

    public static void setCounty(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(COUNTRY, value);
        editor.commit();
    }

    /**
     * All dealer fields are written in one commit, so a reader never sees half an update. On
     * Android, putString with null removes the key, so null fields read back as null.
     */
    public static void setDealerInfo(DealerInfo dealerInfo) {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString(COMPANY_NAME, dealerInfo.getCompanyName());
        editor.putBoolean(HAS_COMAPANY_LOGO, dealerInfo.hasComapanyLogo());
        editor.putString(CUSTOMER_NUMBER, dealerInfo.getCustomerNumber());
        editor.putString(ADDRESS, dealerInfo.getAddress());
        editor.putInt(COUNTRY, dealerInfo.getCountryId());
        editor.putString(CITY, dealerInfo.getCity());
        editor.putString(STATE, dealerInfo.getState());
        editor.putString(ZIP, dealerInfo.getZip());
        editor.putString(CONTACT_NUMBER, dealerInfo.getContactNumber());
        editor.putString(CONTACT_FAX, dealerInfo.getContactFax());
        editor.putString(CONTACT_EMAIL, dealerInfo.getContactEmail());

        editor.commit();
    }

    /**
     * Touches only these three keys. The other dealer fields keep their stored values.
     */
    public static void setPartialDealerInfo(String companyName,String zip,String contactEmail) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(COMPANY_NAME, companyName);
        editor.putString(ZIP, zip);
        editor.putString(CONTACT_EMAIL, contactEmail);

        editor.commit();
    }

    /**
     * Builds a new DealerInfo on each call. Strings with no stored value come back as null, and
     * the country falls back to DEFAULT_DEALER_COUNTRY_ID.
     */
    public static DealerInfo getDealerInfo() {
        DealerInfo dealerInfo = new DealerInfo();

        dealerInfo.setCompanyName(prefs.getString(COMPANY_NAME, null));
        dealerInfo.setHasComapanyLogo(prefs.getBoolean(HAS_COMAPANY_LOGO, false));
        dealerInfo.setCustomerNumber(prefs.getString(CUSTOMER_NUMBER, null));
        dealerInfo.setAddress(prefs.getString(ADDRESS, null));
        dealerInfo.setCountryId(prefs.getInt(COUNTRY, DEFAULT_DEALER_COUNTRY_ID));
        dealerInfo.setCity(prefs.getString(CITY, null));
        dealerInfo.setState(prefs.getString(STATE, null));
        dealerInfo.setZip(prefs.getString(ZIP, null));
        dealerInfo.setContactNumber(prefs.getString(CONTACT_NUMBER, null));
        dealerInfo.setContactFax(prefs.getString(CONTACT_FAX, null));
        dealerInfo.setContactEmail(prefs.getString(CONTACT_EMAIL, null));

        return dealerInfo;
    }

    public static void setOtherPricing(OtherPricing pricing){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(LADDER_CHARGES, pricing.getLadderCharges());
        editor.putFloat(SEALANT_ATTACHMENT, pricing.getSealantAttachment());
        editor.putFloat(FILM_REMOVAL, pricing.getFilmRemoval());
        editor.putFloat(FRENCH_PANE_PREMIUM, pricing.getFrenchPanePremium());
        editor.putFloat(TAX_PERCENT_FLOAT, pricing.getTaxPercentFloat());
        // apply updates the in-memory values at once and writes them to disk in the background.
        // getOtherPricing in the same process sees the new values right away, but unlike the
        // commit-based setters this call does not wait for the disk write.
        editor.apply();
    }

    /**
     * Every price field defaults to 0 when it is missing, so unset charges add nothing.
     */
    public static OtherPricing getOtherPricing() {
        OtherPricing otherPricing = new OtherPricing();

        otherPricing.setLadderCharges(prefs.getFloat(LADDER_CHARGES, 0f));
        otherPricing.setSealantAttachment(prefs.getFloat(SEALANT_ATTACHMENT, 0f));
        otherPricing.setFilmRemoval(prefs.getFloat(FILM_REMOVAL, 0f));
        otherPricing.setFrenchPanePremium(prefs.getFloat(FRENCH_PANE_PREMIUM, 0f));
        otherPricing.setTaxPercentFloat(prefs.getFloat(TAX_PERCENT_FLOAT, 0f));

        return otherPricing;
    }

    public static int getTaxPercent() {
        // Integer key kept separately from TAX_PERCENT_FLOAT, which is what setOtherPricing and
        // setTaxPercentFloat write.
        return prefs.getInt(TAX_PERCENT, 0);
    }

    public static void setTaxPercentFloat(float value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(TAX_PERCENT_FLOAT, value);
        editor.commit();
    }

    public static void setStartMode(int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(START_MODE, value);
        editor.commit();
    }

    public static int getStartMode(){
        // START_MODE_GENERAL is returned when no mode has been stored.
        return prefs.getInt(START_MODE, START_MODE_GENERAL);
    }

    public static void setLastModified(String value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(LAST_MODIFIED, value);
        editor.commit();
    }

    public static String getLastModified(){
        // null is returned when no value has been stored.
        return prefs.getString(LAST_MODIFIED, null);
    }

    public static void setLastJsonVersionApplied(int value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(LAST_JSON_VERSION_APPLIED, value);
        editor.commit();
    }

    public static int getLastJsonVersionApplied(){
        // 0 is returned when no version has been stored.
        return prefs.getInt(LAST_JSON_VERSION_APPLIED, 0);
    }

    /**
     * Not read from preferences: it always returns 1, the same value as DEFAULT_DEALER_COUNTRY_ID.
     */
    public static long getDefaultCountry() {
        return 1;
    }

    public static void setWizardCompleted(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(IS_WIZARD_COMPLETED, value);
        editor.commit();
    }

    public static boolean isWizardCompleted() {
        return prefs.getBoolean(IS_WIZARD_COMPLETED, false);
    }

    public static void setWizardStep(int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(STEP, value);
        editor.commit();
    }

    public static int getWizardStep() {
        // Step 0 is returned when no wizard step has been saved.
        return prefs.getInt(STEP, 0);
    }

    public static void setPreviewRegionId(long regionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(REGION_ID_PREVIEW, regionId);
        editor.commit();
    }

    public static long getPreviewRegionId() {
        // Falls back through getDefaultRegion, so with nothing stored the result is
        // DEFAULT_REGION_ID.
        return prefs.getLong(REGION_ID_PREVIEW, getDefaultRegion());
    }

    /**
     * The comparison has to run before the write, because afterwards getCurrentRegion would
     * already return the new id. All five keys go in one commit, and both the default and current
     * language and currency ids are reset from the region. The DEFAULT_REGION key is not changed.
     * The observer is called after the commit, so listeners that read the getters see the new
     * values.
     */
    public static void changeRegion(Region region) {
        boolean notifyRegionChanged = getCurrentRegion() != region.getId();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(CURRENT_REGION, region.getId());
        editor.putLong(DEFAULT_LANGUAGE, region.getDefaultLanguageId());
        editor.putLong(CURRENT_LANGUAGE, region.getDefaultLanguageId());
        editor.putLong(CURRENT_CURRENCY, region.getDefaultCurrencyId());
        editor.putLong(DEFAULT_CURRENCY, region.getDefaultCurrencyId());
        editor.commit();

        if (notifyRegionChanged) {
            RegionChangedObserver.getInstance().notifyRegionChanged(region.getId());
        }
    }

    public static void setDefaultRegion(long regionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(DEFAULT_REGION, regionId);
        editor.commit();
    }

    public static long getDefaultRegion() {
        return prefs.getLong(DEFAULT_REGION, DEFAULT_REGION_ID);
    }

    public static void setCurrentRegion(long regionId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(CURRENT_REGION, regionId);
        editor.commit();
    }

    public static long getCurrentRegion() {
        // Two-step fallback: the stored current region, then the stored default region, then
        // DEFAULT_REGION_ID.
        return prefs.getLong(CURRENT_REGION, getDefaultRegion());
    }

    //language
    public static void setDefaultLanguage(long languageId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(DEFAULT_LANGUAGE, languageId);
        editor.commit();
    }

    public static long getDefaultLanguage() {
        return prefs.getLong(DEFAULT_LANGUAGE, DEFAULT_LANGUAGE_ID);
    }

    public static void setDefaultCurrency(long currencyId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(DEFAULT_CURRENCY, currencyId);
        editor.commit();
    }

    public static long getDefaultCurrency() {
        return prefs.getLong(DEFAULT_CURRENCY, DEFAULT_CURRENCY_ID);
    }

    public static void setCurrentLanguage(long languageId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(CURRENT_LANGUAGE, languageId);
        editor.commit();
    }

    public static long getCurrentLanguage() {
        // Falls back to getDefaultLanguage, which itself falls back to DEFAULT_LANGUAGE_ID.
        return prefs.getLong(CURRENT_LANGUAGE, getDefaultLanguage());
    }

    //currency
    public static long getCurrentCurrency() {
        // Falls back to getDefaultCurrency, which itself falls back to DEFAULT_CURRENCY_ID.
        return prefs.getLong(CURRENT_CURRENCY, getDefaultCurrency());
    }

    public static void setCurrentCurrency(long currencyId) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(CURRENT_CURRENCY, currencyId);
        editor.commit();
    }

    /**
     * Checks that a pattern compiles before it is used. An invalid pattern such as "[0-9" makes
     * Pattern.compile throw. A null regex throws NullPointerException, which the catch also
     * handles. In both cases the failure is logged and defaultVal is returned.
     */
    public static String checkRegex(String regex, String defaultVal){
        try{
            Pattern.compile(regex);
            return regex;
        } catch (Exception e){
            L.e("invalid RegEx: " + regex);
            return defaultVal;
        }
    }

    public static void setOpenMenuOnMain(boolean value) {
        prefs.edit().putBoolean(OPEN_MENU_ON_MAIN, value).commit();
    }

    public static boolean getOpenMenuOnMain() {
        return prefs.getBoolean(OPEN_MENU_ON_MAIN, false);
    }

    /**
     * The check is the reverse of the helpers above: MM returns the millimetre value unchanged,
     * and any other units, including null, divide by 25.4, so 50.8 becomes 2. The result is
     * narrowed to float precision before it is returned as double.
     */
    public static double getValueInchOrMmFromMm(MeasurementUnits measurementUnits, double num) {
        if (MeasurementUnits.MM.equals(measurementUnits)) {
            return num;
        }
        return convertMmToInch((float)num);
    }

    public static void setNeedShowGlassIdentificationDisclaimer(boolean value){
        // Uses apply, so the write reaches disk in the background.
        prefs.edit().putBoolean(SHOW_GLASS_IDENTIFICATION_DISCLAIMER, value).apply();
    }

    public static boolean needShowGlassIdentificationDisclaimer(){
        // Defaults to true, so the disclaimer is shown until it has been explicitly turned off.
        return prefs.getBoolean(SHOW_GLASS_IDENTIFICATION_DISCLAIMER, true);
    }

    public static void setBaseSettingOpened(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(BASE_SETTING_OPENED, value);
        editor.commit();
    }

    public static boolean wasBaseSettingOpened() {
        return prefs.getBoolean(BASE_SETTING_OPENED, false);
    }

    public static void setDealerSettingOpened(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(DEALER_SETTING_OPENED, value);
        editor.commit();
    }

    public static boolean wasDealerSettingOpened() {
        return prefs.getBoolean(DEALER_SETTING_OPENED, false);
    }

    public static void setPricingSettingOpened(boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PRICING_SETTING_OPENED, value);
        editor.commit();
    }

    public static boolean wasPricingSettingOpened() {
        return prefs.getBoolean(PRICING_SETTING_OPENED, false);
    }

    /**
     * Resets user choices one setter at a time, so each step is a separate write and a failure
     * partway through leaves the earlier resets in place. The current region and currency are set
     * back to their stored defaults, and those defaults are left as they are. Keys such as the
     * wizard step and the opened-screen flags are not touched.
     */
    public static void clear(){
        setCurrentRegion(getDefaultRegion());
        setSelectedServiceCenterId(-1L);
        setLanguage(OldLanguage.EN_GB);
        setCurrentCurrency(getDefaultCurrency());
        setMeasurementUnits(MeasurementUnits.INCH);
        setProposal(ProposalFormat.SIMPLE);
        setWizardCompleted(false);
        setFirstLaunch(false);

        // A fresh DealerInfo with null strings and country 1 is written through setDealerInfo.
        // Because a null put removes a key, the dealer strings read back as null afterwards.
        DealerInfo dealerInfo = new DealerInfo();

        dealerInfo.setCompanyName(null);
        dealerInfo.setCustomerNumber(null);
        dealerInfo.setCountryId(1);
        dealerInfo.setCity(null);
        dealerInfo.setState(null);
        dealerInfo.setZip(null);
        dealerInfo.setAddress(null);
        dealerInfo.setContactNumber(null);
        dealerInfo.setContactFax(null);
        dealerInfo.setContactEmail(null);

        Settings.setDealerInfo(dealerInfo);

        // Writes zero for every price through setOtherPricing, so this last part goes through
        // apply, not commit.
        OtherPricing otherPricing = new OtherPricing();

        otherPricing.setLadderCharges(0f);
        otherPricing.setSealantAttachment(0f);
        otherPricing.setFilmRemoval(0f);
        otherPricing.setFrenchPanePremium(0f);
        otherPricing.setTaxPercentFloat(0f);

        Settings.setOtherPricing(otherPricing);
    }

    /**
     * Returns true only when none of the three settings screens has its opened flag set. A single
     * flag left true makes it return false.
     */
    public static boolean isAllSynked(){
        return !wasPricingSettingOpened() && !wasDealerSettingOpened() && !wasBaseSettingOpened();
    }

    /**
     * Divides by 144 square inches per square foot, so 288 in² gives 2 ft².
     */
    public static double convertInch2ToFt2(double inch2) {
        return inch2 / (FROM_FT_TO_INCH * FROM_FT_TO_INCH);
    }

    public static float convertInchToFt(double inch) {
        return (float) (inch / FROM_FT_TO_INCH);
    }

    /**
     * Goes through millimetres and then divides by 1000, so 100 in gives 2.54 m.
     */
    public static float convertInchToM(double inch) {
        return (float) (inch * FROM_INCH_TO_MM / 1000);
    }

    public static float convertInchToMm(double inch) {
        return (float) (inch * FROM_INCH_TO_MM);
    }

    public static float convertM2ToFt2(double m2) {
        return (float) (m2 * FROM_M2_TO_FT2);
    }

    /**
     * Divides by 1,000,000 mm² per m², so 2,000,000 mm² gives 2 m².
     */
    public static double convertMm2ToM2(double mm2) {
        return mm2 / (1000 * 1000);
    }

    /**
     * Divides by 304.8 mm per foot, so 609.6 mm gives 2 ft.
     */
    public static float convertMmToFt(double mm) {
        return (float) (mm / FROM_FT_TO_MM);
    }

    public static float convertMmToInch(double mm) {
        return (float) (mm / FROM_INCH_TO_MM);
    }

    /**
     * Unlike most helpers here, the result stays double and is not narrowed to float.
     */
    public static double convertMmToM(double mm) {
        return mm / 1000;
    }
}
