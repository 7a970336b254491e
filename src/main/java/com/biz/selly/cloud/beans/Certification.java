/*
 * Field holder that PRD fills from a cert element's attributes of the same names.
 */
package com.biz.selly.cloud.beans;

/**
 * A certification of a product: label b | a, image id c.
 */
public class Certification extends LabeledValue {

	public String a, b, c;
}
