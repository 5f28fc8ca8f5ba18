/*
 * Upgrades table_project to schema 26 by adding two double columns and filling them from the
 * existing integer discount and tax percents. migrate runs select, generateUuids and save in that
 * order over every project row, where generateUuids only copies the int percents into the float
 * fields. It then seeds the float tax setting from the integer one.
 */
package com.belririx.solargard.domain.migration.migration_26;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import com.belririx.solargard.domain.Settings;

import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

public class MigrationSchemeV26 {
    private SQLiteDatabase db;

    public MigrationSchemeV26(@NonNull SQLiteDatabase db) {
        Assert.assertNotNull("SQLiteDatabase can not be null!", db);
        this.db = db;
    }

    /**
     * synchronized locks this instance, so two calls on the same object cannot interleave;
     * separate instances are not serialized against each other.
     */
    public synchronized void migrate() {
        // No DEFAULT is given, so existing rows hold NULL in both new columns until saveProjects
        // writes them.
        db.execSQL("ALTER TABLE table_project ADD discount_percent_double double");
        db.execSQL("ALTER TABLE table_project ADD tax_percent_double double");

        List<MigrationProject26> projectList = selectProjects();
        projectList = generateUuids(projectList);
        saveProjects(projectList);
        // Copies the stored integer tax percent into its float setting, matching the per-project
        // conversion above.
        Settings.setTaxPercentFloat(Settings.getTaxPercent());

    }

    @NonNull
    private List<MigrationProject26> selectProjects() {
        List<MigrationProject26> projectList = new LinkedList<>();
        Cursor cursor = db.query("table_project", null, null, null, null, null, null);
        boolean next = cursor.moveToFirst();
        while (next) {
            MigrationProject26 project = new MigrationProject26();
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
    private List<MigrationProject26> generateUuids(@NonNull List<MigrationProject26> projectList) {
        for (MigrationProject26 project : projectList) {
            // Widening an int to a float is exact for percent-sized values; for example, 12
            // becomes 12.0.
            project.setDiscountPercentFloat(project.getDiscountPercent());
            project.setTaxPercentFloat(project.getTaxPercent());
        }
        return projectList;
    }

    private void saveProjects(@NonNull List<MigrationProject26> projectList) {
        for (MigrationProject26 project : projectList) {
            db.update("table_project", project.getContentValues(), "_id = ?",
                    new String[] {String.valueOf(project.getId())});
        }
    }

}
