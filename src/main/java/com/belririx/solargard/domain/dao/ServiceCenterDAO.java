/*
 * Manages ServiceCenter rows of table_service_centers, grouped by region_id. Lookups return a
 * region's centers or one center that must match both region and id, and a bulk removal deletes
 * the centers of several regions at once, all through the inherited getDataBySqlQuerySafe.
 */
package com.belririx.solargard.domain.dao;

import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.domain.vo.ServiceCenter;

import java.util.List;

/**
 * DAO for service centers.
 */
public class ServiceCenterDAO extends AbstractEntityDAO<ServiceCenter, Long> {

    public static final String TABLE_NAME = "table_service_centers";

    @Override
    protected String[] getSearchConditionArguments(Long id) {
        return new String[]{id.toString()};
    }

    @Override
    protected ServiceCenter newInstance() {
        return new ServiceCenter();
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{"_id"};
    }

    public List<ServiceCenter> getServiceCentersByRegionId(long regionId){
        // Ordering by _id lists a region's centers in id order, so repeated calls return them in
        // the same sequence.
        final String query = "SELECT * FROM " + getTableName() + " WHERE "
                + "region_id" + " = " + regionId
                + " ORDER BY " + "_id";
        return getDataBySqlQuerySafe(query, null);
    }

    public ServiceCenter getServiceCenterById(long regionId, long id) {
        final String query = "SELECT * FROM " + getTableName() + " WHERE "
                + "region_id" + " = " + regionId
                + " AND " + "_id" + " = " + id;
        final List<ServiceCenter> data = getDataBySqlQuerySafe(query, null);

        // Because both region_id and _id must match, an id belonging to another region gives null
        // rather than a center.
        if (!data.isEmpty()) {
            return data.get(0);
        }
        return null;
    }

    public void removeByRegionIds(List<Long> regionIds){
        // For region ids [1, 4] this builds "DELETE FROM table_service_centers WHERE region_id IN
        // (1, 4)"; an empty list leaves "IN ()", and a null element throws NullPointerException.
        final StringBuilder sb = new StringBuilder("DELETE");
        sb.append(" FROM ");
        sb.append(TABLE_NAME);
        sb.append(" WHERE ");
        sb.append("region_id");
        sb.append(" IN (");

        final int size = regionIds.size();
        for (int i = 0; i < size; i++) {
            sb.append(regionIds.get(i).longValue());

            if (i != size - 1) {
                sb.append(", ");
            }
        }

        sb.append(')');
        getDataBySqlQuerySafe(sb.toString(), null);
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
