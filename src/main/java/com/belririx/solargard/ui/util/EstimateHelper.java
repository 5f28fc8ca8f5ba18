/*
 * Checks whether a project is ready for a cut map or an estimate, and builds the estimate PDF on a
 * background task. Each check method shows an error dialog when its rule fails, and the checks are
 * chained with && so later checks run only when earlier ones pass. handleGenerateEstimate runs
 * getGeneratedPath off the main thread, which validates the cached project and records any failure
 * in the static exceptionType. onPostExecute then passes the path to handleTaskResult, which
 * either shows the matching error or opens or emails the PDF and marks the project archival.
 * Because exceptionType is static, every run of the task shares one error slot.
 */
package com.belririx.solargard.ui.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.pdf.PDFGenerator;
import com.belririx.solargard.domain.spec.ProjectSpec;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.ProposalFormat;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.ui.activity.DealerInfoActivity;
import com.belririx.solargard.utils.DialogUtil;
import com.belririx.solargard.utils.IntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EstimateHelper {

    /**
     * Values for theMode in handleGenerateEstimate; any other value makes a successful run do
     * nothing with the PDF.
     */
    public static final int OPEN_PDF_VIEWER = 1;
    public static final int SEND_TO_EMAIL = 2;

    /**
     * Error codes that getGeneratedPath stores in exceptionType and that handleTaskResult maps to
     * dialog messages.
     */
    private static final int INCORECT_REGION_ID = 101;
    private static final int NULL_PROJECT_EXCEPTION = 102;
    private static final int EMPTY_EMAIL_EXCEPTION = 103;
    private static final int DELETED_FILM_EXCEPTION = 105;
    // Error code set by the background task; reset to -1 once the result is handled
    private static int exceptionType = -1;

    /**
     * Returns false when the stored dealer info is not full and offers to open DealerInfoActivity;
     * that activity starts only if the user taps the positive button.
     */
    private static boolean checkForDealerInformation(final Activity activity) {
        if (!Settings.getDealerInfo().isFull()) {
            final Intent intent = new Intent(activity, DealerInfoActivity.class);
            DialogUtil.showMissingDealerInfoDialog(activity, R.string.missing_dealer_info_generate_project_estimate,
                    new DialogUtil.OnPositiveButtonClicked() {
                        @Override
                        public void onPositiveClicked() {
                            activity.startActivity(intent);
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * Passes only when every window in the cached project has a film id above zero; a null cached
     * project fails with the missing-room message.
     */
    private static boolean checkForEachWindowHasFilm(Activity activity, ProjectProxy projectProxy) {
        if (projectProxy.getCached() == null) {
            DialogUtil.showErrorDialog(activity, R.string.room_is_missing);
            return false;
        }
        List<Room> rooms = projectProxy.getCached().getRooms();
        boolean isValid = true;
        for (Room room : rooms) {
            for (Window window : room.getWindows()) {
                if (window.getFilmId() <= 0) {
                    isValid = false;
                    break;
                }
            }
        }
        if (!isValid) {
            DialogUtil.showErrorDialog(activity, R.string.some_window_are_missing_film);
        }
        return isValid;
    }

    /**
     * Collects the distinct film ids used by windows, asks productProxy which of them are valid
     * films, then compares how many valid films have details with how many are valid; any
     * shortfall fails the check.
     */
    private static boolean checkForEachFilmHasFilmDetails(Activity activity, ProjectProxy projectProxy, ProductProxy productProxy) {
        if (projectProxy.getCached() == null) {
            DialogUtil.showErrorDialog(activity, R.string.room_is_missing);
            return false;
        }
        List<Room> rooms = projectProxy.getCached().getRooms();
        List<Long> filmsIds = new ArrayList<>();
        for (Room room : rooms) {
            for (Window window : room.getWindows()) {
                // contains keeps the id list free of duplicates, so a film used on several windows
                // is looked up once.
                if (!filmsIds.contains(window.getFilmId())) {
                    filmsIds.add(window.getFilmId());
                }
            }
        }
        List<Film> filmsByIds = productProxy.getValidFilmsByIds(filmsIds);
        // The list is reused to hold the server ids of the valid films, because
        // getValidFilmsWithDetails is queried with those ids.
        filmsIds.clear();
        for (Film film : filmsByIds) {
            filmsIds.add(film.getServerId());
        }
        int validFilmsWithDetails = productProxy.getValidFilmsWithDetails(filmsIds).size();
        // Example: windows use films 3, 3 and 7, both are valid, but only 7 has details; 1 does
        // not equal 2, so the check fails.
        boolean isValid = validFilmsWithDetails == filmsByIds.size();
        if (!isValid) {
            DialogUtil.showErrorDialog(activity, R.string.some_films_are_missing_details);
        }
        return isValid;
    }

    /**
     * Fails when any window has a width, height or quantity of zero or below. It reads the cached
     * project without a null test; in isCutMapAllowed it runs only after checks that return false
     * for a null cached project.
     */
    private static boolean checkForEachWindowHasWidthHeightQuantity(Activity activity, ProjectProxy projectProxy) {
        List<Room> rooms = projectProxy.getCached().getRooms();
        boolean isValid = true;
        for (Room room : rooms) {
            for (Window window : room.getWindows()) {
                if (window.getWidth() <= 0 || window.getHeight() <= 0 || window.getQuantity() <= 0) {
                    isValid = false;
                    break;
                }
            }
        }
        if (!isValid) {
            DialogUtil.showErrorDialog(activity, R.string.some_window_are_missing_width_height_quantity);
        }
        return isValid;
    }

    /**
     * Passes as soon as one room has at least one window; a project with no rooms, or with only
     * empty rooms, fails.
     */
    private static boolean checkForProjectHasWindows(Activity activity, ProjectProxy projectProxy) {
        List<Room> rooms = projectProxy.getCached().getRooms();
        for (Room room : rooms) {
            if (room.getWindows().size() > 0) {
                return true;
            }
        }
        DialogUtil.showErrorDialog(activity, R.string.project_has_no_windows);
        return false;
    }

    /**
     * Only projects whose region id equals the app's current region pass.
     */
    private static boolean checkForBusinessRegion(Activity activity, ProjectProxy projectProxy) {
        Project project = projectProxy.getCached();
        if (project.getRegionId() == Settings.getCurrentRegion()) {
            return true;
        }
        DialogUtil.showErrorDialog(activity, R.string.youCantGenerateCutMapForThisProject);
        return false;
    }

    /**
     * Order matters here: the checks that test for a null cached project come before those that
     * read it directly, and the dialog shown is for the first rule broken.
     */
    public static boolean isCutMapAllowed(Activity activity, ProjectProxy projectProxy, ProductProxy productProxy) {
        return checkForDealerInformation(activity)
                && checkForEachFilmHasFilmDetails(activity, projectProxy, productProxy)
                && checkForEachWindowHasFilm(activity, projectProxy)
                && checkForEachWindowHasWidthHeightQuantity(activity, projectProxy)
                && checkForProjectHasWindows(activity, projectProxy)
                && checkForBusinessRegion(activity, projectProxy);
    }

    /**
     * Estimates need only dealer info and a film on every window here; the region is checked later
     * in getGeneratedPath.
     */
    public static boolean isGenerateEstimateAllowed(Activity activity, ProjectProxy projectProxy) {
        return checkForDealerInformation(activity)
                && checkForEachWindowHasFilm(activity, projectProxy);
    }

    /**
     * Starts the task at once and returns it. When email is not null, it is written onto the
     * cached project before validation.
     */
    public static AsyncTask<Void, Void, String> handleGenerateEstimate(final Activity activity, final String email, final ProjectProxy projectProxy, final int theMode, final long projectId) {
        return new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Runs off the main thread and returns null when a validation exception is caught.
                return getGeneratedPath(projectProxy, email);
            }

            @Override
            protected void onPostExecute(String generatedPdfPath) {
                // Runs on the main thread, so dialogs and intents can be started from here.
                handleTaskResult(activity, theMode, generatedPdfPath, projectId, projectProxy);
            }
        }.execute();
    }

    private static void handleTaskResult(Activity activity, int theMode, String pathToPdf, long projectId, ProjectProxy projectProxy) {
        // Shows nothing if the activity is closing; the error is still cleared for the next run.
        if (activity != null && activity.isFinishing()) {
            exceptionType = -1;
            return;
        }
        // An error recorded in the background takes precedence over the PDF path, even when a PDF
        // was produced.
        if (exceptionType != -1) {
            switch (exceptionType) {
                case INCORECT_REGION_ID:
                    DialogUtil.showErrorDialog(activity, R.string.youCantGenerateEstimateForThisProject);
                    break;
                case NULL_PROJECT_EXCEPTION:
                    DialogUtil.showErrorDialog(activity, R.string.somethingWentWrong);
                    break;
                case EMPTY_EMAIL_EXCEPTION:
                    DialogUtil.showErrorDialog(activity, R.string.youMustEnterAnEmail);
                    break;
                case DELETED_FILM_EXCEPTION:
                    DialogUtil.showErrorDialog(activity, R.string.projectContainsUnavailableFilm);
                    break;
                default:
                    break;
            }
        } else {
            switch (theMode) {
                case OPEN_PDF_VIEWER:
                    showPdfView(activity, pathToPdf, projectId, projectProxy);
                    break;
                case SEND_TO_EMAIL:
                    sendPdfToEmail(activity, pathToPdf, projectId, projectProxy);
                    break;
                default:
                    break;
            }
        }
        // Cleared after every handled result so the next run does not see a stale error.
        exceptionType = -1;
    }

    /**
     * A null path means no file came back from generation. Otherwise the project is marked
     * archival both on the cached object and through ProjectUtils before the viewer opens.
     */
    private static void showPdfView(Activity activity, String pdfPath, long id, ProjectProxy projectProxy) {
        if (pdfPath != null) {
            Project project = projectProxy.getCached();
            project.setIsArchival(true);
            ProjectUtils.makeProjectArchival(id);
            IntentHelper.viewPDF(activity, pdfPath);
        } else {
            DialogUtil.showErrorDialog(activity, R.string.creationOfPdfWasNotSuccessful);
        }
    }

    /**
     * Uses the email stored on the cached project, which getGeneratedPath may have just set, and
     * passes Estimate.pdf, Settings.ESTIMATE_BODY and the file to IntentHelper.sendEmail.
     */
    private static void sendPdfToEmail(Activity activity, String pdfPath, long id, ProjectProxy projectProxy) {
        Project project = projectProxy.getCached();
        String email = project.getEmail();
        if (pdfPath != null) {
            String emailTo[] = {email};
            File filePath = new File(pdfPath);
            project.setIsArchival(true);
            ProjectUtils.makeProjectArchival(id);
            IntentHelper.sendEmail(activity, emailTo, "Estimate.pdf", Settings.ESTIMATE_BODY, filePath);
        } else {
            DialogUtil.showErrorDialog(activity, R.string.creationOfPdfWasNotSuccessful);
        }
    }

    /**
     * Validates in two stages. The first confirms the project exists and compares its region; the
     * second checks the email and the films, then generates the PDF.
     */
    private static String getGeneratedPath(ProjectProxy projectProxy, String email) {
        Project project = projectProxy.getCached();
        if (email != null && project != null) {
            project.setEmail(email);
        }
        try {
            ProjectSpec.validate(project);
            // A region mismatch does not throw, so the PDF below is still generated, and
            // handleTaskResult later shows the region error instead of it.
            if (project.getRegionId() != Settings.getCurrentRegion()) {
                exceptionType = INCORECT_REGION_ID;
            }
        } catch (ProjectSpec.NullProjectException e) {
            exceptionType = NULL_PROJECT_EXCEPTION;
        }
        // Each validation exception sets its own code and skips generation, so the method returns
        // null; a code set here replaces any code set above.
        try {
            ProjectSpec.validateEmail(project);
            ProjectSpec.validateFilms(project);
            return generateEstimate(projectProxy);
        } catch (ProjectSpec.NullProjectException e) {
            exceptionType = NULL_PROJECT_EXCEPTION;
        } catch (ProjectSpec.EmptyEmailException e) {
            exceptionType = EMPTY_EMAIL_EXCEPTION;
        } catch (ProjectSpec.DeletedFilmException e) {
            exceptionType = DELETED_FILM_EXCEPTION;
        }
        return null;
    }

    /**
     * Builds the PDF from the cached project and from the dealer info, other pricing and proposal
     * format currently held in Settings, and returns whatever generatePDF returns.
     */
    private static String generateEstimate(ProjectProxy projectProxy) {
        Project project = projectProxy.getCached();

        DealerInfo dealerInfo = Settings.getDealerInfo();
        OtherPricing otherPricing = Settings.getOtherPricing();
        ProposalFormat proposalFormat = Settings.getProposal();

        PDFGenerator result = new PDFGenerator(
                project, dealerInfo, otherPricing, proposalFormat
        );
        return result.generatePDF();
    }

}
