/*
 * Clears test data on request: cleanAllData takes one flag per kind of data and, for each flag
 * set, calls a helper that works through the shared proxies or Settings. Projects, rooms and
 * windows are removed through the project proxy, and orders and products through the recent proxy.
 * Film values are reset to zero, and dealer info and other pricing are overwritten in Settings.
 * Any subset of flags can be cleared in one call.
 */
package com.belririx.solargard.unittest;

import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.model.Model;

import java.util.List;

public class DataCleaner {

	/**
	 * Proxies are looked up by key from the Model singleton when the cleaner is constructed, then
	 * cast to their types.
	 */
	private final ProductProxy productProxy = (ProductProxy)Model.INSTANCE.getProxy("product.proxy");
	private final ProjectProxy projectProxy = (ProjectProxy)Model.INSTANCE.getProxy("project.proxy");
	private final RecentProxy recentProxy = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");

	public void cleanAllData(boolean projects, boolean orders, boolean dealerInfo, boolean price, boolean otherPricing) {
		
		if(projects) {
			removeAllProjects();
		}
		
		if(orders) {
			removeAllOrders();
		}
		
		if(dealerInfo) {
			removeDealerInfo();
		}
		
		if(price) {
			removePrice();
		}
		
		if(otherPricing) {
			removeOtherPricing();
		}
	}

	private void removeAllProjects() {
		projectProxy.removeAllProjects();
		projectProxy.removeAllRooms();
		projectProxy.removeAllWindows();
	}

	private void removeAllOrders() {
		recentProxy.deleteAllOrders();
		recentProxy.deleteAllProducts();
	}
	
	private void removePrice(){
		List<Film> films = productProxy.getAllFilms();
		
		for(int i = 0; i < films.size(); ++i) {
			Film film = films.get(i);
			// Zero is passed for every film returned by getAllFilms, resetting the per-film value
			// that DataGenerator sets.
			productProxy.updateFilm(film.getId(), 0.0f);
		}
	}
	
	private void removeOtherPricing() {
		// The stored object is read and only its four charges are zeroed before it is written
		// back, so its other fields keep their values.
		OtherPricing otherPricing = Settings.getOtherPricing();
		
		otherPricing.setLadderCharges(0.0f);
		otherPricing.setSealantAttachment(0.0f);
		otherPricing.setFilmRemoval(0.0f);
		otherPricing.setFrenchPanePremium(0.0f);
		
		Settings.setOtherPricing(otherPricing);
	}
	
	private void removeDealerInfo() {
		Settings.setDealerInfo(DealerInfo.createEmptyDealerInfo());
	}
}
