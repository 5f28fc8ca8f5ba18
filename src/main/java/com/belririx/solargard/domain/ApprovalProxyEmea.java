/*
 * Renders an EMEA approval request as CSV text covering customer, dealer and install data, glass
 * and window data for single, double and triple panes, and other considerations. Each row is a
 * resource label, a comma and a value. Names, addresses and comments go through wrapString to be
 * quoted, and EMPTY_ROW lines separate the sections. The dealer comes from Settings, and its
 * country name comes from the CountryProxy stored as "proxy.country". The rest comes from the
 * fields filled by the setters, and the length and area units are chosen from the Settings
 * measurement units when getCsvData runs.
 */
package com.belririx.solargard.domain;

import android.text.TextUtils;

import com.sg.R78A.SolarGardSolutions.R;
import com.belririx.solargard.App;
import com.belririx.solargard.domain.vo.Country;
import com.belririx.solargard.domain.vo.CustomerBuildingInfoEmea;
import com.belririx.solargard.domain.vo.DealerInfo;
import com.belririx.solargard.domain.vo.GlassWindowInfoEmea;
import com.belririx.solargard.domain.vo.MeasurementUnits;
import com.belririx.solargard.domain.vo.OutdoorShadingEmea;
import com.belririx.solargard.model.Model;

public class ApprovalProxyEmea extends BaseApprovalProxy {
	
	public  static final String NAME = "proxy.approval.emea";
	/**
	 * A row with two blank cells, written between sections as a spacer; its trailing newline ends
	 * the row like every other row.
	 */
	private static final String EMPTY_ROW = " , \n";
	
	private CustomerBuildingInfoEmea customerBuildingInfo;
	private GlassWindowInfoEmea glassWindowInfo;
	private OutdoorShadingEmea outdoorShading;
	
	public ApprovalProxyEmea() {
		super(NAME);
	}

	public void setCustomerBuildingInfo(CustomerBuildingInfoEmea customerBuildingInfo) {
		this.customerBuildingInfo = customerBuildingInfo;
	}

	/**
	 * Resets the film and window type in the base class and the customer info; glass window info
	 * and outdoor shading are kept until replaced.
	 */
	@Override
	public void clear() {
		super.clear();
		customerBuildingInfo = null;
	}
	
	public void setGlassWindowInfo(GlassWindowInfoEmea glassWindowInfo) {
		this.glassWindowInfo = glassWindowInfo;
	}

	public void setOutdoorShading(OutdoorShadingEmea outdoorShading) {
		this.outdoorShading = outdoorShading;
	}
	
	/**
	 * Call only after all three setters have stored values; there are no asserts here, so a
	 * missing customer, glass window or outdoor shading object, or a missing pane, throws
	 * NullPointerException at its first use. Each row is built into its own variable, and the
	 * final concatenation, not the declaration order, decides the row order.
	 */
	public String getCsvData() {
		final String unitLength;
		final String unitArea;
		
		// INCH selects the in and ft2 unit resources; any other unit selects mm and m2. Values are
		// only labelled, never converted.
		if (Settings.getMeasurementUnits() == MeasurementUnits.INCH) {
			unitLength = getText(R.string.in);
			unitArea = getText(R.string.ft2);
		} else {
			unitLength = getText(R.string.mm);
			unitArea = getText(R.string.m2);
		}
		
		CountryProxy countryProxy= (CountryProxy) Model.INSTANCE.getProxy("proxy.country");
		DealerInfo dealer = Settings.getDealerInfo();
		Country country = countryProxy.getCountry(dealer.getCountryId());
		String countryName = "";
		
		// A dealer country id with no match leaves the country cell as an empty quoted string,
		// with no fallback to a default country.
		if (country == null) {
			countryName = "";
		} else {
			countryName = country.getName();
		}
		
		//customer info
		final String customerName = getText(R.string.customerName) + ", " + wrapString(customerBuildingInfo.getCustomerName()) + "\n";
		// Phone, fax and email values are written unquoted, while names, addresses and cities go
		// through wrapString so commas inside them stay in one cell.
		final String customerPhone = getText(R.string.customer_phone) + ", " + customerBuildingInfo.getCustomerPhone() + "\n";
		final String customerAddress = getText(R.string.customer_address) + ", " + wrapString(customerBuildingInfo.getCustomerAddress()) + "\n";
		final String customerCity = getText(R.string.customer_city) + ", " + wrapString(customerBuildingInfo.getCustomerCity()) + "\n";
		final String customerCountry = getText(R.string.customer_country) + ", "
				+ wrapString(customerBuildingInfo.getCustomerCountry()) + "\n";
		
		//solar dealerinfo
		final String dealerCompany = getText(R.string.dealer_company_name) + ", " + wrapString(dealer.getCompanyName()) + "\n";
		final String dealerFax = getText(R.string.dealer_contact_fax) + ", " + dealer.getContactFax() + "\n";
		final String dealerAddress = getText(R.string.dealer_address) + ", " + wrapString(dealer.getAddress()) + "\n";
		final String dealerCity = getText(R.string.dealer_city) + ", " + wrapString(dealer.getCity()) + "\n";
		final String dealerCounty = getText(R.string.dealer_country) + ", " + wrapString(countryName) + "\n";
		final String dealerPhone = getText(R.string.dealer_phone) + ", " + dealer.getContactNumber() + "\n";
		final String dealerEmail = getText(R.string.dealer_email) + ", " + dealer.getContactEmail() + "\n";
		
		//install information
		final String installInformation = getText(R.string.installInformation) + ", \n";
		final String installInfo = getText(R.string.filmType) + ", " + customerBuildingInfo.getInstallInfo() + "\n";
		final String buildingAge = getText(R.string.buildingAge) + ", " + customerBuildingInfo.getBuildingAge() + "\n";
		// The area unit is appended after a space only when a value exists, so "120" becomes "120"
		// followed by a space and the unit text, while null or empty stays empty.
		final String totalWindowArea = getText(R.string.total_window_area) + ", " +
				getUnitString(customerBuildingInfo.getTotalWindowArea(), unitArea) + "\n";
		
		//glass and window info		
		final String glassAndWindow = getText(R.string.glassAndWindowInformation) + ", \n";
		// Percent and coefficients use getUnitStringWithoutSpace, so "70" becomes "70%"; the g and
		// U values get an empty suffix and print unchanged, or empty when missing.
		final String visibleLightTransmission = getText(R.string.visible_light_transmission) + ", " +
								getUnitStringWithoutSpace(glassWindowInfo.getVisibleLightTransmission(), "%") + "\n";
		final String gValue = getText(R.string.g_value) + ","
								+ " " + getUnitStringWithoutSpace(glassWindowInfo.getGValue(), "") + "\n";
		final String uValue = getText(R.string.u_value) + ","
								+ " " + getUnitStringWithoutSpace(glassWindowInfo.getUValue(), "") + "\n";
		
		final String manufacturerBrand = getText(R.string.manufacturer_brand) + ","
								+ " " +  glassWindowInfo.getManufacturerBrand() + "\n";	

		//single pane info
		final String singlePane = getText(R.string.single_pane) + ", \n";
		// wrapString is applied to the label here rather than the value, and the coating surface
		// values are written unquoted.
		final String
		singleCoatingSurface = wrapString(getText(R.string.coating_surface_1)) + ","
								+ " " +  glassWindowInfo.getSinglePane().getCoatingSurface1() + "\n";
		// Thickness uses getUnitOrNoneString, so a missing value prints the none resource text
		// instead of a blank cell, while "4" prints "4" followed by a space and the length unit.
		final String
		singleGlassTh = getText(R.string.glass_thickness) + ","
								+ " " + getUnitOrNoneString(glassWindowInfo.getSinglePane().getGlassThickness(), unitLength) + "\n";
		final String singleGlassColor = getText(R.string.glass_color) + ","
								+ " " +  glassWindowInfo.getSinglePane().getGlassColor() + "\n";
		final String singleOther = getText(R.string.other) + ","
				+ " " +  glassWindowInfo.getSinglePane().getOther() + "\n";
		final String singleLaminated= getText(R.string.laminated) + ","
								+ " " +  glassWindowInfo.getSinglePane().getLaminated() + "\n";
		final String singleStrength= getText(R.string.strength) + ","
								+ " " +  glassWindowInfo.getSinglePane().getStrength() + "\n";
		final String singleCoatingSurface2 = wrapString(getText(R.string.coating_surface_2)) + ","
								+ " " +  glassWindowInfo.getSinglePane().getCoatingSurface2() + "\n";

		//double pane info
		final String doublePane = getText(R.string.double_pane) + ", \n";
		// The double and triple pane sections repeat the single pane rows and add an air space
		// thickness row first; each reads from its own pane object, which must be non-null.
		final String
		doubleAirSpace = getText(R.string.air_space_thickness) + ","
								+ " " + getUnitOrNoneString(glassWindowInfo.getDoublePane().getAirSpaceThickness(), unitLength) + "\n";
		final String
		doubleCoatingSurface = wrapString(getText(R.string.coating_surface_1)) + ","
								+ " " +  glassWindowInfo.getDoublePane().getCoatingSurface1() + "\n";
		final String
		doubleGlassTh = getText(R.string.glass_thickness) + ","
								+ " " + getUnitOrNoneString(glassWindowInfo.getDoublePane().getGlassThickness(), unitLength) + "\n";
		final String doubleGlassColor = getText(R.string.glass_color) + ","
								+ " " +  glassWindowInfo.getDoublePane().getGlassColor() + "\n";
		final String doubleOther = getText(R.string.other) + ","
				+ " " +  glassWindowInfo.getDoublePane().getOther() + "\n";
		final String doubleLaminated= getText(R.string.laminated) + ","
								+ " " +  glassWindowInfo.getDoublePane().getLaminated() + "\n";
		final String doubleStrength= getText(R.string.strength) + ","
								+ " " +  glassWindowInfo.getDoublePane().getStrength() + "\n";
		final String doubleCoatingSurface2 = wrapString(getText(R.string.coating_surface_2)) + ","
								+ " " +  glassWindowInfo.getDoublePane().getCoatingSurface2() + "\n";
		
		//triple pane info
		final String triplePane = getText(R.string.triple_pane) + ", \n";
		final String
		tripleAirSpace = getText(R.string.air_space_thickness) + ","
								+ " " + getUnitOrNoneString(glassWindowInfo.getTriplePane().getAirSpaceThickness(), unitLength) + "\n";
		final String
		tripleCoatingSurface = wrapString(getText(R.string.coating_surface_1)) + ","
								+ " " +  glassWindowInfo.getTriplePane().getCoatingSurface1() + "\n";
		final String
		tripleGlassTh = getText(R.string.glass_thickness) + ","
								+ " " + getUnitOrNoneString(glassWindowInfo.getTriplePane().getGlassThickness(), unitLength) + "\n";
		final String tripleGlassColor = getText(R.string.glass_color) + ","
								+ " " +  glassWindowInfo.getTriplePane().getGlassColor() + "\n";
		final String tripleOther = getText(R.string.other) + ","
				+ " " +  glassWindowInfo.getTriplePane().getOther() + "\n";
		final String tripleLaminated= getText(R.string.laminated) + ","
								+ " " +  glassWindowInfo.getTriplePane().getLaminated() + "\n";
		final String tripleStrength= getText(R.string.strength) + ","
								+ " " +  glassWindowInfo.getTriplePane().getStrength() + "\n";
		final String tripleCoatingSurface2 =  wrapString(getText(R.string.coating_surface_2)) + ","
								+ " " +  glassWindowInfo.getTriplePane().getCoatingSurface2() + "\n";
		
		//other considerations info
		final String otherConsiderations = getText(R.string.other_considerations) + ", \n";
		// Previous failure and shading amount are written as their getters return them; the shape
		// is rendered through its title, so getOutdoorShadingShape must not return null.
		final String prevGlassFailure = getText(R.string.previousGlassFailure) + ","
								+ " " + outdoorShading.getPreviousFailure() + "\n";
		final String outdoorShadingEmea = getText(R.string.outdoor_shading) + ","
								+ " " + outdoorShading.getOutdoorShadingShape().getTitle() + "\n";
		final String shadingAmount = getText(R.string.shading_amount) + ","
				+ " " + outdoorShading.getShadingAmount() + "\n";
		final String comments = getText(R.string.comments) + ","
								+ " " + wrapString(outdoorShading.getComments()) + "\n";
		

		//merge all into one string
		String csvData = customerName
				   + customerPhone
				   + customerAddress
				   + customerCity
				   + customerCountry
				   + EMPTY_ROW
				   + dealerCompany
				   + dealerFax
				   + dealerAddress
				   + dealerCity
				   + dealerCounty
				   + dealerPhone
				   + dealerEmail
				   + EMPTY_ROW
				   + EMPTY_ROW
				   + installInformation
				   + EMPTY_ROW
				   + installInfo
				   + buildingAge
				   + totalWindowArea + EMPTY_ROW
				   + EMPTY_ROW
				   + glassAndWindow
				   + EMPTY_ROW
				   + visibleLightTransmission
				   + gValue
   				   + uValue
				   + manufacturerBrand
				   + EMPTY_ROW
				   + singlePane
				   + EMPTY_ROW
				   + singleCoatingSurface
				   + singleGlassTh
				   + singleGlassColor
				   + singleOther
				   + singleLaminated
				   + singleStrength
				   + singleCoatingSurface2
				   + EMPTY_ROW
				   + doublePane
				   + EMPTY_ROW
				   + doubleAirSpace
				   + doubleCoatingSurface
				   + doubleGlassTh
				   + doubleGlassColor
				   + doubleOther
				   + doubleLaminated
				   + doubleStrength
				   + doubleCoatingSurface2
				   + EMPTY_ROW
				   + triplePane
				   + EMPTY_ROW
				   + tripleAirSpace
				   + tripleCoatingSurface
				   + tripleGlassTh
				   + tripleGlassColor
				   + tripleOther
				   + tripleLaminated
				   + tripleStrength
				   + tripleCoatingSurface2
				   + EMPTY_ROW
				   + EMPTY_ROW
				   + otherConsiderations
				   + EMPTY_ROW
				   + prevGlassFailure
				   + EMPTY_ROW
				   + outdoorShadingEmea
				   + EMPTY_ROW
				   + shadingAmount
				   + EMPTY_ROW
				   + comments;

		// The result ends with the comments row and its newline; rows are joined by plain
		// concatenation, so an empty value still produces its label and comma.
		return csvData;
	}
		
	/**
	 * Resolves each label through the application context resources every time it is called.
	 */
	private String getText(int id){
		return App.getContext().getResources().getString(id);
	}

	/**
	 * Joins value and unit with no separator; TextUtils.isEmpty treats null and "" alike, so both
	 * yield "" and the unit is dropped.
	 */
	private String getUnitStringWithoutSpace(String source, String unit){
		String unitString = "";
		if(!TextUtils.isEmpty(source)){
			unitString = String.format("%s%s", source, unit);
		}
		
		return unitString;
	}
	
	/**
	 * Works like getUnitStringWithoutSpace but puts one space between the value and the unit.
	 */
	private String getUnitString(String source, String unit){
		String unitString = "";
		if(!TextUtils.isEmpty(source)){
			unitString = String.format("%s %s", source, unit);
		}
				
		return unitString;
	}

	/**
	 * Empty or null becomes the none resource text; otherwise getUnitString formats the value with
	 * a space before the unit.
	 */
	private String getUnitOrNoneString(String source, String unit){
		return TextUtils.isEmpty(source)
				? getText(R.string.none)
				: getUnitString(source, unit);
	}
}
