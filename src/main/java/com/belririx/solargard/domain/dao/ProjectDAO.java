/*
 * Stores Project rows in table_project through the inherited AbstractEntityDAO and adds
 * project-specific queries and updates. The two listing methods hide rows flagged should_delete or
 * is_deleted and return the newest first by date_added, one of them also filtering by a substring
 * of the name or customer name. Methods that open the facade close it again in a finally block, so
 * the connection is released on every exit. Other helpers update the copy count, match projects by
 * uuid, read a project's email and set the archival flag.
 */
package com.belririx.solargard.domain.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.Project;

import java.util.List;

/**
 * DAO for projects.
 */
public class ProjectDAO extends AbstractEntityDAO<Project, Long> {

    public static final String TABLE_NAME = "table_project";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected Project newInstance() {
        return new Project();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    public Project get(long id) {
        // Returns a freshly constructed Project, not null, when no row has this id.
        Project project = new Project();
        List<Project> list = getDataSafe(id);
        if (list.size() > 0) {
            project = list.get(0);
        }
        return project;
    }

    public synchronized List<Project> getAllByNameOrContactNameFromEnd(String regExp) {
        ILAPIDBFacade db = getFacade();
        try {
            db.open();
            String searchString = "(" + "name" + " LIKE ? or " + "customer_name" + " LIKE ?) and " + "should_delete" + "!=1 AND " + "is_deleted" + "!=1";
            // The search text is bound as a LIKE argument wrapped in %, so "ann" matches any name
            // or customer name containing it; % and _ inside the text act as LIKE wildcards.
            String pattern = "%" + regExp + "%";
            return getDataOrder(searchString, new String[]{pattern, pattern}, "date_added" + " DESC");
        } finally {
            db.close();
        }
    }

    public synchronized List<Project> getAllFromEnd() {
        ILAPIDBFacade db = getFacade();
        try {
            db.open();
            String searchString = "should_delete" + "!=1 AND " + "is_deleted" + "!=1";
            return getDataOrder(searchString, null, "date_added" + " DESC");
        } finally {
            db.close();
        }
    }

    public synchronized long updateData(long id, float copyCount) {

        ILAPIDBFacade facade = getFacade();
        facade.open();
        try {
            ContentValues cv = new ContentValues();
            // Only the copy_count column of the row with this id changes; the returned number is
            // whatever facade.update reports.
            cv.put("copy_count", copyCount);
            return facade
                    .update(getTableName(), getSearchCondition(), getSearchConditionArguments(id), cv);
        } finally {
            facade.close();
        }
    }

    public synchronized boolean containsUUID(String id){
        if (id == null || id.isEmpty()) return false;
        // Checks for a row with exactly this uuid; a null or empty id returns false without
        // touching the database.
        if(getFacade().containsRecord(getTableName(), "uuid = ?", new String[] {id}, new String[] {"uuid"})){
            return true;
        }
        return false;
    }

    public synchronized void updateByUuid(Project project) {
        // The pattern has only a leading %, so it matches stored uuids ending with the given one;
        // the stored uuid and id are then copied onto the passed project so updateData overwrites
        // that existing row. With no match, nothing is written.
        List<Project> list = getData("uuid" + " LIKE ?", new String[]{"%" + project.getUuid()});
        if(list.isEmpty()) return;
        if(list.get(0) == null) return;
        project.setUuid(list.get(0).getUuid());
        project.setId(list.get(0).getId());
        updateData(project);
    }

    @Override
    public synchronized int deleteAllSafe() {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            facade.beginTransactions();
            return super.deleteAll();
        } finally {
            facade.setTransactionSuccesfull();
            facade.endTransactions();
            facade.close();
        }
    }

    public void metgeOldData() {
        long defRegionId = Settings.getDefaultRegion();
        ContentValues values = new ContentValues();
        values.put("region_id", defRegionId);
        getFacade().update(TABLE_NAME, null, values);
    }

    public synchronized String getProjectEmail(long id) {
        ILAPIDBFacade facade = getFacade();
        try {
            facade.open();
            // The numeric id is written into the SQL text; when no row matches, an empty string is
            // returned instead of null.
            Cursor cursor = facade.query("SELECT " + "email" + " FROM " + getTableName() + " WHERE " + "_id" + " = " + id, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("email"));
                } else {
                    return "";
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } finally {
            facade.close();
        }
    }

    public void setProjectArchival(long projectId, boolean archival) {
        getDataBySqlQuerySafe("UPDATE " + ProjectDAO.TABLE_NAME + " SET " + "is_archival" + "=" + (archival ? 1 : 0) + " WHERE " + "_id" + "=" + projectId, null);
    }

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
