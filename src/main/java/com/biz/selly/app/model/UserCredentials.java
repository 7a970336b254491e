/*
 * Holds a login's username, secret, remember-me flag and host, plus two optional per-fields, and
 * carries them through an Android Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in exactly the same order. Equality and hashing use only host and username.
 */
package com.biz.selly.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserCredentials implements Parcelable {
	public static final Parcelable.Creator CREATOR = new UserCredentialsCreator();
	public final String username;
	public final String secret;
	public final boolean rememberMe;
	public final String host;
	private String perFirst;
	private String perLast;

	/**
	 * Reads the fields in the order writeToParcel writes them: username, secret, rememberMe as a
	 * one-element boolean array, host, perFirst, perLast. Changing either order corrupts the
	 * restored object.
	 */
	public UserCredentials(final Parcel source) {
		username = source.readString();
		secret = source.readString();
		rememberMe = source.createBooleanArray()[0];
		host = source.readString();
		perFirst = source.readString();
		perLast = source.readString();
	}

	/**
	 * A null username or host becomes an empty string. The secret is kept as given, and perFirst
	 * and perLast start null.
	 */
	public UserCredentials(final String usr, final String secr, final boolean rememberMe, final String host) {
		this.username = (usr == null) ? "" : usr;
		this.secret = secr;
		this.rememberMe = rememberMe;
		this.host = (host == null) ? "" : host;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final UserCredentials other = (UserCredentials) obj;
		if (host == null) {
			if (other.host != null)
				return false;
		} else if (!host.equals(other.host))
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	public String getPerFirst() {
		return perFirst;
	}

	public String getPerLast() {
		return perLast;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((host == null) ? 0 : host.hashCode());
		result = prime * result + ((username == null) ? 0 : username.hashCode());
		return result;
	}

	public void setPerFirst(final String perFirst) {
		this.perFirst = perFirst;
	}

	public void setPerLast(final String perLast) {
		this.perLast = perLast;
	}

	@Override
	public String toString() {
		return "UserCredentials [usr=" + username + ", host=" + host
				+ ", perFirst=" + perFirst + ", perLast=" + perLast + "]";
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		dest.writeString(username);
		dest.writeString(secret);
		dest.writeBooleanArray(new boolean[] { rememberMe });
		dest.writeString(host);
		dest.writeString(perFirst);
		dest.writeString(perLast);
	}
}
