/*
 * Records downloaded library files in their own table, using the standard _id mapping from
 * AbstractEntityDAO. getDownloadedFilesIds skips object mapping and reads only the _id column
 * through a raw cursor, opening and closing the facade itself. It is synchronized, so calls on one
 * instance run one at a time.
 */
package com.belririx.solargard.domain.dao;

import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.DownloadedLibraryFile;

import java.util.ArrayList;
import java.util.List;

public class DownloadedLibraryFileDao extends AbstractEntityDAO<DownloadedLibraryFile, Long> {

    public static final String TABLE_NAME = "table_downloaded_library_file";
    private final static String SEARCH_CONDITION = "_id = ?";


    @Override
    protected String[] getSearchConditionArguments(Long modelObjectIdentifier) {
        // The id fills the "?" in SEARCH_CONDITION as decimal text; a null id would throw.
        return new String[] {modelObjectIdentifier.toString()};
    }

    @Override
    protected DownloadedLibraryFile newInstance() {
        DownloadedLibraryFile file = new DownloadedLibraryFile();
        return file;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getSearchCondition() {
        return SEARCH_CONDITION;
    }

    public synchronized List<Long> getDownloadedFilesIds() {
        List<Long> filesIds = new ArrayList<>();

        ILAPIDBFacade facade = getFacade();
        // open is called before the try, so if it throws, the finally block and its close never
        // run.
        facade.open();
        try {
            String query = "SELECT " + "_id" + " FROM " + TABLE_NAME;
            Cursor cursor = facade.query(query, null);
            // The column position is looked up once, before the loop, and then reused for every
            // row.
            int idIndex = cursor.getColumnIndex("_id");

            // moveToFirst returns false on an empty table, so the method returns an empty list
            // rather than null.
            if (cursor.moveToFirst()) {
                do {
                    long fileId = cursor.getLong(idIndex);
                    filesIds.add(fileId);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } finally {
            // Runs even if the query or the row reading throws, so the facade is always closed
            // once it has been opened.
            facade.close();
        }

        return filesIds;
    }
}
