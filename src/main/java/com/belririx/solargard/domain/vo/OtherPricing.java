/*
 * Holds five float price inputs (ladder charges, sealant attachment, film removal, French pane
 * premium and a tax percent), each with a getter and setter. All default to 0, and no setter
 * checks range or sign.
 */
package com.belririx.solargard.domain.vo;

public class OtherPricing {

	private float ladderCharges;
	private float sealantAttachment;
	private float filmRemoval;
	private float frenchPanePremium;
	/**
	 * Stored as passed; nothing here decides whether it is a percent like 8.5 or a fraction like
	 * 0.085.
	 */
	private float taxPercentFloat;

	public float getLadderCharges() {
		return ladderCharges;
	}
	public void setLadderCharges(float ladderCharges) {
		this.ladderCharges = ladderCharges;
	}
	public float getSealantAttachment() {
		return sealantAttachment;
	}
	public void setSealantAttachment(float sealantAttachment) {
		this.sealantAttachment = sealantAttachment;
	}
	public float getFilmRemoval() {
		return filmRemoval;
	}
	public void setFilmRemoval(float filmRemoval) {
		this.filmRemoval = filmRemoval;
	}
	public float getFrenchPanePremium() {
		return frenchPanePremium;
	}
	public void setFrenchPanePremium(float frenchPanePremium) {
		this.frenchPanePremium = frenchPanePremium;
	}
	public float getTaxPercentFloat() {
		return taxPercentFloat;
	}
	public void setTaxPercentFloat(float taxPercentFloat) {
		this.taxPercentFloat = taxPercentFloat;
	}
}
