/*
 * Records that a product id was updated at a given stamp, so callers can ask how long ago that
 * was. Instances are built directly, from a saved string array or from a Parcel. Equality and hash
 * use only prdId, so two records of one product with different stamps are equal.
 */
package com.biz.selly.cloud.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.biz.selly.cloud.model.ModelUtils;

import java.math.BigDecimal;

public class INGREDIENTUpdated extends DefaultDataBean {
    public static final Parcelable.Creator CREATOR = new ProductUpdatedCreator();
    public final BigDecimal prdId;
    private final long createdStamp;

    /**
     * Reads in the order writeToParcel writes: base bean, prdId as a plain string, then the stamp.
     */
    public INGREDIENTUpdated(Parcel source) {
        super(source);
        prdId = new BigDecimal(source.readString());
        createdStamp = source.readLong();
    }

    public INGREDIENTUpdated(BigDecimal prdId, long createdStamp) {
        // A null id becomes BigDecimal.ZERO, so writeToParcel can call toPlainString.
        this.prdId = prdId == null ? BigDecimal.ZERO : prdId;
        this.createdStamp = createdStamp;
    }


    /**
     * Expects the id text at index 0 and the stamp text at index 1. An array with fewer than two
     * entries throws ArrayIndexOutOfBoundsException.
     */
    public static INGREDIENTUpdated fromSerializedString(String[] saveArray,
            long nowIssuedStamp) {
        return new INGREDIENTUpdated(ModelUtils.makeId(saveArray[0]),
                ModelUtils.makeLong(saveArray[1], nowIssuedStamp));
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (getClass() != o.getClass())
            return false;
        INGREDIENTUpdated other = (INGREDIENTUpdated) o;
        if (prdId == null) {
            if (other.prdId != null)
                return false;
        } else if (!prdId.equals(other.prdId))
            return false;
        return true;
    }

    public int getAgeInDays() {
        return ModelUtils.getAgeInDays(createdStamp);
    }

    /**
     * For example, a stamp 5000 ms before now gives 5000; a stamp in the future gives a negative
     * value.
     */
    public long getAgeInMillis() {
        return System.currentTimeMillis() - createdStamp;
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((prdId == null) ? 0 : prdId.hashCode());
        return result;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "INGREDIENTUpdated [prdId=" + prdId + ", ageInDays=" + this.getAgeInDays() + "]";
    }

    /**
     * @see com.biz.selly.cloud.beans.DefaultDataBean#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(prdId.toPlainString());
        dest.writeLong(createdStamp);
    }

}
