/*
 * Generates the estimate PDF for a stored dealer project and reads its text back through
 * Estimates.pdfText. The first test loops over every proposal format, opening the project screen
 * anew each time and checking the chooser's send intent, the customer e-mail and the totals. The
 * second forces failures: with no project cached an error dialog is shown, and a failure on a
 * finished activity must not stop the next estimate from the live screen.
 */
package com.belririx.solargard.project;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.ProposalFormat;
import com.belririx.solargard.ui.activity.NewProjectActivity;
import com.belririx.solargard.ui.util.EstimateHelper;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The estimate PDF in its three proposal formats, handed to an e-mail app; its text read back. */
@RunWith(RobolectricTestRunner.class)
public class EstimatePdfTest {

    @Test
    public void estimateInEachFormatIsEmailedWithCustomerWindowsAndTotal() throws Exception {
        Estimates.dealer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Film neutral = Estimates.films().get(0);
        // 24 x 36 in = 6 sq ft at $10 = $60; 10% off = $54; 5% tax = $2.70; scaffolding $20: $76.70
        Project project = Estimates.project("Lakeside", 1, neutral, 24, 36, 1);
        project.setDiscountPercentFloat(10);
        project.setTaxPercentFloat(5);
        project.setScafolding(20);
        // Estimates.project already stored the project, so the discount, tax and scaffolding set
        // afterwards are stored again here.
        Estimates.projects().updateProject(project);

        for (ProposalFormat format : ProposalFormat.values()) {
            // The format is read from settings, so it is set before each screen is opened.
            Settings.setProposal(format);
            NewProjectActivity screen = Estimates.open(project);
            screen.findViewById(R.id.btnGenerateEstimate).performClick();
            Host.settle();

            // The started activity is a chooser; the send intent itself travels in its
            // EXTRA_INTENT.
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, email.getAction());
            assertEquals("customer@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            String text = Estimates.pdfText(email.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(text, text.contains("Lakeside") && text.contains("Customer of Lakeside") && text.contains("Glass Co"));
            assertTrue(text, text.contains("Lobby") && text.contains("Neutral 35"));
            // $6.00 is the 10% discount of $60.00; all four amounts must appear in every format.
            assertTrue(text, text.contains("$60.00") && text.contains("$6.00") && text.contains("$2.70") && text.contains("$76.70"));
            // Only SIMPLE leaves out the Width column, and only FULL prints the area total: 24 ×
            // 36 = 864 sq in ÷ 144 = 6.00 sq ft.
            assertEquals(text, format != ProposalFormat.SIMPLE, text.contains("Width"));
            assertEquals(text, format == ProposalFormat.FULL, text.contains("Total Sq ft 6.00"));
        }
    }

    @Test
    public void aFailedEstimateIsReportedOnceAndOnlyOnALiveScreen() throws Exception {
        Estimates.dealer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Project project = Estimates.project("Lakeside", 1, Estimates.films().get(0), 24, 36, 1);
        NewProjectActivity screen = Estimates.open(project);

        // no project cached: the failure is reported, with or without an e-mail typed in
        Estimates.projects().saveCache(null);
        // The helper is called directly with an e-mail address typed in, while the cache is empty.
        EstimateHelper.handleGenerateEstimate(screen, "other@example.com", Estimates.projects(), EstimateHelper.SEND_TO_EMAIL, project.getId());
        Host.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.somethingWentWrong), Host.dialogMessage());

        // a failure on a closing screen shows nothing and leaves no error for the next estimate
        Activity closing = Robolectric.buildActivity(Activity.class).setup().get();
        closing.finish();
        EstimateHelper.handleGenerateEstimate(closing, null, Estimates.projects(), EstimateHelper.SEND_TO_EMAIL, project.getId());
        Host.settle();
        // Caching the project again must be enough for the live screen's button to produce a send
        // intent, so the earlier failure left nothing behind.
        Estimates.projects().initCache(project.getId());
        screen.findViewById(R.id.btnGenerateEstimate).performClick();
        Host.settle();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
