/*
 * Field holder that PRD fills from a nutrient element; amount is parsed as a Double.
 */
package com.biz.selly.cloud.beans;

/**
 * A nutrient of a product with its amount per unit.
 */
public class NutrientValue {

	public String code, name, unit;
	public Double amount;
}
