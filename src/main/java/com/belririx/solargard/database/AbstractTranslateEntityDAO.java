package com.belririx.solargard.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.domain.vo.TranslateObject;
import com.belririx.solargard.utils.L;

import org.json.JSONObject;

public abstract class AbstractTranslateEntityDAO<ClassToSave extends AbstractEntity<ClassId>,
        ClassId extends Object> extends AbstractEntityDAO<ClassToSave, ClassId> {

    /**
     * Rewrites each row's name column from its stored translation JSON, using the entry for
     * languageCode. Rows with a null translation keep their old name. The facade must already be
     * open.
     */
    public void updateNames(String languageCode) {
        ILAPIDBFacade databaseFacade = getFacade();
        Cursor cursor = databaseFacade.query("SELECT " +
                getObjectIdentifierColumn() + "," + getTranslateColumn() + " FROM " + getTableName(), null);
        for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndex(getObjectIdentifierColumn()));
            String translate = cursor.getString(cursor.getColumnIndex(getTranslateColumn()));
            if (translate != null) {
                JSONObject jsonObject = TranslateObject.createTranslateObject(translate);
                ContentValues contentValues = new ContentValues();
                // optString returns "" when languageCode is missing from the JSON, so the name
                // becomes empty.
                contentValues.put(getNameColumn(), jsonObject.optString(languageCode));
                // The id is inlined as a number, so no selection arguments are needed.
                String selection = getObjectIdentifierColumn() + " = " + id;
                databaseFacade.update(getTableName(), selection, null, contentValues);
            } else {
                L.d("Translate is null. Table name = " + getTableName() + ", id = " + id);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    protected abstract String getObjectIdentifierColumn();

    protected abstract String getTranslateColumn();

    protected abstract String getNameColumn();
}
