/*
 * Collects the answers of an approval request and renders them as text: customer building info,
 * glass window info and outdoor shading here, plus the film and window type held by the base
 * class. Each rendered row is a label from the app's string resources, a comma and a value, ending
 * in a newline, and free-text values are quoted through wrapString. getFullData starts from the
 * output of getShortData, which holds the dealer, window and film, and customer building rows. It
 * then appends window size, low-E details, glass types, indoor shading and outdoor shading rows.
 * Labels and number formats follow the Settings measurement units at the moment of the call, and
 * the junit asserts fail when a needed field has not been set.
 */
package com.belririx.solargard.domain;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.vo.Country;
import com.belririx.solargard.domain.vo.CustomerBuildingInfo;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.GlassTypes;
import com.belririx.solargard.domain.vo.GlassWindowInfo;
import com.belririx.solargard.domain.vo.IndoorShading;
import com.belririx.solargard.domain.vo.LowEWindowDetails;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OutdoorShading;
import com.belririx.solargard.domain.vo.Region;
import com.belririx.solargard.model.Model;

import junit.framework.Assert;

public class ApprovalProxy extends BaseApprovalProxy {
	
	public static final String NAME = "proxy.approval";
			
	private CustomerBuildingInfo	customerBuildingInfo;
	private GlassWindowInfo			glassWindowInfo;
	private OutdoorShading			outdoorShading;
	
	public ApprovalProxy() {
		super(NAME);
	}
	
	/**
	 * Reports whether outdoor shading has been stored yet; getFullData asserts it is non-null, so
	 * callers can check this first.
	 */
	public boolean isOutdoorShadingEmpty() {
		return outdoorShading == null;
	}
	
	public boolean isGlassWindowInfoEmpty() {
		return glassWindowInfo == null;
	}
	
	public CustomerBuildingInfo getCustomerBuildingInfo() {
		return customerBuildingInfo;
	}

	public void setCustomerBuildingInfo(CustomerBuildingInfo customerBuildingInfo) {
		this.customerBuildingInfo = customerBuildingInfo;
	}

	/**
	 * Resets the inherited film and window type and the customer building info; glassWindowInfo
	 * and outdoorShading keep their values, so both empty checks stay false after a clear if they
	 * were set before.
	 */
	@Override
	public void clear() {
		super.clear();
		
		customerBuildingInfo = null;
	}
	
	public GlassWindowInfo getGlassWindowInfo() {
		return glassWindowInfo;
	}

	public void setGlassWindowInfo(GlassWindowInfo glassWindowInfo) {
		this.glassWindowInfo = glassWindowInfo;
	}

	public OutdoorShading getOutdoorShading() {
		return outdoorShading;
	}

	public void setOutdoorShading(OutdoorShading outdoorShading) {
		this.outdoorShading = outdoorShading;
	}
	
	/**
	 * Builds on getShortData, so every precondition of that method also holds here; the asserts
	 * throw AssertionFailedError when outdoorShading or glassWindowInfo is missing.
	 */
	public String getFullData() {
		Assert.assertNotNull(outdoorShading);
		Assert.assertNotNull(glassWindowInfo);
		
		StringBuilder sb = new StringBuilder(getShortData());
		
		sb.append(getText(R.string.largestWindowSize) + "\n");
		String maxWidth;
		String windowInfoData;
		
		// In inches the width keeps one decimal, so 48.0 prints "48.0"; otherwise the value is
		// cast to int, which drops the fraction, so 1219.9 prints "1219".
		if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
			maxWidth = String.format("%s (%s)", getText(R.string.maxWidth), getText(R.string.in));
			windowInfoData = String.format("%.1f", glassWindowInfo.getLargestWidnowWidth());
		} else {
			maxWidth = String.format("%s (%s)", getText(R.string.maxWidth), getText(R.string.mm));
			windowInfoData = String.valueOf((int) glassWindowInfo.getLargestWidnowWidth());
		}
		
		sb.append(maxWidth + ", " + windowInfoData + "\n");
		
		String maxHeight;
		// Settings is read again here, so the height row follows the same unit rule as the width
		// row.
		if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
			maxHeight = String.format("%s (%s)", getText(R.string.maxHeight), getText(R.string.in));
			windowInfoData = String.format("%.1f", glassWindowInfo.getLargestWidnowHeight());
		} else {
			maxHeight = String.format("%s (%s)", getText(R.string.maxHeight), getText(R.string.mm));
			windowInfoData = String.valueOf((int) glassWindowInfo.getLargestWidnowHeight());
		}

		sb.append(maxHeight + ", " + windowInfoData + "\n");
		
		LowEWindowDetails details = glassWindowInfo.getLowEWindowDetails();
		
		// A null manufacturer becomes an empty value instead of the text "null" that string
		// concatenation would produce.
		String additionalData1;
		if (details.getWindwowManufacturer() == null) {
			additionalData1 = "";
		} else {
			additionalData1 = details.getWindwowManufacturer();
		}
		
		String additionalData2;
		// An SHGC of exactly 0.0 is treated as not entered and left blank; any other value prints
		// through Float.toString, so 0.45f gives "0.45".
		if (details.getWindwowSHGC() == 0.0f) {
			additionalData2 = "";
		} else {
			additionalData2 = Float.toString(details.getWindwowSHGC());
		}
		
		sb.append(getText(R.string.windowManufacturer) + ", " + additionalData1 + "\n");
		sb.append(getText(R.string.windowSHGC) + ", " + additionalData2 + "\n");
		
		// Unlike the manufacturer, the framing system has no null check, so it must be set on the
		// low-E details.
		sb.append(getText(R.string.framingSystem) + ", " + details.getFramingSystem().getTitle() + "\n");
		
		// The units value is read once and passed to the thickness and distance titles, which
		// format themselves for that unit.
		MeasurementUnits units = Settings.getMeasurementUnits();
		GlassTypes types = glassWindowInfo.getGlassTypes();
		
		String additionalData3;
		if (types.getDescriptionIfLimited() == null) {
			additionalData3 = "";
		}else {
			additionalData3 = types.getDescriptionIfLimited();
		}
		
		String additionalData4;
		if (types.getDescriptionIfLimited2() == null) {
			additionalData4 = "";
		}else {
			additionalData4 = types.getDescriptionIfLimited2();
		}
		
		sb.append(getText(R.string.exteriorPane) + ", " + types.getExteriorPane().getTitle() + "\n");
		sb.append(getText(R.string.exteriorDescription) + ", " + additionalData3 + "\n");
		sb.append(getText(R.string.interiorPane) + ", " + types.getInteriorPane().getTitle() + "\n");
		sb.append(getText(R.string.interiorDescription) + ", " + additionalData4 + "\n");
		sb.append(getText(R.string.interiorPaneThickness) + ", " + types.getInteriorPaneThickness().getTitle(units) + "\n");
		sb.append(getText(R.string.exteriorPaneThickness) + ", " + types.getExteriorPaneThickness().getTitle(units) + "\n");
		// Boolean answers are rendered through the yes and no string resources.
		sb.append(getText(R.string.previousGlassFailure) + ", " + (types.isPeviousGlassFailure() ? getText(R.string.yes) : getText(R.string.no)) + "\n");
		sb.append(getText(R.string.sealantCondition) + ", " + types.getSealantCondition().getTitle() + "\n");
		sb.append(getText(R.string.structuralGlazingPocket) + ", " + (types.isStructuralGlazingPocket() ? getText(R.string.yes) : getText(R.string.no)) + "\n");
		sb.append(getText(R.string.adjacentReflectiveSurfaces) + ", " + types.getAdjacentReflectiveSurfaces().getTitle() + "\n");
		sb.append(getText(R.string.heatingCoolingRegister) + ", " + (types.isBetweenGlass() ? getText(R.string.yes) : getText(R.string.no)) +"\n");
		sb.append(getText(R.string.registerIs) + ", " + types.getRegister().getTitle() + "\n");
		
		 IndoorShading shading = glassWindowInfo.getIndoorShading();
		 
		 String color;
		 // Color and treatment distance may be null and then render blank; the shading type below
		 // has no such check and must be present.
		 if (shading.getColor()== null) {
			 color = "";
		 }else {
			 color = shading.getColor().getTitle()	;
		 }
		 
		 String windowTrtTitle;
		 if (shading.getWindowTreatmentDistance() == null) {
			windowTrtTitle = "";
		 } else {
			windowTrtTitle = shading.getWindowTreatmentDistance().getTitle(units) ;
		 }
		 
		sb.append(getText(R.string.color) + ", " + color + "\n");
		sb.append(getText(R.string.type) + ", " + shading.getType().getTitle() + "\n");
		sb.append(getText(R.string.windowTreatmentDistanceFromWindow) + ", " + windowTrtTitle + "\n");
		
		sb.append(getText(R.string.outdoorShading) + ", " + outdoorShading.getTitle() + "\n");

		return sb.toString();
	}
	
	/**
	 * Needs dealer info in Settings, a RegionProxy under "proxy.pdf.resources" and a CountryProxy
	 * under "proxy.country" in the model, plus film, window type and customer building info; the
	 * casts throw ClassCastException if those keys hold other proxy types.
	 */
	public String getShortData() {
		DealerInfo dealer = Settings.getDealerInfo();
		RegionProxy regionProxy = (RegionProxy) Model.INSTANCE.getProxy("proxy.pdf.resources");
		CountryProxy countryProxy= (CountryProxy) Model.INSTANCE.getProxy("proxy.country");
		Region currentRegion = regionProxy.getCurrentRegion();
		Country country = countryProxy.getCountry(dealer.getCountryId());
		
		// When the dealer's country id has no match, the default country from Settings is used so
		// the country rows still resolve.
		if (country == null){
			country = countryProxy.getCountry(Settings.getDefaultCountry());
		}
		
		Assert.assertNotNull(dealer);
		Assert.assertNotNull(getWindowType());
		Assert.assertNotNull(getFilm());
		Assert.assertNotNull(customerBuildingInfo);
		
		StringBuilder sb = new StringBuilder();
		sb.append(getText(R.string.dealerInformation) + "\n");
		sb.append(getText(R.string.companyName) + ", " + wrapString(dealer.getCompanyName()) + "\n");
		sb.append(getText(R.string.solarGardCustomerNumber) + ", " + dealer.getCustomerNumber() + "\n");
		sb.append(getText(R.string.address) + ", " + wrapString(dealer.getAddress()) + "\n");
		sb.append(getText(R.string.country) + ", " + country.getName() + "\n");
		sb.append(getText(R.string.city) + ", " + wrapString(dealer.getCity()) + "\n");
		
		// Dealer rows follow the dealer's country: a state row appears only when that country has
		// states, and country id 1 selects the zip label while any other id selects the postal
		// label.
		if(country.hasStates()){
			sb.append(getText(R.string.state) + ", " + dealer.getState() + "\n");
		}
		
		if (country.getId() == 1) {
			sb.append(getText(R.string.zip) + ", " + dealer.getZip() + "\n");
		} else {
			sb.append(getText(R.string.postal) + ", " + dealer.getZip() + "\n");
		}
		
		sb.append(getText(R.string.contactNumber) + ", " + dealer.getContactNumber() + "\n");
		sb.append(getText(R.string.contactFax) + ", " + dealer.getContactFax() + "\n");
		sb.append(getText(R.string.contactEmail) + ", " + dealer.getContactEmail() + "\n");
		sb.append(getText(R.string.windowAndFilmType) + "\n");
		sb.append(getText(R.string.windowType) + ", " + getWindowType().getName() + "\n");
		sb.append(getText(R.string.filmType) + ", " + getFilm().getName() + "\n");
		
		sb.append(getText(R.string.approvalInformation) + "\n");
		String bName = customerBuildingInfo.getBuildingName();
		String additionalParameter;
		
		if (bName == null) {
			additionalParameter = "";
		}
		else {
			additionalParameter = bName;
		}
		
		sb.append(getText(R.string.buildingName) + ", " + wrapString(additionalParameter) + "\n");
		sb.append(getText(R.string.customerName) + ", " + wrapString(customerBuildingInfo.getCustomerName()) + "\n");
		sb.append(getText(R.string.address) + ", " + wrapString(customerBuildingInfo.getAddress()) + "\n");
		sb.append(getText(R.string.city) + ", " + wrapString(customerBuildingInfo.getCity()) + "\n");
		
		// Customer rows follow the current region from the region proxy, not the dealer's country,
		// with the same state and id 1 rules.
		if(currentRegion.hasStates()){
			sb.append(getText(R.string.state) + ", " + customerBuildingInfo.getState() + "\n");
		}
		
		if(currentRegion.getId() == 1){
			sb.append(getText(R.string.zip) + ", " + customerBuildingInfo.getZip() + "\n");
		}else{
			sb.append(getText(R.string.postal) + ", " + customerBuildingInfo.getZip() + "\n");
		}
		
		sb.append(getText(R.string.buildingAge) + ", " + customerBuildingInfo.getBuildingAge() + "\n");
		sb.append(getText(R.string.numberOfWindows) + ", " + customerBuildingInfo.getNumberOfWindows() + "\n");
		
		String tsqm;
		String unit;
		
		// The area is printed as stored; only its label switches between square feet for INCH and
		// square meters otherwise, with no conversion.
		tsqm = customerBuildingInfo.getTotalSquareMeter();
		
		if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
			unit = getText(R.string.totalSquareFeet);
		} else {
			unit = getText(R.string.totalSquareMeters);
		}
		
		sb.append(unit + ", " + tsqm + "\n");
		
		return sb.toString();
	}
	
	/**
	 * Resolves a string resource through the application context, so labels follow the current
	 * resource configuration.
	 */
	private String getText(int id){
		return App.getContext().getResources().getString(id);
	}
}
