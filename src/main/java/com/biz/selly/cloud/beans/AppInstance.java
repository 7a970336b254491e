/*
 * Identifies an app instance by the time it was created. Equality, hash and toString all rest on
 * createdMillis alone. The value travels through a Parcel after the superclass fields.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInstance extends DefaultDataBean
{
    public static final Parcelable.Creator CREATOR = new AppInstanceCreator();

    public final long createdMillis;

    public AppInstance()
    {
        super();
        // Two instances created in the same millisecond count as equal.
        this.createdMillis = System.currentTimeMillis();
    }

    public AppInstance(Parcel in)
    {
        super(in);
        this.createdMillis = in.readLong();
    }

    @Override
    public boolean equals(Object obj)
    {
        boolean rv;
        if (this == obj)
        {
            rv = true;
        }
        else if (obj == null)
        {
            rv = false;
        }
        else if (getClass() != obj.getClass())
        {
            rv = false;
        }
        else
        {
            AppInstance other = (AppInstance) obj;
            rv = this.createdMillis == other.createdMillis;
        }
        return rv;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // XORs the high 32 bits into the low ones, which is the same mixing Long.hashCode uses.
        result = prime * result
                + (int) (createdMillis ^ (createdMillis >>> 32));
        return result;
    }

    @Override
    public String toString()
    {
        return "AppInstance [id=" + createdMillis + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Written after the superclass fields, as the Parcel constructor reads them.
        dest.writeLong(createdMillis);
    }

}
