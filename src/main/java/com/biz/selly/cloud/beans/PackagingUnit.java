/*
 * Field holder that PRD fills from a package or tradingunit element; the unit type passed in tells
 * which of the two it came from.
 */
package com.biz.selly.cloud.beans;

/**
 * An individual package or a trading unit of a product: type d, GTIN a, per trading unit or info
 * b, gross weight e, net weight m, drained weight i, package weight q, dimension c.
 */
public class PackagingUnit extends UnitInfo {

	public String a, b, c, d, e, i, m, q;

	PackagingUnit(UnitType unitType) {
		super(unitType);
	}
}
