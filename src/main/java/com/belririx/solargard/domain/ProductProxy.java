/*
 * Stores and reads a product catalogue of product types, families, films, film details, library
 * files and window types, delegating all persistence to one DAO per entity. Writes and merges run
 * inside a transaction on the database facade registered as "solar_gard_db", and each opens,
 * commits and closes it within a single call. Read methods either return DAO results as they are
 * or build a product type → family → film/file tree in memory by attaching loaded children to
 * their loaded parents. Region-filtered reads fetch the current Region from the RegionProxy
 * registered in Model under "proxy.pdf.resources".
 */
package com.belririx.solargard.domain;

import androidx.annotation.Nullable;

import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.domain.dao.FamilyDAO;
import com.belririx.solargard.domain.dao.FilmDAO;
import com.belririx.solargard.domain.dao.FilmDetailsDao;
import com.belririx.solargard.domain.dao.LibraryFileDao;
import com.belririx.solargard.domain.dao.ProductTypeDAO;
import com.belririx.solargard.domain.dao.WindowTypeDAO;
import com.belririx.solargard.domain.vo.DataContainer;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.FilmSyncVO;
import com.belririx.solargard.domain.vo.LibraryFile;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.WindowType;
import com.belririx.solargard.model.IProxy;
import com.belririx.solargard.model.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import junit.framework.Assert;

/**
 * Reported to callers through getProxyName as NAME; the six DAO fields are the proxy's only state.
 */
public class ProductProxy implements IProxy {

    public static final String NAME = "product.proxy";

    /**
     * One DAO per entity is created with the proxy and reused for every call, so all methods of an
     * instance share these objects.
     */
    private final ProductTypeDAO productTypeDAO = new ProductTypeDAO();
    private final FamilyDAO familyDAO = new FamilyDAO();
    private final FilmDAO filmDAO = new FilmDAO();
    private final WindowTypeDAO windowTypeDAO = new WindowTypeDAO();
    private final LibraryFileDao libraryFileDao = new LibraryFileDao();
    private final FilmDetailsDao filmDetailsDao = new FilmDetailsDao();

    public boolean isFamiliesEmpty() {
        return familyDAO.isEmptySafe();
    }

    /**
     * Data needs refreshing when any one of four DAOs says so; because || short-circuits, later
     * DAOs are not asked once one returns true, and window types and film details are never
     * checked here.
     */
    public boolean needToUpdateData() {
        return productTypeDAO.needToUpdateTypes() ||
                familyDAO.needToUpdateFamilies() ||
                filmDAO.needToUpdateFilms() ||
                libraryFileDao.needToUpdateFiles();
    }

    public boolean isProductTypesEmpty() {
        return productTypeDAO.isEmptySafe();
    }

    /**
     * JUnit's Assert throws AssertionFailedError on a null container, before the database is
     * touched.
     */
    public void saveOrUpdate(DataContainer theAllData) {

        Assert.assertNotNull("theAllData cannot be null!", theAllData);

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("solar_gard_db");

        try {
            // open and beginTransactions sit inside the try, so the finally block ends the
            // transaction and closes the facade even if opening or saving throws; the transaction
            // is marked successful only when saveOrUpdateData returns normally.
            facade.open();
            facade.beginTransactions();

            saveOrUpdateData(theAllData);
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }

    }

    /**
     * Walks the container depth first: each product type, then each of its families, then that
     * family's films with their details, then the family's library files; window types are handled
     * after every product type.
     */
    private void saveOrUpdateData(DataContainer theNewData) {
        for (ProductType productType : theNewData.getProductTypes()) {
            productTypeDAO.saveOrUpdate(productType);

            for (Family family : productType.getFamilies()) {
                // The id returned for the stored family is the value later written into its films,
                // so a family must be saved before any of its films.
                long familyId = familyDAO.saveOrUpdateFamilyWithTranslates(family);

                for (Film film : family.getFilms()) {
                    // The family id is set before the film is saved, so the stored film refers to
                    // the family row just written rather than to whatever id it arrived with.
                    film.setFamilyId(familyId);
                    filmDAO.saveOrUpdateFilm(film);

                    for (FilmDetails filmDetails : film.getFilmDetails()) {
                        filmDetailsDao.saveOrUpdate(filmDetails);
                    }
                }

                // Library files are saved as one batch per family, after that family's films.
                List<LibraryFile> libraryFiles = family.getFiles();
                libraryFileDao.saveOrUpdateData(libraryFiles);
            }
        }

        for (WindowType windowType : theNewData.getWindowTypes()) {
            // The deleted flag picks the action: a window type marked deleted is removed by its
            // id, any other is inserted or updated.
            if (windowType.isDeleted() == false) {
                windowTypeDAO.saveOrUpdate(windowType);
            } else {
                windowTypeDAO.deleteData(windowType.getId());
            }
        }
    }

    /**
     * Same transaction pattern as saveOrUpdate; each old family is merged before its own films,
     * and the success mark is set only after the whole list is processed.
     */
    public void mergeOldData(List<Family> theOldData) {

        Assert.assertNotNull("theOldData cannot be null!", theOldData);

        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("solar_gard_db");

        try {
            facade.open();
            facade.beginTransactions();

            for (Family oldFamily : theOldData) {
                familyDAO.mergeOld(oldFamily);

                final List<Film> oldFilms = oldFamily.getFilms();
                for (Film oldFilm : oldFilms) {
                    filmDAO.mergeOld(oldFilm);
                }

            }
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    public ProductType getProductType(long productTypeId) {
        return productTypeDAO.getById(productTypeId);
    }

    public List<ProductType> getAllProductTypes() {
        return productTypeDAO.getAllSafe();
    }

    /**
     * @param isAll if true - will return all valid product types without filtration
     *              (if false - will return only those filtered by the current region)
     */
    public List<ProductType> getValidProductTypes(boolean isAll) {

        // The region lookup and RegionProxy cast run before isAll is checked, so they happen even
        // when the region is then ignored.
        Region currentRegion = ((RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources")).getCurrentRegion();
        List<ProductType> allProductTypes = productTypeDAO.getValidDataSafe();

        if (isAll) {
            return allProductTypes;
        }

        List<ProductType> productTypes = new ArrayList<ProductType>();
        // Region film ids are reduced once to those with film details, and that list is reused for
        // every family of every type.
        final List<Long> filmTypesIds = currentRegion.getFilmTypesIds();
        final List<Long> filmsIds = currentRegion.getFilmsIds();
        final List<Long> filmsIdsWithDetails = filmDetailsDao.filterFilmIdsForDetails(filmsIds);
        for (ProductType productType : allProductTypes) {
            // Starts as true and becomes false once any family of this type has at least one film
            // left after filtering.
            boolean nonValidProductType = true;
            // Family ids come from the region's film type ids for this product type, and the
            // families are then loaded by those ids.
            final List<Long> familiesIds = familyDAO.getValidFamiliesIdsFor(filmTypesIds, productType.getId());
            final List<Family> families = familyDAO.getValidFamiliesBy(familiesIds, productType.getId());
            for (Family family : families) {
                final List<Film> films = filmDAO.getValidFilmsBy(filmsIdsWithDetails,
                        family.getServerId());
                if (!films.isEmpty()) {
                    // Mutates the loaded objects: the family keeps only the qualifying films and
                    // is appended to the type. For a type with families A (films f1, f2 pass) and
                    // B (none pass), the type is returned holding only A with f1 and f2; a type
                    // with no passing family is left out.
                    family.setFilms(films);
                    productType.addFamily(family);
                    nonValidProductType = false;
                }
            }

            if (!nonValidProductType) {
                productTypes.add(productType);
            }
        }
        return productTypes;
    }

    public Film getFilm(long serverId) {
        return filmDAO.getById(serverId);
    }

    public List<Film> getAllFilms() {
        return filmDAO.getAllSafeOrder("orderWeight");
    }

    public List<WindowType> getWindowTypes() {
        return windowTypeDAO.getAllSafe();
    }

    public WindowType getWindowTypeById(long windowTypeId) {
        // The DAO returns a list; its first element is the result, or null when the list is empty.
        List<WindowType> windowTypes = windowTypeDAO.getDataSafe(windowTypeId);
        if (!windowTypes.isEmpty()) {
            return windowTypes.get(0);
        }
        return null;
    }

    public List<Film> getFilms(List<Long> filmsIds) {
        return filmDAO.getFilmsByIds(filmsIds);
    }

    public List<Film> getValidFilmsByServerIds(List<Long> filmsIds) {
        return filmDAO.getValidFilmsByServerId(filmsIds);
    }

    public List<Film> getValidFilmsByIds(List<Long> filmsIds) {
        return filmDAO.getValidFilmsById(filmsIds);
    }

    public List<Film> getValidFilmsWithDetails(List<Long> filmsIds) {
        // Films without details are removed from the id list before the query, so each returned
        // film has details to attach.
        final List<Long> filmsIdsWithDetails = filmDetailsDao.filterFilmIdsForDetails(filmsIds);
        final List<Film> films = filmDAO.getValidFilmsByServerId(filmsIdsWithDetails);
        for (Film film : films) {
            // One details query per film; each film's details list is replaced with its valid,
            // sorted details.
            final List<FilmDetails> filmDetails = filmDetailsDao.getValidFilmDetailsSortedForFilm(film.getServerId());
            film.setFilmDetails(filmDetails);
        }
        return films;
    }

    public List<Film> getValidFilmsWithPrice(List<Long> filmServerIds) {

        return filmDAO.getValidFilmsWithPriceByIds(filmServerIds);

    }

    public List<Film> getAllFilms(long familyServerId) {
        return filmDAO.getAll(familyServerId);
    }

    public List<Film> getAllFilms(long familyServerId, long orderName) {
        return filmDAO.getAll(familyServerId);
    }

    public Film getFilmByBarcode(String barcode) {

        // The DAO returns -1 when no film matches the barcode, which yields null without a film
        // query.
        final long filmId = filmDetailsDao.getFilmIdForBarcode(barcode);

        if (filmId != -1) {
            final List<Long> idsList = Collections.singletonList(filmId);
            // The film must also be valid; if it is not, the list is empty and null is returned.
            final List<Film> films = filmDAO.getValidFilmsByServerId(idsList);

            if (!films.isEmpty()) {
                final Film film = films.get(0);
                final long filmServerId = film.getServerId();
                // Before the film is returned, its details are replaced with the full valid,
                // sorted list for that film.
                final List<FilmDetails> filmDetails = filmDetailsDao.getValidFilmDetailsSortedForFilm(filmServerId);
                film.setFilmDetails(filmDetails);
                return film;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public List<Film> getFilmsWithPrice() { return filmDAO.getFilmsWithPrice();}

    public long updateFilm(long id, float price) {
        return filmDAO.updateData(id, price);
    }

    public void updateFilms(List<FilmSyncVO> filmsPriceData) {
        filmDAO.updateData(filmsPriceData);
    }

    public List<Family> getAllFamilies() {
        return familyDAO.getAllSafeOrder("orderWeight");
    }

    public Family getFamilyById(long id) {
        // The single id is wrapped in a list for the batch query; the first match is returned, or
        // null when none exists.
        List<Long> singleId = Collections.singletonList(id);
        List<Family> families = familyDAO.getDataByIds(singleId);
        if (!families.isEmpty()) {
            return families.get(0);
        }
        return null;
    }

    public List<Family> getFamiliesByIds(List<Long> idList) {
        return familyDAO.getDataByIds(idList);
    }

    public List<Film> getFilmsByFamiliesAndFilmsIds(List<Long> familyIds, long productTypeId) {
        return filmDAO.getDataByFamiliesAndFilmsIds(familyIds, productTypeId);
    }

    public List<Film> getValidFilmsByFamiliesAndFilmsIds(List<Long> familyIds, long productTypeId) {
        return filmDAO.getValidFilmsByFamiliesAndFilmsIds(familyIds, productTypeId);
    }

    public List<Film> getValidFilmsByFamiliesProductTypesAndFilmsIds(List<Long> filmsIds,
                                                                     long familyId, long productTypeId) {
        return  filmDAO.getValidFilmsByFamiliesProductTypesAndFilmsIds(filmsIds, familyId, productTypeId);
    }

    public List<Film> getValidFilmsWithDetailsByFamiliesProductTypesAndFilmsIds(List<Long> filmsIds,
                                                                     long familyId, long productTypeId) {
        // Narrows the film ids to those with details, then applies the same family and product
        // type query as the method above.
        final List<Long> filmsIdsWithDetails = filmDetailsDao.filterFilmIdsForDetails(filmsIds);
        return  filmDAO.getValidFilmsByFamiliesProductTypesAndFilmsIds(filmsIdsWithDetails, familyId, productTypeId);
    }

    public List<Film> getValidFilmsByFilmsIdsAndProductType(List<Long> filmsIds, long productTypeId) {
        return filmDAO.getValidFilmsByFilmsIdsAndProductType(filmsIds, productTypeId);
    }

    public List<Film> getValidFilmsWithDetailsByFilmsIdsAndProductType(List<Long> filmsIds,
                                                                     long productTypeId) {
        final List<Long> filmsIdsWithDetails = filmDetailsDao.filterFilmIdsForDetails(filmsIds);
        // Reuses getValidFilmsByFilmsIdsAndProductType with the ids that have details, so both
        // methods share one query path.
        return  getValidFilmsByFilmsIdsAndProductType(filmsIdsWithDetails, productTypeId);
    }

    /**
     * Reorders in place the family whose server id is 1 to the end, e.g. [A(1), B(5), C(7)]
     * becomes [B, C, A]. Only the first such family is moved, nothing changes when none exists,
     * and the list must be mutable.
     */
    public void putDefaultFamilyToEnd(List<Family> families) {
        Family defaultFamily = null;

        for (Family family : families) {
            if (family.getServerId() == 1) {
                defaultFamily = family;
                break;
            }
        }

        if (defaultFamily != null) {
            families.remove(defaultFamily);
            families.add(families.size(), defaultFamily);
        }
    }

    public void updateProductsNamesSafe(String language) {
        // Runs updateProductsNames inside its own open/transaction/close cycle, marking success
        // only if every update returns normally.
        ILAPIDBFacade facade = LAPIDBRegister.getInstance().lookup("solar_gard_db");

        try {
            facade.open();
            facade.beginTransactions();

            updateProductsNames(language);
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    /**
     * Re-localises names in five DAOs in a fixed order: product types, families, films, window
     * types and film details. Library files are not included, and no transaction of its own is
     * added.
     */
    public void updateProductsNames(String language) {
        productTypeDAO.updateNames(language);
        familyDAO.updateNames(language);
        filmDAO.updateNames(language);
        windowTypeDAO.updateNames(language);
        filmDetailsDao.updateNames(language);
    }

    public List<Family> getValidFamiliesByIds(List<Long> familyIds) {
        return familyDAO.getValidDataByIds(familyIds);
    }

    private List<Family> getValidFamiliesBy(List<Long> familyIds, Long productTypeId) {
        return familyDAO.getValidFamiliesBy(familyIds, productTypeId);
    }

    /**
     * @param theFullMode
     *          if true there will be full list of families without any filtration,
     *          else families without valid films among filmsIds are removed
     */
    public List<Family> getValidFamiliesByFilmsIds(List<Long> filmsIds, boolean theFullMode) {
        // In full mode the DAO result is returned as is; otherwise each family costs one extra
        // film query in filterEmptyFamilies.
        final List<Family> validFamilies = familyDAO.getValidFamiliesByFilmsIds(filmsIds);
        return theFullMode ? validFamilies : filterEmptyFamilies(validFamilies, filmsIds);
    }

    public List<Family> getValidFamiliesForProductPricing(List<Long> filmsIds) {
        final List<Family> validFamilies = familyDAO.getValidFamiliesByFilmsIds(filmsIds);
        // Product type ids allowed for pricing are collected first; a family is kept when its
        // product type id is in that list. For families of types 2, 3 and 5 where only types 2 and
        // 5 are allowed for pricing, only the families of types 2 and 5 are returned, in their
        // original order.
        final List<ProductType> productTypes = productTypeDAO.getValidDataForPricingSafe();
        final List<Long> productTypeIds = new ArrayList<Long>();
        for (ProductType productType : productTypes) {
            productTypeIds.add(productType.getId());
        }
        final List<Family> validFamiliesFiltered = new ArrayList<Family>();
        for (Family validFamily : validFamilies) {
            if (productTypeIds.contains(validFamily.getProductTypeId())) {
                validFamiliesFiltered.add(validFamily);
            }
        }
        return validFamiliesFiltered;
    }

    public List<Family> getValidFamiliesForFilmToGlass(List<Long> filmsIds) {
        final List<Family> validFamilies = familyDAO.getValidFamiliesByFilmsIds(filmsIds);
        // Same filtering as the pricing variant, but the allowed product types come from the
        // film-to-glass query.
        final List<ProductType> productTypes = productTypeDAO.getValidDataForFilmToGlassSafe();
        final List<Long> productTypeIds = new ArrayList<Long>();
        for (ProductType productType : productTypes) {
            productTypeIds.add(productType.getId());
        }
        final List<Family> validFamiliesFiltered = new ArrayList<Family>();
        for (Family validFamily : validFamilies) {
            if (productTypeIds.contains(validFamily.getProductTypeId())) {
                validFamiliesFiltered.add(validFamily);
            }
        }
        return validFamiliesFiltered;
    }

    public List<Film> getValidFilmsForFilmToGlass(List<Long> filmsIds, long productTypeId) {
        final List<Film> validFilms = filmDAO.getValidFilmsByFamiliesAndFilmsIds(filmsIds,
                productTypeId);
        // A film is kept only when its own product type id is among the film-to-glass product
        // types; the order of the DAO result is preserved.
        final List<ProductType> productTypes = productTypeDAO.getValidDataForFilmToGlassSafe();
        final List<Long> productTypeIds = new ArrayList<Long>();
        for (ProductType productType : productTypes) {
            productTypeIds.add(productType.getId());
        }
        final List<Film> validFilmsFiltered = new ArrayList<Film>();
        for (Film validFilm : validFilms) {
            if (productTypeIds.contains(validFilm.getProductTypeId())) {
                validFilmsFiltered.add(validFilm);
            }
        }
        return validFilmsFiltered;
    }

    public List<Family> getValidFamiliesByFilmsIdsAndProductType(List<Long> filmsIds, long productTypeId) {
        return familyDAO.getValidFamiliesByFilmsIdsAndProductType(filmsIds, productTypeId);
    }

    /**
     * Families are always filtered by the current region.
     *
     * @param theFullMode
     *          if true empty families are kept,
     *          else families without valid films among filmsIds are removed
     */
    public List<Family> getValidFamiliesByFilmsIdsAndProductType(List<Long> filmsIds, long productTypeId,
                                                                 boolean theFullMode) {
        // The region is always read from RegionProxy here; only its film type ids are used to pick
        // the family ids.
        final Region currentRegion = ((RegionProxy) Model.INSTANCE.
                getProxy("proxy.pdf.resources")).getCurrentRegion();
        final List<Long> filmTypesIds = currentRegion.getFilmTypesIds();

        final List<Long> validFamiliesFilteredIds = familyDAO.getValidFamiliesIdsFor(filmTypesIds,
                productTypeId);

        final List<Family> families = getValidFamiliesBy(validFamiliesFilteredIds, productTypeId);
        // Full mode keeps families without matching films; otherwise families with no valid film
        // among filmsIds are dropped.
        return theFullMode ? families : filterEmptyFamilies(families, filmsIds);
    }

    /**
     * Issues one film query per family and keeps the families that have at least one valid film,
     * in input order; an empty input gives an empty list without queries.
     */
    private List<Family> filterEmptyFamilies(List<Family> families, List<Long> filmsIds) {
        List<Family> filteredFamilies = new ArrayList<Family>();
        for (Family family : families) {
            final List<Film> filmsForFamily = filmDAO.getValidFilmsBy(filmsIds, family.getServerId());
            if (!filmsForFamily.isEmpty()) {
                filteredFamilies.add(family);
            }
        }
        return filteredFamilies;
    }

    /**
     * Works with whole families, products and films including archive data.
     */
    public List<ProductType> getValidProductTypesForRegion(Region region) {
        // Builds the tree bottom up: library files and films are attached to their families, then
        // families to product types. The lists returned by getFiles, getFilms and getFamilies are
        // appended to directly, so they must be non-null and mutable.
        final List<Long> regionFilmTypesIds = region.getFilmTypesIds();
        final List<Long> regionFilmsIds = region.getFilmsIds();
        final List<ProductType> validProductTypes = productTypeDAO.getValidDataSafe();
        // The region's film type ids are used as family ids, so only families named by the region
        // are loaded.
        final List<Family> validFamiliesBy = familyDAO.getDataByIds(regionFilmTypesIds);
        final List<Film> validFilmsBy = filmDAO.getDataBy(regionFilmTypesIds, regionFilmsIds);
        final List<LibraryFile> regionLibraryFiles = libraryFileDao.getDataBy(regionFilmTypesIds,
                region.getId());

        for (LibraryFile regionLibraryFile : regionLibraryFiles) {
            // Files whose family was not loaded are skipped without error; the same holds for
            // films below and for families without a matching product type.
            Family rightFamily = findFamilyById(validFamiliesBy, regionLibraryFile.getFamilyId());
            if (rightFamily != null) {
                rightFamily.getFiles().add(regionLibraryFile);
            }
        }
        for (Film film : validFilmsBy) {
            Family rightFamily = findFamilyById(validFamiliesBy, film.getServerFamilyId());
            if (rightFamily != null) {
                rightFamily.getFilms().add(film);
            }
        }
        for (Family family : validFamiliesBy) {
            ProductType rightType = findTypeById(validProductTypes, family.getProductTypeId());
            if (rightType != null) {
                rightType.getFamilies().add(family);
            }
        }

        // Every valid product type is returned, including ones that received no families.
        return validProductTypes;
    }

    /**
     * @return All valid product types that has any valid families, that also
     * has any valid library files in this particular region
     */
    public List<ProductType> getValidProductTypesForLibrary(long regionId) {
        // Types, families and files are loaded unfiltered and then narrowed in memory, with no
        // per-family queries.
        final List<ProductType> validProductTypes = productTypeDAO.getValidDataSafe();
        final List<Family> validFamilies = familyDAO.getValidDataSafe();
        final List<LibraryFile> allValidLibraryFiles = libraryFileDao.getAllValidSafe();
        List<LibraryFile> libraryFiles = new ArrayList<LibraryFile>();

        // Filter all files by region
        for (LibraryFile validLibraryFile : allValidLibraryFiles) {
            // Only files whose region id equals regionId are kept; every other file is discarded
            // before any attaching.
            if (validLibraryFile.getRegionId() == regionId) {
                libraryFiles.add(validLibraryFile);
            }
        }

        // Add each valid library file to correspondent family
        for (LibraryFile libraryFile : libraryFiles) {
            Family family = findFamilyById(validFamilies, libraryFile.getFamilyId());
            if (family != null) {
                family.getFiles().add(libraryFile);
            }
        }

        // Get only Families that has any valid library files
        List<Family> onlyFamiliesWithFiles = new ArrayList<Family>();
        for (Family validFamily : validFamilies) {
            if (!validFamily.getFiles().isEmpty()) {
                onlyFamiliesWithFiles.add(validFamily);
            }
        }

        // Add each valid Family to right Product Type
        for (Family familyWithFiles : onlyFamiliesWithFiles) {
            ProductType rightType = findTypeById(validProductTypes, familyWithFiles.getProductTypeId());
            if (rightType != null) {
                rightType.getFamilies().add(familyWithFiles);
            }
        }

        // Get only Product Types that has any valid families
        List<ProductType> onlyTypesWithFamilies = new ArrayList<ProductType>();
        // Example: types 1 and 2, where only type 1 has a family with a region file, returns just
        // type 1 holding that family and its files.
        for (ProductType validProductType : validProductTypes) {
            if (!validProductType.getFamilies().isEmpty()) {
                onlyTypesWithFamilies.add(validProductType);
            }
        }
        return onlyTypesWithFamilies;
    }

    @Nullable
    private Family findFamilyById(List<Family> familiesWhereToFind, long familyId) {
        for (Family family : familiesWhereToFind) {
            if (family.getServerId() == familyId) {
                return family;
            }
        }
        return null;
    }

    @Nullable
    private ProductType findTypeById(List<ProductType> typesWhereToFind, long typeId) {
        for (ProductType productType : typesWhereToFind) {
            if (productType.getId() == typeId) {
                return productType;
            }
        }
        return null;
    }

    /**
     * Works only with valid families.
     */
    public List<ProductType> getValidProductTypesFor(Region region, String mobileLanguage) {
        // Returns every valid product type, each with its families replaced by the region-filtered
        // set; a type with no matching family keeps an empty list.
        final List<Long> filmsIds = region.getFilmsIds();
        final List<ProductType> productTypes = productTypeDAO.getValidDataSafe();
        for (ProductType productType : productTypes) {
            // Uses the region's film type ids to pick family ids for this product type, then loads
            // the valid families with those ids.
            final List<Family> families = getValidFamiliesBy(
                    getValidFamiliesIdsFor(region, productType.getId()), productType.getId());
            for (Family family : families) {
                // Two queries per family: one for its valid films among the region's film ids, one
                // for its library files in the given mobile language.
                final List<Film> validFilms = getValidFilmsByFamiliesProductTypesAndFilmsIds(
                        filmsIds, family.getServerId(), productType.getId());
                family.setFilms(validFilms);

                final List<LibraryFile> validFiles = getValidLibraryFilesBy(
                        Collections.singletonList(family.getServerId()), "", mobileLanguage);
                family.setFiles(validFiles);
            }
            productType.setFamilies(families);
        }
        return productTypes;
    }

    public List<Family> getValidFamiliesByProductType(Long productTypeId) {
        return familyDAO.getValidDataByProductTypeSafe(productTypeId);
    }

    public List<Film> getValidFilmsBy(List<Long> filmTypesIds, Long familyServerId) {
        return filmDAO.getValidFilmsBy(filmTypesIds, familyServerId);
    }

    public List<LibraryFile> getValidLibraryFiles() {
        return libraryFileDao.getAllValidSafe();
    }

    public List<LibraryFile> getValidLibraryFilesBy(Long familyId) {
        return libraryFileDao.getValidLibraryFilesByFamily(familyId);
    }

    private List<LibraryFile> getValidLibraryFilesBy(Long regionId, Long familyId) {
        return libraryFileDao.getValidLibraryFilesBy(regionId, familyId);
    }

    public List<LibraryFile> getValidLibraryFilesBy(List<Long> familyServerIds, String documentCategory,
                                                    String mobileLanguage) {
        return libraryFileDao.getValidLibraryFilesBy(familyServerIds, documentCategory, mobileLanguage);
    }

    public List<LibraryFile> getValidLibraryFilesBy(List<Long> familyServerIds, String documentCategory,
                                                    String mobileLanguage, Long regionId) {
        return libraryFileDao.getValidLibraryFilesBy(familyServerIds, documentCategory, mobileLanguage, regionId);
    }

    public List<Long> getDeletedLibraryFilesIds() {
        return libraryFileDao.getDeletedLibraryFilesIds();
    }

    public List<Long> getValidFamiliesIdsFor(Region region, long productTypeId) {
        // Only the region's film type ids are used; the region's film ids play no part in which
        // family ids are returned.
        final List<Long> filmTypesIds = region.getFilmTypesIds();
        final List<Long> familiyIds = familyDAO.getValidFamiliesIdsFor(filmTypesIds, productTypeId);
        return familiyIds;
    }

    public List<FilmDetails> getValidFilmDetails() {
        return filmDetailsDao.getValidDetailsSorted();
    }

    public List<FilmDetails> getValidFilmDetailsForFilm(long filmId) {
        // Thin pass-through; the ordering of the returned details is decided in the DAO.
        return filmDetailsDao.getValidFilmDetailsSortedForFilm(filmId);
    }

    @Nullable
    public FilmDetails getValidFilmDetailsForBarcode(String barcode) {
        return filmDetailsDao.getValidDetailsForBarcode(barcode);
    }

    @Override
    public String getProxyName() {
        return ProductProxy.NAME;
    }

    /**
     * Deletes product types whose id is 1 and whose name is exactly "Default"; the name check runs
     * only after the id matches, but a null id would throw NullPointerException at longValue.
     */
    public void deleteRedundantData() {

        final List<ProductType> allProductTypes = productTypeDAO.getAllSafe();

        for (ProductType productType : allProductTypes) {
            // Both conditions must hold, so a type with id 1 under any other name, or a "Default"
            // type with another id, is left in place.
            if (productType.getId().longValue() == 1 && productType.getName().equals("Default")) {
                productTypeDAO.deleteDataSafe(productType.getId());
            }
        }


    }
}
