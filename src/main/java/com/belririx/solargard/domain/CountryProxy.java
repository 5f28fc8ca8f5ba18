/*
 * Reads and writes Country records through a CountryDao, behind a proxy registered under
 * "proxy.country". saveOrUpdate stores the countries of a DataContainer inside one transaction on
 * the database found as "solar_gard_db". needToUpdateData returns true only when no country row
 * exists.
 */
package com.belririx.solargard.domain;

import androidx.annotation.Nullable;

import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.domain.dao.CountryDao;
import com.belririx.solargard.domain.vo.Country;
import com.belririx.solargard.domain.vo.DataContainer;
import com.belririx.solargard.model.Proxy;

import java.util.List;

import junit.framework.Assert;

public class CountryProxy extends Proxy {

	public final static String NAME = "proxy.country";

	private CountryDao mCountryDao = new CountryDao();

	public CountryProxy() {
		super(NAME);
	}

	public List<Country> getValidCountries() {
		return mCountryDao.getValidData();
	}

	@Nullable public Country getCountry(long countryId) {
		// Only the first match is used; an empty result gives null rather than an exception.
		List<Country> countries = mCountryDao.getDataSafe(countryId);
		if (countries.isEmpty()) {
			return null;
		}
		return countries.get(0);
	}

	public void saveOrUpdate(DataContainer theData) {
		Assert.assertNotNull("theAllData cannot be null!", theData);
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup("solar_gard_db");
		try {
			db.open();
			db.beginTransactions();
			// countries
			mCountryDao.saveOrUpdateData(theData.getCountries());
			// This is reached only if the DAO call returns normally; on an exception, the finally
			// block ends the transaction without this mark.
			db.setTransactionSuccesfull();
		}
		finally {
			db.endTransactions();
			db.close();
		}
	}

	public boolean needToUpdateData() {
		List<Country> countries = mCountryDao.getAllSafe();
		return countries.isEmpty();
	}
}
