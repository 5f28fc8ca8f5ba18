/*
 * Opens the digital tool box from the drawer as a signed-in dealer of region 1 and drives it by
 * visible text. The helpers search the library's current child screen for a shown label, climb to
 * its RecyclerView row or clickable ancestor, and settle the looper after each click. Downloads
 * finish asynchronously, so the tests poll with settleUntil, either for the saved file under
 * filesDir/library/files or for a dialog. The tests cover download, open and delete; filtering by
 * type, downloaded tab and search; and cancelled or refused downloads.
 */
package com.belririx.solargard.library;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belririx.solargard.Host;
import com.belririx.solargard.domain.DownloadedFileProxy;
import com.belririx.solargard.domain.vo.DocumentType;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.activity.main.DrawerItemKeys;
import com.belririx.solargard.ui.library.LibraryFragment;
import com.google.android.material.tabs.TabLayout;
import com.sg.R78A.SolarGardSolutions.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The digital tool box: a signed-in dealer of region 1 opens the library from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * The document is saved under the app's files directory as library/files followed by its name
     * and a .jpg extension.
     */
    @Test
    public void downloadOpenAndDeleteADocumentOfAFamily() throws Exception {
        Activity main = Host.openDrawerItem(1, DrawerItemKeys.ITEM_ID_DIGITAL_TOOL_BOX);
        // Tapping a category replaces the child screen, so content is looked up again after every
        // step.
        click(label(content(main), "Solar Control"));
        assertNotNull(label(content(main), "Solar Control Brochure"));
        // label only returns shown views, so null here means the Europe brochure is not listed for
        // region 1.
        assertNull(label(content(main), "Solar Control Brochure Europe"));

        // The row's action button starts the download.
        row(content(main), "Neutral 35 Installation").findViewById(R.id.btnAction).performClick();
        File file = new File(main.getFilesDir(), "library/files/Neutral 35 Installation.jpg");
        // The download runs off the test thread, so the looper is settled until the file exists.
        // Its size is then compared with the server stub's source file.
        Host.settleUntil(file::exists);
        assertEquals(new File("stubs/server/documents/neutral-35-installation.jpg").length(), file.length());

        // Earlier starts are cleared, so the next started activity read is the one the row tap
        // causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        row(content(main), "Neutral 35 Installation").performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // The file name's spaces appear percent-encoded in the URI.
        assertTrue(view.getData().toString().endsWith("/Neutral%2035%20Installation.jpg"));

        // A long click opens the row's popup menu. Delete removes the file and re-enables the
        // row's download button.
        row(content(main), "Neutral 35 Installation").performLongClick();
        clickPopupItem("Delete");
        Host.settle();
        assertFalse(file.exists());
        assertTrue(row(content(main), "Neutral 35 Installation").findViewById(R.id.btnAction).isEnabled());
    }

    /**
     * The spinner is set by DocumentType ordinal, so its entries must follow the enum's order.
     */
    @Test
    public void categoriesAndDocumentsFilteredByTypeDownloadedAndName() throws Exception {
        Activity main = Host.openDrawerItem(1, DrawerItemKeys.ITEM_ID_DIGITAL_TOOL_BOX);
        Spinner type = main.findViewById(R.id.spinnerDocumentType);
        type.setSelection(DocumentType.PDF.ordinal());
        Host.settle();
        assertNotNull(label(content(main), "Safety and Security"));
        assertNull(label(content(main), "Frost"));
        type.setSelection(DocumentType.JPG.ordinal());
        Host.settle();
        assertNull(label(content(main), "Safety and Security"));
        click(label(content(main), "Frost"));
        row(content(main), "White Frost Sample").findViewById(R.id.btnAction).performClick();
        Host.settleUntil(new File(main.getFilesDir(), "library/files/White Frost Sample.jpg")::exists);
        // View less goes back from the documents list to the categories.
        click(main.findViewById(R.id.btnViewLess));

        type.setSelection(DocumentType.ALL.ordinal());
        ((TabLayout) main.findViewById(R.id.downloadedTabs)).getTabAt(1).select();
        // The second tab limits the list to downloaded documents: only Frost has one, so Solar
        // Control drops out.
        Host.settle();
        assertNotNull(label(content(main), "Frost"));
        assertNull(label(content(main), "Solar Control"));

        shadowOf(main).clickMenuItem(R.id.menu_search);
        Host.settle();
        // Before any query is typed, the search lists four documents.
        assertEquals(4, ((RecyclerView) content(main).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ((EditText) ((ViewGroup) main.findViewById(R.id.searchView)).getChildAt(0)).setText("sample");
        // After typing "sample", only documents whose names match stay listed.
        Host.settle();
        assertNotNull(label(content(main), "White Frost Sample"));
        assertNull(label(content(main), "Neutral 35 Installation"));
        ((EditText) ((ViewGroup) main.findViewById(R.id.searchView)).getChildAt(0)).setText("");
        ((TabLayout) main.findViewById(R.id.typeTabs)).getTabAt(DocumentType.PDF.ordinal()).select();
        // The query is cleared and the type tab set, again by ordinal, so only the PDF filter
        // applies.
        Host.settle();
        assertNotNull(label(content(main), "Safety Film Data Sheet"));
        assertNull(label(content(main), "White Frost Sample"));
    }

    /**
     * Cancelling a download must leave the document as new, with no file and an enabled download
     * button.
     */
    @Test
    public void cancelledAndTooLargeDownloadsLeaveTheDocumentNew() throws Exception {
        Activity main = Host.openDrawerItem(1, DrawerItemKeys.ITEM_ID_DIGITAL_TOOL_BOX);
        click(label(content(main), "Frost"));
        row(content(main), "White Frost Sample").findViewById(R.id.btnAction).performClick();
        RecyclerView list = content(main).findViewById(R.id.recyclerView);
        // Measuring and laying out the list with its current size makes it bind its rows now, so
        // the row read next shows the downloading state.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View downloading = row(content(main), "White Frost Sample");
        // While the download runs, the row has no R.id.space view; a second tap on the action
        // button cancels it.
        assertNull(downloading.findViewById(R.id.space));
        downloading.findViewById(R.id.btnAction).performClick();
        Host.settle();
        assertNotNull(row(content(main), "White Frost Sample").findViewById(R.id.space));
        assertTrue(row(content(main), "White Frost Sample").findViewById(R.id.btnAction).isEnabled());
        assertFalse(new File(main.getFilesDir(), "library/files/White Frost Sample.jpg").exists());

        // a full device
        Model.INSTANCE.registerProxy(new DownloadedFileProxy(main.getApplicationContext()) {
            @Override
            public long getAvailableStorageSpace() {
                // Reporting only 100 bytes free makes the next download attempt end in the "Not
                // enough space" dialog.
                return 100;
            }
        });
        // The test backs out to the categories and opens Frost again before retrying the download.
        click(main.findViewById(R.id.btnViewLess));
        click(label(content(main), "Frost"));
        row(content(main), "White Frost Sample").findViewById(R.id.btnAction).performClick();
        // The dialog appears asynchronously, so the looper is settled until one exists.
        Host.settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(label(dialog.getWindow().getDecorView(), "Not enough space"));
        assertTrue(row(content(main), "White Frost Sample").findViewById(R.id.btnAction).isEnabled());
        assertFalse(new File(main.getFilesDir(), "library/files/White Frost Sample.jpg").exists());
    }

    // Helpers

    /** The library's current child screen (categories or documents). */
    public static View content(Activity main) {
        // Finds the library by its tag, then the child fragment in fragmentContainer, which is
        // either the categories screen or a documents screen.
        Fragment library = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(LibraryFragment.TAG);
        return library.getChildFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string and which is shown. isShown also requires every ancestor to be visible.
     * contentEquals compares styled text by its characters. Returns null when nothing matches.
     */
    public static TextView label(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = label(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row showing this document name. */
    public static View row(View root, String name) {
        // The label must be shown inside a RecyclerView. The loop climbs until the parent is the
        // list, which makes the returned view the whole row.
        View view = label(root, name);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Climbs to the nearest clickable ancestor, so tapping a label reaches the view that holds the
     * click handler.
     */
    public static void click(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        Host.settle();
    }

    /**
     * Settles first so the popup has been shown. Its content is either the ListView itself or a
     * wrapper whose first child is the list. Items are MenuItems compared by title, and each
     * matching index is clicked with a null view.
     */
    public static void clickPopupItem(String title) {
        Host.settle();
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView() instanceof ListView ? (ListView) popup.getContentView()
                : (ListView) ((ViewGroup) popup.getContentView()).getChildAt(0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()))) {
                list.performItemClick(null, i, i);
            }
        }
    }
}
