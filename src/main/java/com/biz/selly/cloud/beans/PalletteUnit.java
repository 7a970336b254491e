/*
 * Field holder that PRD fills from a palette element, always with the palette unit type.
 */
package com.biz.selly.cloud.beans;

/**
 * The pallet of a product: type d, handling b, trading units per pallet e and per layer f, layers
 * c, dimension a, weight g.
 */
public class PalletteUnit extends UnitInfo {

	public String a, b, c, d, e, f, g;

	PalletteUnit() {
		super(UnitType.UNITTYPE_PALETTE);
	}
}
