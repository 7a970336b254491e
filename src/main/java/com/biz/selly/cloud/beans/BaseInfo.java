/*
 * Field holder that PRD fills from a base element, each attribute setting the public field of the
 * same name.
 */
package com.biz.selly.cloud.beans;

/**
 * Base product information: manufacturer e, brand line g and b, header or address line c, image
 * ids o, m, i (in order of preference) and the product name.
 */
public class BaseInfo extends LabeledValue {

	public String b, c, e, g, i, m, o;
	public String productName;
}
