/*
 * Base for parcelable data beans, holding a sort key, a rowflag bit set and a timestamp. Once
 * startDetectChanges has been called, a changed sort value adds RowFlags.CHANGED. Subclasses write
 * their own fields to the Parcel after these three and read them back in the same order.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;

public abstract class DefaultDataBean implements SellyDataBean
{
    private long sort = 0L;

    private int rowflag = 0;

    protected boolean detectingChanges = false;

    private long beanStmp;

    protected DefaultDataBean()
    {
        super();
        // New beans are stamped with the creation time. The Parcel constructor restores the stamp
        // instead.
        this.beanStmp = System.currentTimeMillis();
    }

    protected DefaultDataBean(Parcel in)
    {
        sort = in.readLong();
        rowflag = in.readInt();
        beanStmp = in.readLong();
    }

    public void addRowflag(int flag)
    {
        // ORs the flag in, so flags build up, while setRowflag replaces the whole set.
        this.rowflag |= flag;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }

    /**
     * Makes a shallow clone. If clone throws CloneNotSupportedException, the trace is printed and
     * null is returned.
     */
    public Object cloneBean()
    {
        try
        {
            return clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public long getBeanStmp()
    {
        return beanStmp;
    }

    public int getRowflag()
    {
        return rowflag;
    }

    public long getSort()
    {
        return sort;
    }

    public void setBeanStmp(long beanStmp)
    {
        this.beanStmp = beanStmp;
    }

    public void setRowflag(int rowflag)
    {
        this.rowflag = rowflag;
    }

    public void setSort(long sort)
    {
        long oldSort = this.sort;
        this.sort = sort;
        // Setting the same value again leaves rowflag alone. Before startDetectChanges, no flag is
        // ever added.
        if (detectingChanges && sort != oldSort)
        {
            addRowflag(RowFlags.CHANGED);
        }
    }

    public void startDetectChanges()
    {
        this.detectingChanges = true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Subclass constructors read these three values first and in this order.
        dest.writeLong(sort);
        dest.writeInt(rowflag);
        dest.writeLong(beanStmp);
    }
}
