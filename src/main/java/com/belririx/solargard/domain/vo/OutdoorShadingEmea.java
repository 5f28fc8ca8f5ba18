/*
 * Groups one outdoor shading record: a previous-failure note, a shape from
 * OutdoorShadingShapeEmea, an amount and free-text comments. Each stays unset until its setter
 * runs.
 */
package com.belririx.solargard.domain.vo;

public class OutdoorShadingEmea {

	private String previousFailure;
	private OutdoorShadingShapeEmea outdoorShadingShape;
	/**
	 * Kept as text, so no numeric range is enforced here.
	 */
	private String shadingAmount;
	private String comments;

	public String getPreviousFailure() {
		return previousFailure;
	}

	public void setPreviousFailure(String previousFailure) {
		this.previousFailure = previousFailure;
	}

	public OutdoorShadingShapeEmea getOutdoorShadingShape() {
		return outdoorShadingShape;
	}

	public void setOutdoorShadingShape(
			OutdoorShadingShapeEmea outdoorShadingShape) {
		this.outdoorShadingShape = outdoorShadingShape;
	}

	public String getShadingAmount() {
		return shadingAmount;
	}

	public void setShadingAmount(String shadingAmount) {
		this.shadingAmount = shadingAmount;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}
}
