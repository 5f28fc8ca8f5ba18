/*
 * Holds all state of the film search screen and decides which films the list shows: recent films,
 * films of the current region matched by a name search, or films of a chosen window type and
 * family. start loads product types into a cache with a placeholder entry, fills the spinners and
 * shows recent films. Choosing a type loads its families and lists all its films; choosing a
 * family narrows that list. Each list change goes through updateList, which rebuilds a family
 * lookup map, sorts films by family then film order, and tells the view to refresh or show the
 * empty message. Tapping a film opens the calculator and records it as recent.
 */
package com.belririx.solargard.ui.pitape.search;

import androidx.annotation.NonNull;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.ProductType;
import com.belririx.solargard.domain.vo.RecentProduct;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.adapter.filmproduct.FilmProductContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFilmPresenter implements SearchFilmContract.Presenter {

    /**
     * Negative ids mark the placeholder spinner entries, so they must never match a real server
     * id.
     */
    private static final long STUB_FAMILY_ID = -1;
    private static final long STUB_PRODUCT_TYPE_ID = -2;

    /**
     * Tags telling updateList which source filled the list.
     */
    private static final int TYPE_RECENT = 0;
    private static final int TYPE_SEARCH = 1;
    private static final int TYPE_FILTER = 2;

    private SearchFilmContract.View mView;

    private Family mStubFamily = new Family();
    private ProductType mStubProductType = new ProductType();

    /**
     * Product types as returned by the proxy with the placeholder inserted at index 0, so every
     * position here is one higher than in the proxy's list.
     */
    private List<ProductType> itemsTreeCache;

    /**
     * Position in itemsTreeCache of the type last found by getFamilies; createFilms reads the
     * families from that position.
     */
    private int mSelectedProductTypeIndex;
    /**
     * Starts as the placeholder id, meaning no type chosen; isFilmFromSelectors relies on this.
     */
    private long mSelectedProductTypeId = STUB_PRODUCT_TYPE_ID;

    /**
     * Backing list for the adapter; each update replaces it with a sorted copy, so positions from
     * the adapter always index the current sorted order.
     */
    private List<Film> mFilms = new ArrayList<>();
    /**
     * Maps server family id to family for the films currently listed; used by sorting and by
     * display names.
     */
    private Map<Long, Family> mFamilies = new HashMap<>();

    /**
     * True from onSearchStarted until onSearchClosed; search ignores queries otherwise.
     */
    private boolean mIsSearching = false;

    private boolean mRecentShown = false;

    @NonNull
    private RegionProxy mRegionProxy;

    @NonNull
    private ProductProxy mProductProxy;

    @NonNull
    private RecentProxy mRecentProxy;

    @NonNull
    private StringProvider mStringProvider;

    public SearchFilmPresenter(@NonNull RegionProxy regionProxy,
                               @NonNull ProductProxy productProxy,
                               @NonNull RecentProxy recentProxy,
                               @NonNull StringProvider stringProvider) {
        mRegionProxy = regionProxy;
        mProductProxy = productProxy;
        mRecentProxy = recentProxy;
        mStringProvider = stringProvider;

        // Placeholders get their display text from string resources and the sentinel ids, so the
        // spinners can show and report them like real entries.
        mStubFamily.setName(mStringProvider.getString(R.string.select_product_family));
        mStubFamily.setServerId(STUB_FAMILY_ID);
        mStubProductType.setName(mStringProvider.getString(R.string.select_window_type));
        mStubProductType.setId(STUB_PRODUCT_TYPE_ID);
    }

    @Override
    public void setView(SearchFilmContract.View view) {
        mView = view;
    }

    @Override
    public void start() {
        if (isViewValid()) {
            // The list returned by the proxy is kept and has the placeholder inserted into it
            // directly.
            itemsTreeCache = getProductTypes();
            itemsTreeCache.add(0, mStubProductType);
            mView.setProductTypes(itemsTreeCache);
            List<Family> families = new ArrayList<>(1);
            families.add(0, mStubFamily);
            mView.setFamilies(families);

            switchViewToRecent();
        }
    }

    @Override
    public void productTypeSelected(long id) {
        // The spinner fires once on initial layout; skip that first callback.
        if (!mRecentShown) {
            mRecentShown = true;
            return;
        }
        // Stored even for the placeholder, which puts the names back into the plain-name or
        // family-suffix mode decided by isFilmFromSelectors.
        mSelectedProductTypeId = id;

        // In search mode the list is left alone, so search results survive the spinner reset done
        // by search.
        if (isViewValid() && !mIsSearching) {
            mFilms.clear();
            mView.updateProductList();
            mIsSearching = false;
        }

        // Going back to the placeholder type leaves only the placeholder family and selects it.
        if (id == STUB_PRODUCT_TYPE_ID) {
            if (isViewValid()) {
                List<Family> families = new ArrayList<>(1);
                families.add(0, mStubFamily);
                mView.setFamilies(families);
                mView.selectFamily(0);
            }
        } else {
            if (isViewValid()) {
                // getFamilies must run before switchViewToFilter, because it sets
                // mSelectedProductTypeIndex, which createFilms then reads.
                mView.clearSearch();
                List<Family> families = getFamilies(mSelectedProductTypeId);
                families.add(0, mStubFamily);
                mView.setFamilies(families);
            }

            if (isViewValid()) {
                // Passing the stub family id lists the films of every family of the type, for
                // example three families of four films each give twelve rows.
                switchViewToFilter(STUB_FAMILY_ID, mSelectedProductTypeId);
            }
        }
    }

    @Override
    public void familySelected(long id) {
        // The placeholder family is not a filter, so the current list stays.
        if (id == STUB_FAMILY_ID) {
            return;
        }

        if (isViewValid()) {
            mView.clearSearch();
        }

        // Without a real type there is no family list to filter from.
        if (mSelectedProductTypeId == STUB_PRODUCT_TYPE_ID) {
            return;
        }

        if (isViewValid()) {
            switchViewToFilter(id, mSelectedProductTypeId);
        }
    }

    @Override
    public void search(String querry) {
        if (!mIsSearching) {
            return;
        }

        Region region = mRegionProxy.getCurrentRegion();
        // An empty query, as sent by onSearchStarted, matches every name, so entering search mode
        // lists every valid film of the current region.
        List<Film> allFilmsInRegion = mProductProxy.getValidFilmsWithDetails(region.getFilmsIds());
        List<Film> films = filterFilmsBy(allFilmsInRegion, querry);
        if (isViewValid()) {
            // Both spinners go back to their placeholders while results are shown; the selection
            // callbacks this may cause do not clear the list because search mode is on.
            mView.selectFamily(0);
            mView.selectWindowType(0);
            mView.setStatus(mStringProvider.getString(R.string.search_results));

            updateList(films, TYPE_SEARCH);
        }
    }

    @Override
    public void onSearchStarted() {
        mIsSearching = true;
        // Filters are hidden before the first search so only the search box drives the list.
        mView.hideFilters();

        search("");
    }

    @Override
    public void onSearchClosed() {
        mIsSearching = false;
        mView.showFilters();

        // Closing the search always returns to the recent-products list.
        switchViewToRecent();
    }

    @Override
    public int getItemCount() {
        return mFilms.size();
    }

    @Override
    public void bindView(FilmProductContract.FilmProductItemView view, int position) {
        view.setName(getFilmDisplayName(position));
    }

    @Override
    public void onItemClicked(int position) {
        // The position comes from the adapter, so it indexes the sorted mFilms.
        Film film = mFilms.get(position);

        if (isViewValid()) {
            mView.startPiTapeCalculator(film);
        }
        // The film's server id and the current time are stored as a recent entry after the
        // calculator is launched.
        mRecentProxy.saveOrUpdate(new RecentProduct(film.getServerId(), System.currentTimeMillis()));
    }

    private String getFilmDisplayName(int position) {
        Film film = mFilms.get(position);
        String filmName = film.getName();

        // With a real type selected the names are shown plain; in recent or search mode the family
        // name is added through a format string, when the family is known.
        if (isFilmFromSelectors()) {
            return filmName;
        }

        long filmFamilyId = film.getServerFamilyId();
        Family family = mFamilies.get(filmFamilyId);

        if (family != null) {
            return mStringProvider.getString(R.string.film_with_family_name, filmName, family.getName());
        } else {
            return filmName;
        }
    }

    private boolean isFilmFromSelectors() {
        // The literal is the same value as STUB_PRODUCT_TYPE_ID.
        return mSelectedProductTypeId != -2;
    }

    private List<ProductType> getProductTypes() {
        List<ProductType> windowTypeEntities = mProductProxy.getValidProductTypes(false);

        return windowTypeEntities;
    }

    private List<Family> getFamilies(long productTypeId) {
        int index = 0;
        int selectedProductTypeIndex = 0;
        // Linear scan of the cache; index counts the placeholder at position 0, so the first real
        // type is found at index 1.
        for (ProductType type : itemsTreeCache) {
            if (type.getId() == productTypeId) {

                // Copied so whatever putDefaultFamilyToEnd does to the list acts on the copy, not
                // on the cached type's own families.
                List<Family> families = new ArrayList<>(type.getFamilies());
                mProductProxy.putDefaultFamilyToEnd(families);

                selectedProductTypeIndex = index;

                mSelectedProductTypeIndex = selectedProductTypeIndex;
                return families;
            } else {
                index++;
            }
        }
        // With no matching type an empty list goes through the same proxy call and the stored
        // index is left unchanged.
        List<Family> families = new ArrayList<>();
        mProductProxy.putDefaultFamilyToEnd(families);
        return families;
    }

    private void switchViewToRecent() {
        List<Film> films = mRecentProxy.getRecentFilmsWithDetails();
        mView.setStatus(mStringProvider.getString(R.string.recent_products));
        updateList(films, TYPE_RECENT);
    }

    private void switchViewToFilter(long selectedFamilyId, long selectedProductTypeId) {
        List<Film> films = createFilms(selectedFamilyId, selectedProductTypeId);
        updateList(films, TYPE_FILTER);
        if (isViewValid()) {
            mView.setStatus(mStringProvider.getString(R.string.filtered_products));
        }
    }

    private void updateList(List<Film> films, int listType) {
        // Family ids may repeat when several films share a family; the map is rebuilt before
        // sorting because the comparators read it.
        List<Long> filmsFamilyIds = new ArrayList<>();
        for (Film film : films) {
            filmsFamilyIds.add(film.getServerFamilyId());
        }
        List<Family> families = mProductProxy.getFamiliesByIds(filmsFamilyIds);
        mFamilies.clear();
        for (Family family : families) {
            mFamilies.put(family.getServerId(), family);
        }

        updateVisibleList(films, listType);
    }

    private void updateVisibleList(List<Film> newFilms, int listType) {
        mFilms.clear();
        mFilms.addAll(newFilms);
        // sortFilms returns a new list, so mFilms is reassigned rather than sorted in place.
        mFilms = sortFilms();

        // The adapter is notified before the empty state is toggled, so a now-empty list is
        // cleared as well.
        mView.updateProductList();

        if (mFilms.isEmpty()) {
            mView.setEmpty(true);
            mView.showEmptyText(getEmptyListMessage(listType));
        } else {
            mView.setEmpty(false);
            mView.showEmptyText("");
        }
    }

    private List<Film> sortFilms() {
        List<Film> films = new ArrayList<>();
        films.addAll(mFilms);

        // The first pass groups films by their family's order, then by family name; for example a
        // family with order 1 comes before one with order 2.
        Collections.sort(films, new Comparator<Film>() {
            @Override
            public int compare(Film film, Film film2) {
                Family family1 = mFamilies.get(film.getServerFamilyId());
                Family family2 = mFamilies.get(film2.getServerFamilyId());

                if (family1.getOrder() != family2.getOrder()) {
                    return family1.getOrder() - family2.getOrder();
                } else {
                    return family1.getName().compareTo(family2.getName());
                }
            }
        });

        // The second pass compares only films of the same family, by film order then name; films
        // of different families compare as equal.
        Collections.sort(films, new Comparator<Film>() {
            @Override
            public int compare(Film film, Film film2) {
                if (film.getServerFamilyId() != film2.getServerFamilyId()) {
                    return 0;
                }
                if (film.getOrder() != film2.getOrder()) {
                    return film.getOrder() - film2.getOrder();
                } else {
                    return film.getName().compareTo(film2.getName());
                }
            }
        });

        return films;
    }

    @NonNull
    private String getEmptyListMessage(int listType) {
        return mStringProvider.getString(R.string.no_results);

    }

    @NonNull
    private List<Film> createFilms(long selectedFamilyId, long selectedProductTypeId) {
        // Families come from the type at the index set by getFamilies, not from a lookup by the
        // given type id.
        List<Family> families = itemsTreeCache.get(mSelectedProductTypeIndex).getFamilies();

        List<Film> films = new ArrayList<>();

        if (selectedFamilyId != STUB_FAMILY_ID) {
            for (Family family : families) {
                if (family.getServerId() == selectedFamilyId) {
                    // A family id with no match leaves the empty list, which then shows the
                    // no-results text.
                    films = family.getFilms();
                    break;
                }
            }

        } else {
            // With the stub family id, the films of all families of the type are joined in family
            // list order before sorting.
            for (Family family : families) {
                films.addAll(family.getFilms());
            }
        }

        return films;
    }

    private List<Film> filterFilmsBy(List<Film> films, String query) {
        ArrayList<Film> filteredFilms = new ArrayList<>();
        for (Film film : films) {
            // Matching is a case-insensitive substring test, so "clear" matches a film named
            // "Crystal Clear 70".
            if (film.getName().toLowerCase().contains(query.toLowerCase())) {
                filteredFilms.add(film);
            }
        }
        return filteredFilms;
    }

    private boolean isViewValid() {
        // The view must be set and still report itself active; without this check calls arriving
        // after the fragment detaches would reach unattached views.
        return mView != null && mView.isActive();
    }
}
