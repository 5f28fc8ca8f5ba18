/*
 * Exercises project editing through the real screens under Robolectric. The first test fills in a
 * new project, adds a room and a window through their own screens, confirms the warning before
 * choosing a film for all windows, saves, and then checks the stored values and the queued sync.
 * The second stores a project while millimetres are set, edits its window with an invalid and then
 * a valid quantity, and deletes it. Robolectric does not start sub-activities by itself, so each
 * screen is built from the intent the previous one started and results are passed back by hand.
 */
package com.belririx.solargard.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmFamilyPair;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.ui.activity.NewProjectActivity;
import com.belririx.solargard.ui.activity.NewRoomActivity;
import com.belririx.solargard.ui.activity.NewWindowActivity;
import com.belririx.solargard.ui.util.ProjectUtils;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new project with customer fields, discount and tax, a room with a window, film for all
 * windows; saved and synced. A window edited in millimetres, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectEditTest {

    @Test
    public void createsProjectWithRoomAndWindowSavesAndSyncs() throws Exception {
        Estimates.dealer();
        // The nanoTime suffix keeps the name unique, so the name lookup after saving finds this
        // project first.
        String name = "Harbor View " + System.nanoTime();

        NewProjectActivity project = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
        type(project, R.id.editProjectName, name);
        type(project, R.id.editName, "Pat Doe");
        type(project, R.id.editCity, "Portland");
        type(project, R.id.editPhoneNumber, "5551234567");
        // The charge entered here is stored as scaffolding and checked as 50 below.
        type(project, R.id.editCharge, "50");
        ((Switch) project.findViewById(R.id.switchDiscount)).setChecked(false);
        type(project, R.id.editDiscount, "25");
        type(project, R.id.editTax, "8");
        Spinner filmType = project.findViewById(R.id.spinnerFilmType);
        // The window screen's default film must match this first selection.
        filmType.setSelection(0);

        // a room with one window, through the room and window screens
        project.findViewById(R.id.btnAddNewRoom).performClick();
        // The request intent is kept so the room screen's result can be passed back with it.
        Intent roomRequest = shadowOf(project).getNextStartedActivity();
        ActivityController<NewRoomActivity> roomScreen = Robolectric.buildActivity(NewRoomActivity.class, roomRequest).setup();
        NewRoomActivity room = roomScreen.get();
        type(room, R.id.editRoomName, "Lobby");
        room.findViewById(R.id.btnAddNewWindow).performClick();
        NewWindowActivity window = Robolectric.buildActivity(NewWindowActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        Film first = film((Spinner) window.findViewById(R.id.spinnerFilm));
        assertEquals(film(filmType).getId(), first.getId());
        type(window, R.id.txtEditWidth, "36");
        type(window, R.id.txtEditHeight, "48");
        type(window, R.id.txtEditQuantity, "2");
        shadowOf(window).clickMenuItem(R.id.menu_done);
        // The room screen is paused and resumed, as when coming back from the window screen,
        // before its list must hold one window.
        roomScreen.pause().resume();
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.list_windows)).getAdapter().getItemCount());
        shadowOf(room).clickMenuItem(R.id.menu_done);
        // The result is delivered by hand with no data; the room list must then hold one room.
        shadowOf(project).receiveResult(roomRequest, shadowOf(room).getResultCode(), null);
        assertEquals(1, ((RecyclerView) project.findViewById(R.id.list_rooms)).getAdapter().getItemCount());

        // film for all windows: touching the film list warns first, then the choice rewrites every window
        filmType.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the warning is confirmed, the second film is chosen and the looper idled so the
        // selection is handled.
        filmType.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Film forAll = film(filmType);
        // A different film proves the choice changed; every window must then carry it.
        assertNotEquals(first.getId(), forAll.getId());

        project.findViewById(R.id.btnSaveProjectEstimate).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(project).getResultCode());
        Project saved = Estimates.projects().getAllByNameFromEnd(name).get(0);
        assertEquals("Pat Doe", saved.getCustomerName());
        // Ten digits typed without punctuation are stored formatted.
        assertEquals("(555) 123-4567", saved.getPhoneNumber());
        assertEquals(50f, saved.getScafolding(), 0);
        assertEquals(25f, saved.getDiscountCurrency(), 0);
        assertEquals(0f, saved.getDiscountPercentFloat(), 0);
        assertEquals(8f, saved.getTaxPercentFloat(), 0);
        assertEquals((long) forAll.getId(), saved.getFilmId());
        Room lobby = Estimates.projects().getAllRoomsWithWindowsByProjectId(saved.getId()).get(0);
        assertEquals("Lobby", lobby.getName());
        Window pane = lobby.getWindows().get(0);
        assertEquals(36f, pane.getWidth(), 0.01);
        assertEquals(2f, pane.getQuantity(), 0);
        assertEquals((long) forAll.getId(), pane.getFilmId());

        // Saving queued a service in sync_projects mode; Host.runServices runs it so the project
        // gets a server id.
        assertEquals("sync_projects", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService().getStringExtra("sync_mode"));
        Host.runServices();
        // the server stored it and gave it its id
        assertTrue(Estimates.projects().getProject(saved.getId()).getServerId() > 0);
    }

    @Test
    public void editsWindowInMillimetresAndDeletesIt() throws Exception {
        Estimates.dealer();
        // Sizes are stored in inches and shown in millimetres: 36 in × 25.4 = 914.4, shown as
        // "914", and 48 in gives 1219.2, shown as "1219".
        Settings.setMeasurementUnits(MeasurementUnits.MM);
        Film neutral = Estimates.films().get(0);
        Project project = Estimates.project("Mill Street", 1, neutral, 36, 48, 1);
        Estimates.projects().initCache(project.getId());
        // The room is read from the cached project, which the window screen edits.
        Room room = Estimates.projects().getCached().getRooms().get(0);

        NewWindowActivity window = openWindow(project, room);
        assertEquals("914", text(window, R.id.txtEditWidth));
        assertEquals("1219", text(window, R.id.txtEditHeight));
        assertEquals("1", text(window, R.id.txtEditQuantity));

        Spinner films = window.findViewById(R.id.spinnerFilm);
        assertEquals(neutral.getId(), film(films).getId());
        films.setSelection(1);
        Film other = film(films);
        type(window, R.id.txtEditWidth, "1000");
        type(window, R.id.txtEditHeight, "508");
        // A quantity of 0 is rejected: the screen stays open and shows the fields error.
        type(window, R.id.txtEditQuantity, "0");
        for (int id : new int[]{R.id.switchLadderCharges, R.id.switchSealant, R.id.switchFilmRemoval, R.id.switchFrenchPanoPremium}) {
            ((Switch) window.findViewById(id)).setChecked(true);
        }
        shadowOf(window).clickMenuItem(R.id.menu_done);
        assertFalse(window.isFinishing());
        assertEquals(window.getString(R.string.someOfTheFieldAreNotFilledOrWrongFormat), Host.dialogMessage());
        type(window, R.id.txtEditQuantity, "3");
        shadowOf(window).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(window).getResultCode());

        Window saved = ProjectUtils.getWindowsByRoomId(Estimates.projects().getCached(), room.getId()).get(0);
        // Stored back in inches: 1000 mm ÷ 25.4 ≈ 39.37 in and 508 mm ÷ 25.4 = 20 in.
        assertEquals(1000 / 25.4, saved.getWidth(), 0.01);
        assertEquals(20, saved.getHeight(), 0.01);
        assertEquals(3f, saved.getQuantity(), 0);
        assertEquals((long) other.getId(), saved.getFilmId());
        assertTrue(saved.isLadder() && saved.isSealant() && saved.isFilmRemoval() && saved.isFrenchPane());

        // A new window screen on the same window; delete returns its own result code and removes
        // the window from the cached project.
        window = openWindow(project, room);
        shadowOf(window).clickMenuItem(R.id.menu_delete);
        assertEquals(NewWindowActivity.RESULT_CODE_DELETED, shadowOf(window).getResultCode());
        assertTrue(ProjectUtils.getWindowsByRoomId(Estimates.projects().getCached(), room.getId()).isEmpty());
    }

    /** Opens the room screen of the cached project and taps its first window. */
    private static NewWindowActivity openWindow(Project project, Room room) {
        Intent intent = new Intent()
                .putExtra(NewRoomActivity.PARAM_PROJECT_ID, (long) project.getId())
                .putExtra(NewRoomActivity.PARAM_ROOM_ID, (long) room.getId());
        NewRoomActivity roomScreen = Robolectric.buildActivity(NewRoomActivity.class, intent).setup().get();
        RecyclerView windows = roomScreen.findViewById(R.id.list_windows);
        // Forces a layout so position 0 has a view holder to click; without it the lookup returns
        // null.
        windows.layout(0, 0, 1000, 2000);
        windows.findViewHolderForAdapterPosition(0).itemView.performClick();
        return Robolectric.buildActivity(NewWindowActivity.class, shadowOf(roomScreen).getNextStartedActivity()).setup().get();
    }

    /** Types into the field, which takes the focus as when the user taps it. */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        // The shadow's current focus is set too, so getCurrentFocus on the activity returns this
        // field.
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Film film(Spinner films) {
        // The spinner items are FilmFamilyPair; the film is taken from the selected one.
        return ((FilmFamilyPair) films.getSelectedItem()).getFilm();
    }
}
