/*
 * Base of the PRD field holders; an element's value attribute fills value.
 */
package com.biz.selly.cloud.beans;

/**
 * One entry of a product's information (PRD XML), e.g. a diet type or an additive label.
 */
public class LabeledValue {

	public String value;

	public String getValue() {
		return value;
	}
}
