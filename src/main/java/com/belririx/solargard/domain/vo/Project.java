/*
 * Maps one project row to and from SQLite. initialize fills the fields from a cursor on a row, and
 * getContentValues turns them back into column values. Several columns are named apart from the
 * fields they feed: film_type holds filmId and is_updated holds edited. Each percent lives in one
 * float field and is written twice: truncated into the int column and whole into the _double
 * column. Reading copes with tables that lack the later columns by falling back to 0 or null.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.belririx.solargard.database.AbstractEntity;
import com.belririx.solargard.database.AbstractEntityDAO;
import com.belririx.solargard.utils.UuidProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Project row with its customer data, prices and sync flags. The rooms, the film server id and
 * the price snapshots are held in memory only and are not written by getContentValues.
 */
public class Project extends AbstractEntity<Long> {

    /**
     * The row id: read by initialize but never put by getContentValues.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CUSTOMER_NAME = "customer_name";
    public static final String COLUMN_ADDRESS = "address";
    /**
     * Holds the state.
     */
    public static final String COLUMN_CA = "ca";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_ZIP = "zip";
    public static final String COLUMN_PHONE_NUMBER = "phone_number";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_COMMENTS = "comments";
    /**
     * Holds the local film id.
     */
    public static final String COLUMN_FILM_TYPE = "film_type";
    public static final String COLUMN_SCAFOLDING = "scafolding";
    public static final String COLUMN_DATE_ADDED = "date_added";
    public static final String COLUMN_DISCOUNT_PERCENT = "discount_percent";
    public static final String COLUMN_TAX_PERCENT = "tax_percent";
    public static final String COLUMN_DISCOUNT_CURRENCY = "discount_currency";
    public static final String COLUMN_TAX_CURRENCY = "tax_currency";
    /**
     * Only ever read: initialize loads it, there is no setter, and getContentValues does not put
     * it, so this class never writes the column.
     */
    public static final String COLUMN_COPY_COUNT = "copy_count";
    public static final String COLUMN_REGION_ID = "region_id";
    public static final String COLUMN_IS_ARCHIVAL = "is_archival";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_IS_CREATED = "is_created";
    public static final String COLUMN_IS_UPDATED = "is_updated";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    public static final String COLUMN_SHOULD_DELETE = "should_delete";
    public static final String COLUMN_UUID = "uuid";
    /**
     * Despite the name, both _double columns are filled from float fields, so only float precision
     * is kept.
     */
    public static final String COLUMN_DISCOUNT_PERCENT_DOUBLE = "discount_percent_double";
    public static final String COLUMN_TAX_PERCENT_DOUBLE = "tax_percent_double";

    /**
     * The strings start as "" on a new project, but initialize copies a SQL NULL as null, so a
     * loaded project may hold null in any of them.
     */
    private String name = "";
    private String customerName = "";
    private String address = "";
    private String state = "";
    private String city = "";
    private String zip = "";
    private String phoneNumber = "";
    private String email = "";
    private String comments = "";
    /**
     * Stays "" unless createTestProject or setUuid sets it; becomes null when the row comes from a
     * table without the uuid column.
     */
    private String uuid = "";

    private long filmId;
    private long filmServerId;
    private long regionId;
    private long serverId;
    /**
     * Seconds, not milliseconds: createTestProject divides the clock by 1000, so 5,500 ms becomes
     * 5.
     */
    private long dateAdded;
    private int copyCount;

    private float scafolding;
    /**
     * The only source of both discount percent columns and of getDiscountPercent.
     */
    private float discountPercentFloat;
    private float discountCurrency;
    private float taxPercentFloat;
    private float taxCurrency;

    /**
     * The flags are stored as ints through AbstractEntityDAO.getIntFromBool and read back through
     * getBoolFromInt.
     */
    private boolean archival;
    private boolean created;
    private boolean edited;
    private boolean deleted;
    private boolean shouldDelete;

    /**
     * Every instance starts these at 0, even one just filled by initialize, since nothing here
     * reads them from a row.
     */
    private float ladderChargesSnapshot;
    private float sealantAttachedSnapshot;
    private float filmRemovalSnapshot;
    private float franchPaneSnapshot;

    /**
     * Never null unless setRooms is given null; getRooms hands out this same list, so callers edit
     * it in place.
     */
    private List<Room> rooms = new ArrayList<Room>();

    public Project() {
        // Ids 0 and -1 both mean a project that has no row yet.
        id = 0L;
    }

    /**
     * Same as the constructor: all strings "", all numbers 0, no uuid and no sync flag set.
     */
    public static Project createEmptyProject() {
        return new Project();
    }

    /**
     * A local project dated now and flagged created, so it is pushed on the next sync.
     */
    public static Project createTestProject(String name) {
        Project project = new Project();
        project.name = name;
        // The uuid is set here, not in the constructor, so only projects made this way get one at
        // creation.
        project.uuid = UuidProvider.provide();
        // Integer division drops the milliseconds, so for example 5,500 ms is stored as 5.
        project.dateAdded = System.currentTimeMillis() / 1000;
        // Only created is set; edited, deleted and shouldDelete stay false.
        project.created = true;
        return project;
    }

    /**
     * _id is left out, so every insert gets a new row id. The legacy int percent columns get the
     * whole part of the float percents.
     */
    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_CUSTOMER_NAME, customerName);
        values.put(COLUMN_ADDRESS, address);
        values.put(COLUMN_CA, state);
        values.put(COLUMN_CITY, city);
        values.put(COLUMN_ZIP, zip);
        values.put(COLUMN_PHONE_NUMBER, phoneNumber);
        values.put(COLUMN_EMAIL, email);
        values.put(COLUMN_COMMENTS, comments);
        values.put(COLUMN_FILM_TYPE, filmId);
        values.put(COLUMN_SCAFOLDING, scafolding);
        values.put(COLUMN_DATE_ADDED, dateAdded);
        // Both int columns truncate toward zero: 7.9 is stored as 7, and -2.9 as -2.
        values.put(COLUMN_DISCOUNT_PERCENT, getDiscountPercent());
        values.put(COLUMN_TAX_PERCENT, (int) taxPercentFloat);
        values.put(COLUMN_DISCOUNT_PERCENT_DOUBLE, discountPercentFloat);
        values.put(COLUMN_TAX_PERCENT_DOUBLE, taxPercentFloat);
        values.put(COLUMN_DISCOUNT_CURRENCY, discountCurrency);
        values.put(COLUMN_TAX_CURRENCY, taxCurrency);
        values.put(COLUMN_REGION_ID, regionId);
        // Every boolean goes through the same helper that initialize undoes with getBoolFromInt.
        values.put(COLUMN_IS_ARCHIVAL, AbstractEntityDAO.getIntFromBool(archival));
        // Put even when 0, so a project with no server id stores 0 rather than leaving the column
        // out.
        values.put(COLUMN_SERVER_ID, serverId);
        values.put(COLUMN_IS_CREATED, AbstractEntityDAO.getIntFromBool(created));
        values.put(COLUMN_IS_UPDATED, AbstractEntityDAO.getIntFromBool(edited));
        values.put(COLUMN_IS_DELETED, AbstractEntityDAO.getIntFromBool(deleted));
        values.put(COLUMN_SHOULD_DELETE, AbstractEntityDAO.getIntFromBool(shouldDelete));
        values.put(COLUMN_UUID, uuid);
        return values;
    }

    /**
     * MigrationSchemeV23 loads projects before V24 to V26 add the sync, uuid and double percent
     * columns, so those are read only when present.
     */
    @Override
    public void initialize(Cursor cursor) {
        // These columns are looked up without a presence check, so every table this reads must
        // have them.
        id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
        customerName = cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_NAME));
        address = cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS));
        state = cursor.getString(cursor.getColumnIndex(COLUMN_CA));
        city = cursor.getString(cursor.getColumnIndex(COLUMN_CITY));
        zip = cursor.getString(cursor.getColumnIndex(COLUMN_ZIP));
        phoneNumber = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_NUMBER));
        email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
        comments = cursor.getString(cursor.getColumnIndex(COLUMN_COMMENTS));
        filmId = cursor.getLong(cursor.getColumnIndex(COLUMN_FILM_TYPE));
        scafolding = cursor.getFloat(cursor.getColumnIndex(COLUMN_SCAFOLDING));
        dateAdded = cursor.getLong(cursor.getColumnIndex(COLUMN_DATE_ADDED));
        discountCurrency = cursor.getFloat(cursor.getColumnIndex(COLUMN_DISCOUNT_CURRENCY));
        taxCurrency = cursor.getFloat(cursor.getColumnIndex(COLUMN_TAX_CURRENCY));
        copyCount = cursor.getInt(cursor.getColumnIndex(COLUMN_COPY_COUNT));
        regionId = cursor.getLong(cursor.getColumnIndex(COLUMN_REGION_ID));
        archival = AbstractEntityDAO.getBoolFromInt(cursor.getInt(cursor.getColumnIndex(COLUMN_IS_ARCHIVAL)));
        // The helpers below return 0 (or null for the uuid) for a missing column; the flags then
        // get getBoolFromInt of 0.
        serverId = getLong(cursor, COLUMN_SERVER_ID);
        created = AbstractEntityDAO.getBoolFromInt((int) getLong(cursor, COLUMN_IS_CREATED));
        edited = AbstractEntityDAO.getBoolFromInt((int) getLong(cursor, COLUMN_IS_UPDATED));
        deleted = AbstractEntityDAO.getBoolFromInt((int) getLong(cursor, COLUMN_IS_DELETED));
        shouldDelete = AbstractEntityDAO.getBoolFromInt((int) getLong(cursor, COLUMN_SHOULD_DELETE));
        uuid = getString(cursor, COLUMN_UUID);
        // The int percent columns are never read back; the floats come only from the _double
        // columns, or are 0 without them.
        discountPercentFloat = getFloat(cursor, COLUMN_DISCOUNT_PERCENT_DOUBLE);
        taxPercentFloat = getFloat(cursor, COLUMN_TAX_PERCENT_DOUBLE);
    }

    /**
     * getColumnIndex gives -1 for a column the cursor lacks, which these helpers turn into a
     * default instead of reading.
     */
    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    private static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index == -1 ? 0 : cursor.getFloat(index);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The state is stored in the ca column, so its setter is named after the column.
     */
    public String getState() {
        return state;
    }

    public void setCa(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getFilmId() {
        return filmId;
    }

    public void setFilmId(long filmId) {
        this.filmId = filmId;
    }

    public long getFilmServerId() {
        return filmServerId;
    }

    public void setFilmServerId(long filmServerId) {
        this.filmServerId = filmServerId;
    }

    public long getRegionId() {
        return regionId;
    }

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public int getCopyCount() {
        return copyCount;
    }

    public float getScafolding() {
        return scafolding;
    }

    public void setScafolding(float scafolding) {
        this.scafolding = scafolding;
    }

    /**
     * A value of 0 or below counts as no scaffolding.
     */
    public boolean hasScafolding() {
        return scafolding > 0;
    }

    /**
     * Whole part of the discount percent, as kept in the legacy int column.
     */
    public int getDiscountPercent() {
        // Truncates like the int column, so 12.6 gives 12 and -0.5 gives 0.
        return (int) discountPercentFloat;
    }

    public float getDiscountPercentFloat() {
        return discountPercentFloat;
    }

    public void setDiscountPercentFloat(float discountPercentFloat) {
        this.discountPercentFloat = discountPercentFloat;
    }

    public float getDiscountCurrency() {
        return discountCurrency;
    }

    public void setDiscountCurrency(float discountCurrency) {
        this.discountCurrency = discountCurrency;
    }

    /**
     * Either part alone is enough: percent 0 with currency 15 gives true, and negatives count as
     * none.
     */
    public boolean hasDiscount() {
        return discountPercentFloat > 0 || discountCurrency > 0;
    }

    public float getTaxPercentFloat() {
        return taxPercentFloat;
    }

    public void setTaxPercentFloat(float taxPercentFloat) {
        this.taxPercentFloat = taxPercentFloat;
    }

    public float getTaxCurrency() {
        return taxCurrency;
    }

    public void setTaxCurrency(float taxCurrency) {
        this.taxCurrency = taxCurrency;
    }

    /**
     * Same rule as hasDiscount: a positive percent or a positive currency amount.
     */
    public boolean hasTax() {
        return taxPercentFloat > 0 || taxCurrency > 0;
    }

    public boolean isArchival() {
        return archival;
    }

    /**
     * Named apart from the other flag setters; it sets the value that the is_archival column
     * stores.
     */
    public void setIsArchival(boolean archival) {
        this.archival = archival;
    }

    public boolean isCreated() {
        return created;
    }

    public void setCreated(boolean created) {
        this.created = created;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public boolean isShouldDelete() {
        return shouldDelete;
    }

    public void setShouldDelete(boolean shouldDelete) {
        this.shouldDelete = shouldDelete;
    }

    public float getLadderChargesSnapshot() {
        return ladderChargesSnapshot;
    }

    public void setLadderChargesSnapshot(float ladderChargesSnapshot) {
        this.ladderChargesSnapshot = ladderChargesSnapshot;
    }

    public float getSealantAttachedSnapshot() {
        return sealantAttachedSnapshot;
    }

    public void setSealantAttachedSnapshot(float sealantAttachedSnapshot) {
        this.sealantAttachedSnapshot = sealantAttachedSnapshot;
    }

    public float getFilmRemovalSnapshot() {
        return filmRemovalSnapshot;
    }

    public void setFilmRemovalSnapshot(float filmRemovalSnapshot) {
        this.filmRemovalSnapshot = filmRemovalSnapshot;
    }

    public float getFranchPaneSnapshot() {
        return franchPaneSnapshot;
    }

    public void setFranchPaneSnapshot(float franchPaneSnapshot) {
        this.franchPaneSnapshot = franchPaneSnapshot;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        // Replaces the reference, so any list taken earlier from getRooms no longer belongs to the
        // project.
        this.rooms = rooms;
    }

    /**
     * The project name is the title of a project row.
     */
    @Override
    public String toString() {
        // Can be null for a loaded row whose name column is NULL.
        return name;
    }
}
