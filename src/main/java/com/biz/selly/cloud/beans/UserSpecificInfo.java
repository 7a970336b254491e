/*
 * Adds two public, mutable strings, b and c, to a labeled value.
 */
package com.biz.selly.cloud.beans;

/**
 * Product information the user's company added: label b, value c.
 */
public class UserSpecificInfo extends LabeledValue {

	public String b, c;
}
