package com.belririx.solargard.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;
import com.belririx.solargard.ui.adapter.BaseRvAdapter;
import com.belririx.solargard.ui.adapter.window.WindowsListEditAdapter;
import com.belririx.solargard.ui.util.ActivityUtils;
import com.belririx.solargard.ui.util.DoubleClickFilter;
import com.belririx.solargard.ui.util.ProjectUtils;
import com.belririx.solargard.ui.view.EnhancedEditText;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for adding or editing one room of the project held in projectProxy's cache: its name and
 * its windows. Changes go to the cache only; NewProjectActivity persists the project.
 */
public class NewRoomActivity extends BaseActivity implements View.OnClickListener,
        BaseRvAdapter.OnItemClickListener,
        BaseRvAdapter.OnItemOptionsClickListener {

    public static final int REQUEST_CODE = 942;
    public static final String PARAM_PROJECT_ID = "param.project.id";
    public static final String PARAM_ROOM_ID = "param.room.id";
    public static final String PARAM_DEFAULT_FILM_SERVER_ID = "param.default.film.server.id";

    private final ProjectProxy projectProxy = (ProjectProxy) Model.INSTANCE.getProxy("project.proxy");

    private EnhancedEditText mEditRoomName;
    private WindowsListEditAdapter mWindowsAdapter;

    /**
     * No room id is passed, so the room is added to the cached project on the first save.
     */
    public static void startActivityForResultNewRoom(Activity activity, long projectId, long defaultFilmServerId) {
        Intent intent = new Intent(activity, NewRoomActivity.class);
        intent.putExtra(PARAM_PROJECT_ID, projectId);
        intent.putExtra(PARAM_DEFAULT_FILM_SERVER_ID, defaultFilmServerId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void startActivityForResultExistingRoom(Activity activity, long projectId, long roomId, long defaultFilmServerId) {
        Intent intent = new Intent(activity, NewRoomActivity.class);
        intent.putExtra(PARAM_PROJECT_ID, projectId);
        intent.putExtra(PARAM_ROOM_ID, roomId);
        intent.putExtra(PARAM_DEFAULT_FILM_SERVER_ID, defaultFilmServerId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_new_room);
        setScreenTitle(R.string.newRoom);
        initView();
        fillView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // New windows are started without a result, so the list is reloaded from the cache whenever
        // the screen comes back.
        updateWindows();
    }

    private void initView() {
        mEditRoomName = findViewByIdCast(R.id.editRoomName);

        View btnAddNewWindow = findViewById(R.id.btnAddNewWindow);
        btnAddNewWindow.setOnClickListener(this);
        btnAddNewWindow.setOnTouchListener(new DoubleClickFilter());

        RecyclerView windowsRecyclerView = findViewByIdCast(R.id.list_windows);
        windowsRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.lightNavy).build());
        mWindowsAdapter = new WindowsListEditAdapter(new ArrayList<Window>(), this, this);
        windowsRecyclerView.setAdapter(mWindowsAdapter);
    }

    private void fillView() {
        long roomId = getRoomId();
        projectProxy.roomId = roomId;
        if (roomId == -1) return;

        setScreenTitle(R.string.editRoom);
        Room room = ProjectUtils.getRoomById(projectProxy.getCached(), roomId);
        if (room != null) {
            mEditRoomName.setText(room.getName());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_done:
                if (saveRoom()) {
                    setResult(RESULT_OK);
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A room already in the cache keeps the typed name and is reported, so the project screen
     * reloads its rooms. A new room that was never saved is dropped.
     */
    @Override
    public void onBackPressed() {
        if (getRoomId() != -1 && saveRoom()) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddNewWindow:
                // The room must be in the cache before a window can be attached to it.
                if (saveRoom()) {
                    NewWindowActivity.startActivityForResultNewWindow(this, getProjectId(), getRoomId(),
                            getDefaultFilmServerId());
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        NewWindowActivity.startActivityForResultExistingWindow(this, getProjectId(), getRoomId(),
                mWindowsAdapter.getWindowId(position));
    }

    @Override
    public boolean onItemOptionSelected(int position, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_delete:
                Project project = ProjectUtils.removeWindow(projectProxy.getCached(), mWindowsAdapter.getWindowId(position));
                projectProxy.saveCache(project);
                updateWindows();
                return true;
        }
        return false;
    }

    /**
     * Writes the name into the cached project. A new room is added first; like new windows, it gets
     * its id from the clock in milliseconds and its dateAdded in seconds.
     */
    private boolean saveRoom() {
        Project project = projectProxy.getCached();
        String name = mEditRoomName.getText().toString();
        long roomId = getRoomId();

        if (roomId == -1) {
            Room room = new Room();
            room.setId(System.currentTimeMillis());
            room.setProjectId(getProjectId());
            room.setDateAdded(System.currentTimeMillis() / 1000);
            room.setName(name);
            project = ProjectUtils.updatedRoom(project, room);
            roomId = room.getId();
            // From now on getRoomId returns the new id, so the room is not added twice.
            getIntent().putExtra(PARAM_ROOM_ID, roomId);
        } else {
            Room room = ProjectUtils.getRoomById(project, roomId);
            if (room == null) {
                showAlert(R.string.error, ActivityUtils.combineString(R.string.room,
                        R.string.idIsEmptyBadStateFor, R.string.viewRoomActivity));
                return false;
            }
            room.setName(name);
        }

        projectProxy.roomId = roomId;
        projectProxy.saveCache(project);
        return true;
    }

    private void updateWindows() {
        List<Window> windows = null;
        if (getRoomId() != -1) {
            windows = ProjectUtils.getWindowsByRoomId(projectProxy.getCached(), getRoomId());
        }
        mWindowsAdapter.setNewContent(windows != null ? windows : new ArrayList<Window>());
    }

    private long getProjectId() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getLong(PARAM_PROJECT_ID, -1) : -1;
    }

    /**
     * Returns -1 for a room that is not in the cache yet.
     */
    private long getRoomId() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getLong(PARAM_ROOM_ID, -1) : -1;
    }

    private long getDefaultFilmServerId() {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getLong(PARAM_DEFAULT_FILM_SERVER_ID, -1) : -1;
    }
}
