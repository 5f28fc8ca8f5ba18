/*
 * Fills the app with synthetic test data. generate switches Settings to inches and copies its
 * counts and ranges into fields. It then optionally writes test dealer info, film prices and other
 * pricing to Settings, and finally creates projects and orders inside one database transaction.
 * Each project gets a random film from the current region and mRoomsCount rooms, and each room
 * gets mWindowsCount windows with random sizes, quantities and films. Each order gets
 * mProductCount products built from the region's films. The fields are set only by generate, so
 * the private generators depend on it running first.
 */
package com.belririx.solargard.unittest;

import com.belririx.solargard.database.ILAPIDBFacade;
import com.belririx.solargard.database.LAPIDBRegister;
import com.belririx.solargard.domain.ProductProxy;
import com.belririx.solargard.domain.ProjectProxy;
import com.belririx.solargard.domain.RecentProxy;
import com.belririx.solargard.domain.RegionProxy;
import com.belririx.solargard.domain.Settings;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.Film;
import com.belririx.solargard.domain.vo.FilmDetails;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.Order;
import com.belririx.solargard.domain.vo.OtherPricing;
import com.belririx.solargard.domain.vo.Product;
import com.belririx.solargard.domain.vo.Project;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.domain.vo.Room;
import com.belririx.solargard.domain.vo.Window;
import com.belririx.solargard.model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DataGenerator {
	
	private final RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
	private final ProductProxy productProxy = (ProductProxy)Model.INSTANCE.getProxy("product.proxy");
	private final ProjectProxy projectProxy = (ProjectProxy)Model.INSTANCE.getProxy("project.proxy");
	private final RecentProxy recentProxy = (RecentProxy) Model.INSTANCE.getProxy("recent.proxy");
	
	/**
	 * Set by generate and read by the generators; sizes are in millimetres and all min/max bounds
	 * are inclusive.
	 */
	private int mProjectsCount;
	private int mRoomsCount;
	private int mWindowsCount;
	private int mMinWindowSizeMm;
	private int mMaxWindowSizeMm;
	private int mMinWindowQuantity;
	private int mMaxWindowQuantity;
	
	private int mOrderCount;
	private int mProductCount;

    /**
     * One generator shared by both randomInt overloads.
     */
    private Random random;

	public  DataGenerator() {
        random = new Random();
	}
	
	public void generate(int projectsCount, int roomsCount, int windowsCount, int minWindowSizeMm, int maxWindowSizeMm, int minWindowQuantity, int maxWindowQuantity, int orderCount, int productCount, boolean dealerInfo, boolean price, boolean otherPricing) {
		
        // Units are set to inches because window sizes are converted from millimetres to inches
        // before saving.
        Settings.setMeasurementUnits(MeasurementUnits.INCH);
		mProjectsCount = projectsCount;
		mRoomsCount = roomsCount;
		mWindowsCount = windowsCount;
		mMinWindowSizeMm = minWindowSizeMm;
		mMaxWindowSizeMm = maxWindowSizeMm;
		mMinWindowQuantity = minWindowQuantity;
		mMaxWindowQuantity = maxWindowQuantity;
		mOrderCount = orderCount;
		mProductCount = productCount;
		
		if(dealerInfo) {
			generateDealerInfo();
		}
		
		if(price) {
			generatePrice();
		}
		
		if(otherPricing) {
			generateOtherPricing();
		}
		
		// Settings-based data is written before the database step, which runs whatever the three
		// flags are.
		generateDatabase();
	}
	
	/**
	 * Projects and orders are written inside one transaction, committed only when both ran. The
	 * finally block ends it and closes the database even if generation throws.
	 */
	private void generateDatabase(){ 
		ILAPIDBFacade db = LAPIDBRegister.getInstance().lookup("solar_gard_db");
		try {
			db.open();
			db.beginTransactions();
			
			generateProjects();
			generateOrders();
			db.setTransactionSuccesfull();
		}
		finally {
			db.endTransactions();
			db.close();
		}
	}
	
	private void generateProjects() {		
		// Films are limited to the ids listed for the current region, and the same region id is
		// stored on each project.
		long regionId = Settings.getCurrentRegion();
		Region region = regionProxy.getRegionById(regionId);
        List<Film> films = productProxy.getValidFilmsWithDetails(region.getFilmsIds());
        
        // Fall back to a placeholder film so projects and windows can still be generated
        if(films.size() == 0){
        	Film film = new Film();
			// Id 0 gives windows a film id even with no region films; this one placeholder is
			// shared by every project and window of the run.
			film.setId(0L);
			film.setServerId(0L);
			films.add(film);
        }
        
		for(int i = 0; i < mProjectsCount; ++i) {
			// Numbering starts at 1, giving names such as Test Project 1, and the number is passed
			// down for naming rooms.
			int projectNumber = i + 1;
			
			String projectName = "Test Project " + projectNumber;
			long filmId = films.get(randomInt(films.size())).getId();

			Project project = Project.createTestProject(projectName);

			project.setFilmId(filmId);
            project.setRegionId(regionId);
			
			// The id returned by saveProject links the rooms to this project.
			long projectId = projectProxy.saveProject(project);
			
			generateRooms(projectId, projectNumber, films);
		}
	}
	
	private void generateRooms(long projectId, int projectNumber, List<Film> films) {
		for(int i = 0; i < mRoomsCount; ++i) {
			int projectNumberValue = i + 1;
			
			// Room names join the project and room numbers, so project 2, room 3 gives Test Room
			// 2.3.
			String projectName = "Test Room " + projectNumber + "." + projectNumberValue;
			
			Room room = Room.createTestRoom(projectId, projectName);
			
			long roomId = projectProxy.saveRoom(room);
			
			generateWindows(projectNumber, projectNumberValue, roomId, films);
		}
	}

	private void generateWindows(int projectNumber, int roomNumber, long roomId, List<Film> films) {
		
		for(int i = 0; i < mWindowsCount; ++i) {
			Window window = Window.createTestWindow(roomId);

            // Sizes are generated in millimetres and stored in inches
            int value = randomInt(mMinWindowSizeMm, mMaxWindowSizeMm);
            // Example: with bounds 300 and 1200, a draw of 1016 mm is stored as 1016 / 25.4 = 40.0
            // inches.
            float inchValue = value / 25.4f;
            window.setWidth(inchValue);

            value = randomInt(mMinWindowSizeMm, mMaxWindowSizeMm);
            inchValue = value / 25.4f;
            window.setHeight(inchValue);

            // Quantity uses its own inclusive range and is stored without conversion.
            value = randomInt(mMinWindowQuantity, mMaxWindowQuantity);
            window.setQuantity(value);

            // Each window picks its film independently of the project's film.
            int filmIndex = randomInt(films.size());
			window.setFilmId(films.get(filmIndex).getId());
			
			projectProxy.saveWindow(window);
		}
	}

	private void generateOrders() {
		long regionId = Settings.getCurrentRegion();

        // ordersCount always equals i + 1, so names run from Test Order 1 to Test Order
        // mOrderCount.
        for(int i = 0, ordersCount = 0; i < mOrderCount; ++i) {
			++ordersCount;
			
			String orderName = "Test Order " + ordersCount;
			
			Order order = Order.createTestOrder(orderName);
			
			order.setRegionId(regionId);

            order.setProducts(generateProducts(mProductCount));
			
			recentProxy.saveOrder(order);
		}
    }

	private List<Product> generateProducts(int productsCount){
        // The region and its films are fetched again on every call, once per order.
        long regionId = Settings.getCurrentRegion();
        Region region = regionProxy.getRegionById(regionId);
        List<Film> films = productProxy.getValidFilmsWithDetails(region.getFilmsIds());

        List<Product> list = new ArrayList<Product>();

        for(int i = 0; i < productsCount; ++i){
            Product product = new Product();

            // Amounts count up from 1, so the third product has amount 3.
            int amount = i + 1;
			product.setAmount(amount);

            // With no films the loop stops before adding anything, so the order gets an empty
            // list.
            if(films.isEmpty()) {
                break;
			}

            int filmIndex = randomInt(films.size());
			Film film = films.get(filmIndex);
			product.setFilm(film);
			
			// Only the first details entry is used; a film without details gets a new FilmDetails,
			// so a product never holds null details.
			FilmDetails details = film.getFilmDetails().isEmpty() ? null : film.getFilmDetails().get(0);
			
			if(details == null) {
				details = new FilmDetails();
			}
			
			product.setDetails(details);
			
			list.add(product);
        }

        return list;
    }

	private void generatePrice() {
		// Every film is updated, not only the current region's; the value passed is its list
		// position plus one, so the first film gets 1 and the fifth gets 5.
		List<Film> films = productProxy.getAllFilms();
		
		for(int i = 0; i < films.size(); ++i) {
			Film film = films.get(i);
			productProxy.updateFilm(film.getId(), i + 1);
		}
	}
	
	private void generateDealerInfo() {
		DealerInfo dealerInfo = DealerInfo.createTestDealerInfo();
		
		Settings.setDealerInfo(dealerInfo);
	}
	
	private void generateOtherPricing() {
		// The stored object is read, its four charges get the fixed values 1 to 4, and it is
		// written back with its other fields unchanged.
		OtherPricing otherPricing = Settings.getOtherPricing();
		
		otherPricing.setLadderCharges(1.0f);
		otherPricing.setSealantAttachment(2.0f);
		otherPricing.setFilmRemoval(3.0f);
		otherPricing.setFrenchPanePremium(4.0f);
		
		Settings.setOtherPricing(otherPricing);
	}

    private int randomInt(int max) {
        // Gives 0 to max - 1 for a non-negative draw; max must be positive, and callers pass list
        // sizes of at least 1.
        return Math.abs(random.nextInt()) % max;
    }

    private int randomInt(int min, int max) {
        // Inclusive range: for min 300 and max 1200 the draw is reduced modulo 901 and shifted by
        // 300, giving 300 to 1200.
        return (Math.abs(random.nextInt()) % ((max - min) + 1)) + min;
    }
}
