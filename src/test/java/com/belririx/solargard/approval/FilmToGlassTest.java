/*
 * Drives the film-to-glass approval flow in Robolectric along two routes. One route goes from the
 * main screen's drawer through the disclaimer questions and a window type, then checks the family
 * spinner and each film's status row. The other hosts the window type grid directly, hands the
 * question screen's result back by hand, and opens the film series screen, including one with an
 * unknown window type. Both routes decline the disclaimer questions through answerNoDisclaimers,
 * which finds the DisclaimerFragment on whichever screen it is given. The test reads the chosen
 * film and window type back from the Model singleton's approval proxy or from the started intents.
 */
package com.belririx.solargard.approval;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.BaseApprovalProxy;
import com.belririx.solargard.domain.vo.Family;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.CustomerBuildingInfoActivity;
import com.belririx.solargard.ui.activity.FilmSeriesActivity;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.belririx.solargard.ui.fragment.DisclaimerFragment;
import com.belririx.solargard.ui.fragment.FilmToGlassMainFragment;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the screens on the JVM, so each click or dialog press is followed by a settle,
 * letting the main looper run what the click posted.
 */
@RunWith(RobolectricTestRunner.class)
public class FilmToGlassTest {

    /**
     * USA: drawer → disclaimer questions → "No" → window type → film-to-glass families → films with
     * their status for that window type; a film that needs approval opens the checklist.
     */
    @Test
    public void drawerDisclaimerWindowTypeFamilyFilmStatuses() throws Exception {
        // Region 1 is the region the test's Javadoc calls USA; the second test uses region 17 for
        // Europe.
        Host.signedInDealer(1);
        Activity main = Scene.openFilmToGlass();
        // The questions are answered before the spinner is touched, in the order the flow shows
        // its screens.
        answerNoDisclaimers(main);

        Spinner windowTypes = main.findViewById(R.id.spinWindowType);
        // Position 1, not 0; Scene.frame lets the spinner's selection callback run before the
        // selected view is read back.
        windowTypes.setSelection(1);
        Scene.frame();
        assertEquals("Single Pane Tinted", ((TextView) windowTypes.getSelectedView().findViewById(R.id.text)).getText().toString());

        Spinner families = main.findViewById(R.id.spinFilmSeries);
        List<String> familyNames = new ArrayList<>();
        // The items are Family objects read in adapter order, so the assertion below pins both the
        // names and their order.
        for (int i = 0; i < families.getCount(); i++) {
            familyNames.add(((Family) families.getItemAtPosition(i)).getName());
        }
        assertEquals("[Solar Control, Safety and Security]", familyNames.toString());

        ListView films = main.findViewById(R.id.listFilms);
        Adapter rows = films.getAdapter();
        List<String> shown = new ArrayList<>();
        View needsApproval = null;
        View approved = null;
        // Each row is built with getView and a null convertView, so a row exists even if the list
        // never laid it out. The status text decides which row is kept for the clicks. A third
        // status such as "Not approved" matches neither branch. With the expected list, approved
        // is row 0 and needsApproval is row 1.
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, films);
            String status = ((TextView) row.findViewById(R.id.txtFilmType)).getText().toString();
            shown.add(((TextView) row.findViewById(R.id.txtFilmName)).getText() + ": " + status);
            if (status.equals(main.getString(R.string.needsApproval))) {
                needsApproval = row;
            } else if (status.equals(main.getString(android.R.string.ok))) {
                approved = row;
            }
        }
        assertEquals("[Neutral 35: OK, Silver 20: Needs approval, Bronze 35: Not approved]", shown.toString());

        // Tapping the OK row starts nothing, so getNextStartedActivity returns null.
        films.performItemClick(approved, 0, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Position 1 matches Silver 20's index in the list read above.
        films.performItemClick(needsApproval, 1, 1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerBuildingInfoActivity.class.getName(), next.getComponent().getClassName());
        // The tap stores the chosen film and window type in the singleton's approval proxy, which
        // is where the checklist screen would find them.
        BaseApprovalProxy approval = Model.INSTANCE.getAppropriateApprovalProxy();
        assertEquals("Silver 20", approval.getFilm().getName());
        assertEquals("Single Pane Tinted", approval.getWindowType().getName());
    }

    /**
     * Nothing in the app opens these: in Europe a caller hosting FilmToGlassMainFragment taps a
     * window type in its grid, answers the questions (QuestionActivity), and the film series screen
     * opens and lists films with their statuses; an unknown window type is refused.
     */
    @Test
    public void windowTypeGridQuestionsThenFilmSeries() throws Exception {
        Host.signedInDealer(17);
        // The cast is needed because replaceFragment belongs to MainActivity.
        MainActivity main = (MainActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.replaceFragment(FilmToGlassMainFragment.newInstance(), FilmToGlassMainFragment.TAG);
        Scene.frame();
        GridView grid = main.findViewById(R.id.grid);
        // Child 1 of the four grid cells is the same window type the first test picks at spinner
        // position 1.
        assertEquals(4, grid.getChildCount());
        assertEquals("Single Pane Tinted", ((TextView) grid.getChildAt(1).findViewById(R.id.txtTitle)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.btnWindowType).performClick();

        // The grid button starts the question screen for a result. Robolectric only records that
        // request, so the test starts the recorded intent itself.
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        Activity questions = Host.start(ask.intent);
        answerNoDisclaimers(questions);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());
        // The result is delivered back to main by hand, which makes main go on and start the film
        // series screen.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null);
        Intent open = shadowOf(main).getNextStartedActivity();
        // Grid position 1 carries window type id 2. The -1 default makes a missing extra fail the
        // assertion.
        assertEquals(2L, open.getLongExtra(Launcher.Extra.WINDOW_TYPE.name(), -1));
        Activity series = Host.start(open);
        ListView films = series.findViewById(R.id.listFilms);
        View row = films.getAdapter().getView(0, null, films);
        assertEquals("Neutral 35", ((TextView) row.findViewById(R.id.txtFilmName)).getText().toString());
        assertEquals("OK", ((TextView) row.findViewById(R.id.txtFilmType)).getText().toString());

        // Id 99 is used as a window type that does not exist. The screen shows an error dialog,
        // and its positive button finishes the activity.
        Activity unknown = Host.start(new Intent(main, FilmSeriesActivity.class).putExtra(Launcher.Extra.WINDOW_TYPE.name(), 99L));
        assertEquals(unknown.getString(R.string.windowTypeDoesnotExist), Host.dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
        assertTrue(unknown.isFinishing());
    }

    /** Next under the questions, then "No" to "the film has no disclaimers?". */
    private static void answerNoDisclaimers(Activity screen) {
        ListView questions = null;
        for (Fragment shown : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (shown instanceof DisclaimerFragment) {
                questions = (ListView) shown.getView();
            }
        }
        // The Next button sits in the list's last item, so that item is built on its own and its
        // button is clicked.
        View footer = questions.getAdapter().getView(questions.getCount() - 1, null, questions);
        footer.findViewById(R.id.button_next).performClick();
        // The negative button is the "No" answer to the final question.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle();
    }
}
