package com.belririx.solargard.domain.vo;

/**
 * Countries address code type.
 */
public enum AddressCodeType {
	/**
	 * Country stores this by name() and reads it back with valueOf, so renaming a constant breaks
	 * stored rows.
	 */
	ZIP, POSTALCODE,
}
