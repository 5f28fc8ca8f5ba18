/*
 * Gives the app one registered proxy for locally stored region reference data: regions, PDF
 * resources, currencies, languages, window statuses and service centers. Most methods pass
 * straight to a DAO, and the by-id getters turn the DAO's list into its first element or null.
 * saveOrUpdate writes a whole downloaded DataContainer inside one database transaction. While
 * doing so it may switch the current language and currency in Settings when the current region no
 * longer offers them. The language identifier chosen there is kept in a field and then used to
 * rename the saved records.
 */
package com.belririx.solargard.domain;

import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.domain.dao.CurrencyDAO;
import com.belririx.solargard.domain.dao.LanguageDAO;
import com.belririx.solargard.domain.dao.PdfResourcesDAO;
import com.belririx.solargard.domain.dao.RegionDAO;
import com.belririx.solargard.domain.dao.ServiceCenterDAO;
import com.belririx.solargard.domain.dao.WindowStatusDAO;
import com.belririx.solargard.domain.vo.Currency;
import com.belririx.solargard.domain.vo.DataContainer;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Language;
import com.belririx.solargard.domain.vo.PdfResource;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.ServiceCenter;
import com.belririx.solargard.domain.vo.WindowStatus;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.model.Proxy;
import com.belririx.solargard.ui.activity.main.AppFeatureParser;
import com.belririx.solargard.ui.activity.main.AppFeatureUtil;
import com.belririx.solargard.utils.L;

import java.util.List;
import java.util.regex.Pattern;

import junit.framework.Assert;

public class RegionProxy extends Proxy {

    public static final String NAME = "proxy.pdf.resources";
    public static final long EUROPE_REGION_ID = 17L;
    private final PdfResourcesDAO pdfDao = new PdfResourcesDAO();
    private final RegionDAO regionDao = new RegionDAO();
    private final CurrencyDAO currencyDao = new CurrencyDAO();
    private final LanguageDAO languageDao = new LanguageDAO();
    private final WindowStatusDAO windowStatusDAO = new WindowStatusDAO();
    private final ServiceCenterDAO serviceCenterDAO = new ServiceCenterDAO();
    /**
     * Identifier of the language picked when the current region drops the current language.
     * handleRemovingLanguageAndCurrency writes it, and later steps of the same saveOrUpdateData
     * pass read it for renaming. While it is empty, the region rename step is skipped.
     */
    private String newLaguageIdentifier = "";

    public RegionProxy() {
        super(NAME);
    }

    public void deleteAndSavePdfResourcses(List<PdfResource> pdfResources) {
        pdfDao.deleteAndSaveData(pdfResources);
    }

    public List<PdfResource> getAllPdfResourcses() {
        return pdfDao.getAllSafe();
    }

    /**
     * The DAO answers with a list; the first match is returned, or null when no row has this id.
     * The other by-id getters below follow the same rule.
     */
    public PdfResource getPdfResourcseById(long resourceId) {
        final List<PdfResource> list = pdfDao.getDataSafe(resourceId);

        return !list.isEmpty() ? list.get(0) : null;
    }

    public PdfResource getPdfResourcseByKey(String key) {

        return pdfDao.getDataByKey(key);
    }

    /**
     * Returns an empty string, not null, when no resource has this key.
     */
    public String getPdfStringByKey(String key) {
        PdfResource pdfResource = pdfDao.getDataByKey(key);

        return pdfResource != null ? pdfResource.getName() : "";
    }

    public Region getRegionById(long resourceId) {
        final List<Region> list = regionDao.getDataSafe(resourceId);

        return !list.isEmpty() ? list.get(0) : null;
    }

    /**
     * The stored pattern is compiled only to check it. A null or invalid pattern makes compile
     * throw, and the method logs and returns an empty string instead of passing the failure on.
     */
    public String getPhoneRegexpById(long resourceId) {
        String pattern = regionDao.getRegionPhoneRegexpById(resourceId);
        try {
            Pattern.compile(pattern);
            return pattern;
        } catch (Exception e) {
            L.e("invalid phone RegEx");
            return "";
        }
    }

    /**
     * Validated the same way as the phone pattern, with the same empty-string result on failure.
     */
    public String getZipRegexpById(long resourceId) {
        String pattern = regionDao.getZipRegexpById(resourceId);
        try {
            Pattern.compile(pattern);
            return pattern;
        } catch (Exception e) {
            L.e("invalid zip RegEx");
            return "";
        }
    }

    public String getPhoneHintById(long resourceId) {
        return regionDao.getRegionPhoneHintById(resourceId);
    }

    public List<Region> getAllRegions() {
        return regionDao.getAllSorted();
    }

    public void saveOrUpdateRegions(List<Region> regions) {
        regionDao.saveOrUpdateDataSafe(regions);
    }

    public void saveOrUpdateRegion(Region region) {
        regionDao.saveOrUpdateSafe(region);
    }

    public List<Currency> getAllCurrencies() {
        return currencyDao.getAllSafe();
    }

    public void saveOrUpdateCurrencies(List<Currency> currencies) {
        currencyDao.saveOrUpdateDataSafe(currencies);
    }

    public List<Currency> getCurrenciesByIds(List<Long> ids) {
        return currencyDao.getCurrenciesByIds(ids);
    }

    public List<Language> getAllLanguages() {
        return languageDao.getAllSafe();
    }

    public void saveOrUpdateLanguages(List<Language> languages) {
        languageDao.saveOrUpdateDataSafe(languages);
    }

    public List<Language> getLanguagesByIds(List<Long> ids) {
        return languageDao.getLanguagesByIds(ids);
    }

    public List<WindowStatus> getWindowStatuses(long regionId, long languageId, List<Film> films) {
        return windowStatusDAO.getData(regionId, languageId, films);
    }

    /**
     * Runs updateRegionNames inside a transaction on the facade registered as solar_gard_db. The
     * success mark is reached only when all three renames return without throwing. endTransactions
     * and close run in every case, and an exception still propagates to the caller.
     */
    public void updateRegionNamesSafe(String newLanguageIdentifier) {
        ILAPIDBFacade solarGardFacade = LAPIDBRegister.getInstance().lookup("solar_gard_db");
        try {
            solarGardFacade.open();
            solarGardFacade.beginTransactions();
            updateRegionNames(newLanguageIdentifier);
            solarGardFacade.setTransactionSuccesfull();
        } finally {
            solarGardFacade.endTransactions();
            solarGardFacade.close();
        }
    }

    /**
     * Renames regions, PDF resources and currencies for the given language identifier. It opens no
     * transaction itself; updateRegionNamesSafe adds one around it.
     */
    public void updateRegionNames(String newLanguageIdentifier) {
        regionDao.updateNames(newLanguageIdentifier);
        pdfDao.updateNames(newLanguageIdentifier);
        currencyDao.updateNames(newLanguageIdentifier);
    }

    /**
     * A null container fails the assertion before any database work. Otherwise saveOrUpdateData
     * runs under the same open, begin, mark, end and close sequence as updateRegionNamesSafe.
     */
    public void saveOrUpdate(DataContainer newDataContainer) {
        Assert.assertNotNull("theAllData cannot be null!", newDataContainer);

        ILAPIDBFacade solarGardFacade = LAPIDBRegister.getInstance().lookup("solar_gard_db");
        try {
            solarGardFacade.open();
            solarGardFacade.beginTransactions();
            saveOrUpdateData(newDataContainer);
            solarGardFacade.setTransactionSuccesfull();
        } finally {
            solarGardFacade.endTransactions();
            solarGardFacade.close();
        }
    }

    /**
     * The default region is stored first. For the region matching the current one, the language
     * and currency fallback runs before the region row is saved. This sets newLaguageIdentifier
     * before the renames below read it.
     */
    private void saveOrUpdateData(DataContainer newDataContainer) {

        Settings.setDefaultRegion(newDataContainer.getDefaultRegionId());

        for (Region region : newDataContainer.getRegions()) {

            if (region.getId() == Settings.getCurrentRegion()) {
                handleRemovingLanguageAndCurrency(region);
            }

            regionDao.saveOrUpdate(region);

            // Each region's own window statuses are saved right after that region.
            for (WindowStatus windowStatus : region.getWindowStatuses()) {
                windowStatusDAO.saveOrUpdateWindowStatus(windowStatus);
            }
        }

        // Region names are refreshed only when the field holds a non-empty identifier.
        if (!(newLaguageIdentifier == null || newLaguageIdentifier.length() == 0)) {
            regionDao.updateNames(newLaguageIdentifier);
        }

        List<ServiceCenter> serviceCenters = newDataContainer.getServiceCenters();
        // Removal by region id happens before the save, so the service centers in this container
        // are kept even when their region is in the removal list.
        serviceCenterDAO.removeByRegionIds(newDataContainer.getServiceCenterRegionIdToRemove());
        serviceCenterDAO.saveOrUpdateData(serviceCenters);

        // Records flagged as deleted are removed by id instead of saved. Currencies below follow
        // the same rule, while every PDF resource is renamed and saved with no delete path.
        for (Language language : newDataContainer.getLanguages()) {
            if (!language.isDeleted()) {
                languageDao.saveOrUpdate(language);
            } else {
                languageDao.deleteData(language.getId());
            }
        }

        for (Currency currency : newDataContainer.getCurrencies()) {
            if (!currency.isDeleted()) {
                currency.updateName(newLaguageIdentifier);
                currencyDao.saveOrUpdate(currency);
            } else {
                currencyDao.deleteData(currency.getId());
            }
        }

        for (PdfResource pdfResource : newDataContainer.getPdfResources()) {
            pdfResource.updateName(newLaguageIdentifier);
            pdfDao.saveOrUpdate(pdfResource);
        }

        newDataContainer.getMapOfPatterns();
    }


    public Currency getCurrencyById(long currencyId) {
        final List<Currency> list = currencyDao.getDataSafe(currencyId);

        return !list.isEmpty() ? list.get(0) : null;
    }

    public Language getCurrentLanguage() {
        return getLanguageById(Settings.getCurrentLanguage());
    }

    public Region getCurrentRegion() {
        return getRegionById(Settings.getCurrentRegion());
    }

    public Language getLanguageById(long id){
        final List<Language> list = languageDao.getDataSafe(id);

        return !list.isEmpty() ? list.get(0) : null;
    }


    public List<ServiceCenter> getServiceCentersByRegionId(long regionId) {
        return serviceCenterDAO.getServiceCentersByRegionId(regionId);
    }

    /**
     * Looks only in the current region. When the id is not found there, the region's first service
     * center takes its place and its id is stored as the selected one in Settings. Null comes back
     * only when the current region has no service centers at all.
     */
    public ServiceCenter getServiceCenterById(long id) {
        ServiceCenter serviceCenter = serviceCenterDAO.getServiceCenterById(Settings.getCurrentRegion(), id);
        if (serviceCenter == null) {
            List<ServiceCenter> serviceCenters = getServiceCentersByRegionId(Settings.getCurrentRegion());
            if (!serviceCenters.isEmpty()) {
                Settings.setSelectedServiceCenterId(serviceCenters.get(0).getId());
                serviceCenter = serviceCenters.get(0);
            }
        }
        return serviceCenter;
    }

    /**
     * Defaults are always overwritten from the region. Example: the region offers languages 1 and
     * 2 with default 2, and the current language is 5. Because 5 is missing, language 2's
     * identifier is stored, product names are updated with it, and the current language becomes 2.
     * The switch to 2 also happens when language 2 is not stored, but then no identifier is
     * recorded. Currency follows the same membership rule without any renaming.
     */
    private void handleRemovingLanguageAndCurrency(Region newRegion) {
        Settings.setDefaultCurrency(newRegion.getDefaultCurrencyId());
        Settings.setDefaultLanguage(newRegion.getDefaultLanguageId());

        if (!newRegion.getLanguagesIds().contains(Settings.getCurrentLanguage())) {
            final Language defaultLanguage = getLanguageById(newRegion.getDefaultLanguageId());
            if (defaultLanguage != null) {
                newLaguageIdentifier = defaultLanguage.getIdentifier();
                // The cast expects the proxy registered under product.proxy to be a ProductProxy.
                ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
                productProxy.updateProductsNames(newLaguageIdentifier);
            }
            Settings.setCurrentLanguage(newRegion.getDefaultLanguageId());
        }

        if (!newRegion.getCurrenciesIds().contains(Settings.getCurrentCurrency())) {
            Settings.setCurrentCurrency(newRegion.getDefaultCurrencyId());
        }
    }

    public boolean hasRegionStates(long regionId) {
        return regionDao.hasRegionStatesById(regionId);
    }

    /**
     * Returns false when the current region is not stored locally. Otherwise the region's feature
     * string is parsed and checked for the project_estimates flag.
     */
    public boolean isProjectEstimatePresentForCurrentRegion() {
        final Region region = getRegionById(Settings.getCurrentRegion());
        if (region == null) {
            return false;
        }

        return AppFeatureUtil.isFeatureEnabled(AppFeatureParser.parse(region.getAppFeatures()), "project_estimates");
    }
}
