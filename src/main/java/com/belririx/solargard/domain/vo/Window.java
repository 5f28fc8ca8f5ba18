/*
 * Maps one window row to and from Android database values, and orders and hashes windows.
 * getContentValues turns the fields into ContentValues for writing, and initialize fills them back
 * from the current Cursor row. Booleans go through the AbstractEntityDAO int helpers in both
 * directions, so both methods must use the same column names. The film id is stored under the
 * film_type column. filmServerId and filmPriceSnapshot live only in memory, and dateAdded drives
 * the sort order.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.belririx.solargard.database.AbstractEntity;
import com.belririx.solargard.database.AbstractEntityDAO;

public class Window extends AbstractEntity<Long> implements Comparable<Window>{

    public final static String COLUMN_ID               = "_id";
    public final static String COLUMN_SERVER_ID        = "server_id";
    public final static String COLUMN_ROOM_ID          = "room_id";
    /**
     * createTestWindow stores seconds since the epoch here, not milliseconds, so compare dates in
     * that unit.
     */
    public final static String COLUMN_DATE_ADDED       = "date_added";
    /**
     * This column holds the value of filmId, not a separate film type value.
     */
    public final static String COLUMN_FILM_TYPE        = "film_type";
    public final static String COLUMN_FILM_REMOVAL     = "film_removal";
    public final static String COLUMN_FRENCH_PANE      = "french_pane";
    public final static String COLUMN_LADDER           = "ladder";
    public final static String COLUMN_SEALANT          = "sealant";
    public final static String COLUMN_HEIGHT           = "height";
    public final static String COLUMN_WIDTH            = "width";
    public final static String COLUMN_QUANTITY         = "quantity";

    private long    serverId;
    private long    roomId;
    private long    dateAdded;
    private boolean filmRemoval;
    private boolean frenchPane;
    private boolean ladder;
    private boolean sealant;
    private float   height;
    private float   width;
    private float quantity;

    /**
     * filmServerId and filmPriceSnapshot are not written by getContentValues or read by
     * initialize. They are lost on a save and load round trip unless set again, yet hashCode still
     * includes them.
     */
    private long filmId;
    private long filmServerId;
    private float filmPriceSnapshot;

    /**
     * The id starts at 0 until initialize copies _id from a cursor row.
     */
    public Window() {
        id = 0L;
    }

    /**
     * Builds an unsaved window with fixed sizes and flags for the given room. The id stays 0 and
     * serverId stays 0.
     */
    public static Window createTestWindow(long roomId){
        Window window = new Window();
        window.setHeight(1.8F);
        window.setWidth(1.2F);
        window.setQuantity(2.0F);
        window.setFilmRemoval(true);
        window.setFrenchPane(false);
        window.setLadder(true);
        window.setSealant(false);
        // Divides by 1000 to store whole seconds. For example, 1,700,000,000,123 ms becomes
        // 1,700,000,000.
        window.setDateAdded(System.currentTimeMillis()/1000L);
        window.setRoomId(roomId);
        window.setFilmId(2L);
        return window;
    }

    @Override
    public ContentValues getContentValues() {

        long    serverId     = getServerId();
        long    filmId       = getFilmId();
        long    dateAdded    = getDateAdded();
        long    roomId       = getRoomId();
        boolean filmRemoval  = isFilmRemoval();
        boolean frenchPane   = isFrenchPane();
        boolean ladder       = isLadder();
        boolean sealant      = isSealant();
        float   height       = getHeight();
        float   width        = getWidth();
        float   quantity     = getQuantity();

        // _id is not put, so these values never carry the row key. Callers that update a row must
        // pass the id separately.
        ContentValues values = new ContentValues();
        values.put(COLUMN_SERVER_ID,    serverId);
        values.put(COLUMN_DATE_ADDED,   dateAdded);
        values.put(COLUMN_FILM_TYPE,    filmId);
        values.put(COLUMN_ROOM_ID,      roomId);
        // Each flag is stored as an int through getIntFromBool, and initialize turns it back with
        // getBoolFromInt. The two helpers must stay inverse to each other.
        values.put(COLUMN_FILM_REMOVAL, AbstractEntityDAO.getIntFromBool(filmRemoval));
        values.put(COLUMN_FRENCH_PANE,  AbstractEntityDAO.getIntFromBool(frenchPane));
        values.put(COLUMN_LADDER,       AbstractEntityDAO.getIntFromBool(ladder));
        values.put(COLUMN_SEALANT,      AbstractEntityDAO.getIntFromBool(sealant));
        values.put(COLUMN_HEIGHT,       height);
        values.put(COLUMN_WIDTH,        width);
        values.put(COLUMN_QUANTITY,     quantity);

        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        // Cursor.getColumnIndex returns -1 for a column the query did not select, and the getLong
        // or getInt call that follows would then fail. The cursor must select all twelve columns
        // and already sit on a row, because this method never moves it.
        int idIndex             = cursor.getColumnIndex(COLUMN_ID);
        int serverIdIndex       = cursor.getColumnIndex(COLUMN_SERVER_ID);
        int dateAddedIndex      = cursor.getColumnIndex(COLUMN_DATE_ADDED);
        int filmIdIndex         = cursor.getColumnIndex(COLUMN_FILM_TYPE);
        int roomIdIndex         = cursor.getColumnIndex(COLUMN_ROOM_ID);
        int filmRemovalIndex    = cursor.getColumnIndex(COLUMN_FILM_REMOVAL);
        int frenchPaneIndex     = cursor.getColumnIndex(COLUMN_FRENCH_PANE);
        int ladderIndex         = cursor.getColumnIndex(COLUMN_LADDER);
        int sealantIndex        = cursor.getColumnIndex(COLUMN_SEALANT);
        int heightIndex         = cursor.getColumnIndex(COLUMN_HEIGHT);
        int widthIndex          = cursor.getColumnIndex(COLUMN_WIDTH);
        int quantityIndex       = cursor.getColumnIndex(COLUMN_QUANTITY);

        // _id is read here, while getContentValues never writes it. The row key only flows from
        // the database into the object.
        long    id           = cursor.getLong(idIndex);
        long    serverId     = cursor.getLong(serverIdIndex);
        long    filmId       = cursor.getLong(filmIdIndex);
        long    dateAdded    = cursor.getLong(dateAddedIndex);
        long    roomId       = cursor.getLong(roomIdIndex);
        boolean filmRemoval  = AbstractEntityDAO.getBoolFromInt(cursor.getInt(filmRemovalIndex));
        boolean frenchPane   = AbstractEntityDAO.getBoolFromInt(cursor.getInt(frenchPaneIndex));
        boolean ladder       = AbstractEntityDAO.getBoolFromInt(cursor.getInt(ladderIndex));
        boolean sealant      = AbstractEntityDAO.getBoolFromInt(cursor.getInt(sealantIndex));
        float   height       = cursor.getFloat(heightIndex);
        float   width        = cursor.getFloat(widthIndex);
        float   quantity     = cursor.getFloat(quantityIndex);

        setId                   (id);
        setServerId             (serverId);
        setDateAdded            (dateAdded);
        setRoomId               (roomId);
        setFilmRemoval          (filmRemoval);
        setFrenchPane           (frenchPane);
        setLadder               (ladder);
        setSealant              (sealant);
        setHeight               (height);
        setWidth                (width);
        setQuantity             (quantity);
        // filmId is the only film field restored. filmServerId and filmPriceSnapshot keep whatever
        // they held before.
        setFilmId               (filmId);
    }

    public long getRoomId() {
        return roomId;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public boolean isFilmRemoval() {
        return filmRemoval;
    }

    public void setFilmRemoval(boolean filmRemoval) {
        this.filmRemoval = filmRemoval;
    }

    public boolean isFrenchPane() {
        return frenchPane;
    }

    public void setFrenchPane(boolean frenchPane) {
        this.frenchPane = frenchPane;
    }

    public boolean isLadder() {
        return ladder;
    }

    public void setLadder(boolean ladder) {
        this.ladder = ladder;
    }

    public boolean isSealant() {
        return sealant;
    }

    public void setSealant(boolean sealant) {
        this.sealant = sealant;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getQuantity() {
        return quantity;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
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

    public float getFilmPriceSnapshot() {
        return filmPriceSnapshot;
    }

    public void setFilmPriceSnapshot(float filmPriceSnapshot) {
        this.filmPriceSnapshot = filmPriceSnapshot;
    }

    @Override
    public int compareTo(@NonNull Window window) {
        // Sorts in descending order of dateAdded, so newer windows come first. With this at 200
        // and the other at 100, the result is -1 and this window sorts ahead. Equal dates give 0,
        // so sorting leaves ties in their existing order.
        if(this.dateAdded > window.getDateAdded()){
            return -1;
        }else if(this.dateAdded < window.getDateAdded()){
            return 1;
        }
        return 0;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XORing its high and low 32 bits. For example,
        // 0x1_0000_0001 gives 0x1_0000_0000, which casts to 0. The id and roomId are not part of
        // the hash.
        int result = (int) (dateAdded ^ (dateAdded >>> 32));
        result = 31 * result + (int) (serverId ^ (serverId >>>32));
        result = 31 * result + (int) (dateAdded ^ (dateAdded >>> 32));
        result = 31 * result + (filmRemoval ? 1 : 0);
        result = 31 * result + (frenchPane ? 1 : 0);
        result = 31 * result + (ladder ? 1 : 0);
        result = 31 * result + (sealant ? 1 : 0);
        // floatToIntBits hashes the exact bit pattern, so 0.0f and -0.0f give different hashes,
        // while every NaN maps to one value.
        result = 31 * result + Float.floatToIntBits(height);
        result = 31 * result + Float.floatToIntBits(width);
        result = 31 * result + Float.floatToIntBits(quantity);
        result = 31 * result + (int) (filmId ^ (filmId >>> 32));
        result = 31 * result + (int) (filmServerId ^ (filmServerId >>> 32));
        result = 31 * result + Float.floatToIntBits(filmPriceSnapshot);
        return result;
    }
}
