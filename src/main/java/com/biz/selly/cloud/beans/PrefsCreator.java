/*
 * Gives Beans.Creator the Prefs parcel constructor and its array factory.
 */
package com.biz.selly.cloud.beans;

/**
 * Parcel creator of Prefs.
 */
class PrefsCreator extends Beans.Creator<Prefs> {

	PrefsCreator() {
		super(Prefs::new, Prefs[]::new);
	}
}
