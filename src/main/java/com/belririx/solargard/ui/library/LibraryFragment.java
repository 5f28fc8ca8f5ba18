/*
 * Runs the document library screen. A child container switches between a categories list, a
 * document list for one family or product type, and a search result list. Two tab rows and a type
 * spinner drive the filters. Each child fragment is built here with a new presenter and repository
 * taken from Model.INSTANCE proxies, and it starts with the current spinner type, downloaded tab
 * and search query. Later changes to those controls go to whichever child currently implements
 * DocumentFilter. Back presses, closing the search and the view-less callback all leave search
 * mode, and they return to the categories when a document list is showing.
 */
package com.belririx.solargard.ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.tabs.TabLayout;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.repository.CategoryDocumentsRepository;
import com.belririx.solargard.domain.repository.DocumentsRepository;
import com.belririx.solargard.domain.repository.FamilyDocumentRepository;
import com.belririx.solargard.domain.repository.LibraryRepository;
import com.belririx.solargard.domain.repository.RegionDocumentsRepository;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.handler.DocumentHandler;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.networking.APIServiceFactory;
import com.belririx.solargard.ui.fragment.BaseFragment;
import com.belririx.solargard.ui.library.document.DocumentsPresenter;
import com.belririx.solargard.ui.library.document.LibraryDocumentsFragment;
import com.belririx.solargard.ui.util.OnBackPressedListener;
import com.belririx.solargard.ui.view.EnhancedTab;

import java.util.Arrays;
import java.util.List;

public class LibraryFragment extends BaseFragment implements OnBackPressedListener {

    public static final String TAG = LibraryFragment.class.getCanonicalName();

    /**
     * Resolved once when the fragment is constructed. It is used only to look up family and
     * product type names for document list titles.
     */
    private ProductProxy mProductProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");

    /**
     * Position 0 lists all documents and any other position means downloaded only (see
     * isDownloadedOnly). Hidden while searching.
     */
    private TabLayout mDownloadedTabs;
    /**
     * Holds one tab per DocumentType in declaration order, so a tab's position equals the type's
     * ordinal. Visible only while searching.
     */
    private TabLayout mTypeTabs;
    /**
     * Shown outside search mode. Its selected item id is used directly as an index into
     * DocumentType.values().
     */
    private Spinner mSpinner;
    /**
     * Last text typed in the search view, starting empty. Newly built categories and family or
     * category fragments start with it, so the name filter survives a swap.
     */
    private String mSearchQuery = "";

    public static LibraryFragment newInstance() {

        Bundle args = new Bundle();

        LibraryFragment fragment = new LibraryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the search menu item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_library, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setScreenTitle(R.string.search_documents);

        // Both tab rows and the spinner must be assigned before the initial categories fragment is
        // built, because getCategoriesFragment reads the selected tab and spinner item.
        mDownloadedTabs = (TabLayout) findViewById(R.id.downloadedTabs);
        setUpDownloadedTabs(mDownloadedTabs);
        mTypeTabs = (TabLayout)findViewById(R.id.typeTabs);
        setUpTypeTabs(mTypeTabs);

        mSpinner = (Spinner)findViewById(R.id.spinnerDocumentType);
        List<DocumentType> typeList = Arrays.asList(DocumentType.values());
        DocumentTypeSpinnerAdapter adapter = new DocumentTypeSpinnerAdapter(getContext(), typeList);

        mSpinner.setAdapter(adapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The item id must equal the type's ordinal. For example, id 2 selects the third
                // declared DocumentType, and an id outside the enum range would throw.
                DocumentType type = DocumentType.values()[(int)id];
                DocumentFilter filter = getDocumentFilter();
                // If the current child does not implement DocumentFilter, nothing changes here. A
                // fragment built later still picks up the new choice through
                // getSelectedDocumentType.
                if(filter != null) {
                    filter.setDocumentTypeFilter(type);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Must come after mSpinner and mDownloadedTabs are set, since getCategoriesFragment reads
        // both.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragmentContainer, getCategoriesFragment())
                .commit();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Other menu items are left for other handlers.
        if(item.getItemId() != R.id.menu_search)
            return false;

        showSearch();

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Listeners are attached here and removed in onStop, so a stopped fragment no longer
        // reacts to the search view. If getSearchView returns null, search input is not wired at
        // all.
        FloatingSearchView searchView = getSearchView();
        if(searchView!=null) {
            searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
                @Override
                public void onSearchTextChanged(String oldQuery, String newQuery) {
                    // Stored even when no filter child exists, so the next fragment built starts
                    // with this query.
                    mSearchQuery = newQuery;

                    DocumentFilter filter = getDocumentFilter();
                    if (filter != null) {
                        filter.setNameFilter(newQuery);
                    }
                }
            });
            searchView.addOnSearchCloseListener(mOnSearchCloseListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        FloatingSearchView searchView = getSearchView();
        if(searchView!=null) {
            searchView.setOnQueryChangeListener(null);
            searchView.removeOnSearchCloseListener(mOnSearchCloseListener);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Search mode is always left first. The result is true only when a document list was
        // showing and has been replaced by the categories, and false otherwise.
        setSearching(false);
        return popFragment();
    }

    private boolean popFragment() {

        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentContainer);

        // The search list and the family or category lists are all LibraryDocumentsFragment, so
        // any of them returns to the categories.
        if(fragment instanceof LibraryDocumentsFragment) {
            showCategories();
            return true;
        } else {
            return false;
        }
    }

    /** Adds a tab per document type; selecting one filters the shown documents by that type */
    private void setUpTypeTabs(TabLayout tabLayout) {

        List<DocumentType> typeList = Arrays.asList(DocumentType.values());

        // Tabs are added in enum order, which the selection listener relies on to map a position
        // back to a type.
        for (DocumentType type : typeList) {

            EnhancedTab tab = EnhancedTab.wrap(tabLayout.newTab());
            // The label is the raw constant name.
            tab.setText(type.name());
            tabLayout.addTab(tab.getTab());
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 maps to the first declared DocumentType, position 1 to the second,
                // and so on.
                DocumentType type = DocumentType.values()[tab.getPosition()];
                DocumentFilter filter = getDocumentFilter();
                if(filter != null) {
                    filter.setDocumentTypeFilter(type);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /** Adds the search/downloaded tabs; selecting one updates the title and reloads the categories */
    private void setUpDownloadedTabs(TabLayout tabLayout) {

        // Position 0 is the search (all documents) tab and position 1 is the downloaded tab.
        EnhancedTab tab1 = EnhancedTab.wrap(tabLayout.newTab());
        tab1.setText(R.string.search_documents);
        tabLayout.addTab(tab1.getTab());

        EnhancedTab tab2 = EnhancedTab.wrap(tabLayout.newTab());
        tab2.setText(R.string.downloaded_documents);
        tabLayout.addTab(tab2.getTab());

        // The listener is attached after both tabs exist, so TabLayout's automatic selection of
        // the first added tab fires no callback.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                CharSequence title = tab.getText();
                if(title != null) {
                    setScreenTitle(title.toString());
                }

                // Both positions rebuild the categories fragment, which reads the new tab through
                // isDownloadedOnly. Any open document list is discarded.
                if(tab.getPosition() == 1) {
                    showCategories();
                } else {
                    showCategories();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }

    private void showFamily(long familyId) {

        // The list is titled with the family name from the product proxy. It is filtered with the
        // current spinner type, downloaded tab and query.
        replaceFragment(
                getDocumentsFragment(
                        getFamilyDocumentRepo(familyId),
                        mProductProxy.getFamilyById(familyId).getName()
                )
        );
    }

    private void showCategory(long categoryId) {

        // categoryId is used as a product type id, both for the repository and for looking up the
        // title.
        replaceFragment(
                getDocumentsFragment(
                        getCategoryDocumentRepo(categoryId),
                        mProductProxy.getProductType(categoryId).getName()
                )
        );
    }

    private void showCategories() {

        replaceFragment(getCategoriesFragment());
    }

    private void showSearch() {

        // The search fragment reads mTypeTabs' current selection, so the type chosen during the
        // last search is kept.
        replaceFragment(getSearchFragment());
        setSearching(true);
    }

    private void setSearching(boolean searching) {

        // The two modes show separate controls: only the type tabs while searching, and the
        // spinner and downloaded tabs otherwise. The view must exist, because this reads the tab
        // fields and looks up spinnerContainer.
        if(searching) {
            mTypeTabs.setVisibility(View.VISIBLE);
            mDownloadedTabs.setVisibility(View.GONE);
            findViewById(R.id.spinnerContainer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.spinnerContainer).setVisibility(View.VISIBLE);
            mDownloadedTabs.setVisibility(View.VISIBLE);
            mTypeTabs.setVisibility(View.GONE);
        }
    }

    /**
     * Passed to each categories fragment. Picking a family or category leaves search mode and
     * replaces the categories with that document list.
     */
    private LibraryCategoriesFragment.SelectionInterface mSelectionInterface = new LibraryCategoriesFragment.SelectionInterface() {

        @Override
        public void onFamilySelected(long familyId) {

            setSearching(false);
            showFamily(familyId);

        }

        @Override
        public void onCategorySelected(long categoryId) {

            setSearching(false);
            showCategory(categoryId);
        }
    };

    @NonNull
    private LibraryCategoriesFragment getCategoriesFragment() {

        // Repository and presenter are rebuilt on every call, so each swap starts with a new
        // presenter. That presenter takes the current spinner type, downloaded tab and query from
        // this fragment.
        ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        DownloadedFileProxy downloadedFileProxy = (DownloadedFileProxy) Model.INSTANCE.getProxy("proxy.downloaded.file");
        LibraryRepository repository = new LibraryRepository(productProxy, regionProxy, downloadedFileProxy);

        CategoriesPresenter presenter = new CategoriesPresenter(repository);
        presenter.setDocumentTypeFilter(getSelectedDocumentType());
        presenter.setDownloadedOnly(isDownloadedOnly());
        presenter.setNameFilter(mSearchQuery);

        LibraryCategoriesFragment fragment = LibraryCategoriesFragment.newInstance();
        fragment.setSelectionInterface(mSelectionInterface);

        // View and presenter are linked in both directions before the fragment is returned for
        // committing.
        presenter.setView(fragment);
        fragment.setPresenter(presenter);

        return fragment;
    }

    /**
     * Shared by the search list and the family or category lists. Only the latter show the
     * view-less control (see setViewLessVisible).
     */
    private LibraryDocumentsFragment.ViewLessListener mViewLessListener = new LibraryDocumentsFragment.ViewLessListener() {
        @Override
        public void onViewLess() {
            setSearching(false);
            popFragment();
        }
    };

    /** Builds the search results fragment listing all available documents */
    @NonNull
    private LibraryDocumentsFragment getSearchFragment() {

        // A new DocumentHandler is created for each documents fragment.
        DocumentHandler documentHandler = new DocumentHandler((DownloadedFileProxy)Model.INSTANCE.getProxy("proxy.downloaded.file"),
                APIServiceFactory.getDocumentApiService());

        DocumentsPresenter presenter = new DocumentsPresenter(
                getSearchDocumentRepo(),
                documentHandler
        );
        presenter.setTitle(getString(R.string.available_documents));
        // The search list has no "view less" control. It starts with the selected type tab; later
        // filter changes come from the query listener and the type tabs, through DocumentFilter.
        presenter.setDocumentTypeFilter(DocumentType.values()[mTypeTabs.getSelectedTabPosition()]);
        presenter.setViewLessVisible(false);

        LibraryDocumentsFragment fragment = LibraryDocumentsFragment.newInstance();
        fragment.setViewLessListener(mViewLessListener);

        presenter.setView(fragment);
        fragment.setPresenter(presenter);

        return fragment;
    }

    /**
     * generate a LibraryDocumentsFragment containing a DocumentsPresenter to display a list of
     * documents from the given repository
     *
     * @param documentsRepository source of the documents
     * @param title title shown above the list
     * @return the configured fragment
     */
    @NonNull
    private LibraryDocumentsFragment getDocumentsFragment(DocumentsRepository documentsRepository
            , String title) {

        DocumentHandler documentHandler = new DocumentHandler((DownloadedFileProxy)Model.INSTANCE.getProxy("proxy.downloaded.file"),
                APIServiceFactory.getDocumentApiService());
        DocumentsPresenter presenter = new DocumentsPresenter(
                documentsRepository,
                documentHandler
        );
        // Unlike the search list, this list starts with the spinner type, the downloaded flag and
        // the query.
        presenter.setDocumentTypeFilter(getSelectedDocumentType());
        presenter.setDownloadedOnly(isDownloadedOnly());
        presenter.setNameFilter(mSearchQuery);
        presenter.setTitle(title);
        presenter.setViewLessVisible(true);

        LibraryDocumentsFragment fragment = LibraryDocumentsFragment.newInstance();
        fragment.setViewLessListener(mViewLessListener);

        presenter.setView(fragment);
        fragment.setPresenter(presenter);

        return fragment;
    }

    @NonNull
    private DocumentsRepository getSearchDocumentRepo() {

        ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        DownloadedFileProxy downloadedFileProxy = (DownloadedFileProxy) Model.INSTANCE.getProxy("proxy.downloaded.file");

        // Search draws on the region-wide repository rather than one scoped to a category or
        // family.
        return new RegionDocumentsRepository(productProxy, regionProxy, downloadedFileProxy);
    }

    @NonNull
    private DocumentsRepository getCategoryDocumentRepo(long categoryId) {

        ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
        DownloadedFileProxy downloadedFileProxy = (DownloadedFileProxy) Model.INSTANCE.getProxy("proxy.downloaded.file");

        return new CategoryDocumentsRepository(productProxy, regionProxy, downloadedFileProxy, categoryId);
    }

    @NonNull
    private DocumentsRepository getFamilyDocumentRepo(long familyId) {

        ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        DownloadedFileProxy downloadedFileProxy = (DownloadedFileProxy) Model.INSTANCE.getProxy("proxy.downloaded.file");
        RegionProxy regionProxy = (RegionProxy)Model.INSTANCE.getProxy("proxy.pdf.resources");

        // This constructor takes the downloaded file proxy before the region proxy, unlike the
        // other two repositories.
        return new FamilyDocumentRepository(productProxy, downloadedFileProxy, regionProxy, familyId);
    }

    private void replaceFragment(Fragment fragment) {
        // commitAllowingStateLoss lets swaps triggered from callbacks go ahead even after state
        // has been saved. Such a swap may then be lost when the screen is restored.
        getChildFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragmentContainer, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Held in a field so onStop removes the same instance that onStart added.
     */
    private FloatingSearchView.OnSearchCloseListener mOnSearchCloseListener = new FloatingSearchView.OnSearchCloseListener() {
        @Override
        public void onSearchClose() {
            setSearching(false);
            popFragment();
        }
    };

    @Nullable
    private DocumentFilter getDocumentFilter() {

        // Returns null when the container is empty or holds a fragment that does not implement
        // DocumentFilter.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.fragmentContainer);
        if(fragment instanceof DocumentFilter) {
            return (DocumentFilter)fragment;
        } else {
            return null;
        }
    }

    private boolean isDownloadedOnly() {

        int selectedIndex = mDownloadedTabs.getSelectedTabPosition();

        // For example, position 0 gives false and position 1 gives true. A position of -1 (no
        // selection) also gives true.
        boolean downloadedOnly = selectedIndex!=0;

        return downloadedOnly;

    }

    private DocumentType getSelectedDocumentType() {

        // Relies on the spinner adapter returning each type's position as its item id.
        DocumentType type = DocumentType.values()[(int)mSpinner.getSelectedItemId()];

        return type;
    }
}
