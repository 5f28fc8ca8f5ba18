/*
 * Drives a screen where the user picks a product from the films valid in the current region,
 * through a recent list, a text search, product-type and family pickers, or a barcode scan. The
 * constructor loads the region's families, keyed by server id, and its films. start must follow
 * setView: it caches the product types with a placeholder first, fills the pickers and shows the
 * recent list. Picker callbacks, search and scans each build products that go through updateList,
 * which sorts them into mProducts and refreshes the view. The list adapter reads mProducts by
 * position through getItemCount, bindView and onItemClicked.
 */
package com.belririx.solargard.ui.addproduct;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.domain.vo.RecentProduct;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.adapter.filmproduct.FilmProductContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AddProductPresenter implements AddProductContract.Presenter {
    /**
     * Tags for the kind of list being shown; updateList passes them on to getEmptyListMessage.
     */
    private static final int TYPE_RECENT = 0;
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_FILTER = 2;
    /**
     * Ids of the placeholder entries kept first in the family and window-type pickers; comparing
     * against them means nothing is selected.
     */
    private static final long STUB_FAMILY_ID = -1L;
    private static final long STUB_PRODUCT_TYPE_ID = -2L;

    private AddProductContract.View mView;

    @NonNull
    private RegionProxy mRegionProxy;

    @NonNull
    private ProductProxy mProductProxy;

    @NonNull
    private RecentProxy mRecentProxy;

    @NonNull
    private StringProvider mStringProvider;

    /**
     * Backing list for the adapter, indexed by position; whenever it is cleared or refilled,
     * updateProductList is called next.
     */
    private List<Product> mProducts = new ArrayList<>();
    /**
     * Valid families of the current region keyed by server id, used for sorting and for adding
     * family names to rows.
     */
    private Map<Long, Family> mFamilies = new HashMap<>();
    /**
     * Films valid in the current region, with details; search filters a copy so this list stays
     * whole.
     */
    private List<Film> mFilms = new ArrayList<>();
    private Family mStubFamily = new Family();
    private ProductType mStubProductType = new ProductType();
    /**
     * Stays STUB_PRODUCT_TYPE_ID until a real type is picked; familySelected and
     * isFilmFromSelectors read it.
     */
    private long mSelectedProductTypeId = STUB_PRODUCT_TYPE_ID;
    /**
     * True from onSearchStarted to onSearchClosed; search does nothing outside that span.
     */
    private boolean mIsSearching = false;
    /**
     * Lets productTypeSelected skip its first call only.
     */
    private boolean mRecentShown = false;

    /**
     * Product types from start with the stub at index 0; getFamilies and createProducts read it,
     * so neither can run before start.
     */
    private List<ProductType> itemsTreeCache;
    /**
     * Position in itemsTreeCache, counting the stub, of the type last found by getFamilies.
     */
    private int mSelectedProductTypeIndex;

    AddProductPresenter(@NonNull RegionProxy regionProxy,
                        @NonNull ProductProxy productProxy,
                        @NonNull RecentProxy recentProxy,
                        @NonNull StringProvider stringProvider) {
        mRegionProxy = regionProxy;
        mProductProxy = productProxy;
        mRecentProxy = recentProxy;
        mStringProvider = stringProvider;

        // The placeholders get localized labels and the stub ids so they can sit first in the
        // pickers as the empty choice.
        mStubFamily.setName(mStringProvider.getString(R.string.select_product_family));
        mStubFamily.setServerId(STUB_FAMILY_ID);
        mStubProductType.setName(mStringProvider.getString(R.string.select_window_type));
        mStubProductType.setId(STUB_PRODUCT_TYPE_ID);

        // Families and films are read once here, for the region current at construction.
        Region currentRegion = mRegionProxy.getCurrentRegion();
        List<Family> familiesTree = mProductProxy.getValidFamiliesByFilmsIds(currentRegion.getFilmsIds(), false);
        mFilms = mProductProxy.getValidFilmsWithDetails(currentRegion.getFilmsIds());

        mFamilies.clear();

        // A later family with the same server id replaces the earlier one.
        for (Family family : familiesTree) {
            mFamilies.put(family.getServerId(), family);
        }
    }

    @Override
    public void setView(AddProductContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        // Without an active view nothing is set up, so setView must come first.
        if (isViewValid()) {
            itemsTreeCache = getProductTypes();
            // With the stub at index 0, positions in the type picker match indexes in
            // itemsTreeCache.
            itemsTreeCache.add(0, mStubProductType);
            mView.setProductTypes(itemsTreeCache);
            // Until a type is picked the family picker holds only the stub.
            List<Family> items = new ArrayList<>(1);
            items.add(0, mStubFamily);
            mView.setFamilies(items);
            switchViewToRecent();
        }
    }

    @Override
    public void scanProduct() {
        if (isViewValid()) {
            mView.startProductScan();
        }
    }

    @Override
    public void productTypeSelected(long id) {
        // The first call after construction only sets the flag and returns, so the recent list
        // from start stays up. Every later call is handled.
        if (!mRecentShown) {
            mRecentShown = true;
            return;
        }
        mSelectedProductTypeId = id;

        // Outside a search the old rows are cleared before the pickers are rebuilt. During a
        // search the results are left in place.
        if (isViewValid() && !mIsSearching) {
            mProducts.clear();
            mView.updateProductList();
        }

        // Picking the stub type resets the family picker to the stub and shows no filtered list.
        if (mSelectedProductTypeId == STUB_PRODUCT_TYPE_ID) {
            if (isViewValid()) {
                List<Family> items = new ArrayList<>(1);
                items.add(0, mStubFamily);
                mView.setFamilies(items);
                mView.selectFamily(0);
            }
            return;
        }

        if (isViewValid()) {
            mView.clearSearch();
            // getFamilies also sets mSelectedProductTypeIndex, which switchViewToFilter below
            // needs, so this step must come first.
            List<Family> families = getFamilies(mSelectedProductTypeId);
            // Placing the stub first means family position 0 is always the placeholder.
            families.add(0, mStubFamily);
            mView.setFamilies(families);
        }

        if (isViewValid()) {
            // The stub family id lists the films of every family of the chosen type.
            switchViewToFilter(STUB_FAMILY_ID, mSelectedProductTypeId);
        }
    }

    @Override
    public void familySelected(long id) {
        // Picking the placeholder family keeps the current list.
        if (id == STUB_FAMILY_ID) {
            return;
        }
        if (isViewValid()) {
            mView.clearSearch();
        }

        // Without a real type there are no families to filter by, though the search has already
        // been cleared.
        if (mSelectedProductTypeId == STUB_PRODUCT_TYPE_ID) {
            return;
        }

        if (isViewValid()) {
            switchViewToFilter(id, mSelectedProductTypeId);
        }
    }


    @Override
    public void search(String queryString) {
        // Only runs in search mode. onSearchStarted sets that mode before calling here with an
        // empty query.
        if (!mIsSearching) {
            return;
        }

        // Filtering a copy leaves mFilms untouched for the next query.
        List<Film> filteredFilms = filterFilmsBy(new ArrayList<>(mFilms), queryString);
        sortFilms(filteredFilms);
        List<Product> products = createProducts(filteredFilms);

        if (isViewValid()) {
            // Both pickers are reset to their stubs while search results show.
            mView.selectFamily(0);
            mView.selectWindowType(0);
            mView.setStatus(mStringProvider.getString(R.string.search_results));
        }

        updateList(products, TYPE_SEARCH);
    }

    /**
     * Sorts in two passes: first by family through compareFamilies, then films of the same family
     * by film order and then name. In the second pass, films from different families compare as
     * equal.
     */
    private void sortFilms(List<Film> films) {
        java.util.Collections.sort(films, new java.util.Comparator<Film>() {
            @Override
            public int compare(Film film1, Film film2) {
                return compareFamilies(mFamilies.get(film1.getServerFamilyId()),
                        mFamilies.get(film2.getServerFamilyId()));
            }
        });

        java.util.Collections.sort(films, new java.util.Comparator<Film>() {
            @Override
            public int compare(Film film1, Film film2) {
                if (film1.getServerFamilyId() != film2.getServerFamilyId()) {
                    return 0;
                } else if (film1.getOrder() != film2.getOrder()) {
                    // Orders 4 and 1 give 3, so the film with order 1 comes first.
                    return film1.getOrder() - film2.getOrder();
                } else {
                    return film1.getName().compareTo(film2.getName());
                }
            }
        });
    }

    /**
     * The first pass of both sorts: family order, then family name; a family that is not in
     * mFamilies (null) sorts last. Subtracting orders means order 2 against 5 gives -3, so the
     * lower order comes first.
     */
    private static int compareFamilies(Family family1, Family family2) {
        if (family1 == null || family2 == null) {
            return family1 == family2 ? 0 : (family1 == null ? 1 : -1);
        }
        if (family1.getOrder() != family2.getOrder()) {
            return family1.getOrder() - family2.getOrder();
        } else {
            return family1.getName().compareTo(family2.getName());
        }
    }

    /**
     * Same two passes as sortFilms, applied to each product's film.
     */
    private void sortProducts(List<Product> products) {
        java.util.Collections.sort(products, new java.util.Comparator<Product>() {
            @Override
            public int compare(Product product1, Product product2) {
                return compareFamilies(mFamilies.get(product1.getFilm().getServerFamilyId()),
                        mFamilies.get(product2.getFilm().getServerFamilyId()));
            }
        });

        java.util.Collections.sort(products, new java.util.Comparator<Product>() {
            @Override
            public int compare(Product product1, Product product2) {
                if (product1.getFilm().getServerFamilyId() != product2.getFilm().getServerFamilyId()) {
                    return 0;
                } else if (product1.getFilm().getOrder() != product2.getFilm().getOrder()) {
                    return product1.getFilm().getOrder() - product2.getFilm().getOrder();
                } else {
                    return product1.getFilm().getName().compareTo(product2.getFilm().getName());
                }
            }
        });
    }

    @Override
    public void onProductAdded(Product product) {
        // A null product is ignored. Otherwise it is handed to the view's finish.
        if (product != null && isViewValid()) {
            mView.finish(product);
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    @Override
    public void bindView(FilmProductContract.FilmProductItemView view, int position) {
        // The row shows the text built by getFilmDisplayName for the same position.
        view.setName(getFilmDisplayName(position));
    }

    @Override
    public void onItemClicked(int position) {
        if (isViewValid()) {
            // The tapped film is saved as a recent entry, keyed by its server id and stamped with
            // the current time, and then opened with false. handleScannedBarcode passes true.
            Product product = mProducts.get(position);
            mRecentProxy.saveOrUpdate(
                    new RecentProduct(
                            product.getFilm().getServerId(),
                            System.currentTimeMillis()
                    )
            );
            mView.startProductDetails(product, false);
        }
    }

    @Override
    public void handleScannedBarcode(String number) {
        // A barcode is accepted only if it maps to a film that is among the film ids of the region
        // read from Settings.
        Film film = mProductProxy.getFilmByBarcode(number);

        if (film == null) {
            // Unknown barcode.
            mView.showErrorUnknownBarcode();
            return;
        }
        long regionId = Settings.getCurrentRegion();
        Region region = mRegionProxy.getRegionById(regionId);

        if (!region.getFilmsIds().contains(film.getServerId())) {
            // Unknown barcode.
            mView.showErrorUnknownBarcode();
            return;
        }

        // Starts with an empty FilmDetails. Details found for this barcode replace it.
        Product product = createProduct(film);

        FilmDetails filmDetails = mProductProxy.getValidFilmDetailsForBarcode(number);

        if (filmDetails != null) {
            product.setDetails(filmDetails);
        }
        mView.startProductDetails(product, true);
    }

    @Override
    public void onSearchStarted() {
        // The flag must be set before search, which returns at once otherwise. The empty query
        // matches every film.
        mIsSearching = true;
        mView.hideFilters();
        search("");
    }

    @Override
    public void onSearchClosed() {
        // Closing search returns to the recent list, not to any earlier filter.
        mIsSearching = false;
        mView.showFilters();
        switchViewToRecent();
    }

    /**
     * With a real type selected, rows show the bare film name. Otherwise the family name is added
     * through film_with_family_name when that family is in mFamilies.
     */
    private String getFilmDisplayName(int position) {
        Product product = mProducts.get(position);
        String filmName = product.getFilmName();
        String displayString;

        if (isFilmFromSelectors()) {
            displayString = filmName;
        } else {
            long familyId = product.getFilm().getServerFamilyId();
            Family family = mFamilies.get(familyId);

            if (family != null) {
                displayString = mStringProvider.getString(R.string.film_with_family_name, filmName, family.getName());
            } else {
                displayString = filmName;
            }
        }

        return displayString;
    }

    private boolean isFilmFromSelectors() {
        return mSelectedProductTypeId != STUB_PRODUCT_TYPE_ID;
    }

    /**
     * Looks up the type by id in itemsTreeCache and copies its families, so putDefaultFamilyToEnd
     * and the stub insert leave the cache unchanged. It records the type's index; with the stub at
     * 0, the second real type gives 2. An unknown id gives a list that starts empty and leaves the
     * index unchanged.
     */
    private List<Family> getFamilies(long productTypeId) {
        int i = 0;
        for (ProductType type : itemsTreeCache) {
            if (type.getId() == productTypeId) {
                List<Family> items = new ArrayList<>(type.getFamilies());
                mProductProxy.putDefaultFamilyToEnd(items);
                mSelectedProductTypeIndex = i;
                return items;
            }
            i++;
        }
        List<Family> items = new ArrayList<>();
        mProductProxy.putDefaultFamilyToEnd(items);
        return items;
    }

    private List<ProductType> getProductTypes() {
        return mProductProxy.getValidProductTypes(false);
    }

    @NonNull
    private List<Product> createProducts(long selectedFamilyId, long selectedProductTypeId) {
        // Families come from the type at mSelectedProductTypeIndex, which getFamilies set.
        List<Family> families = itemsTreeCache.get(mSelectedProductTypeIndex).getFamilies();

        List<Film> films = new ArrayList<>();

        // A real family id lists only that family's films, and no films if it is not found. The
        // stub id gathers the films of every family.
        if (selectedFamilyId != STUB_FAMILY_ID) {
            Family selectedFamily = null;

            for (Family family : families) {
                if (family.getServerId() == selectedFamilyId) {
                    selectedFamily = family;
                    break;
                }
            }

            if (selectedFamily != null) {
                films = selectedFamily.getFilms();
            }
        } else {
            for (Family family : families) {
                films.addAll(family.getFilms());
            }
        }

        return createProducts(films);
    }

    @NonNull
    private List<Product> createProducts(List<Film> films) {
        // Each film becomes a Product with 0 and an empty FilmDetails, as createProduct does for a
        // single film.
        List<Product> products = new ArrayList<>();
        for (Film film : films) {
            products.add(new Product(film, 0, new FilmDetails()));
        }
        return products;
    }

    @NonNull
    private Product createProduct(Film film) {
        return new Product(film, 0, new FilmDetails());
    }

    private List<Film> filterFilmsBy(List<Film> films, String searchQuery) {
        List<Film> filteredFilms = new ArrayList<>();

        for (Film film: films) {
            // The match ignores case and looks for the query anywhere in the name: "cl" keeps
            // "Clear 35". An empty query keeps every film.
            if (film.getName().toLowerCase().contains(searchQuery.toLowerCase())) {
                filteredFilms.add(film);
            }
        }

        return filteredFilms;
    }

    private void switchViewToRecent() {
        // Recent films are shown in family order because updateList sorts them again.
        List<Film> films = mRecentProxy.getRecentFilmsWithDetails();
        mView.setStatus(mStringProvider.getString(R.string.recent_products));
        updateList(createProducts(films), TYPE_RECENT);
    }

    private void switchViewToFilter(long selectedFamilyId, long selectedProductTypeId) {
        // Relies on mSelectedProductTypeIndex already pointing at the selected type.
        updateList(createProducts(selectedFamilyId, selectedProductTypeId), TYPE_FILTER);
        if (isViewValid()) {
            mView.setStatus(mStringProvider.getString(R.string.filtered_products));
        }
    }

    private void updateList(List<Product> products, int listType) {
        List<Long> productCategories = new ArrayList<>();

        for (Product product : products) {
            productCategories.add(product.getFilm().getServerFamilyId());
        }

        updateVisibleList(products, listType);
    }

    /**
     * Every list, recent included, is shown in family order rather than the order it was supplied
     * in. Products whose family is not in mFamilies are placed last.
     */
    private void updateVisibleList(List<Product> products, int listType) {
        // mProducts is refilled in place, so the adapter keeps the same list object.
        mProducts.clear();
        mProducts.addAll(products);

        sortProducts(mProducts);

        mView.updateProductList();

        // An empty list marks the view empty and shows the no-results text. A filled list clears
        // that text.
        if (mProducts.isEmpty()) {
            mView.setEmpty(true);
            String emptyListMessage = getEmptyListMessage(listType);
            mView.showEmptyText(emptyListMessage);
        } else {
            mView.setEmpty(false);
            mView.showEmptyText("");
        }
    }

    private String getEmptyListMessage(int listType) {
        return mStringProvider.getString(R.string.no_results);
    }

    private boolean isViewValid() {
        // The view is usable only when it has been set and reports itself active.
        return mView != null && mView.isActive();
    }
}
