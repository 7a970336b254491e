/*
 * Contract for beans that can copy themselves and then start recording their changes.
 */
package com.biz.selly.cloud.beans;

/**
 * Base type of the data beans: a bean can be copied and then record its changes in its row flags.
 */
public interface BeanBase {

	Object cloneBean();

	void startDetectChanges();
}
