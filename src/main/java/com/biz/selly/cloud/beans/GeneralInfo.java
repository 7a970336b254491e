/*
 * Field holder that PRD fills from a general element. Each attribute sets the public field of the
 * same name, and the booleans e, f, g and h become true only for "true" or "1".
 */
package com.biz.selly.cloud.beans;

/**
 * General product information: title p; PRINS group a and subgroup b; manufacturer group c and
 * subgroup d; category j; remaining life s; shelf life i; storage k: l; preparation m; sold in
 * specialised wholesale f, cash and carry h, online g, direct distribution e; and the ingredient,
 * additive and allergen texts.
 */
public class GeneralInfo extends LabeledValue {

	public String a, b, c, d, i, j, k, l, m, p, s;
	public boolean e, f, g, h;
	public String ingredientsDescription, additivesDescription, allergensDescription, ingredientsNote;
}
