package com.biz.selly.cloud.models;

/**
 * Raw purchase rows of one customer account, kept until they are turned into EKS rows.
 */
public class WstRowBuffer extends ListModel<String[]> {

	/** Column names of the rows. */
	public String[] columns;
}
