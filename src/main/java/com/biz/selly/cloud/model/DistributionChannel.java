package com.biz.selly.cloud.model;

/**
 * Where this installation came from: one of the two app stores, or any other way.
 */
public enum DistributionChannel {
	GOOGLEPLAYSTORE,
	AMAZONAPPSTORE,
	DIRECT
}
