/*
 * Holds one region's settings as a database entity. getContentValues flattens every field into one
 * row, storing the five id lists as JSON array text and the two booleans as integers through
 * AbstractEntityDAO. initialize reads such a row back into the same fields. The id lists stay as
 * JSONArray objects and become Long lists only when a getter asks, through getIds. Translated
 * names come from the inherited TranslateObject JSON, which is also written to the translates
 * column. Equality rests on the id alone, and the required state code length is derived from that
 * id.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.belririx.solargard.database.AbstractEntityDAO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Region extends TranslateObject {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DEFAULT_LANGUAGE_ID = "default_language_id";
    public static final String COLUMN_DEFAULT_LANGUAGE_IDENTIFIER = "default_language_identifier";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_LANGUAGES = "languages";
    public static final String COLUMN_FILMS = "films";
    public static final String COLUMN_FILM_TYPES = "film_types";
    public static final String COLUMN_PRODUCT_TYPES = "product_types";
    public static final String COLUMN_CURRENCIES = "currencies";
    public static final String COLUMN_PHONE_REGEX = "phone_regexp";
    public static final String COLUMN_ZIP_REGEX = "zip_regexp";
    public static final String COLUMN_PHONE_HINT = "phone_hint";
    public static final String COLUMN_TRANSLATES = "translates";
    public static final String COLUMN_DEFAULT_CURRENCY_ID = "default_currency_id";
    public static final String COLUMN_HAS_STATES = "has_states";
    public static final String COLUMN_ADDRESS_CODE_TYPE = "address_code_type";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_EMEA_MARKET = "emea_market";
    public static final String COLUMN_APP_FEATURES = "app_features";
    public static final String COLUMN_CONTACT_EMAIL = "contact_email";
    public static final String COLUMN_CONTACT_PHONE = "contact_phone";

    /**
     * Lengths returned by getRequiredStateLenght: 3 for region id 6 and 2 for region id 1.
     */
    public static final int AUATRALIA_STATE_LENGHT = 3;
    public static final int USA_STATE_LENGHT = 2;

    private long defaultLanguageId;
    private long defaultCurrencyId;
    private String defaultLanguageIdentifier;
    private String name;
    private String phoneHint;
    /**
     * Starts false, so a region that is built in code and never given a value is stored with
     * has_states as the integer for false.
     */
    private boolean hasStates = false;
    private boolean emeaMarket;
    /**
     * POSTALCODE is the starting value and also the value initialize uses when the stored column
     * is NULL or empty.
     */
    private AddressCodeType addressCodeType = AddressCodeType.POSTALCODE;

    /**
     * Raw JSON arrays of ids. They are null until a setter or initialize fills them, are written
     * as "[]" when null, and are turned into Long lists by getIds.
     */
    private JSONArray languagesArrayObject;
    private JSONArray filmsArrayObject;
    private JSONArray filmTypesArrayObject;
    private JSONArray productTypesArrayObject;
    private JSONArray currenciesArrayObject;
    private String phoneRegexp;
    private String zipRegexp;
    private String email;
    private String appFeatures;
    private String contactEmail;
    private String contactPhone;

    /**
     * Kept only in memory: neither getContentValues nor initialize touches it, so it starts as an
     * empty list on every loaded instance.
     */
    private List<WindowStatus> windowStatuses = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ContentValues getContentValues() {
        // Each field goes under its column constant, including _id, so the row carries the
        // caller's id rather than leaving it for the table to assign.
        ContentValues cV = new ContentValues();
        cV.put(COLUMN_ID, id);
        cV.put(COLUMN_DEFAULT_LANGUAGE_ID, defaultLanguageId);
        cV.put(COLUMN_DEFAULT_LANGUAGE_IDENTIFIER, defaultLanguageIdentifier);
        cV.put(COLUMN_NAME, name);
        cV.put(COLUMN_PHONE_REGEX, phoneRegexp);
        cV.put(COLUMN_ZIP_REGEX, zipRegexp);
        cV.put(COLUMN_PHONE_HINT, phoneHint);
        // getTranslateJsonObject substitutes a fresh empty object when no translations were set,
        // so this column receives "{}" in that case.
        cV.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());
        cV.put(COLUMN_DEFAULT_CURRENCY_ID, defaultCurrencyId);
        cV.put(COLUMN_HAS_STATES, AbstractEntityDAO.getIntFromBool(hasStates));
        // A null array is stored as "[]". On the way back, initialize's getJArray then yields an
        // empty array instead of falling back on an error.
        cV.put(COLUMN_LANGUAGES, languagesArrayObject == null ? "[]" : languagesArrayObject.toString());
        cV.put(COLUMN_FILMS, filmsArrayObject == null ? "[]" : filmsArrayObject.toString());
        cV.put(COLUMN_FILM_TYPES, filmTypesArrayObject == null ? "[]" : filmTypesArrayObject.toString());
        cV.put(COLUMN_PRODUCT_TYPES, productTypesArrayObject == null ? "[]" : productTypesArrayObject.toString());
        cV.put(COLUMN_CURRENCIES, currenciesArrayObject == null ? "[]" : currenciesArrayObject.toString());
        // The enum constant's name is stored so that initialize can restore it with valueOf. The
        // field must be non-null when this runs.
        cV.put(COLUMN_ADDRESS_CODE_TYPE, addressCodeType.name());
        cV.put(COLUMN_EMAIL, email);
        // The integer form from getIntFromBool is what initialize turns back with getBoolFromInt,
        // so the two helpers must stay inverse to each other.
        cV.put(COLUMN_EMEA_MARKET, AbstractEntityDAO.getIntFromBool(emeaMarket));
        cV.put(COLUMN_APP_FEATURES, appFeatures);
        cV.put(COLUMN_CONTACT_EMAIL, contactEmail);
        cV.put(COLUMN_CONTACT_PHONE, contactPhone);


        return cV;
    }

    /**
     * Initialize this instance with data in the row pointed to by the passed in Cursor
     *
     * @param cursor
     */
    @Override
    public void initialize(Cursor cursor) {
        // getColumnIndex returns -1 for a column missing from the cursor, and the getters below
        // then throw. The query must therefore project all twenty columns, except the three that
        // version 27 adds, which the version 23 upgrade reads before they exist.
        final int columnIndexID = cursor.getColumnIndex(COLUMN_ID);
        final int columnIndexDefaultLanguageId = cursor.getColumnIndex(COLUMN_DEFAULT_LANGUAGE_ID);
        final int columnIndexDefaultLanguageIdentifier = cursor.getColumnIndex(COLUMN_DEFAULT_LANGUAGE_IDENTIFIER);
        final int columnIndexName = cursor.getColumnIndex(COLUMN_NAME);
        final int columnIndexLanguages = cursor.getColumnIndex(COLUMN_LANGUAGES);
        final int columnIndexDefaultCurrencyId = cursor.getColumnIndex(COLUMN_DEFAULT_CURRENCY_ID);
        final int columnIndexFilms = cursor.getColumnIndex(COLUMN_FILMS);
        final int columnIndexFilmTypes = cursor.getColumnIndex(COLUMN_FILM_TYPES);
        final int columnIndexProductTypes = cursor.getColumnIndex(COLUMN_PRODUCT_TYPES);
        final int columnIndexCurrencies = cursor.getColumnIndex(COLUMN_CURRENCIES);
        final int columnIndexPhoneRegexp = cursor.getColumnIndex(COLUMN_PHONE_REGEX);
        final int columnIndexZipRegexp = cursor.getColumnIndex(COLUMN_ZIP_REGEX);
        final int columnIndexPhoneHint = cursor.getColumnIndex(COLUMN_PHONE_HINT);
        final int columnIndexHasStates = cursor.getColumnIndex(COLUMN_HAS_STATES);
        final int columnIndexAdressCodeType = cursor.getColumnIndex(COLUMN_ADDRESS_CODE_TYPE);
        final int columnIndexEmail = cursor.getColumnIndex(COLUMN_EMAIL);
        final int columnIndexEmeaMarket = cursor.getColumnIndex(COLUMN_EMEA_MARKET);
        final int columnIndexAppFeatur = cursor.getColumnIndex(COLUMN_APP_FEATURES);
        final int columnIndexContactEmail = cursor.getColumnIndex(COLUMN_CONTACT_EMAIL);
        final int columnIndexContactPhone = cursor.getColumnIndex(COLUMN_CONTACT_PHONE);

        id = cursor.getLong(columnIndexID);
        defaultLanguageId = cursor.getLong(columnIndexDefaultLanguageId);
        defaultLanguageIdentifier = cursor.getString(columnIndexDefaultLanguageIdentifier);
        name = cursor.getString(columnIndexName);
        defaultCurrencyId = cursor.getLong(columnIndexDefaultCurrencyId);
        phoneRegexp = cursor.getString(columnIndexPhoneRegexp);
        zipRegexp = cursor.getString(columnIndexZipRegexp);
        phoneHint = cursor.getString(columnIndexPhoneHint);
        // getBoolFromInt reverses the getIntFromBool conversion applied to has_states in
        // getContentValues.
        hasStates = AbstractEntityDAO.getBoolFromInt(cursor.getInt(columnIndexHasStates));
        email = cursor.getString(columnIndexEmail);
        emeaMarket = AbstractEntityDAO.getBoolFromInt(cursor.getInt(columnIndexEmeaMarket));
        String type = cursor.getString(columnIndexAdressCodeType);
        // An empty stored value, or the NULL of regions stored before address_code_type was added,
        // falls back to POSTALCODE. An unknown name makes valueOf throw IllegalArgumentException.
        addressCodeType = AddressCodeType.valueOf(type == null || type.isEmpty() ? AddressCodeType.POSTALCODE.name() : type);

        // These columns hold JSON array text. getJArray parses each one, and text that fails to
        // parse becomes an empty array rather than an exception.
        String jsLanguages = cursor.getString(columnIndexLanguages);
        String jsFilms = cursor.getString(columnIndexFilms);
        String jsFilmTypes = cursor.getString(columnIndexFilmTypes);
        String jsProductTypes = cursor.getString(columnIndexProductTypes);
        String jsCurrencies = cursor.getString(columnIndexCurrencies);

        languagesArrayObject = getJArray(jsLanguages);
        filmsArrayObject = getJArray(jsFilms);
        filmTypesArrayObject = getJArray(jsFilmTypes);
        productTypesArrayObject = getJArray(jsProductTypes);
        currenciesArrayObject = getJArray(jsCurrencies);
        // A -1 index means the column is absent from the cursor's projection, so the field is left
        // null instead of being read.
        appFeatures = columnIndexAppFeatur == -1 ? null : cursor.getString(columnIndexAppFeatur);
        contactEmail = columnIndexContactEmail == -1 ? null : cursor.getString(columnIndexContactEmail);
        contactPhone = columnIndexContactPhone == -1 ? null : cursor.getString(columnIndexContactPhone);
    }

    /**
     * Parses the text as a JSON array. When parsing throws a JSONException, for example on
     * malformed text, it prints the stack trace and returns a new empty array instead.
     */
    private JSONArray getJArray(String json) {
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsonArray = new JSONArray("[]");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Looks the key up in the translations JSON and returns that entry, or null when the key is
     * absent. The no-argument getName returns the untranslated name column instead.
     */
    public String getName(String key) {
        return getTranslate(key);
    }

    public void setPhoneRegexp(String phoneRegexp) {
        this.phoneRegexp = phoneRegexp;
    }

    @Nullable
    public String getPhoneRegexp() {
        return phoneRegexp;
    }

    public String getZipRegexp() {
        return zipRegexp;
    }

    public void setZipRegexp(String zipRegexp) {
        this.zipRegexp = zipRegexp;
    }

    public void setLanguagesJObject(JSONArray jObject) {
        this.languagesArrayObject = jObject;
    }

    public void setFilmsJObject(JSONArray jObject) {
        this.filmsArrayObject = jObject;
    }

    public void setFilmTypesJObject(JSONArray jObject) {
        this.filmTypesArrayObject = jObject;
    }

    public void setProductTypesJObject(JSONArray jObject) {
        this.productTypesArrayObject = jObject;
    }

    public void setCurrenciesJObject(JSONArray jObject) {
        this.currenciesArrayObject = jObject;
    }

    @Nullable
    public JSONArray getLanguagesJObject() {
        return languagesArrayObject;
    }

    @Nullable
    public JSONArray getFilmsJObject() {
        return filmsArrayObject;
    }

    @Nullable
    public JSONArray getFilmTypesJObject() {
        return filmTypesArrayObject;
    }

    @Nullable
    public JSONArray getProductTypesJObject() {
        return productTypesArrayObject;
    }

    @Nullable
    public JSONArray getCurrenciesJObject() {
        return currenciesArrayObject;
    }

    /**
     * Returns a new list on each call, converted by getIds from the current languages array, so
     * changes to the returned list do not reach the stored JSON.
     */
    public List<Long> getLanguagesIds() {
        return getIds(languagesArrayObject);
    }

    public List<Long> getFilmsIds() {
        return getIds(filmsArrayObject);
    }

    public List<Long> getFilmTypesIds() {
        return getIds(filmTypesArrayObject);
    }

    @Deprecated
    public List<Long> getProductTypesIds() {
        return getIds(productTypesArrayObject);
    }

    public List<Long> getCurrenciesIds() {
        return getIds(currenciesArrayObject);
    }

    public List<WindowStatus> getWindowStatuses() {
        return windowStatuses;
    }

    public void setWindowStatuses(List<WindowStatus> windowStatuses) {
        this.windowStatuses = windowStatuses;
    }


    /**
     * Converts each element with optLong, keeping array order. An element that is neither a number
     * nor numeric text becomes 0, so [3, "7", "x"] gives [3, 7, 0].
     */
    private List<Long> getIds(JSONArray arr) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            ids.add(arr.optLong(i, 0));
        }
        return ids;
    }

    @Override
    public String toString() {
        // Returns the untranslated name column, which is null when that column was NULL.
        return name;
    }

    public long getDefaultLanguageId() {
        return defaultLanguageId;
    }

    public void setDefaultLanguageId(long defaultLanguageId) {
        this.defaultLanguageId = defaultLanguageId;
    }

    public long getDefaultCurrencyId() {
        return defaultCurrencyId;
    }

    public void setDefaultCurrencyId(long defaultCurrencyId) {
        this.defaultCurrencyId = defaultCurrencyId;
    }

    public String getDefaultLanguageIdentifier() {
        return defaultLanguageIdentifier;
    }

    public void setDefaultLanguageIdentifier(String defaultLanguageIdentifier) {
        this.defaultLanguageIdentifier = defaultLanguageIdentifier;
    }

    @Nullable
    public String getPhoneHint() {
        return phoneHint;
    }

    public void setPhoneHint(String phoneHint) {
        this.phoneHint = phoneHint;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (!(o instanceof Region)) return false;
        Region region = (Region) o;
        // Only ids are compared, so two loaded copies of the same row are equal even if their
        // other fields differ.
        return getId().equals(region.getId());
    }

    public boolean hasStates() {
        return hasStates;
    }

    public void setHasStates(boolean hasStates) {
        this.hasStates = hasStates;
    }

    /**
     * Returns 2 for region id 1, 3 for region id 6 and 0 for every other id, whatever hasStates
     * says.
     */
    public int getRequiredStateLenght() {
        if (id == 1) {
            return USA_STATE_LENGHT;
        } else if (id == 6) {
            return AUATRALIA_STATE_LENGHT;
        } else {
            return 0;
        }
    }

    public AddressCodeType getAddressCodeType() {
        return addressCodeType;
    }

    public void setAddressCodeType(AddressCodeType addressCodeType) {
        this.addressCodeType = addressCodeType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmeaMarket() {
        return emeaMarket;
    }

    public void setEmeaMarket(boolean emeaMarket) {
        this.emeaMarket = emeaMarket;
    }

    public String getAppFeatures() {
        return appFeatures;
    }

    public void setAppFeatures(String appFeatures) {
        this.appFeatures = appFeatures;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }
}
