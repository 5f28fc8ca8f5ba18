/*
 * Gathers the reference data lists, a string pattern map and the default region and language ids
 * into one object. The constructor takes both defaults from Settings and starts every collection
 * empty, so the getters do not return null unless a setter was given null. isEmpty reports whether
 * any list or the map holds data. A separate set collects service-center region ids that are
 * marked for removal.
 */
package com.belririx.solargard.domain.vo;

import com.belririx.solargard.domain.Settings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataContainer
{
    /**
     * Read from Settings.getDefaultRegion() only at construction, so a later change in Settings
     * shows up here only through setDefaultRegionId; the language id behaves the same way.
     */
    private long defaultRegionId;
    private long defaultLanguageId;
    private List<ProductType> productTypes;
    private List<WindowType> windowTypes;
    private List<Region> regions;
    private List<ServiceCenter> serviceCenters;
    private List<Country> countries;
    private List<Language> languages;
    private List<Currency> currencies;
    private List<PdfResource> pdfResources;
    /**
     * A Hashtable, so neither keys nor values may be null; putting a null throws
     * NullPointerException.
     */
    private Map<String, String> mapOfPatterns;
    /**
     * A set, so adding the same region id twice keeps only one entry.
     */
    private Set<Long> serviceCenterRegionIdToRemove;

    public DataContainer()
    {
        this.defaultRegionId = Settings.getDefaultRegion();
        this.defaultLanguageId = Settings.getDefaultLanguage();
        productTypes = new ArrayList<ProductType>();
        windowTypes = new ArrayList<WindowType>();
        regions = new ArrayList<Region>();
        serviceCenters = new ArrayList<ServiceCenter>();
        countries = new ArrayList<Country>();
        languages = new ArrayList<Language>();
        currencies = new ArrayList<Currency>();
        pdfResources = new ArrayList<PdfResource>();
        mapOfPatterns = new Hashtable<String, String>();
        serviceCenterRegionIdToRemove = new HashSet<Long>();
    }

    /**
     * Returns the live list, not a copy, so anything a caller adds shows up in this container and
     * in isEmpty.
     */
    public List<ProductType> getProductTypes()
    {
        return productTypes;
    }

    /**
     * Replaces the list reference. The value must not be null, because isEmpty calls isEmpty() on
     * every list.
     */
    public void setProductTypes(List<ProductType> productTypes)
    {
        this.productTypes = productTypes;
    }

    public List<WindowType> getWindowTypes()
    {
        return windowTypes;
    }

    public void setWindowTypes(List<WindowType> windowTypes)
    {
        this.windowTypes = windowTypes;
    }

    public List<Region> getRegions()
    {
        return regions;
    }

    /**
     * There is no matching setter; callers fill the returned list, which is the field itself.
     */
    public List<ServiceCenter> getServiceCenters(){
        return serviceCenters;
    }

    public void setRegions(List<Region> regions)
    {
        this.regions = regions;
    }

    public List<Country> getCountries()
    {
        return countries;
    }

    public void setCountries(List<Country> countries)
    {
        this.countries = countries;
    }

    public List<Language> getLanguages()
    {
        return languages;
    }

    public void setLanguages(List<Language> languages)
    {
        this.languages = languages;
    }

    public List<Currency> getCurrencies()
    {
        return currencies;
    }

    public void setCurrencies(List<Currency> currencies)
    {
        this.currencies = currencies;
    }

    public List<PdfResource> getPdfResources()
    {
        return pdfResources;
    }

    public void setPdfResources(List<PdfResource> pdfResources)
    {
        this.pdfResources = pdfResources;
    }

    public Map<String, String> getMapOfPatterns()
    {
        return mapOfPatterns;
    }

    public void setMapOfPatterns(Map<String, String> mapOfPatterns)
    {
        this.mapOfPatterns = mapOfPatterns;
    }

    public long getDefaultRegionId()
    {
        return defaultRegionId;
    }

    public void setDefaultRegionId(long defaultRegionId)
    {
        this.defaultRegionId = defaultRegionId;
    }

    public long getDefaultLanguageId()
    {
        return defaultLanguageId;
    }

    public void setDefaultLanguageId(long defaultLanguageId)
    {
        this.defaultLanguageId = defaultLanguageId;
    }

    public void addServiceCenterRegionIdToRemove(long regionId)
    {
        serviceCenterRegionIdToRemove.add(regionId);
    }

    /**
     * Builds a new list from the set, so the caller may change it without touching this container.
     * The order follows HashSet iteration, not the order in which ids were added.
     */
    public List<Long> getServiceCenterRegionIdToRemove()
    {
        return new ArrayList<Long>(serviceCenterRegionIdToRemove);
    }

    /**
     * True only when every list and the pattern map are empty. The default ids and the removal set
     * are not checked, so a container holding only removal ids still counts as empty.
     */
    public boolean isEmpty()
    {
        return productTypes.isEmpty() && windowTypes.isEmpty() && regions.isEmpty() && countries.isEmpty() &&
                languages.isEmpty() && currencies.isEmpty() && pdfResources.isEmpty() && mapOfPatterns.isEmpty()
                && serviceCenters.isEmpty();
    }
}
