/*
 * Collects cut-map options for one project and then opens the cut-map preview. The project id
 * comes from the intent. The project's rooms with windows are loaded into a drag-and-drop list,
 * where the adapter keeps a header with the cut spacing and the window groups. Confirming first
 * checks the cut-spacing text, then counts windows whose smaller side plus spacing on both sides
 * exceeds the chosen film's width. Only when both checks pass are the spacing, groups and film
 * details sent to CutMapPreviewActivity. The drag listeners limit moves to the adapter's draggable
 * range and re-enable the add-group button once a drag ends successfully.
 */
package com.belririx.solargard.ui.feature.cutmap.options;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.cutmap.WindowData;
import com.belririx.solargard.domain.cutmap.WindowGroup;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.mvp.StringProvider;
import com.belririx.solargard.ui.activity.BaseActivity;
import com.belririx.solargard.ui.feature.cutmap.preview.CutMapPreviewActivity;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.woxthebox.draglistview.DragListView;
import com.woxthebox.draglistview.swipe.ListSwipeHelper;
import com.woxthebox.draglistview.swipe.ListSwipeItem;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CutMapOptionsActivity extends BaseActivity implements CutMapOptionsAdapter.ActionListener {
    /**
     * Intent extra key holding the project id as a long.
     */
    private static final String ARG_PROJECT_ID = "project.id";

    private final ProjectProxy mProjectProxy;
    private final ProductProxy mProductProxy;

    private DragListView mListViewWindowGroups;

    private CutMapOptionsAdapter mCutMapOptionsAdapter;

    public static void startActivity(Context mContext, long projectId)
    {
        Intent intent = new Intent(mContext, CutMapOptionsActivity.class);

        intent.putExtra(ARG_PROJECT_ID, projectId);

        mContext.startActivity(intent);
    }

    /**
     * The proxies are taken from the shared Model by string key, so they are available before
     * onCreate runs.
     */
    public CutMapOptionsActivity() {
       mProjectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");
       mProductProxy = (ProductProxy) Model.INSTANCE.getProxy("product.proxy");
    }

    /**
     * Returning false stops the list from scrolling on its own to bring a focused child, such as
     * the cut-spacing field, into view.
     */
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cut_map_options);

        // The layout manager and drag callbacks are attached before the adapter, so the first bind
        // already uses them. Horizontal dragging is turned off, so items move only between rows.
        mListViewWindowGroups = (DragListView) findViewById(R.id.list_window_groups);
        mListViewWindowGroups.setLayoutManager(linearLayoutManager);
        mListViewWindowGroups.setCanDragHorizontally(false);
        mListViewWindowGroups.setDragListCallback(mItemDragCallbackListener);
        mListViewWindowGroups.setDragListListener(mItemDragListener);
        enableScrollbar();

        // The adapter reports user actions back through this activity as its ActionListener and is
        // filled with every room that has windows in this project.
        StringProvider mStringProvider = new StringProvider(this);
        mCutMapOptionsAdapter = new CutMapOptionsAdapter(this, mStringProvider);
        List<Room> mRoomsForCutMap = mProjectProxy.getAllRoomsWithWindowsByProjectId(getProjectId());
        mCutMapOptionsAdapter.setNewContent(mRoomsForCutMap);
        mListViewWindowGroups.setAdapter(mCutMapOptionsAdapter, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cut_options_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other menu item goes to the default handling; only the confirm item runs the checks
        // below.
        if (item.getItemId() != R.id.menu_cut_options_confirm) {
            return super.onOptionsItemSelected(item);
        }

        // The spacing is checked as text first. If it parses, the error names the limit it broke,
        // using the display values 2.0 or 0.5 in the current units. If it does not parse, a
        // generic "enter cut spacing" message is shown instead.
        String cutSpacingString = mCutMapOptionsAdapter.getHeaderData().getCutSpacingString();

        if (!Utils.isCutSpacingValueValid(cutSpacingString)) {
            String message = "";
            try {
                float cutSpacing = Float.parseFloat(cutSpacingString);
                if (Utils.isCutSpacingTooBig(cutSpacing)) {
                    message = getString(R.string.cut_spacing_error_message_format,
                            getString(R.string.cut_spacing_too_big_error),
                            Utils.getInchMmValueString(2.0f),
                            getMeasurementUnitStringShort());

                } else if (Utils.isCutSpacingTooSmall(cutSpacing)) {
                    message = getString(R.string.cut_spacing_error_message_format,
                            getString(R.string.cut_spacing_too_small_error),
                            Utils.getInchMmValueString(0.5f),
                            getMeasurementUnitStringShort());
                }
            } catch (NumberFormatException e) {
                message = getString(R.string.enter_cut_spacing_error);
            }

            new AlertDialog.Builder(this)
                    .setTitle(R.string.error)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            // The numeric spacing, the window groups and the film widths are read from the adapter
            // only after the text is valid.
            float cutSpacing = mCutMapOptionsAdapter.getCutSpacingValue();
            ArrayList<WindowGroup> windowGroups = mCutMapOptionsAdapter.getWindowGroupList();
            ArrayList<FilmDetails> filmsDetails = mCutMapOptionsAdapter.getFilmWidthList();

            int amountOfWindowsTooBigForFilm = getAmountOfTooLargeWindows(cutSpacing,
                                                                            windowGroups,
                                                                            filmsDetails);
            // Any oversized window blocks the preview, and the dialog shows how many windows
            // failed.
            if (amountOfWindowsTooBigForFilm > 0) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.error)
                        .setMessage(getString(R.string.some_windows_exceed_film_width,
                                amountOfWindowsTooBigForFilm))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            } else {
                CutMapPreviewActivity.startActivity(this,
                        cutSpacing,
                        windowGroups,
                        filmsDetails,
                        getProjectId());
            }
        }

        // Returning true marks the confirm item as handled, whatever the validation result.
        return true;
    }

    private String getMeasurementUnitStringShort() {
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH)
            return getString(R.string.measure_inch_short);
        else
            return getString(R.string.mm);
    }

    /**
     * Returns -1 when there are no extras or no project id key.
     */
    private long getProjectId(){
        Bundle data = getIntent().getExtras();

        return data != null ? data.getLong(ARG_PROJECT_ID, -1L) : -1L;
    }

    @Override
    public void onCutSpacingTextChanged(EnhancedEditText editText, CharSequence sequence) {
        editText.setIsValueValid(Utils.isCutSpacingValueValid(sequence.toString()));
        mCutMapOptionsAdapter.setCutSpacingString(sequence.toString());
    }

    @Override
    public void onAddGroupClicked() {
        // After the new group is added, the list scrolls to the last adapter position, where that
        // group ends up. The add button stays disabled until a drag ends that the adapter accepts.
        mCutMapOptionsAdapter.addNewGroup();

        RecyclerView scrollList = mListViewWindowGroups.getRecyclerView();
        scrollList.smoothScrollToPosition(mCutMapOptionsAdapter.getItemCount() - 1);

        mCutMapOptionsAdapter.setIsAddGroupButtonEnabled(false);
    }

    /**
     * Turns on the vertical scrollbar and sets its size from a dimension resource. It then uses
     * reflection to swap in a custom thumb drawable: it reads View's private mScrollCache, then
     * that object's scrollBar field, and calls setVerticalThumbDrawable on it. If any of these
     * steps throws, the stack trace is printed and the default thumb stays.
     */
    private void enableScrollbar() {
        RecyclerView recyclerView =  mListViewWindowGroups.getRecyclerView();

        recyclerView.setVerticalScrollBarEnabled(true);

        recyclerView.setScrollBarSize(getResources().getDimensionPixelSize(R.dimen.size_scrollbar));

        try {
            Field mScrollCache = View.class.getDeclaredField("mScrollCache");
            mScrollCache.setAccessible(true);
            Object scrollabilityCache = mScrollCache.get(recyclerView);

            Field scrollBarField = scrollabilityCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollabilityCache);

            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(scrollBar, getResources().getDrawable(R.drawable.scrollbar_light));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Window sizes are stored in inches. They are used as they are in inch mode; otherwise they
     * are converted to millimetres and rounded. Each window is compared with every FilmDetails
     * entry whose film id matches its film's server id, and it is counted once for each matching
     * entry that is too narrow. For example, in inch mode, a 60 by 36 window with a cut spacing of
     * 1 needs 36 + 2 = 38. If the film width converts to 36.00, then 38 > 36 and the window is
     * counted.
     */
    private int getAmountOfTooLargeWindows(final float cutSpacing,
                                            final ArrayList<WindowGroup> windowGroups,
                                            final ArrayList<FilmDetails> filmsDetails) {
        int amountOfTooLargeWindows = 0;

        for (WindowGroup group : windowGroups) {
            for (WindowData groupItem : group.getWindowDataList()) {
                Window window = mProjectProxy.getWindow(groupItem.getWindowId());

                float windowWidth;
                float windowHeight;
                if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
                    windowWidth = window.getWidth();
                    windowHeight = window.getHeight();
                } else {
                    windowWidth = Math.round(Settings.convertInchToMm(window.getWidth()));
                    windowHeight = Math.round(Settings.convertInchToMm(window.getHeight()));
                }

                Film film = mProductProxy.getFilm(window.getFilmId());

                for (FilmDetails filmDetails : filmsDetails) {
                    if (filmDetails.getFilmId() == film.getServerId()) {
                        if (Math.min(windowWidth, windowHeight) + (2 * cutSpacing) >
                                convertMmToMeasurementUnit(filmDetails.getWidth())) {
                            ++amountOfTooLargeWindows;
                        }
                    }
                }
            }
        }

        return amountOfTooLargeWindows;
    }

    /**
     * In inch mode, the result is rounded to two decimals; for example, 36.004 becomes 36.0. In
     * millimetre mode, the value is rounded to a whole number.
     */
    private static float convertMmToMeasurementUnit(float value) {
        if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
            return Math.round(Settings.convertMmToInch(value) * 100) / 100f;
        } else {
            return Math.round(value);
        }
    }

    private DragListView.DragListListener mItemDragListener = new DragListView.DragListListener() {

        // This field holds the group item id captured when the drag starts, so the adapter can
        // compare it with the drop position when the drag ends.
        long oldGroupItemId;

        @Override
        public void onItemDragStarted(int position) {
            oldGroupItemId = mCutMapOptionsAdapter.onItemDragStarted(position);
        }

        @Override
        public void onItemDragging(int itemPosition, float x, float y) {
        }

        @Override
        public void onItemDragEnded(int fromPosition, int toPosition) {
            // The adapter returns true when the drop is accepted, and only then is the add-group
            // button enabled again.
            if (mCutMapOptionsAdapter.onItemDragEnded(toPosition, oldGroupItemId)) {
                mCutMapOptionsAdapter.setIsAddGroupButtonEnabled(true);
            }
        }
    };

    /**
     * Dragging and dropping are both limited to the adapter's inclusive range of draggable
     * positions, which keeps fixed rows outside that range in place.
     */
    private DragListView.DragListCallbackAdapter mItemDragCallbackListener =
            new DragListView.DragListCallbackAdapter() {
                @Override
                public boolean canDragItemAtPosition(int dragPosition) {
                    return dragPosition >= mCutMapOptionsAdapter.getFirstDraggableItemPosition()
                            && dragPosition <= mCutMapOptionsAdapter.getLastDraggableItemPosition();
                }

                @Override
                public boolean canDropItemAtPosition(int dropPosition) {
                    return dropPosition >= mCutMapOptionsAdapter.getFirstDraggableItemPosition()
                            && dropPosition <= mCutMapOptionsAdapter.getLastDraggableItemPosition();
                }
            };

    private ListSwipeHelper.OnSwipeListenerAdapter mItemSwipeListener =
            new ListSwipeHelper.OnSwipeListenerAdapter() {
                @Override
                public void onItemSwipeEnded(ListSwipeItem item, ListSwipeItem.SwipeDirection swipedDirection) {
                    if ((swipedDirection == ListSwipeItem.SwipeDirection.LEFT
                            || swipedDirection == ListSwipeItem.SwipeDirection.RIGHT)
                            && mCutMapOptionsAdapter.removePlaceholderGroup()){
                        mListViewWindowGroups.setCanNotDragBelowBottomItem(false);
                    }
                }
            };
}
