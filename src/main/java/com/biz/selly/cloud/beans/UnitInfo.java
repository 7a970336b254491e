/*
 * A labeled value that also carries one packaging level, fixed when it is built.
 */
package com.biz.selly.cloud.beans;

/**
 * A packaging level of a product.
 */
public class UnitInfo extends LabeledValue {

	/** The packaging levels. */
	public enum UnitType {
		UNITTYPE_PALETTE, UNITTYPE_INDIVIDUALPACKAGE, UNITTYPE_TRADINGUNIT
	}

	private final UnitType unitType;

	/**
	 * Package-private, so only the beans package builds these.
	 */
	UnitInfo(UnitType unitType) {
		this.unitType = unitType;
	}

	public UnitType getUnitType() {
		return unitType;
	}
}
