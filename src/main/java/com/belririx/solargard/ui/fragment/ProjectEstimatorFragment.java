/*
 * Lists saved projects newest first from ProjectProxy, filters them by name through the host's
 * FloatingSearchView, and offers edit, duplicate and delete. New projects can be started only when
 * dealer info is full and at least two films have prices. The projects field holds the list
 * currently shown. Each reload replaces it and builds a fresh ProjectsAdapter. The search listener
 * is attached in onStart and detached in onStop, and searchText keeps the last query. Reloads
 * after activity results, fragment callbacks, duplicates and deletes therefore reapply the same
 * filter.
 */
package com.belririx.solargard.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.spec.ProjectSpec;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.activity.DealerInfoActivity;
import com.belririx.solargard.ui.activity.NewProjectActivity;
import com.belririx.solargard.ui.activity.ProductPricingActivity;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;
import com.belririx.solargard.ui.adapter.project.ProjectsAdapter;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.util.ProjectUtils;

import java.util.Collections;
import java.util.List;

public class ProjectEstimatorFragment extends BaseFragment {
    public static final String TAG = ProjectEstimatorFragment.class.getName();

    private final ProjectProxy projectProxy;
    /**
     * Replaced as a whole on each reload and never edited in place here. Item clicks index into
     * it, so it must match the adapter's current data.
     */
    private List<Project> projects;
    /**
     * The last query typed into the search view. A null or empty value means the list is
     * unfiltered.
     */
    private String searchText;

    public ProjectEstimatorFragment() {
        projectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
        projects = Collections.emptyList();
    }

    public static ProjectEstimatorFragment newInstance() {
        Bundle arguments = new Bundle();
        ProjectEstimatorFragment fragment = new ProjectEstimatorFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        ActivityUtils.startTimeUpdateService();
        return inflater.inflate(R.layout.list_projects, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setScreenTitle(R.string.project_estimates);

        RecyclerView listProjects = (RecyclerView) findViewById(R.id.listProjects);

        // add a bottom offset below each item as divider
        listProjects.addItemDecoration(new RecyclerView.ItemDecoration() {

            // A value of -1 marks the offset as not yet read. The real pixel size is loaded from
            // resources on the first getItemOffsets call and reused after that.
            private int offset = -1;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (offset == -1) {
                    offset = parent.getContext().getResources().getDimensionPixelOffset(R.dimen
                            .height_divider_item_project);
                }
                // Only the bottom edge gets space, which leaves a gap between consecutive items.
                outRect.set(0, 0, 0, offset);
            }
        });

        projects = projectProxy.getAllFromEnd();
        // create adapter
        updateAdapter(listProjects);

        // add project
        final View newProject = findViewById(R.id.btnAddProject);
        newProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addProject();
            }
        });
        newProject.setOnTouchListener(new DoubleClickFilter());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request and result codes are ignored, so any returned result reloads the list using
        // the current query.
        updateProjectListWithQuery();
    }

    private void updateProjectListWithQuery() {
        RecyclerView listProjects = (RecyclerView) findViewById(R.id.listProjects);
        // Uses the same empty-or-null rule as the query listener, so a reload keeps whatever
        // filter the user last typed.
        if (searchText != null && !"".equals(searchText)) {
            // set filtered projects list
            projects = projectProxy.getAllByNameFromEnd(searchText);
        } else {
            // set all projects list
            projects = projectProxy.getAllFromEnd();
        }
        updateAdapter(listProjects);
    }

    @Override
    public void onStart() {
        super.onStart();
        // set search listener
        FloatingSearchView searchView = getSearchView();
        if (searchView != null) {
            // The listener is registered only while the fragment is started. If the host provides
            // no search view, nothing is registered.
            searchView.setOnQueryChangeListener(mQueryChangeListener);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // remove search listener
        FloatingSearchView searchView = getSearchView();
        if (searchView != null) {
            searchView.setOnQueryChangeListener(null);
        }
    }

    @Override
    public void onDestroy() {
        ActivityUtils.cancelTimeUpdateService();

        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
    }

    /**
     * A new adapter is created on every reload rather than refreshed in place. The options
     * listener is set before setAdapter, so the adapter is wired up before it is attached.
     */
    private void updateAdapter(RecyclerView listProjects) {
        ProjectsAdapter projectsAdapter = createProjectsAdapter();
        projectsAdapter.setListener(new ProjectsAdapter.OnItemOptionsProjectClickListener() {
            @Override
            public boolean onItemOptionSelected(Project project, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        showDeleteProjectDialog(project);
                        return true;
                    case R.id.menu_duplicate:
                        showDuplicateProjectDialog(project);
                        return true;
                    default:
                        return false;
                }
            }
        });
        listProjects.setAdapter(projectsAdapter);
    }

    @NonNull
    private ProjectsAdapter createProjectsAdapter() {
        // The two listener fields are set by field initializers, which run before the constructor
        // body, so they already exist by the time this is called.
        return new ProjectsAdapter(projects, mProjectItemClickListener, mOnItemOptionsClickListener);
    }

    private void addProject() {
        // check if there are films with price
        ProductProxy productProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
        List<Film> films = productProxy.getFilmsWithPrice();

        // Dealer info is checked before prices. For example, with full dealer info and only one
        // priced film, the pricing alert opens ProductPricingActivity. With two or more priced
        // films, NewProjectActivity starts.
        if (!Settings.getDealerInfo().isFull()) {
            showAlert(R.string.youMustEnterDealerInformationToForApprovalOfThisConfiguration, new Intent(getContext(),
                    DealerInfoActivity.class));
        } else if (films.size() < 2) {
            showAlert(R.string.definePricesForAtLeastTwoFilmTypes, new Intent(getContext(), ProductPricingActivity
                    .class));
        } else {
            NewProjectActivity.startForResult(this);
        }
    }

    private void showAlert(@StringRes int message, final Intent intent) {
        // Skips the dialog when the fragment is not attached, since the builder needs a context.
        if (!isAdded()) {
            return;
        }

        new AlertDialog.Builder(getContext()).setTitle(R.string.missingSettings).setMessage(message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                }).setNegativeButton(android.R.string.cancel, null).create().show();
    }

    private void showDuplicateProjectDialog(final Project project) {
        Dialog duplicateDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.copy_project_confirm_title)
                .setMessage(R.string.copy_project_confirm_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        duplicateProject(project);
                    }
                })
                .create();
        showDialog(duplicateDialog);
    }

    private void showDeleteProjectDialog(final Project project) {
        Dialog deleteDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.delete_project_confirm_title)
                .setMessage(R.string.delete_project_confirm_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteProject(project);
                        // After the delete, the proxy's cache is cleared and roomId is reset to -1
                        // before projects are synced.
                        projectProxy.saveCache(null);
                        projectProxy.roomId = -1;
                        Model.INSTANCE.sync("sync_projects");
                    }
                })
                .create();
        showDialog(deleteDialog);
    }

    private void duplicateProject(Project project) {
        BaseActivity baseActivity = getBaseActivity();
        // Does nothing if there is no BaseActivity to pass to the duplication helper.
        if (baseActivity == null) {
            return;
        }
        // The list is refreshed and a sync is requested only when ProjectUtils reports that the
        // duplicate succeeded.
        if (ProjectUtils.duplicateProject(baseActivity, projectProxy, project)) {
            updateProjectListWithQuery();
            Model.INSTANCE.sync("sync_projects");
        }
    }

    private void editDetails(Project project) {
        try {
            ProjectSpec.validate(project);
            // Only projects from the current region open for editing. Projects from other regions
            // get an alert instead.
            if (project.getRegionId() == Settings.getCurrentRegion()) {
                NewProjectActivity.startForResult(this, project.getId());
            } else {
                showAlert(R.string.viewProject, R.string.youCantEditThisProject);
            }
        } catch (ProjectSpec.NullProjectException e) {
            // The error message has the project id appended, or nothing when project is null.
            showAlert(R.string.error, getString(R.string.somethingWentWrong) + (project == null ? "" : project.getId()));
        }
    }

    private void deleteProject(Project project) {
        ProjectUtils.deleteProject(projectProxy, project);
        updateProjectListWithQuery();
    }

    BaseRvAdapter.OnItemClickListener mProjectItemClickListener = new BaseRvAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // The position indexes the current projects field. The proxy's cache is initialised
            // for that id before editDetails runs.
            Project project = projects.get(position);
            projectProxy.initCache(project.getId());
            editDetails(project);
        }
    };

    BaseRvAdapter.OnItemOptionsClickListener mOnItemOptionsClickListener = new BaseRvAdapter
            .OnItemOptionsClickListener() {
        @Override
        public boolean onItemOptionSelected(int position, MenuItem item) {
            // Always returns false. Delete and duplicate are handled by the listener set in
            // updateAdapter.
            return false;
        }
    };

    private FloatingSearchView.OnQueryChangeListener mQueryChangeListener = new FloatingSearchView
            .OnQueryChangeListener() {
        @Override
        public void onSearchTextChanged(String oldQuery, String newQuery) {
            // Stored before the reload so that later reloads from results or callbacks reuse the
            // same query.
            searchText = newQuery;
            RecyclerView listProjects = (RecyclerView) findViewById(R.id.listProjects);
            if (newQuery != null && !"".equals(newQuery)) {
                // filter projects list
                projects = projectProxy.getAllByNameFromEnd(newQuery);
            } else {
                // restore regular list
                projects = projectProxy.getAllFromEnd();
            }
            // repopulate list with new projects
            updateAdapter(listProjects);
        }
    };

    @Override
    public void onFragmentCallback(Fragment fragment, String tag, Object data) {
        super.onFragmentCallback(fragment, tag, data);
        // Any callback from a child fragment reloads the list with the current query.
        updateProjectListWithQuery();
    }
}
