/*
 * Holds the price of one film as kept with one project, and maps it to and from a database row
 * through ContentValues and a Cursor.
 */
package com.belririx.solargard.domain.vo;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.belririx.solargard.database.AbstractEntity;

public class ArchivalFilmPrice extends AbstractEntity<Long> {

	/**
	 * requires two variants: 1) project creation; 2) project loading
	 * 
	 */

	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_PROJECT_ID = "project_id";
	public static final String COLUMN_FILM_ID = "film_id";
	public static final String COLUMN_PRICE = "price";

	private long projectId;
	private long filmId;
	private float price;

	public ArchivalFilmPrice() {
		this.id = 0L;
	}

	public ArchivalFilmPrice(long projectId, long filmId, float price) {
		this.id = 0L;
		this.projectId = projectId;
		this.filmId = filmId;
		this.price = price;
	}

	/**
	 * The id column is left out of the values; only project id, film id and price are set.
	 */
	@Override
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(COLUMN_PROJECT_ID, projectId);
		values.put(COLUMN_FILM_ID, filmId);
		values.put(COLUMN_PRICE, price);
		return values;
	}

	@Override
	public void initialize(Cursor cursor) {
		int projectIdIndex = cursor.getColumnIndex(COLUMN_PROJECT_ID);
		int filmIdIndex = cursor.getColumnIndex(COLUMN_FILM_ID);
		int priceIndex = cursor.getColumnIndex(COLUMN_PRICE);
		projectId = cursor.getLong(projectIdIndex);
		filmId = cursor.getLong(filmIdIndex);
		price = cursor.getFloat(priceIndex);
	}

	public long getProjectId() {
		return projectId;
	}

	public long getFilmId() {
		return filmId;
	}

	public float getPrice() {
		return price;
	}
}
