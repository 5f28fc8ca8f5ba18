/*
 * Upgrades the database to schema 24 and then backfills data through the one SQLiteDatabase given
 * to the constructor. migrate first adds sync and state columns. It then runs select, generate and
 * save for table_project, table_room and table_window in turn: it reads every _id in ascending
 * order, gets a date for each from a fresh DateAddedGenerator keyed by that id, and writes
 * date_added back row by row. Finally it marks three settings as opened and, if a company logo is
 * set, stores a rotated, resized copy of it.
 */
package com.belririx.solargard.domain.migration.migration_24;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.utils.DateAddedGenerator;
import com.belririx.solargard.utils.FileUtil;
import com.belririx.solargard.utils.PhotoHandler;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

public class MigrationSchemeV24 {
    private SQLiteDatabase db;

    public MigrationSchemeV24(@NonNull SQLiteDatabase db) {
        // Fails at construction with a message, rather than letting the first execSQL in migrate
        // throw a NullPointerException.
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.db = db;
    }

    public void migrate() {
        // SQLite gives existing rows the DEFAULT value of an added column. Every existing row
        // therefore reads server_id 0, and each existing project reads is_created 1 with
        // is_updated, is_deleted and should_delete at 0.
        db.execSQL("ALTER TABLE table_project ADD server_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE table_room ADD server_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE table_window ADD server_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE table_project ADD is_created INTEGER DEFAULT 1");
        db.execSQL("ALTER TABLE table_project ADD is_updated INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE table_project ADD is_deleted INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE table_project ADD should_delete INTEGER DEFAULT 0");

        // Each table is handed its own new DateAddedGenerator instance instead of one instance
        // shared across the three passes.
        List<MigrationProject> projectList = selectProjects();
        projectList = generateDateAdded(new DateAddedGenerator(), projectList);
        saveProjects(projectList);

        List<MigrationRoom> roomList = selectRooms();
        roomList = generateDateAddedRooms(new DateAddedGenerator(), roomList);
        saveRooms(roomList);

        List<MigrationWindow> windowList = selectWindows();
        windowList = generateDateAddedWindows(new DateAddedGenerator(), windowList);
        saveWindows(windowList);

        Settings.setBaseSettingOpened(true);
        Settings.setDealerSettingOpened(true);
        Settings.setPricingSettingOpened(true);
        // The logo step runs last. If any bitmap step below yields null, migrate returns having
        // skipped only the logo copy, while the column changes, date backfill and settings flags
        // are already applied.
        String fileName = Settings.getCompanyLogoImage();

        // save a rotated, resized copy of the company logo
        if (Settings.getCompanyLogoImage() != null && !Settings.getCompanyLogoImage().isEmpty()) {
            Bitmap bitmap = FileUtil.readFromExternalStorage(fileName);
            if (bitmap == null) {
                return;
            }
            bitmap = FileUtil.getRotatedBitmap(fileName, bitmap);
            if (bitmap == null) {
                return;
            }
            bitmap = PhotoHandler.resizeIfNeeded(bitmap);
            if (bitmap == null) {
                return;
            }
            // Only the bitmap is passed, so PhotoHandler chooses where the scaled copy is written.
            PhotoHandler.saveScaledBitmap(bitmap);
        }
    }

    @NonNull
    private List<MigrationProject> selectProjects() {
        List<MigrationProject> projectList = new LinkedList<>();
        // Passing null for the columns selects every column, although initialize reads only _id.
        // Ascending order means the generator is later called in _id order.
        Cursor cursor = db.query("table_project", null, null, null, null, null, "_id ASC");
        // On an empty table moveToFirst returns false, so an empty list is returned and the
        // generate and save steps do nothing.
        boolean next = cursor.moveToFirst();
        while (next) {
            MigrationProject project = new MigrationProject();
            project.initialize(cursor);
            projectList.add(project);
            next = cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return projectList;
    }

    @NonNull
    private List<MigrationProject> generateDateAdded(@NonNull DateAddedGenerator generator,
                                                     @NonNull List<MigrationProject> projectList) {
        for (MigrationProject project : projectList) {
            // Each project's date comes from generate called with that project's own _id, in the
            // list's ascending-id order.
            project.setDateAdded(generator.generate(project.getId()));
        }
        return projectList;
    }

    private void saveProjects(@NonNull List<MigrationProject> projectList) {
        for (MigrationProject project : projectList) {
            // Issues one UPDATE per project, matched by _id passed as a bound string argument,
            // setting date_added and rewriting _id to the same number. A row that no longer exists
            // simply matches nothing.
            db.update("table_project", project.getContentValues(), "_id = ?",
                    new String[] {String.valueOf(project.getId())});
        }
    }

    @NonNull
    private List<MigrationRoom> selectRooms() {
        List<MigrationRoom> roomList = new LinkedList<>();
        // Same pattern as selectProjects: every table_room row in ascending _id order, with only
        // _id read.
        Cursor cursor = db.query("table_room", null, null, null, null, null, "_id ASC");
        boolean next = cursor.moveToFirst();
        while (next) {
            MigrationRoom room = new MigrationRoom();
            room.initialize(cursor);
            roomList.add(room);
            next = cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return roomList;
    }

    @NonNull
    private List<MigrationRoom> generateDateAddedRooms(@NonNull DateAddedGenerator generator,
                                                       @NonNull List<MigrationRoom> roomList) {
        for (MigrationRoom room : roomList) {
            // Rooms are dated from their own _id, independently of the project pass and with a
            // separate generator.
            room.setDateAdded(generator.generate(room.getId()));
        }
        return roomList;
    }

    private void saveRooms(@NonNull List<MigrationRoom> roomList) {
        for (MigrationRoom room : roomList) {
            // Updates rooms one at a time, matched by _id.
            db.update("table_room", room.getContentValues(), "_id = ?",
                    new String[] {String.valueOf(room.getId())});
        }
    }

    @NonNull
    private List<MigrationWindow> selectWindows() {
        List<MigrationWindow> windowList = new LinkedList<>();
        // Reads every table_window row in ascending _id order, keeping only the id.
        Cursor cursor = db.query("table_window", null, null, null, null, null, "_id ASC");
        boolean next = cursor.moveToFirst();
        while (next) {
            MigrationWindow window = new MigrationWindow();
            window.initialize(cursor);
            windowList.add(window);
            next = cursor.moveToNext();
        }
        if (cursor != null) {
            cursor.close();
        }
        return windowList;
    }

    @NonNull
    private List<MigrationWindow> generateDateAddedWindows(@NonNull DateAddedGenerator generator,
                                                           @NonNull List<MigrationWindow> windowList) {
        for (MigrationWindow window : windowList) {
            // Windows are dated from their own _id, with the generator created for this pass.
            window.setDateAdded(generator.generate(window.getId()));
        }
        return windowList;
    }

    private void saveWindows(@NonNull List<MigrationWindow> windowList) {
        for (MigrationWindow window : windowList) {
            // Issues one UPDATE per window, matched by _id, which writes date_added.
            db.update("table_window", window.getContentValues(), "_id = ?",
                    new String[] {String.valueOf(window.getId())});
        }
    }
}
