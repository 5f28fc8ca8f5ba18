/*
 * Reads and deletes per-project film prices in the archival price table, relying on
 * AbstractEntityDAO for row mapping through newInstance and for lookups by the _id key.
 * getFilmPriceSafe returns one film's price for a project. getOtherPricingSafe gathers extra
 * charges, stored under negative film ids, into an OtherPricing. removeAllProjectPricesSafe
 * deletes every row of a project. Project and film ids are written straight into the SQL text, and
 * reads go through getDataBySqlQuerySafe.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.ArchivalFilmPrice;
import com.belririx.solargard.domain.vo.OtherPricing;

import java.util.List;

public class ArchivalFilmPriceDAO extends AbstractEntityDAO<ArchivalFilmPrice, Long> {

    public static final String TABLE_NAME = "table_archival_film_price";
    /**
     * Its single placeholder is filled by getSearchConditionArguments with the id's decimal text.
     */
    private final static String SEARCH_CONDITION = "_id = ?";


    @Override
    protected String[] getSearchConditionArguments(Long modelObjectIdentifier) {
        // The identifier must be non-null, since toString is called on it; 42L becomes "42".
        return new String[] {modelObjectIdentifier.toString()};
    }

    @Override
    protected ArchivalFilmPrice newInstance() {
        ArchivalFilmPrice price = new ArchivalFilmPrice();
        return price;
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


    public float getFilmPriceSafe(long projectId, long filmId) {
        // For project 7 and film 12 this builds "... WHERE project_id=7 AND film_id=12".
        String query = "SELECT * FROM " + TABLE_NAME +  " WHERE " +
                "project_id" + "=" + projectId + " AND " +
                "film_id" + "=" + filmId;

        List<ArchivalFilmPrice> list = getDataBySqlQuerySafe(query, null);
        int size = list.size();
        float result = 0;
        // With no matching row the price is 0; with several rows only the first one returned is
        // used.
        if (size != 0) {
            result = list.get(0).getPrice();
        }
        return result;
    }

    /**
     * Retrieve other prices, like ladder charges, etc., which are stored in this table
     * with special film ids, for current projectId
     *
     * @param projectId project id for which prices are retrieved
     * @return other prices of the project
     */
    public OtherPricing getOtherPricingSafe(long projectId) {
        // The query fetches the five ids -1 to -5; a row whose id matches none of the Settings
        // constants below is skipped.
        String query = "SELECT * FROM " + TABLE_NAME + " WHERE " +
                "project_id" + "=" + projectId + " AND " +
                "film_id" + " IN(-1,-2,-3,-4,-5)";

        List<ArchivalFilmPrice> list = getDataBySqlQuerySafe(query, null);

        OtherPricing otherPricing = new OtherPricing();

        // A charge with no row keeps OtherPricing's initial value; if two rows share an id, the
        // later one overwrites the earlier one.
        for (ArchivalFilmPrice price : list) {
            long filmId = price.getFilmId();
            float priceFloat = price.getPrice();

            if (filmId == Settings.LADDER_CHARGES_ID) {
                otherPricing.setLadderCharges(priceFloat);
            } else if (filmId == Settings.SEALANT_ATTACHMENT_ID) {
                otherPricing.setSealantAttachment(priceFloat);
            } else if (filmId == Settings.FILM_REMOVAL_ID) {
                otherPricing.setFilmRemoval(priceFloat);
            } else if (filmId == Settings.FRENCH_PANE_PREMIUM_ID) {
                otherPricing.setFrenchPanePremium(priceFloat);
            } else if (filmId == Settings.TAX_PERCENT_ID) {
                otherPricing.setTaxPercentFloat(priceFloat);
            }
        }

        return otherPricing;
    }


    /**
     * Remove all prices for project with provided id
     * @param projectId project id for which prices will be removed
     */
    public synchronized void removeAllProjectPricesSafe(long projectId) {
        ILAPIDBFacade facade = getFacade();
        // open sits inside the try, so the finally block calls close even if open or delete
        // throws.
        try {
            facade.open();
            // Matches every row of the project, both ordinary films and the negative-id charges,
            // e.g. "project_id=7".
            String whereClause = "project_id" + "=" + projectId;
            facade.delete(getTableName(), whereClause);
        } finally {
            facade.close();
        }
    }


}
