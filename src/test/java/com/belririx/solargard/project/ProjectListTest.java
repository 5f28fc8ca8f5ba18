/*
 * Drives the main screen's project list under Robolectric. It seeds three projects through
 * Estimates with their added dates set apart, starts MainActivity and reads the row titles off the
 * RecyclerView. Then it filters with the search field, duplicates and deletes through a row's
 * long-press popup and confirm dialog, and opens rows by click. Along the way it checks the stored
 * data, the started SyncService and the started editor intent. The helpers choose, titles and row
 * share one rule: row lays the list out first, so each adapter position has a bound view holder.
 */
package com.belririx.solargard.project;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.service.SyncService;
import com.belririx.solargard.ui.activity.NewProjectActivity;
import com.belririx.solargard.ui.activity.main.MainActivity;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The project list of the main screen: newest first, search, duplicate, delete, open. */
@RunWith(RobolectricTestRunner.class)
public class ProjectListTest {

    @Test
    public void listsNewestFirstSearchesDuplicatesDeletesAndOpens() throws Exception {
        Estimates.dealer();
        Film film = Estimates.films().get(0);
        Project older = Estimates.project("Alpha Office", 1, film, 20, 30, 1);
        // Moved back 100 so it sorts below Beta House, which keeps its creation time; the change
        // only counts once updateProject stores it.
        older.setDateAdded(older.getDateAdded() - 100);
        Estimates.projects().updateProject(older);
        Estimates.project("Beta House", 1, film, 20, 30, 1);
        Project european = Estimates.project("Gamma Euro", 17, film, 20, 30, 1);
        // Set 100 below Alpha Office, so the expected order is Beta House, Alpha Office, Gamma
        // Euro.
        european.setDateAdded(older.getDateAdded() - 100);
        Estimates.projects().updateProject(european);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.listProjects);
        assertEquals(List.of("Beta House", "Alpha Office", "Gamma Euro"), titles(list));

        shadowOf(main).clickMenuItem(R.id.menu_search);
        // The text field is taken as the search view's first child.
        EditText query = (EditText) ((ViewGroup) main.findViewById(R.id.searchView)).getChildAt(0);
        // The lower-case query still finds "Alpha Office", so the filter ignores case.
        query.setText("alpha");
        assertEquals(List.of("Alpha Office"), titles(list));
        // All rows must be back, because the next step picks position 0, which is Beta House.
        query.setText("");

        // a copy (same date) with its room and window, then the original deleted
        choose(list, 0, R.id.menu_duplicate);
        // The copy is named after its source with "(1)" appended.
        Project copy = Estimates.projects().getAllByNameFromEnd("Beta House(1)").get(0);
        assertEquals(1, Estimates.projects().getAllRoomsWithWindowsByProjectId(copy.getId()).get(0).getWindows().size());
        assertEquals(4, titles(list).size());
        // The original's position is looked up by title rather than assumed.
        choose(list, titles(list).indexOf("Beta House"), R.id.menu_delete);
        // After the delete, the copy is at the top, ahead of the older projects.
        assertEquals(List.of("Beta House(1)", "Alpha Office", "Gamma Euro"), titles(list));
        // A delete is expected to start SyncService.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());

        // Drops earlier started activities, so the null check below sees only what the click
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(list, 2).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // Gamma Euro, made with 17 rather than 1, shows this message instead of opening.
        assertEquals(main.getString(R.string.youCantEditThisProject), Host.dialogMessage());

        row(list, 1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewProjectActivity.class.getName(), open.getComponent().getClassName());
        assertEquals((long) older.getId(), open.getLongExtra(NewProjectActivity.PARAM_PROJECT_ID, -1));
        // Opening a project also leaves it as the cached project.
        assertEquals("Alpha Office", Estimates.projects().getCached().getName());
    }

    /** Long-presses the row, picks the item of its popup menu and confirms. */
    private static void choose(RecyclerView list, int position, int item) {
        // The adapter builds its popupMenu on long-press, so the reflective read below needs this
        // call first.
        row(list, position).performLongClick();
        PopupMenu popup = ReflectionHelpers.getField(list.getAdapter(), "popupMenu");
        popup.getMenu().performIdentifierAction(item, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.settle();
    }

    /**
     * Collects the title of every adapter position, not only the rows visible at the moment.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    private static View row(RecyclerView list, int position) {
        // Measure and layout bind the rows. The 5000 px height keeps every row of this test laid
        // out; for a position with no holder, findViewHolderForAdapterPosition gives null and the
        // next call throws.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
