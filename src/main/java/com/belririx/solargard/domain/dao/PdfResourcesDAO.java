/*
 * Maps PdfResource rows of table_pdf_resources onto the inherited translate-aware DAO, which takes
 * its table, key, name, identifier and translation column names from the overrides here. Besides
 * id lookups, it offers a lookup by the "key" column and a replacement of the whole table's
 * contents inside one transaction.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractTranslateEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.vo.PdfResource;

import java.util.List;

/**
 * DAO for pdf resources.
 */
public class PdfResourcesDAO extends AbstractTranslateEntityDAO<PdfResource, Long> {


    public static final String TABLE_NAME = "table_pdf_resources";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        if (id == null) {
            // A null id still yields one argument, "0", so the single placeholder in "_id = ?" is
            // bound instead of the call throwing.
            return new String[]{ "0" };
        }
        return new String[]{id.toString()};
    }

    @Override
    protected PdfResource newInstance() {
        return new PdfResource();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    public PdfResource getDataByKey(String key){
        if (key == null) return null;
        String query = "SELECT * FROM " + getTableName() + " WHERE " + "key" + " = ?";
        List<PdfResource> pdfResources = getDataBySqlQuerySafe(query, new String[]{key});
        // Only the first matching row is returned; no match gives null, as does a null key.
        return pdfResources.isEmpty() ? null : pdfResources.get(0);
    }

    public synchronized void deleteAndSaveData(List<PdfResource> langs) {
        ILAPIDBFacade facade = getFacade();
        facade.open();
        // deleteAll and saveData run inside one transaction, and setTransactionSuccesfull is
        // reached only if both return without throwing; otherwise the transaction is ended without
        // being marked successful.
        facade.beginTransactions();
        try {
            super.deleteAll();
            super.saveData(langs);
            facade.setTransactionSuccesfull();
        } finally {
            facade.endTransactions();
            facade.close();
        }
    }

    @Override
    protected String getDatabaseName() {
        return "solar_gard_db";
    }

    @Override
    protected String getNameColumn() {
        return "name";
    }

    @Override
    protected String getObjectIdentifierColumn() {
        return "_id";
    }

    @Override
    protected String getSearchCondition() {
        return "_id = ?";
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    @Override
    protected String getTranslateColumn() {
        return "translates";
    }
}
