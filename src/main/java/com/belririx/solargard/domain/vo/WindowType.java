/*
 * Describes a window type with a name, an icon, an optional icon URL, translations and a screen
 * position, and maps it to and from database rows. Sorting uses screenPosition in ascending order.
 * The nested Status enum pairs each approval state id with a display colour and a localized title.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;

public class WindowType extends TranslateObject implements Comparable<WindowType>{

    public final static String COLUMN_ID = "_id";
    public final static String COLUMN_TRANSLATES = "translates";
    public final static String COLUMN_NAME = "name";
    public final static String COLUMN_ICON = "icon";
    public final static String COLUMN_ICON_URL = "icon_url";
    public final static String COLUMN_SCREEN_POSITION = "screen_position";

    private String  name;
    private String  iconUrl;
    private String  icon;
    private int     screenPosition;
    private boolean deleted;

    /**
     * The name starts as an empty string so it is not null before initialize. initialize can still
     * set it to null if the column is NULL.
     */
    public WindowType() {
        this.name = "";
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_ICON, icon);

        // A null or empty iconUrl leaves the column out of the values, not written as null or
        // empty. An update then keeps the stored URL.
        if (iconUrl != null && iconUrl.length() != 0) {
            values.put(COLUMN_ICON_URL, iconUrl);
        }
        // The translations are written as JSON text, but initialize does not read this column
        // back. They must be restored through TranslateObject elsewhere.
        values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());
        values.put(COLUMN_SCREEN_POSITION, screenPosition);
        return values;
    }

    @Override
    public void initialize(Cursor cursor) {
        int idIndex             = cursor.getColumnIndex(COLUMN_ID);
        int nameIndex           = cursor.getColumnIndex(COLUMN_NAME);
        int iconIndex           = cursor.getColumnIndex(COLUMN_ICON);
        int iconUrlIndex        = cursor.getColumnIndex(COLUMN_ICON_URL);
        int screenPositionIndex = cursor.getColumnIndex(COLUMN_SCREEN_POSITION);

        long    id             = cursor.getLong(idIndex);
        String  name           = cursor.getString(nameIndex);
        String  icon           = cursor.getString(iconIndex);
        String  iconUrl        = cursor.getString(iconUrlIndex);
        int     screenPosition = cursor.getInt(screenPositionIndex);

        setId(id);
        setName(name);
        setIcon(icon);
        setIconUrl(iconUrl);
        setScreenPosition(screenPosition);
    }

    @Override
    public int compareTo(WindowType windowType) {
        // Orders by screenPosition from low to high. A type at position 3 sorts before one at
        // position 5.
        if(this.screenPosition == windowType.screenPosition){
            return 0;
        }else if(this.screenPosition > windowType.screenPosition){
            return 1;
        }else {
            return -1;
        }
    }

    public int getScreenPosition() {
        return screenPosition;
    }

    public String getName() {
        return name;
    }

    public void setScreenPosition(int screenPosition) {
        this.screenPosition = screenPosition;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }


    /**
     * Each approval state carries an id, a colour int and a title. getValueOf maps a stored id
     * back to a state.
     */
    public enum Status {
        OK(Id.OK, Color.OK, Title.OK),
        NEEDS_APPROVAL(Id.NEEDS_APPROVAL, Color.NEEDS_APPROVAL, Title.NEEDS_APPROVAL),
        NOT_APPROVED(Id.NOT_APPROVED, Color.NOT_APPROVED, Title.NOT_APPROVED);

        private int    id;
        private int    color;
        private String title;

        Status(int id, int color, String title) {
            setId(id);
            setColor(color);
            setTitle(title);
        }

        /**
         * Unknown ids fall back to OK, so getValueOf(9) returns OK.
         */
        public static Status getValueOf(int id) {
            Status status = OK;
            if (id == Id.OK) {
                status = OK;
            } else if (id == Id.NEEDS_APPROVAL) {
                status = NEEDS_APPROVAL;
            } else if (id == Id.NOT_APPROVED) {
                status = NOT_APPROVED;
            }
            return status;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public static class Id {
            public final static int OK             = 0;
            public final static int NEEDS_APPROVAL = 1;
            public final static int NOT_APPROVED   = 2;
        }

        /**
         * This nested class hides android.graphics.Color, which is why the platform class is named
         * in full here. Inside it, Color.GREEN means the private field below, not the platform
         * constant.
         */
        public static class Color {
            /**
             * Opaque colour ints are built from RGB parts. (0, 128, 0) is a darker green than pure
             * green.
             */
            private final static int GREEN          = android.graphics.Color.rgb(0, 128, 0);
            public final static int OK              = Color.GREEN;
            public final static int NEEDS_APPROVAL  = android.graphics.Color.rgb(255, 140, 0);
            public final static int NOT_APPROVED    = android.graphics.Color.RED;
        }

        public static class Title {
            /**
             * OK uses the platform's ok string, and the other titles use app resources. All three
             * are read from the App context when the class first loads.
             */
            public final static String OK             = App.getContext().getString(android.R.string.ok);
            public final static String NEEDS_APPROVAL = App.getContext().getString(R.string.needsApproval);
            public final static String NOT_APPROVED   = App.getContext().getString(R.string.notApproved);
        }
    }
}
