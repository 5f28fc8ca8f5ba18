/*
 * Builds a cut-map preview from the window groups, film details and cut spacing carried in the
 * launching intent, and exports it as a PDF to open or to email. onCreate starts a data-item task;
 * its callback onMapsGenerated stores the items, hides the progress bar, reuses or adds the
 * preview fragment and links it to a new presenter. The menu appears only once items exist, and
 * each menu action first checks both storage permissions, requesting them if needed, before
 * starting a PDF task whose callback opens or emails the file by the stored mode. onPause cancels
 * both tasks, and onResume restarts whichever one was interrupted.
 */
package com.belririx.solargard.ui.feature.cutmap.preview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.CutMapDataItem;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.utils.DialogUtil;
import com.belririx.solargard.utils.IntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CutMapPreviewActivity extends BaseActivity implements DataItemsGeneratorTask.OnMapsGeneratedListener,
        PdfGeneratorTask.OnPdfGeneratedListener {

    /**
     * Request codes passed to requestPermissions, so that onRequestPermissionsResult knows which
     * PDF action to carry on with.
     */
    private final static int RQ_EXTERNAL_EMAIL = 1;
    private final static int RQ_EXTERNAL_VIEW_PDF = 2;

    /**
     * Values kept in mPdfGenerationMode; onPdfGenerated checks only for MODE_EMAIL, so any other
     * value opens the viewer.
     */
    private static final String MODE_VIEW = "view";
    private static final String MODE_EMAIL = "email";

    /**
     * Looked up by key from the shared Model, and the cast needs that key to map to a
     * ProjectProxy; it is used only to read the project name for the PDF file name.
     */
    private final ProjectProxy mProjectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");

    /**
     * Non-null while item generation runs; it is cleared in onPause and in onMapsGenerated, and
     * onResume restarts generation only when both this and mItems are null.
     */
    @Nullable
    private DataItemsGeneratorTask mDataItemsGeneratorTask;

    /**
     * Non-null while a PDF is being made; generateCutMapPdf starts nothing while it is set, and
     * onPrepareOptionsMenu shows a progress view for it.
     */
    @Nullable
    private PdfGeneratorTask mPdfGeneratorTask;

    private String mPdfGenerationMode = "";
    /**
     * Set only when onPause cancels a running PDF task; onResume clears it and starts the PDF
     * again.
     */
    private boolean mPdfGenerationPending;

    /**
     * Null until generation finishes; it decides whether the menu is shown, whether PDF actions
     * run and whether onStart shows the progress bar.
     */
    private List<CutMapDataItem> mItems;

    /**
     * Stores each argument as an extra under a Launcher.Extra name, and the extract methods below
     * read them back with the same keys.
     */
    public static void startActivity(Context context, float cutSpacing,
                                     ArrayList<WindowGroup> items, ArrayList<FilmDetails> filmDetailsList,
                                     long projectId) {
        Intent mapPreviewIntent = new Intent(context, CutMapPreviewActivity.class);
        mapPreviewIntent.putExtra(Launcher.Extra.CUT_SPACING.name(), cutSpacing);
        mapPreviewIntent.putParcelableArrayListExtra(Launcher.Extra.WINDOW_GROUPS.name(), items);
        mapPreviewIntent.putParcelableArrayListExtra(Launcher.Extra.FILM_DETAILS_LIST.name(), filmDetailsList);
        mapPreviewIntent.putExtra(Launcher.Extra.PROJECT.name(), projectId);

        context.startActivity(mapPreviewIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_map_preview);

        if (mDataItemsGeneratorTask != null) {
            mDataItemsGeneratorTask.cancel(true);
        }

        List<WindowGroup> groups = extractGroups();
        float cutSpacing = extractCutSpacing();
        List<FilmDetails> filmDetailsList = extractFilmDetailsList();

        // The activity passes itself as listener, so the result arrives in onMapsGenerated.
        mDataItemsGeneratorTask = new DataItemsGeneratorTask(cutSpacing, filmDetailsList, this);
        mDataItemsGeneratorTask.execute(groups);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mDataItemsGeneratorTask != null) {
            mDataItemsGeneratorTask.cancel(true);
            mDataItemsGeneratorTask = null;
        }

        if (mPdfGeneratorTask != null) {
            mPdfGeneratorTask.cancel(true);
            mPdfGeneratorTask = null;
            // The items are kept, so only the PDF has to be redone; onResume uses the saved mode
            // for it.
            mPdfGenerationPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts generation if it was cancelled in onPause before the data items existed.
        if (mItems == null && mDataItemsGeneratorTask == null) {
            mDataItemsGeneratorTask = new DataItemsGeneratorTask(extractCutSpacing(), extractFilmDetailsList(), this);
            mDataItemsGeneratorTask.execute(extractGroups());
        }
        // Likewise a PDF cancelled in onPause is made again, in the mode it was asked for.
        if (mPdfGenerationPending) {
            mPdfGenerationPending = false;
            generateCutMapPdf(mItems, mPdfGenerationMode);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The bar stays visible until items exist, for example when the activity starts again
        // before generation has finished.
        if (mItems != null) {
            findViewByIdCast(R.id.progressBar).setVisibility(View.GONE);
        } else {
            findViewByIdCast(R.id.progressBar).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_generate_pdf, menu);
        getMenuInflater().inflate(R.menu.menu_email, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem generatePdfMenu = menu.findItem(R.id.menu_generate_pdf);

        // generateCutMapPdf and onPdfGenerated both call invalidateOptionsMenu, so this runs again
        // when a PDF starts and ends, switching the inline progress view on and off.
        if (mPdfGeneratorTask != null) {
            generatePdfMenu.setActionView(R.layout.menu_item_progress_bar);
            generatePdfMenu.expandActionView();
        } else {
            generatePdfMenu.collapseActionView();
        }
        // Returning false while items are missing keeps the menu hidden, so no PDF action can
        // start before there is data.
        return mItems != null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both actions take the same permission path and differ only in request code and mode.
        switch (item.getItemId()) {
            case R.id.menu_generate_pdf:
                handleStoragePermission(RQ_EXTERNAL_VIEW_PDF, MODE_VIEW);
                return true;
            case R.id.menu_email:
                handleStoragePermission(RQ_EXTERNAL_EMAIL, MODE_EMAIL);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case RQ_EXTERNAL_EMAIL:
                // Both results must be granted, read first and then write, in the order they were
                // requested; if items are not ready yet the grant starts nothing.
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //generate cut map pdf after permissions were granted
                    if (mItems != null) {
                        generateCutMapPdf(mItems, MODE_EMAIL);
                    }
                } else {
                    Toast.makeText(this, R.string.no_permission_granted, Toast.LENGTH_LONG).show();
                }
                return;
            case RQ_EXTERNAL_VIEW_PDF:
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //generate cut map pdf after permissions were granted
                    if (mItems != null) {
                        generateCutMapPdf(mItems, MODE_VIEW);
                    }
                } else {
                    Toast.makeText(this, R.string.no_permission_granted, Toast.LENGTH_LONG).show();
                }
                return;
            default:
                // Nothing
        }
    }


    @Override
    public void onMapsGenerated(List<CutMapDataItem> cutMapDataItems) {
        // Cleared before the finishing check, so a late result still marks the task as done even
        // when it is dropped.
        mDataItemsGeneratorTask = null;

        if (isFinishing()) {
            return;
        }

        mItems = cutMapDataItems;
        findViewByIdCast(R.id.progressBar).setVisibility(View.GONE);

        // Reuses a fragment already in the container, such as one restored after recreation,
        // rather than adding a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        CutMapPreviewFragment cutMapPreviewFragment;
        if (fragment instanceof CutMapPreviewFragment) {
            cutMapPreviewFragment = (CutMapPreviewFragment) fragment;
        } else {
            cutMapPreviewFragment = CutMapPreviewFragment.newInstance();
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, cutMapPreviewFragment).commit();
        }

        // Each result gets a new presenter, and both sides are linked before start runs.
        CutMapPreviewPresenter cutMapPreviewPresenter = new CutMapPreviewPresenter(cutMapDataItems, new StringProvider(this));
        linkComponents(cutMapPreviewPresenter, cutMapPreviewFragment);
        cutMapPreviewPresenter.start();

        invalidateOptionsMenu();
    }

    @Override
    public void onPdfGenerated(String filePath) {
        // Cleared first so the menu loses its progress view and a new PDF can be started.
        mPdfGeneratorTask = null;

        if (isFinishing()) {
            return;
        }

        // Any mode other than email opens the PDF viewer; no path means the PDF was not made.
        if (filePath == null) {
            DialogUtil.showErrorDialog(this, R.string.creationOfPdfWasNotSuccessful);
        } else if (MODE_EMAIL.equals(mPdfGenerationMode)) {
            // Opens an email with an empty recipient, the subject from resources, an empty body
            // and the PDF attached.
            IntentHelper.sendEmail(this, new String[]{""}, getString(R.string.cut_map_subject), "",
                                   new File(filePath));
        } else {
            IntentHelper.viewPDF(this, filePath);
        }

        invalidateOptionsMenu();
    }

    private void handleStoragePermission(int requestCode, String action) {
        // Goes on only when both read and write storage are already granted; otherwise both are
        // requested and the flow resumes in onRequestPermissionsResult with the same request code.
        if (ContextCompat.checkSelfPermission(this,
                                              Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat
                .checkSelfPermission(this,
                                     Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (mItems != null) {
                generateCutMapPdf(mItems, action);
            }
        } else {

            ActivityCompat.requestPermissions(this,
                                              new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                                      Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                              requestCode);
        }
    }

    private void generateCutMapPdf(List<CutMapDataItem> items, String mode) {
        // A request made while a PDF is running is ignored, so the mode of the running task is
        // never overwritten.
        if (mPdfGeneratorTask == null) {
            mPdfGenerationMode = mode;

            String fileName = getFileName();

            mPdfGeneratorTask = new PdfGeneratorTask(fileName, this);
            mPdfGeneratorTask.execute(items);
            invalidateOptionsMenu();
        }
    }

    private void linkComponents(CutMapPreviewContract.Presenter presenter, CutMapPreviewContract.View view) {
        presenter.setView(view);
        view.setPresenter(presenter);
    }

    @NonNull
    private String getFileName() {
        // The project name is put into the file name resource, and it is empty when the project is
        // unknown.
        return getString(R.string.cut_map_pdf_name, getProjectName());
    }

    @NonNull
    private String getProjectName() {
        long projectId = extractProjectId();

        // A value of -1 means the intent carried no project extra.
        if (projectId != -1) {
            Project project = mProjectProxy.getProject(projectId);
            if (project != null) {
                return project.getName();
            }
        }

        return "";
    }

    private long extractProjectId() {
        return getIntent().getLongExtra(Launcher.Extra.PROJECT.name(), -1);
    }

    private float extractCutSpacing() {
        // Defaults to zero spacing when the extra is missing.
        return getIntent().getFloatExtra(Launcher.Extra.CUT_SPACING.name(), 0);
    }

    @NonNull
    private List<WindowGroup> extractGroups() {
        // Reads the intent again on each call, which onResume relies on to restart generation with
        // the same groups.
        return getIntent().getParcelableArrayListExtra(Launcher.Extra.WINDOW_GROUPS.name());
    }

    @NonNull
    private List<FilmDetails> extractFilmDetailsList() {
        return getIntent().getParcelableArrayListExtra(Launcher.Extra.FILM_DETAILS_LIST.name());
    }

}
