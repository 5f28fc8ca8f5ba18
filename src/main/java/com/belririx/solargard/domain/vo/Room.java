/*
 * Represents a room that belongs to a project and collects that room's windows in memory.
 * getContentValues writes the server id, name, date added and project id, and initialize reads
 * these back together with the local _id. Windows are never stored or loaded here and only arrive
 * through addWindow or setWindows. equals and hashCode both use project id, date added and name,
 * and compareTo orders rooms newest first by date added.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.belririx.solargard.database.AbstractEntity;

import java.util.ArrayList;
import java.util.List;

public class Room extends AbstractEntity<Long> implements Comparable<Room>{

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DATE_ADDED = "date_added";
    public static final String COLUMN_PROJECT_ID = "project_id";

    /**
     * Starts as an empty string, not null, so equals, hashCode and toString work on a room that
     * was never named.
     */
    private String name = "";

    private long serverId;
    private long projectId;
    /**
     * Stored in seconds when set by createTestRoom, since that divides the millisecond clock by
     * 1000.
     */
    private long dateAdded;

    private List<Window> windows = new ArrayList<>();

    /**
     * A new room has id 0 until initialize or setId gives it a stored id.
     */
    public Room() {
        id = 0L;
    }

    /**
     * Stamps the current time in whole seconds, so a clock reading of 12,345 ms gives a dateAdded
     * of 12.
     */
    public static Room createTestRoom(long projectId, String name){
        Room r = new Room();
        r.name = name;
        r.projectId = projectId;
        r.dateAdded = System.currentTimeMillis() / 1000;
        return r;
    }

    public static Room createTestRoom(long projectId){
        return createTestRoom(projectId, "Test Room");
    }


    @Override
    public ContentValues getContentValues() {
        final String name = getName();
        final long date = getDateAdded();
        final long projectId = getProjectId();

        // _id is left out, so this row never carries the local id. initialize reads _id back, and
        // it arrives only through setId.
        ContentValues cV = new ContentValues();
        cV.put(COLUMN_SERVER_ID, serverId);
        cV.put(COLUMN_NAME, name);
        cV.put(COLUMN_DATE_ADDED, date);
        cV.put(COLUMN_PROJECT_ID, projectId);

        return cV;
    }

    /**
     * Initialize this instance with data in the row pointed to by the passed in Cursor
     *
     * @param cursor
     */
    @Override
    public void initialize(Cursor cursor) {
        final int columnIndexID = cursor.getColumnIndex(COLUMN_ID);
        final int columnIndexServerID = cursor.getColumnIndex(COLUMN_SERVER_ID);
        final int columnIndexName = cursor.getColumnIndex(COLUMN_NAME);
        final int columnIndexDateAdded = cursor.getColumnIndex(COLUMN_DATE_ADDED);
        final int columnIndexProjectID = cursor.getColumnIndex(COLUMN_PROJECT_ID);

        final long idValue = cursor.getLong(columnIndexID);
        final long serverIdValue = cursor.getLong(columnIndexServerID);
        final String nameValue = cursor.getString(columnIndexName);
        final long dateAddedValue = cursor.getLong(columnIndexDateAdded);
        final long projectID = cursor.getLong(columnIndexProjectID);

        setId(idValue);
        setServerId(serverIdValue);
        setProjectId(projectID);
        setDateAdded(dateAddedValue);
        setName(nameValue);

    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void addWindow(Window window) {
        windows.add(window);
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Window> getWindows() {
        return windows;
    }

    public void setWindows(List<Window> windows) {
        this.windows = windows;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Room room = (Room) o;

        // The ids are not compared: two rooms with the same project, date and name are equal even
        // when stored under different ids.
        if (projectId != room.projectId) return false;
        if (dateAdded != room.dateAdded) return false;
        return name.equals(room.name);

    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low halves, then combines the same
        // three fields as equals with the usual factor 31, so equal rooms get equal hashes.
        int result = (int) (projectId ^ (projectId >>> 32));
        result = 31 * result + (int) (dateAdded ^ (dateAdded >>> 32));
        result = 31 * result + name.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // A null or empty name is shown as "Unnamed room".
        return name == null || "".equals(name) ? "Unnamed room" : name;
    }

    @Override
    public int compareTo(@NonNull Room another) {
        if(this.dateAdded > another.getDateAdded())
            return -1;
        else if(this.dateAdded < another.getDateAdded())
            return 1;
        else
            return 0;
    }
}
