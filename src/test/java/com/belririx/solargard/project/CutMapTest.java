/*
 * Runs the whole cut-map flow in one Robolectric test: a dealer project with two window sizes is
 * opened, its options are edited (spacing, film width, a new group with a window dragged into it),
 * and then the preview, diagram, e-mailed PDF and PDF viewer intent are each checked. Each screen
 * is built by hand from the intent the previous one started, so the steps must run in this order.
 * The helpers feed synthetic touches to the DragListView and advance the main looper 500 ms at a
 * time so layout finishes before rows are read. The tall screen qualifier matters because row()
 * only finds view holders for laid-out positions.
 */
package com.belririx.solargard.project;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.cutmap.CutMap;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.ui.Launcher;
import com.belririx.solargard.ui.activity.NewProjectActivity;
import com.belririx.solargard.ui.feature.cutmap.diagram.CutMapDiagramActivity;
import com.belririx.solargard.ui.feature.cutmap.options.CutMapOptionsActivity;
import com.belririx.solargard.ui.feature.cutmap.preview.CutMapPreviewActivity;
import com.belririx.solargard.ui.view.CutMapView;
import com.sg.R78A.SolarGardSolutions.R;
import com.woxthebox.draglistview.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cut map options (groups by drag and drop, film width, spacing) -> preview -> diagram -> PDF e-mailed and viewed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CutMapTest {

    @Test
    public void groupsWindowsPacksDrawsAndWritesPdf() throws Exception {
        // Storage permissions are granted before the PDF steps so writing and reading the file is
        // allowed.
        Estimates.dealer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Windows of 30 x 40 in (one) and 20 x 25 in (two) make the three pieces the preview later
        // counts.
        Project project = Estimates.project("Dockside", 1, Estimates.films().get(0), 30, 40, 1, 20, 25, 2);

        // the project screen saves and opens the options
        NewProjectActivity edit = Estimates.open(project);
        // Saving opens the options screen; it is built from the intent the project screen started.
        edit.findViewById(R.id.btnGenerateCutMap).performClick();
        CutMapOptionsActivity options = Robolectric.buildActivity(CutMapOptionsActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        DragListView list = options.findViewById(R.id.list_window_groups);
        RecyclerView rows = list.getRecyclerView();

        ((EditText) row(rows, 0).findViewById(R.id.edit_cut_spacing)).setText("1");
        ((Spinner) row(rows, 1).findViewById(R.id.drop_down_film_width)).setSelection(2);
        idle();
        // header, film, group 1, window 1, window 2, footer: add a group, drag window 2 into it
        row(rows, 5).findViewById(R.id.button_add_group).performClick();
        idle();
        // Adding a group grows the list from six rows to eight; dragging window 2 onto row 6
        // leaves seven.
        assertEquals(8, rows.getAdapter().getItemCount());
        drag(list, row(rows, 4).findViewById(R.id.button_drag), row(rows, 6));
        assertEquals(7, rows.getAdapter().getItemCount());

        shadowOf(options).clickMenuItem(R.id.menu_cut_options_confirm);
        Intent previewRequest = shadowOf(options).getNextStartedActivity();
        // The default 0 makes a missing spacing extra fail the assertion.
        assertEquals(1f, previewRequest.getFloatExtra(Launcher.Extra.CUT_SPACING.name(), 0), 0);
        List<WindowGroup> groups = previewRequest.getParcelableArrayListExtra(Launcher.Extra.WINDOW_GROUPS.name());
        assertEquals(2, groups.size()); // empty groups are dropped

        CutMapPreviewActivity preview = Robolectric.buildActivity(CutMapPreviewActivity.class, previewRequest).setup().get();
        Host.settle();
        RecyclerView items = preview.findViewById(R.id.recyclerView);
        View map = row(items, 0);
        assertEquals("Neutral 35", ((TextView) map.findViewById(R.id.txtFilmName)).getText().toString());
        // The preview's map must hold all three pieces on a strip 60 in high, matching the film
        // width chosen above.
        CutMap cutMap = ((CutMapView) map.findViewById(R.id.viewCutMap)).getCutMap();
        // three pieces on a 60 in film
        assertEquals(3, cutMap.getWindows().size());
        assertEquals(60f, cutMap.getHeight(), 0);
        List<String> labels = new ArrayList<>();
        // A Canvas subclass records every drawText call; an empty list or a "null" label means the
        // view drew pieces without names.
        map.findViewById(R.id.viewCutMap).draw(new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                labels.add(text);
            }
        });
        assertFalse(labels.toString(), labels.isEmpty() || labels.toString().contains("null"));

        // Tapping the map starts the diagram, which must show the same map width and a 60 in
        // height.
        map.findViewById(R.id.viewCutMap).performClick();
        CutMapDiagramActivity diagram = Robolectric.buildActivity(CutMapDiagramActivity.class,
                shadowOf(preview).getNextStartedActivity()).setup().get();
        assertEquals(cutMap.getWidth(), ((CutMapView) diagram.findViewById(R.id.cutMap)).getCutMap().getWidth(), 0);
        assertEquals("60 in", ((TextView) diagram.findViewById(R.id.txtHeight)).getText().toString());

        // The e-mail intent arrives wrapped in a chooser under EXTRA_INTENT; its attached PDF must
        // name the film and both groups.
        shadowOf(preview).clickMenuItem(R.id.menu_email);
        Host.settle();
        Intent email = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = Estimates.pdfText(email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(text, text.contains("Neutral 35") && text.contains("Group 1") && text.contains("Group 2"));

        // Generating the PDF starts a viewer for the file, typed application/pdf.
        shadowOf(preview).clickMenuItem(R.id.menu_generate_pdf);
        Host.settle();
        assertEquals("application/pdf", shadowOf(preview).getNextStartedActivity().getType());
    }

    /** Touches the drag handle, moves the finger to the middle of the target row and lifts it. */
    private static void drag(DragListView list, View handle, View target) {
        int[] origin = new int[2];
        int[] at = new int[2];
        list.getLocationInWindow(origin);
        handle.getLocationInWindow(at);
        // Coordinates are made relative to the list because touches are dispatched to the list
        // itself; x stays at the handle's centre for the whole drag.
        float x = at[0] - origin[0] + handle.getWidth() / 2f;
        float y = at[1] - origin[1] + handle.getHeight() / 2f;
        target.getLocationInWindow(at);
        float toY = at[1] - origin[1] + target.getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Ten MOVE steps with the looper idled between them, so moving from y = 100 to toY = 300
        // passes 120, 140 … 300 before the finger lifts at toY.
        for (int step = 1; step <= 10; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + (toY - y) * step / 10);
            idle();
        }
        touch(list, MotionEvent.ACTION_UP, x, toY);
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static View row(RecyclerView rows, int position) {
        // Idles first so pending layout runs; findViewHolderForAdapterPosition returns null for a
        // position not laid out, and .itemView would then throw.
        idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        // Runs the main-looper tasks due within the next 500 ms, covering posted layout and drag
        // animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
