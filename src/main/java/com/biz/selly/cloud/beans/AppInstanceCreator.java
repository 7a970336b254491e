/*
 * Builds AppInstance objects from a parcel through its Parcel constructor, and arrays of them.
 */
package com.biz.selly.cloud.beans;

/**
 * Parcel creator of AppInstance.
 */
class AppInstanceCreator extends Beans.Creator<AppInstance> {

	AppInstanceCreator() {
		super(AppInstance::new, AppInstance[]::new);
	}
}
