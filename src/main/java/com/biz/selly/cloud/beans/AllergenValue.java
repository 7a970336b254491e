/*
 * Plain holder of public fields with no methods; hasDetail is stored on its own and not derived
 * from detail.
 */
package com.biz.selly.cloud.beans;

/**
 * An allergen of a product: its code (id), whether it is contained (0 yes, 1 no, else unknown),
 * and an optional detail.
 */
public class AllergenValue {

	public int id, contained;
	public String name, detail;
	public boolean hasDetail;
}
