/*
 * Rebuilds UserCredentials through its Parcel constructor, and newArray returns an array of nulls
 * for the framework to fill.
 */
package com.biz.selly.app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserCredentials from a Parcel.
 */
public class UserCredentialsCreator implements Parcelable.Creator<UserCredentials> {

	@Override
	public UserCredentials createFromParcel(Parcel source) {
		return new UserCredentials(source);
	}

	@Override
	public UserCredentials[] newArray(int size) {
		return new UserCredentials[size];
	}
}
