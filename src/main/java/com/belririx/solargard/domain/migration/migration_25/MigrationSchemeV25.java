/*
 * Upgrades table_project to schema 25 by adding a uuid text column and giving every existing
 * project a value from UuidProvider. migrate reads all rows, calls provide once per project, and
 * writes each project back with an update keyed by _id.
 */
package com.belririx.solargard.domain.migration.migration_25;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.belririx.solargard.utils.UuidProvider;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

public class MigrationSchemeV25 {
    private SQLiteDatabase db;

    public MigrationSchemeV25(@NonNull SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.db = db;
    }

    public void migrate() {
        // No DEFAULT is given, so existing rows hold NULL in the new column until saveProjects
        // fills them.
        db.execSQL("ALTER TABLE table_project ADD uuid text");

        List<MigrationProject> projectList = selectProjects();
        projectList = generateUuids(projectList);
        saveProjects(projectList);
    }

    @NonNull
    private List<MigrationProject> selectProjects() {
        List<MigrationProject> projectList = new LinkedList<>();
        // No ordering is requested, so values are assigned in whatever order SQLite returns the
        // rows.
        Cursor cursor = db.query("table_project", null, null, null, null, null, null);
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
    private List<MigrationProject> generateUuids(@NonNull List<MigrationProject> projectList) {
        for (MigrationProject project : projectList) {
            project.setUuid(UuidProvider.provide());
        }
        return projectList;
    }

    private void saveProjects(@NonNull List<MigrationProject> projectList) {
        for (MigrationProject project : projectList) {
            // Issues one update per project, matched by its _id as a bound string argument.
            db.update("table_project", project.getContentValues(), "_id = ?",
                    new String[] {String.valueOf(project.getId())});
        }
    }

}
