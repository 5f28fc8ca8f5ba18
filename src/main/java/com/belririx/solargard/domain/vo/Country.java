/*
 * Holds one country's address and phone rules, mapped to a database row and parcelled between
 * Android components. getContentValues and initialize convert booleans through AbstractEntityDAO
 * and store the address code type by enum name. The translations inherited from TranslateObject
 * are written as a JSON string. Equality and hashing compare the descriptive fields only, not id
 * or translations.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.belririx.solargard.database.AbstractEntityDAO;

/**
 * Countries list.
 */
public class Country extends TranslateObject implements Parcelable {

	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_HAS_STATES = "has_states";
	public static final String COLUMN_ADDRESS_CODE_TYPE = "address_code_type";
	public static final String COLUMN_PHONE_REGEX = "phone_regexp";
	public static final String COLUMN_ZIP_REGEX = "zip_regexp";
	public static final String COLUMN_PHONE_HINT = "phone_hint";
	public static final String COLUMN_DELETED = "deleted";
	public static final String COLUMN_TRANSLATES = "translates";

	/**
	 * These defaults apply to the no-argument constructor. deleted starts as true, so a country
	 * built that way counts as deleted until it is set otherwise.
	 */
	private String name = "";
	private boolean hasStates = false;
	private AddressCodeType addressCodeType = AddressCodeType.POSTALCODE;
	private String phoneRegexp = "";
	private String zipRegexp = "";
	private String phoneHint = "";
	private boolean deleted = true;

	public Country() {
	}

	public Country(Long id, String name, boolean hasStates,
			AddressCodeType addressCodeType, String phoneRegexp,
			String zipRegexp, String phoneHint, boolean deleted) {
		// Sets every field, including deleted, and leaves the translations to TranslateObject.
		this.id = id;
		this.name = name;
		this.hasStates = hasStates;
		this.addressCodeType = addressCodeType;
		this.phoneRegexp = phoneRegexp;
		this.zipRegexp = zipRegexp;
		this.phoneHint = phoneHint;
		this.deleted = deleted;
	}

	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// The id is part of the values, so the stored row uses this object's own id.
		values.put(COLUMN_ID, id);
		values.put(COLUMN_NAME, name);
		values.put(COLUMN_HAS_STATES, AbstractEntityDAO.getIntFromBool(hasStates));
		values.put(COLUMN_ADDRESS_CODE_TYPE, addressCodeType.name());
		values.put(COLUMN_PHONE_REGEX, phoneRegexp);
		values.put(COLUMN_ZIP_REGEX, zipRegexp);
		values.put(COLUMN_PHONE_HINT, phoneHint);
		values.put(COLUMN_DELETED, AbstractEntityDAO.getIntFromBool(deleted));
		// Translations are stored as the text of the JSON object from getTranslateJsonObject;
		// initialize does not read this column back.
		values.put(COLUMN_TRANSLATES, getTranslateJsonObject().toString());
		return values;
	}

	@Override
	public void initialize(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex(COLUMN_ID));
		name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
		hasStates = AbstractEntityDAO.getBoolFromInt(cursor.getInt(cursor
				.getColumnIndex(COLUMN_HAS_STATES)));
		String string = cursor.getString(cursor
				.getColumnIndex(COLUMN_ADDRESS_CODE_TYPE));
		// An empty stored value falls back to POSTALCODE. Any other value must be an exact
		// constant name such as ZIP, or valueOf throws IllegalArgumentException.
		addressCodeType = AddressCodeType.valueOf(string.isEmpty() ? AddressCodeType.POSTALCODE.name() : string);
		phoneRegexp = cursor.getString(cursor
				.getColumnIndex(COLUMN_PHONE_REGEX));
		zipRegexp = cursor.getString(cursor.getColumnIndex(COLUMN_ZIP_REGEX));
		phoneHint = cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_HINT));
		deleted = AbstractEntityDAO.getBoolFromInt(cursor.getInt(cursor
				.getColumnIndex(COLUMN_DELETED)));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean hasStates() {
		return hasStates;
	}

	public void setHasStates(boolean hasStates) {
		this.hasStates = hasStates;
	}

	public AddressCodeType getAddressCodeType() {
		return addressCodeType;
	}

	public void setAddressCodeType(AddressCodeType addressCodeType) {
		this.addressCodeType = addressCodeType;
	}

	public String getPhoneRegexp() {
		return phoneRegexp;
	}

	public void setPhoneRegexp(String phoneRegexp) {
		this.phoneRegexp = phoneRegexp;
	}

	public String getZipRegexp() {
		return zipRegexp;
	}

	public void setZipRegexp(String zipRegexp) {
		this.zipRegexp = zipRegexp;
	}

	public String getPhoneHint() {
		return phoneHint;
	}

	public void setPhoneHint(String phoneHint) {
		this.phoneHint = phoneHint;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Returns the name alone, so converting a country to a string shows its name.
	 */
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * Read order must match writeToParcel field for field. The id and addressCodeType are
	 * parcelled after the other fields.
	 */
	protected Country(Parcel in) {
		name = in.readString();
		hasStates = in.readByte() != 0;
		phoneRegexp = in.readString();
		zipRegexp = in.readString();
		phoneHint = in.readString();
		deleted = in.readByte() != 0;
		id = (Long) in.readValue(Long.class.getClassLoader());
		addressCodeType = (AddressCodeType) in.readSerializable();
	}

	/**
	 * Returns 0 because no file descriptors are parcelled.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Booleans are written as bytes 1 or 0, and id goes through writeValue, which can also carry a
	 * null id. Translations are not written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeByte((byte) (hasStates ? 1 : 0));
		dest.writeString(phoneRegexp);
		dest.writeString(zipRegexp);
		dest.writeString(phoneHint);
		dest.writeByte((byte) (deleted ? 1 : 0));
		dest.writeValue(id);
		dest.writeSerializable(addressCodeType);
	}

	/**
	 * Lets Android rebuild a Country from a parcel through the protected Parcel constructor.
	 */
	public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
		@Override
		public Country createFromParcel(Parcel in) {
			return new Country(in);
		}

		@Override
		public Country[] newArray(int size) {
			return new Country[size];
		}
	};

	/**
	 * Two countries whose descriptive fields match are equal even when their ids differ.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		Country country = (Country) o;

		if (hasStates != country.hasStates)
			return false;
		if (deleted != country.deleted)
			return false;
		if (name != null ? !name.equals(country.name) : country.name != null)
			return false;
		if (addressCodeType != country.addressCodeType)
			return false;
		if (phoneRegexp != null ? !phoneRegexp.equals(country.phoneRegexp)
				: country.phoneRegexp != null)
			return false;
		if (zipRegexp != null ? !zipRegexp.equals(country.zipRegexp)
				: country.zipRegexp != null)
			return false;
		return !(phoneHint != null ? !phoneHint.equals(country.phoneHint)
				: country.phoneHint != null);

	}

	/**
	 * Combines the same fields that equals compares, using the multiplier 31, so equal countries
	 * hash equally. A null field adds 0, and a boolean adds 1 when true and 0 when false.
	 */
	@Override
	public int hashCode() {
		int result = name != null ? name.hashCode() : 0;
		result = 31 * result + (hasStates ? 1 : 0);
		result = 31 * result
				+ (addressCodeType != null ? addressCodeType.hashCode() : 0);
		result = 31 * result + (phoneRegexp != null ? phoneRegexp.hashCode() : 0);
		result = 31 * result + (zipRegexp != null ? zipRegexp.hashCode() : 0);
		result = 31 * result + (phoneHint != null ? phoneHint.hashCode() : 0);
		result = 31 * result + (deleted ? 1 : 0);
		return result;
	}
}
